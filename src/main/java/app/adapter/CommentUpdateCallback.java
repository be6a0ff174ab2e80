/*
 * Handles the server's answer to a comment edit. Only on success is the new text written into the
 * held Comment and the whole adapter redrawn. Errors go to the adapter's handleError together with
 * the last constructor argument's context.
 */
package app.adapter;

import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.model.community.comment.Comment;
import com.elravo.user.retrofit.ApiError;

public class CommentUpdateCallback extends ApiCallback<ApiResponse> {

    public final CommentAdapter adapter;
    public final Comment comment;
    public final String text;
    public final Context context;

    public CommentUpdateCallback(CommentAdapter adapter, Context context, Comment comment, String text, Context appContext) {
        super(context);
        this.adapter = adapter;
        this.comment = comment;
        this.text = text;
        this.context = appContext;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        comment.setText(text);
        // Redraws every row because the callback holds the Comment object but not its position in
        // the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        adapter.handleError(context, error, t);
    }
}
