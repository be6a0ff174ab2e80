/*
 * Handles the server reply for the consultant page of ProjectListFragment and writes directly into
 * that fragment's adapter and loadedCount. Each reply first goes through
 * ProjectListFragment.finishLoading, which empties the list on a refresh or removes the loading
 * rows otherwise. Only after that is the page added. Both callbacks return early once the fragment
 * is no longer added, so a late reply leaves the view untouched.
 */
package app.fragment;

import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;

import app.util.AppHelper;

import com.elravo.user.model.consultantlist.ConsultantData;
import com.elravo.user.model.consultantlist.MyConsultantListResponse;
import com.elravo.user.retrofit.ApiError;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ConsultantListCallback extends ApiCallback {
    public final ProjectListFragment owner;
    public final boolean refresh;

    public ConsultantListCallback(ProjectListFragment fragment, Context context, boolean loadingEnabled, boolean refresh) {
        super(context, loadingEnabled);
        this.owner = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(Object data) {
        MyConsultantListResponse response = (MyConsultantListResponse) data;
        if (!owner.isAdded()) return;

        ProjectListFragment.finishLoading(owner, refresh);
        ArrayList<ConsultantData> consultants = response.getData();

        // An empty page shows the empty layout only when nothing was listed before. An empty later
        // page adds nothing and shows no load-more row.
        if (owner.loadedCount == 0 && (consultants == null || consultants.isEmpty())) {
            owner.adapter.showEmptyLayout();
        } else if (consultants != null && !consultants.isEmpty()) {
            for (ConsultantData consultant : consultants) {
                owner.adapter.add(consultant);
            }

            // A full page means more items may follow
            if (consultants.size() == 100) {
                owner.adapter.showLoadMore();
            }
        }

        // The count is the offset of the next request. A first page of 100 followed by a page of
        // 40 leaves it at 140, and no load-more row follows the short page.
        owner.loadedCount += (consultants != null ? consultants.size() : 0);
    }

    @Override
    public void onError(ApiError error, Throwable throwable) {
        if (!owner.isAdded()) return;

        ProjectListFragment.finishLoading(owner, refresh);
        if (error != null) {
            // An unauthorized reply shows nothing here. Other failures replace the list with an
            // error view on the first page, or show a toast and restore the load-more row so the
            // page can be asked for again.
            if (error.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (owner.loadedCount == 0) {
                    owner.adapter.showError(error.getMessage());
                } else {
                    Toast.makeText(owner.context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    owner.adapter.showLoadMore();
                }
            }
        } else {
            if (owner.loadedCount == 0) {
                owner.adapter.showError(AppHelper.getErrorMessage(throwable));
            } else {
                Toast.makeText(owner.context, AppHelper.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                owner.adapter.showLoadMore();
            }
        }
    }
}
