/*
 * Handles the reply to a like or unlike request: on success the requested status is stored on the
 * post and the whole list is redrawn so the like button shows it; on error the adapter's
 * handleError takes over.
 */
package app.adapter;

import android.content.Context;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.model.community.post.Post;
import com.elravo.user.retrofit.ApiError;

public class ExpressPostCallback extends ApiCallback<ApiResponse> {
    public final PostListAdapter adapter;
    public final Context context;
    public final Post post;
    public final int status;

    public ExpressPostCallback(PostListAdapter adapter, Context context, Post post, int status, Context context2) {
        super(context);
        this.adapter = adapter;
        this.post = post;
        this.status = status;
        this.context = context2;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Applied only after the server agrees, so a failed request leaves the like state as it
        // was.
        this.post.setStatus(this.status);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        this.adapter.handleError(this.context, error, t);
    }
}
