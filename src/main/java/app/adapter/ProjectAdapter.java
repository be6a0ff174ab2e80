/*
 * Shows a paginated list of projects or consultants on top of PaginationAdapter. View type 0 rows
 * show a move-in and a move-out location, and other view types go to the superclass. Each row's
 * orders are scanned by order type, 1 for move-in and 0 for move-out, to pick the two locations. A
 * tap opens either ProjectConsultantProfileActivity or ProjectDetailActivity for result through
 * the owning ProjectListFragment, chosen by its screenType, so listFragment must be that fragment
 * for taps to work.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.fragment.ProjectListFragment;
import app.pagination.ListItem;
import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;
import app.pagination.Pageable;

import com.elravo.user.R;
import com.elravo.user.activity.ProjectConsultantProfileActivity;
import com.elravo.user.activity.ProjectDetailActivity;
import com.elravo.user.model.consultantlist.ConsultantData;
import com.elravo.user.model.consultantlist.Order;
import com.elravo.user.model.project.list.MoveInOut;
import com.elravo.user.model.project.list.ProjectData;
import com.elravo.user.recyclerview.BaseRecyclerView;

import java.util.ArrayList;

public final class ProjectAdapter extends PaginationAdapter {

    /**
     * Declared as Pageable but cast to ProjectListFragment in the click handler, so any other
     * implementation throws ClassCastException on tap; null makes taps do nothing.
     */
    public Pageable listFragment;

    public ProjectAdapter(BaseRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener, Pageable listFragment) {
        super(recyclerView, layoutManager, loadListener);
        this.listFragment = listFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the project row; other types are built by the superclass.
        if (viewType == 0) {
            View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_project_list, parent, false);
            return new ProjectViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The click lambda captures pos. The click resolves the item at this position
        // when tapped, not when bound.

        if (getItemViewType(pos) == 0) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            // The row's model decides which order class is scanned; an item that is neither
            // ProjectData nor ConsultantData leaves both texts as they were.
            if (getItem(pos) instanceof ProjectData) {
                MoveInOut moveInOut = null;
                MoveInOut moveOutData = null;
                ArrayList<MoveInOut> orderList = ((ProjectData) getItem(pos)).getOrder();
                // With no orders, newly built MoveInOut objects supply the locations, so both
                // setText calls below run without null checks.
                if (orderList == null || orderList.isEmpty()) {
                    moveInOut = new MoveInOut();
                    moveOutData = new MoveInOut();
                } else {
                    // Null entries and order types other than 1 and 0 are skipped, and a later
                    // order of the same type replaces an earlier one. For types [1 at A, 0 at B, 1
                    // at C] the row shows C as move-in and B as move-out.
                    for (MoveInOut order : orderList) {
                        if (order == null) {

                        } else if (order.getOrderType() == 1) {
                            moveInOut = order;
                        } else if (order.getOrderType() == 0) {
                            moveOutData = order;
                        }
                    }
                    // A list holding only one type still gets an empty object for the other, so
                    // that text is set from a new MoveInOut.
                    if (moveInOut == null) {
                        moveInOut = new MoveInOut();
                    }
                    if (moveOutData == null) {
                        moveOutData = new MoveInOut();
                    }
                }
                viewHolder.moveInView.setText(moveInOut.getLocation());
                viewHolder.moveOutView.setText(moveOutData.getLocation());
            } else if (getItem(pos) instanceof ConsultantData) {
                Order moveInOrder = null;
                Order moveOutOrder = null;

                // Same selection as above over Order entries, for consultant rows.
                ArrayList<Order> orderList = ((ConsultantData) getItem(pos)).getOrder();
                if (orderList == null || orderList.isEmpty()) {
                    moveInOrder = new Order();
                    moveOutOrder = new Order();
                } else {
                    for (Order order : orderList) {
                        if (order == null) {

                        } else if (order.getOrderType() == 1) {
                            moveInOrder = order;
                        } else if (order.getOrderType() == 0) {
                            moveOutOrder = order;
                        }
                    }

                    if (moveInOrder == null) {
                        moveInOrder = new Order();
                    }
                    if (moveOutOrder == null) {
                        moveOutOrder = new Order();
                    }
                }
                viewHolder.moveInView.setText(moveInOrder.getLocation());
                viewHolder.moveOutView.setText(moveOutOrder.getLocation());
            }

            viewHolder.itemView.setOnClickListener((v) -> {
                if (listFragment != null) {
                    ListItem item = getItem(pos);
                    ProjectListFragment fragment = (ProjectListFragment) listFragment;

                    // On the MY_CONSULTANTS screen every item is taken as ConsultantData, and on
                    // any other screen as ProjectData; a mismatch throws ClassCastException.
                    if (fragment.screenType.equals("MY_CONSULTANTS")) {
                        ConsultantData data = (ConsultantData) item;
                        // Started with request code 101, distinct from the 100 used for project
                        // detail.
                        fragment.startActivityForResult(ProjectConsultantProfileActivity.createIntent(fragment.context, data), 101);
                    } else {
                        MoveInOut moveInOrder = null;
                        MoveInOut moveOutOrder = null;
                        ArrayList<MoveInOut> orderList = ((ProjectData) item).getOrder();

                        // Unlike the bind path, missing orders stay null here, so their ids stay
                        // null and decide the tab below.
                        if (orderList != null && !orderList.isEmpty()) {
                            for (MoveInOut order : orderList) {
                                if (order == null) {

                                } else if (order.getOrderType() == 1) {
                                    moveInOrder = order;
                                } else if (order.getOrderType() == 0) {
                                    moveOutOrder = order;
                                }
                            }
                        }
                        String moveInOrderId = null;
                        String moveOutOrderId = null;
                        // 2 when both or neither order exist, 1 for move-in only, 0 for move-out only
                        int selectedTab = 1;
                        // Example: orders with only a type-0 entry give moveInOrderId null,
                        // moveOutOrderId that order's id and selectedTab 0.
                        if (moveInOrder != null && moveOutOrder != null) {
                            selectedTab = 2;
                            moveInOrderId = moveInOrder.getId();
                            moveOutOrderId = moveOutOrder.getId();
                        } else if (moveInOrder != null) {
                            moveInOrderId = moveInOrder.getId();
                        } else if (moveOutOrder != null) {
                            moveOutOrderId = moveOutOrder.getId();
                            selectedTab = 0;
                        } else {
                            selectedTab = 2;
                        }

                        // Both ids, either of which may be null, and the screen type are handed to
                        // ProjectDetailActivity under request code 100.
                        fragment.startActivityForResult(ProjectDetailActivity.createIntent(fragment.context, fragment.screenType, moveInOrderId, moveOutOrderId, selectedTab), 100);
                    }
                }
            });
        } else {
            // Positions of other view types are bound by PaginationAdapter.
            super.onBindViewHolder(holder, pos);
        }
    }

    /**
     * Appends the load-more row; tapping it requests the next page.
     */
    public void showLoadMore() {
        add(loadMoreItem);
    }

    public final class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView moveInView;
        public TextView moveOutView;

        private ProjectViewHolder(View itemView) {
            super(itemView);
            moveInView = itemView.findViewById(R.id.tvMoveIn);
            moveOutView = itemView.findViewById(R.id.tvMoveOut);
        }
    }
}
