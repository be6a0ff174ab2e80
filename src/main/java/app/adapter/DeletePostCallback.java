package app.adapter;

import android.content.Context;
import android.widget.Toast;

import app.media.ApiCallback;
import app.media.ApiResponse;

import com.elravo.user.R;
import com.elravo.user.model.community.post.Post;
import com.elravo.user.retrofit.ApiError;

/**
 * Handles the delete-post response. On success it removes the post from the adapter and shows a
 * toast. Errors go to the adapter's handleError.
 */
public class DeletePostCallback extends ApiCallback<ApiResponse> {
    public final PostListAdapter adapter;
    public final Context context;
    public final Post post;

    public DeletePostCallback(PostListAdapter adapter, Context context, Post post, Context context2) {
        super(context);
        this.adapter = adapter;
        this.post = post;
        this.context = context2;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        this.adapter.remove(this.post);
        Context context2 = this.context;
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context2, context2.getString(R.string.text_delete_post_success_message), 0).show();
    }

    @Override
    public void onError(ApiError error, Throwable t) {
        this.adapter.handleError(this.context, error, t);
    }
}
