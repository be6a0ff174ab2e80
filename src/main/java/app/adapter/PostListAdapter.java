/*
 * Binds paged community Post rows of view type 0 and leaves every other view type to
 * PaginationAdapter. Each row shows the author's name and avatar, date, like and comment counts,
 * and the text with a preview of a URL found in it. It also holds a swipeable photo pager with
 * arrows and an options menu only the author can open. Likes and deletes call the API directly and
 * pass the reply to ExpressPostCallback or DeletePostCallback, which change the post or the list
 * and refresh it. Comments and editing go through actionListener, and API errors reach the screen
 * through handleError.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.util.RecyclerViewHelper;
import app.fragment.EventOrFeedFragment;
import app.listener.PostActionListener;
import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;
import app.linkpreview.LinkPreviewListener;
import app.media.ApiClient;
import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;

import com.elravo.user.R;
import com.elravo.user.activity.CreateEventOrFeedActivity;
import com.elravo.user.linkpreview.RichLinkView;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.post.Post;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PostListAdapter extends PaginationAdapter {
    /**
     * Set from outside after construction. While null, comment and edit taps do nothing; when set
     * it is cast to EventOrFeedFragment, so any other PostActionListener would throw
     * ClassCastException.
     */
    public PostActionListener actionListener;
    /**
     * Read once here, so AppHelper.getCurrentUser must return a user when the adapter is built,
     * and a later change of user is not seen by this adapter.
     */
    public String currentUserId;

    public PostListAdapter(BaseRecyclerView baseRecyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener) {
        super(baseRecyclerView, layoutManager, loadListener);
        this.currentUserId = AppHelper.getCurrentUser().getId();
    }

    /**
     * View type 0 is a post row; others are created by PaginationAdapter.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 0) {
            return super.onCreateViewHolder(viewGroup, viewType);
        }
        return new PostViewHolder(RecyclerViewHelper.inflate(viewGroup, R.layout.item_view_posts, viewGroup, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // These are final so the click and page listeners below can capture this row's holder,
            // context and post.
            final PostViewHolder postViewHolder = (PostViewHolder) holder;
            final Context context = postViewHolder.itemView.getContext();
            final Post post = (Post) getItem(position);
            PostUser user = post.getUser();
            postViewHolder.nameView.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
            postViewHolder.dateView.setText(FormatUtils.formatLongDate(post.getCreatedAt()));
            // text_likes is a format string filled with the like count.
            postViewHolder.likesCountView.setText(String.format(context.getString(R.string.text_likes), post.getLikes()));
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
            // Every bind sets the avatar, either through Glide with a grey placeholder or as the
            // default icon, so a recycled row never keeps another author's image.
            if (!TextUtils.isEmpty(user.getProfileImage())) {
                RequestBuilder<Drawable> request = Glide.with(context).load(user.getProfileImage());
                request.apply(requestOptions);
                request.into(postViewHolder.userImageView);
            } else {
                postViewHolder.userImageView.setImageResource(R.drawable.ic_user_placeholder);
            }
            // No text means no URL can be found, so the preview is hidden along with the text.
            if (TextUtils.isEmpty(post.getText())) {
                postViewHolder.aboutView.setVisibility(View.GONE);
                postViewHolder.linkPreviewView.setVisibility(View.GONE);
            } else {
                postViewHolder.aboutView.setVisibility(View.VISIBLE);
                postViewHolder.aboutView.setText(post.getText().trim());
                // The URL is looked for in the untrimmed text; only the shown copy is trimmed.
                String findUrl = FormatUtils.findUrl(post.getText());
                if (!TextUtils.isEmpty(findUrl)) {
                    postViewHolder.linkPreviewView.setVisibility(View.VISIBLE);
                    // A successful preview needs no action, since the view is already visible.
                    postViewHolder.linkPreviewView.setLink(findUrl, new LinkPreviewListener() {
                        @Override // app.linkpreview.LinkPreviewListener
                        public final void onSuccess(boolean result) {
                        }

                        // Hiding is posted through runOnUiThread so the view changes on the UI
                        // thread whichever thread calls onError; the cast needs the row's context
                        // to be an Activity.
                        @Override // app.linkpreview.LinkPreviewListener
                        public final void onError(Exception exc) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public final void run() {
                                    postViewHolder.linkPreviewView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                } else {
                    postViewHolder.linkPreviewView.setVisibility(View.GONE);
                }
            }
            // Only a userLiked value of 1 counts as liked; any other value shows the grey outline
            // icon.
            if (post.getUserLiked() == 1) {
                postViewHolder.likeView.setTextColor(ContextCompat.getColor(context, R.color.darkBlue));
                postViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_filled, 0, 0, 0);
            } else {
                postViewHolder.likeView.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
                postViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
            }
            postViewHolder.commentsCountView.setText(String.format(context.getString(R.string.text_d_comments), post.getComments()));
            // Listeners are set again on every bind so a recycled holder acts on the post it now
            // shows, not the one it showed before.
            postViewHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PostListAdapter.this.onCommentsLayoutClick(post, view);
                }
            });
            postViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PostListAdapter.this.onLikeClick(post, context, view);
                }
            });
            postViewHolder.commentsCountView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PostListAdapter.this.onCommentsCountClick(post, view);
                }
            });
            // A null or empty image list hides the whole photo area.
            if (post.getImageList() == null || post.getImageList().size() <= 0) {
                postViewHolder.photosContainer.setVisibility(View.GONE);
            } else {
                postViewHolder.photosContainer.setVisibility(View.VISIBLE);
                final int size = post.getImageList().size();
                // The pager belongs to a recycled holder, so the previous post's page listener,
                // with its old photo count, is removed before the new one is added.
                postViewHolder.photoPager.clearOnPageChangeListeners();
                postViewHolder.photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    public final void onPageSelected(int position) {
                        PostListAdapter.this.updatePhotoButtons(position, size, postViewHolder);
                    }
                });
                postViewHolder.nextPhotoView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // Moves one page forward with smooth scrolling; the previous arrow below
                        // does the same backward.
                        postViewHolder.photoPager.setCurrentItem(postViewHolder.photoPager.getCurrentItem() + 1, true);
                    }
                });
                postViewHolder.previousPhotoView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        postViewHolder.photoPager.setCurrentItem(postViewHolder.photoPager.getCurrentItem() - 1, true);
                    }
                });
                // A fresh ImagePagerAdapter is set for this post's photos on each bind.
                postViewHolder.photoPager.setAdapter(new ImagePagerAdapter(post.getImageList(), false));
                // onPageSelected fires only when the page changes, so the arrows for the starting
                // page are set directly here.
                updatePhotoButtons(postViewHolder.photoPager.getCurrentItem(), size, postViewHolder);
            }
            // Only the post's author sees the options button. INVISIBLE rather than GONE
            // so the row keeps its layout either way.
            if (this.currentUserId.equals(user.getId())) {
                postViewHolder.moreView.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.moreView.setVisibility(View.INVISIBLE);
            }
            // The listener is attached for every row, but an INVISIBLE view does not receive
            // clicks, so only the author can open the menu.
            postViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Edit is the positive button and Delete the negative one; delete asks for
                    // confirmation in a second dialog before any request is sent.
                    builder.setMessage(R.string.text_post_options);
                    builder.setNegativeButton(R.string.text_delete, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context);
                            confirmBuilder.setTitle(R.string.text_delete_post);
                            confirmBuilder.setMessage(R.string.text_delete_post_confirmation_message);
                            confirmBuilder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // Sends the post id with the auth token to the delete
                                    // endpoint; DeletePostCallback removes the row and shows a
                                    // toast once it succeeds.
                                    ApiClient.getService().getEntityById("portal/user/delete/post", AppHelper.getAuthToken(), post.getId()).enqueue(new DeletePostCallback(PostListAdapter.this, context, post, context));
                                }
                            });
                            // A null listener means No just closes the dialog.
                            confirmBuilder.setNegativeButton(R.string.text_no, null);
                            confirmBuilder.show();
                        }
                    });
                    builder.setPositiveButton(R.string.text_edit, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            if (PostListAdapter.this.actionListener != null) {
                                EventOrFeedFragment eventOrFeedFragment = (EventOrFeedFragment) PostListAdapter.this.actionListener;
                                // Started from the fragment rather than the activity so the
                                // fragment receives the result, with request code 223.
                                eventOrFeedFragment.startActivityForResult(CreateEventOrFeedActivity.createEditPostIntent(eventOrFeedFragment.context, post), 223);
                            }
                        }
                    });
                    // create is used instead of show on the builder so the show listener can be
                    // attached before the dialog appears.
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public final void onShow(DialogInterface dialogInterface) {
                            // The buttons are styled in onShow because they exist only once the
                            // dialog is shown.
                            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            positiveButton.setTextColor(ContextCompat.getColor(context, R.color.darkBlue));
                            negativeButton.setTextColor(ContextCompat.getColor(context, R.color.red));
                            // The font must exist at this asset path; Typeface.createFromAsset
                            // throws if it cannot be found.
                            positiveButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf"));
                            negativeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf"));
                        }
                    });
                    dialog.show();
                }
            });
            return;
        }
        // Any other view type is bound by PaginationAdapter.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Errors are shown only when the context is a BaseActivity; for a null or any other context
     * they are dropped without notice.
     */
    public final void handleError(Context context, ApiError error, Throwable t) {
        if (context != null && (context instanceof BaseActivity)) {
            ((BaseActivity) context).handleError(error, t);
        }
    }

    // Shows the next/previous arrows only where there is a photo to move to
    public final void updatePhotoButtons(int position, int total, PostViewHolder holder) {
        // For 3 photos, position 0 shows only next, 1 shows both, and 2 shows only previous; a
        // single photo shows neither. A total of 0 never arrives here, since an empty list hides
        // the pager before this is called.
        if (total == 1) {
            holder.nextPhotoView.setVisibility(View.GONE);
            holder.previousPhotoView.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.nextPhotoView.setVisibility(View.VISIBLE);
            holder.previousPhotoView.setVisibility(View.GONE);
        } else if (position == total - 1) {
            holder.nextPhotoView.setVisibility(View.GONE);
            holder.previousPhotoView.setVisibility(View.VISIBLE);
        } else {
            holder.nextPhotoView.setVisibility(View.VISIBLE);
            holder.previousPhotoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view of a post row once, when the row is inflated.
     */
    public final class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView aboutView;
        public TextView commentsCountView;
        public LinearLayout commentsLayout;
        public TextView dateView;
        public TextView likeView;
        public TextView likesCountView;
        public LinearLayout likeLayout;
        public RichLinkView linkPreviewView;
        public ImageView moreView;
        public TextView nameView;
        public ImageView nextPhotoView;
        public ViewPager photoPager;
        public RelativeLayout photosContainer;
        public ImageView previousPhotoView;
        public CircleImageView userImageView;

        public PostViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.dateView = (TextView) itemView.findViewById(R.id.tvDate);
            this.likesCountView = (TextView) itemView.findViewById(R.id.tvLikesCount);
            this.likeView = (TextView) itemView.findViewById(R.id.tvLike);
            this.commentsCountView = (TextView) itemView.findViewById(R.id.tvCommentsCount);
            this.aboutView = (TextView) itemView.findViewById(R.id.tvAbout);
            this.commentsLayout = (LinearLayout) itemView.findViewById(R.id.llCommentsLayout);
            this.likeLayout = (LinearLayout) itemView.findViewById(R.id.llLikeLayout);
            LinearLayout likesCountLayout = (LinearLayout) itemView.findViewById(R.id.llLikeCountLayout);
            this.photosContainer = (RelativeLayout) itemView.findViewById(R.id.rlPhotosContainer);
            this.photoPager = (ViewPager) itemView.findViewById(R.id.vpPhoto);
            this.previousPhotoView = (ImageView) itemView.findViewById(R.id.ivPreviousPhoto);
            this.nextPhotoView = (ImageView) itemView.findViewById(R.id.ivNextPhoto);
            this.userImageView = (CircleImageView) itemView.findViewById(R.id.ivUser);
            this.moreView = (ImageView) itemView.findViewById(R.id.ivMore);
            this.linkPreviewView = (RichLinkView) itemView.findViewById(R.id.richLinkView);
        }
    }

    /**
     * Opens comments for the post through the fragment; the layout tap passes true and the count
     * tap passes false.
     */
    private void onCommentsLayoutClick(Post post, View view) {
        if (this.actionListener != null) {
            ((EventOrFeedFragment) this.actionListener).openComments(true, post.getId());
        }
    }

    private void onLikeClick(Post post, Context context, View view) {
        // Toggles the like: userLiked 1 sends 0, anything else sends 1, and the same value goes to
        // ExpressPostCallback so the post takes it only after success.
        ApiClient.getService().updateFeedPostStatus("portal/user/express/post", AppHelper.getAuthToken(), post.getId(), post.getUserLiked() == 1 ? 0 : 1).enqueue(new ExpressPostCallback(this, context, post, post.getUserLiked() == 1 ? 0 : 1, context));
    }

    /**
     * Same as the layout tap except the first argument to openComments is false.
     */
    private void onCommentsCountClick(Post post, View view) {
        if (this.actionListener != null) {
            ((EventOrFeedFragment) this.actionListener).openComments(false, post.getId());
        }
    }
}
