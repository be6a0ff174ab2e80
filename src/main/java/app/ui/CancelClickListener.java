/*
 * Dialog button listener that calls the SelectionListener's onCancel for any button press,
 * whatever "which" is; a null callback makes it do nothing.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener{

    private final FormatUtils.SelectionListener callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) callback.onCancel();
    }

    public CancelClickListener(FormatUtils.SelectionListener callback) {
        this.callback = callback;
    }
}
