/*
 * Shows the comments of one post or event, chosen by the isForEvent flag and the target ID from
 * the intent, pages them in from an offset, and lets the user send new ones. loadComments is the
 * single loader. The adapter calls it for more pages, onCreate calls it for the first page, and
 * sendComment calls it with refresh after a successful post. finishRefresh clears or trims the
 * list before results are added, and commentsChanged records any change so onBackPressed can hand
 * back the new count with RESULT_OK.
 */
package com.elravo.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppHelper;

import app.adapter.CommentAdapter;
import app.listener.CommentListener;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.media.ApiResponse;
import app.ui.activity.BaseActivity;
import app.util.RecyclerViewHelper;

import com.elravo.user.R;
import com.elravo.user.model.community.comment.Comment;
import com.elravo.user.model.community.comment.CommentListResponse;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CommentListActivity extends BaseActivity implements CommentListener {

    public BaseRecyclerView commentList;
    public EditText etMessage;

    public CommentAdapter adapter;
    /**
     * Number of comments received since the last refresh. It is both the offset of the next
     * request and the test for whether the list is still empty.
     */
    public int loadedCount = 0;
    public boolean editMode;
    public boolean isForEvent;
    public String targetId;

    /**
     * Set by a successful send or by the adapter through onCommentsChanged, and never reset once
     * true.
     */
    public boolean commentsChanged = false;

    public static Intent createIntent(Context context, boolean isForEvent, String targetId, boolean editMode) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("extra_is_for_event", isForEvent);
        intent.putExtra("extra_id", targetId);
        intent.putExtra("extra_is_edit_mode", editMode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        Intent intent = getIntent();
        // Without an intent there is no target ID to load, so the screen closes before any view is
        // wired.
        if (intent == null) {
            finish();
            return;
        }

        editMode = intent.getBooleanExtra("extra_is_edit_mode", false);
        isForEvent = intent.getBooleanExtra("extra_is_for_event", false);
        targetId = intent.getStringExtra("extra_id");

        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_comments);

        etMessage = findViewById(R.id.etMessage);
        etMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etMessage.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        commentList = findViewById(R.id.baseRecyclerView);
        // In edit mode the keyboard is raised on the message field at once.
        if (editMode) {
            etMessage.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etMessage, InputMethodManager.SHOW_IMPLICIT);
        }

        findViewById(R.id.ivSend).setOnClickListener(view -> sendComment(etMessage.getText().toString().trim()));

        // The keyboard's send action and the send icon both go through sendComment with trimmed
        // text.
        etMessage.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment(etMessage.getText().toString().trim());
                return true;
            }
            return false;
        });

        // The adapter gets loadComments as its load-more callback, so page requests from scrolling
        // share this class's offset.
        adapter = new CommentAdapter(commentList, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), this::loadComments);
        commentList.setAdapter(adapter);

        adapter.isEventMode = isForEvent;
        adapter.commentListener = this;
        loadComments(false, false);
    }

    @Override
    public void onCommentsChanged() {
        commentsChanged = true;
    }

    @Override
    public void onBackPressed() {
        // Result data is the starting intent with the current adapter item count added; without
        // changes no result is set.
        if (commentsChanged) {
            Intent result = getIntent();
            result.putExtra("extra_comment_count", adapter.getItemCount());
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    public final void sendComment(String message) {
        // Empty or all-space messages are dropped without a request.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String url = isForEvent ? "portal/user/event/comment" : "portal/user/post/comment";
        ApiClient.getService().postComment(url, AppHelper.getAuthToken(), targetId, message).enqueue(new ApiCallback<ApiResponse>(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                etMessage.setText("");
                commentsChanged = true;
                // A refresh reloads from offset 0, so the new comment shows up in the freshly
                // fetched list rather than being added by hand.
                loadComments(true, false);
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                CommentListActivity.this.handleError(error, t);
            }
        });
    }

    public final void loadComments(boolean refresh, boolean isInitialLoad) {
        // A refresh restarts at offset 0 and uses the pull-to-refresh indicator. A first
        // non-refresh load shows the full loading view, and later pages show neither here.
        if (refresh) {
            loadedCount = 0;
            adapter.recyclerView.setRefreshing(true);
        } else if (loadedCount == 0) {
            adapter.recyclerView.showLoading();
        }

        String url = isForEvent ? "portal/fetch/event/comments/" : "portal/fetch/post/comments/";
        // The offset asks for the page after the comments already listed.
        ApiClient.getService().fetchComments(RecyclerViewHelper.newBuilder(url).append(targetId).append("?offset=").append(loadedCount).toString(), AppHelper.getAuthToken()).enqueue(new ApiCallback<CommentListResponse>(this, false) {
            @Override
            public void onSuccess(CommentListResponse response) {
                finishRefresh(CommentListActivity.this, refresh);
                ArrayList<Comment> comments = response.getData();
                // An empty first page shows the empty layout, while an empty later page adds
                // nothing.
                if (loadedCount == 0 && (comments == null || comments.isEmpty())) {
                    adapter.showEmptyLayout();
                } else if (comments != null && !comments.isEmpty()) {
                    for (Comment comment : comments) {
                        adapter.add(comment);
                    }
                    // Only a full page of exactly 100 re-arms loading. For example, pages of 100
                    // and then 40 bring loadedCount to 140, and the second page does not re-arm
                    // loading.
                    if (comments.size() == 100) {
                        adapter.resetLoadingDelayed();
                    }
                }
                loadedCount += comments != null ? comments.size() : 0;
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                finishRefresh(CommentListActivity.this, refresh);
                if (error != null) {
                    // A 401 leaves the list as it is and shows no message.
                    if (error.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        //Do nothing
                    } else if (loadedCount == 0) {
                        adapter.showError(error.getMessage());
                    } else {
                        Toast.makeText(CommentListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        adapter.resetLoadingDelayed();
                    }
                } else if (loadedCount == 0) {
                    adapter.showError(AppHelper.getErrorMessage(t));
                } else {
                    Toast.makeText(CommentListActivity.this, AppHelper.getErrorMessage(t), Toast.LENGTH_SHORT).show();
                    adapter.resetLoadingDelayed();
                }
            }
        });
    }

    /**
     * Runs before results or errors are applied: a refresh clears all old rows so the reloaded
     * first page replaces them, and any other load only removes the loading rows.
     */
    public static void finishRefresh(CommentListActivity activity, boolean refresh) {
        activity.adapter.recyclerView.setRefreshing(false);
        if (refresh) {
            activity.adapter.clear();
        } else {
            activity.adapter.removeLoadingItems();
        }
    }

    @Override
    public boolean usesVerticalTransition() {
        return true;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
