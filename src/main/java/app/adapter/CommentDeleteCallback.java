package app.adapter;

import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.model.community.comment.Comment;
import com.elravo.user.retrofit.ApiError;

public class CommentDeleteCallback extends ApiCallback<ApiResponse> {

    public final CommentAdapter adapter;
    public final Comment comment;
    public final Context context;

    public CommentDeleteCallback(CommentAdapter adapter, Context context, Comment comment, Context appContext) {
        super(context);
        this.adapter = adapter;
        this.comment = comment;
        this.context = appContext;
    }

    /**
     * The comment leaves the list only on success, and the adapter's commentListener is told
     * afterwards when it is not null. The toast uses the last constructor argument's context.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        adapter.remove(comment);
        if (adapter.commentListener != null) {
            adapter.commentListener.onCommentsChanged();
        }
        Toast.makeText(context, context.getString(R.string.text_delete_comment_success_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        adapter.handleError(context, error, t);
    }
}
