/*
 * Shows documents in a paginated list built on PaginationAdapter. Rows of view type 0 are document
 * rows with a name and download and delete buttons, and every other view type is created and bound
 * by the superclass. Taps on the buttons go to actionListener with the document and its bound
 * position, so the owner must set actionListener before rows bind.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.listener.DocumentActionListener;
import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;

import com.elravo.user.R;
import com.elravo.user.model.document.MyDocument;
import com.elravo.user.recyclerview.BaseRecyclerView;

public final class DocumentAdapter extends PaginationAdapter {
    /**
     * Null by default; while it is null, rows bound by this adapter get no click listeners from
     * it.
     */
    public DocumentActionListener actionListener;

    public DocumentAdapter(BaseRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener) {
        super(recyclerView, layoutManager, loadListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the document row; every other type falls through to
        // super.onCreateViewHolder.
        if (viewType == 0) {
            View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_my_documents, parent, false);
            return new DocumentViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // The click lambdas capture the position given here. A callback
        // reports the row as it stood at its last bind.

        if (getItemViewType(pos) == 0) {
            final DocumentViewHolder viewHolder = (DocumentViewHolder) holder;
            // Assumes each item at a type-0 position is a MyDocument; any other item throws
            // ClassCastException on this cast.
            final MyDocument item = (MyDocument) getItem(pos);

            viewHolder.nameView.setText(item.getName());

            // Listeners are attached only if actionListener is already set when the row binds.
            // Assigning actionListener later affects only rows bound after that.
            if (actionListener != null) {
                viewHolder.downloadView.setOnClickListener((v) -> actionListener.onDocumentSelected(item, pos));
                viewHolder.deleteView.setOnClickListener((v) -> actionListener.onDeleteRequested(item, pos));
            }
        } else {
            // Non-document positions are bound by PaginationAdapter.
            super.onBindViewHolder(holder, pos);
        }
    }

    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadView;
        public TextView deleteView;
        public TextView nameView;

        private DocumentViewHolder(View itemView) {
            super(itemView);

            downloadView = itemView.findViewById(R.id.tvDownload);
            deleteView = itemView.findViewById(R.id.tvDelete);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }
}
