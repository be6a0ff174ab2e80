/*
 * Wraps a CompanyDetailActivity as a FormatUtils.DialogOwner and declares no methods of its own.
 */
package app.ui.activity;

import app.ui.FormatUtils;

import com.elravo.user.activity.CompanyDetailActivity;

public class CompanyDetailListener implements FormatUtils.DialogOwner {
    public final CompanyDetailActivity activity;

    public CompanyDetailListener(CompanyDetailActivity activity) {
        this.activity = activity;
    }

}
