/*
 * Loads transactions in pages into FinancialListAdapter, which calls loadTransactions back for
 * refreshes and further pages. offset is the only paging state: it counts the transactions
 * received so far and is sent as the request offset. A page of exactly 100 re-arms loading for the
 * next page. finishLoading runs on every answer accepted while the fragment is attached, before
 * any items are added.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppHelper;

import app.media.ApiClient;
import app.media.ApiCallback;
import app.media.ApiResponse;
import app.adapter.FinancialListAdapter;

import com.elravo.user.R;
import com.elravo.user.model.financial.FinancialData;
import com.elravo.user.model.financial.Transaction;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Shows the transaction list. Every load calls getFinancialData with the auth token and the offset,
 * so a next page continues after the transactions already listed.
 */
public class TransactionsFragment extends BaseFragment {

    public Context context;

    public FinancialListAdapter transactionAdapter;

    /**
     * Zero means the next answer is the first page, which decides between the empty view, the
     * error view and appending.
     */
    public int offset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.fragment_financial, container, false);
        BaseRecyclerView recyclerView = view.findViewById(R.id.baseRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        transactionAdapter = new FinancialListAdapter(recyclerView, layoutManager, this::loadTransactions);
        recyclerView.setAdapter(transactionAdapter);
        // The first load starts here, once the adapter and its view exist. A new view starts with
        // an empty adapter, so the count starts again too.
        offset = 0;
        loadTransactions(false, false);
        return view;
    }

    /**
     * With refresh true, loading restarts from offset 0 and the answer replaces the list; a
     * non-refresh load with offset 0 shows the full loader instead of the spinner.
     */
    public final void loadTransactions(boolean refresh, boolean nextPage) {
        if (refresh) {
            offset = 0;
            transactionAdapter.recyclerView.setRefreshing(true);
        } else if (offset == 0) {
            transactionAdapter.recyclerView.showLoading();
        }
        ApiClient.getService().getFinancialData(AppHelper.getAuthToken(), offset).enqueue(new ApiCallback(context, false) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                ApiResponse apiResponse = (ApiResponse) o;
                if (!isAdded()) {
                    return;
                }
                finishLoading(refresh);
                FinancialData response = apiResponse.convertData(FinancialData.class);
                ArrayList<Transaction> list = response.getTransaction();
                // offset still holds its value from before this answer here, because it is raised
                // only at the end.
                if (offset == 0 && (list == null || list.isEmpty())) {
                    transactionAdapter.showEmptyLayout();
                } else if (list != null && !list.isEmpty()) {
                    for (Transaction transaction : list) {
                        transactionAdapter.add(transaction);
                    }
                    // a full page of 100 means more may follow
                    if (list.size() == 100) {
                        transactionAdapter.resetLoadingDelayed();
                    }
                }
                // Example: a first page of 100 makes offset 100 and re-arms loading; the next
                // request sends 100, receives 37 and leaves offset at 137 without re-arming, so
                // paging stops.
                offset = offset + (list != null ? list.size() : 0);
            }

            @Override
            public void onError(final ApiError apiError, final Throwable t) {
                if (!isAdded()) {
                    return;
                }
                finishLoading(refresh);
                if (apiError != null) {
                    // On 401 loading stops, but no message is shown here.
                    if (apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        return;
                    }
                    // A failed first page shows an error in place of the list; a later page keeps
                    // the listed items, shows a toast and re-arms loading.
                    if (offset == 0) {
                        transactionAdapter.showError(apiError.getMessage());
                    } else {
                        Toast.makeText(TransactionsFragment.this.context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        transactionAdapter.resetLoadingDelayed();
                    }
                } else {
                    if (offset == 0) {
                        transactionAdapter.showError(AppHelper.getErrorMessage(t));
                    } else {
                        Toast.makeText(TransactionsFragment.this.context, AppHelper.getErrorMessage(t), Toast.LENGTH_SHORT).show();
                        transactionAdapter.resetLoadingDelayed();
                    }
                }
            }
        });
    }

    /**
     * A refresh clears every old item so the answer replaces them; any other load only removes the
     * loading rows.
     */
    public void finishLoading(boolean refresh) {
        transactionAdapter.recyclerView.setRefreshing(false);
        if (refresh) {
            transactionAdapter.clear();
        } else {
            transactionAdapter.removeLoadingItems();
        }
    }

}
