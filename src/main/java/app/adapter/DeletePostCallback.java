/*
 * Handles the reply to a delete-post request: on success the post is removed from PostListAdapter
 * and a short confirmation toast appears; on error the failure is passed to the adapter's
 * handleError.
 */
package app.adapter;

import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.model.community.post.Post;
import com.elravo.user.retrofit.ApiError;

public class DeletePostCallback extends ApiCallback<ApiResponse> {
    public final PostListAdapter adapter;
    public final Context context;
    public final Post post;

    /**
     * The first context goes to ApiCallback; the second is used for the toast and for errors.
     * PostListAdapter passes the same context for both.
     */
    public DeletePostCallback(PostListAdapter adapter, Context context, Post post, Context context2) {
        super(context);
        this.adapter = adapter;
        this.post = post;
        this.context = context2;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        this.adapter.remove(this.post);
        Toast.makeText(context, context.getString(R.string.text_delete_post_success_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        this.adapter.handleError(this.context, error, t);
    }
}
