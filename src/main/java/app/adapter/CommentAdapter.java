/*
 * Binds comment rows in a paginated list and lets the signed-in user edit or delete their own
 * comments. This class builds and fills row type 0, and PaginationAdapter handles every other view
 * type. Edit and delete each open a dialog, then send a request whose result goes to
 * CommentUpdateCallback or CommentDeleteCallback. isEventMode picks the event or post endpoints
 * for both. handleError passes failures on to the hosting BaseActivity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.ui.activity.BaseActivity;
import app.listener.CommentListener;
import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;
import app.media.ApiClient;
import app.ui.FormatUtils;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.comment.Comment;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CommentAdapter extends PaginationAdapter {

    /**
     * Id of the current user, read once when the adapter is built. Rows whose author has this id
     * show the edit and delete controls.
     */
    private String userId;
    /**
     * The edit dialog that is currently open. Its Cancel and Save buttons dismiss it through this
     * field, so it is reassigned each time an edit starts.
     */
    private Dialog editDialog;
    /**
     * When true, edit and delete go to the event comment endpoints, and delete sends the comment's
     * event id instead of its post id.
     */
    public boolean isEventMode;
    public CommentListener commentListener;

    public CommentAdapter(BaseRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener) {
        super(recyclerView, layoutManager, loadListener);
        userId = AppHelper.getCurrentUser().getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is a comment row; PaginationAdapter binds any other type.
        switch (getItemViewType(position)) {
            case 0: {
                final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                Context context = commentViewHolder.itemView.getContext();
                final Comment comment = (Comment) getItem(position);
                PostUser user = comment.getUser();
                commentViewHolder.nameView.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
                commentViewHolder.messageView.setText(comment.getText());
                commentViewHolder.timeView.setText(FormatUtils.formatLongDate(comment.getUpdatedAt()));

                // The grey colour shows in the avatar while Glide loads the image.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
                if (!TextUtils.isEmpty(user.getProfileImage())) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(user.getProfileImage());
                    requestBuilder.apply(options);
                    requestBuilder.into(commentViewHolder.avatarView);
                } else {
                    // Without an image URL, the row shows the user placeholder directly instead of
                    // making a Glide request.
                    commentViewHolder.avatarView.setImageResource(R.drawable.ic_user_placeholder);
                }

                // Visibility is set in both branches on every bind, because a recycled row may
                // have shown another author's comment. INVISIBLE keeps the controls' space in the
                // layout.
                if (userId.equals(user.getId())) {
                    commentViewHolder.editDeleteLayout.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.editDeleteLayout.setVisibility(View.INVISIBLE);
                }

                commentViewHolder.deleteView.setOnClickListener(view -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.text_delete_comment);
                    builder.setMessage(R.string.text_delete_comment_confirmation_message);
                    builder.setPositiveButton(R.string.text_yes, (dialog, which) -> {

                        // Both values follow isEventMode. For example, in event mode the request
                        // goes to the event delete path with comment.getEvent() as the action.
                        String url = isEventMode ? "portal/user/delete/event/comment" : "portal/user/delete/comment";
                        final String action = isEventMode ? comment.getEvent() : comment.getPost();

                        // The row is removed only after the server confirms, and the comment
                        // screen is told. On error the list stays as it was.
                        ApiClient.getService().deleteComment(url, AppHelper.getAuthToken(), comment.getId(), action).enqueue(new CommentDeleteCallback(CommentAdapter.this, context, comment, context));
                    });
                    // A null listener lets "No" simply close the dialog.
                    builder.setNegativeButton(R.string.text_no, null);
                    builder.show();
                });

                commentViewHolder.editView.setOnClickListener(view -> {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // The parent is null because AlertDialog attaches this view itself through
                    // setView.
                    final View dialogView = inflater.inflate(R.layout.dialog_edit_a_comment, null);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setView(dialogView);
                    EditText editText = dialogView.findViewById(R.id.etInput);
                    // Together with setCanceledOnTouchOutside(false) below, Back closes the dialog
                    // but a tap outside it does not.
                    dialogBuilder.setCancelable(true);
                    editText.setText(comment.getText());

                    // Cancel closes the dialog without a request, and the comment keeps its text.
                    dialogView.findViewById(R.id.tvCancel).setOnClickListener(doneRound -> editDialog.dismiss());

                    dialogView.findViewById(R.id.tvSave).setOnClickListener(saveRound -> {
                        // Text is trimmed before the check, so input of only spaces counts as
                        // empty. It shows the error toast while the dialog stays open.
                        String inputText = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(inputText)) {
                            Toast.makeText(context, R.string.error_enter_your_comment, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes as soon as valid text is given, before the server
                        // answers.
                        editDialog.dismiss();

                        String url = isEventMode ? "portal/user/edit/event/comment" : "portal/user/edit/post/comment";

                        // Local text changes only after the server accepts the edit.
                        ApiClient.getService().editComment(url, AppHelper.getAuthToken(), comment.getId(), inputText).enqueue(new CommentUpdateCallback(CommentAdapter.this, context, comment, inputText, context));
                    });

                    // editDialog is assigned after the button listeners are set. They read the
                    // field only when tapped, and by then it holds this dialog.
                    editDialog = dialogBuilder.create();
                    editDialog.setCanceledOnTouchOutside(false);
                    editDialog.show();
                });
                break;
            }
            default:
                super.onBindViewHolder(holder, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the comment row layout; other types come from PaginationAdapter.
        if (viewType == 0) {
            View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_comments, parent, false);
            return new CommentViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so binding does no
     * findViewById calls.
     */
    final class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView editView;
        TextView deleteView;
        CircleImageView avatarView;
        LinearLayout editDeleteLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            messageView = itemView.findViewById(R.id.tvMessage);
            timeView = itemView.findViewById(R.id.tvTime);
            editView = itemView.findViewById(R.id.tvEdit);
            deleteView = itemView.findViewById(R.id.tvDelete);
            avatarView = itemView.findViewById(R.id.ivUser);
            editDeleteLayout = itemView.findViewById(R.id.llEditAndDeleteLayout);

        }

    }


    /**
     * Shows an API error through the hosting BaseActivity. When the context is not a BaseActivity,
     * including when it is null, the error is dropped.
     */
    void handleError(Context context, ApiError error, Throwable t) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).handleError(error, t);
        }
    }
}
