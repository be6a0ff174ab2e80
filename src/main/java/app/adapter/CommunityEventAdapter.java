/*
 * Binds event rows for a paged list: view type 0 becomes an EventViewHolder showing the poster,
 * event details, avatar, optional link preview, attendance state, comment count and a photo pager,
 * and every other view type is left to PaginationAdapter. Taps on the attendance row send a status
 * toggle to the API through MostActiveGoingCallback. The owner-only menu either opens the edit
 * screen or sends a delete request handled by DeleteEventCallback. Comment and edit actions go
 * through actionListener, which must be an EventOrFeedFragment because it is cast to one. Errors
 * from those callbacks come back through handleError, which shows them only when the row's context
 * is a BaseActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import app.media.ApiClient;
import app.fragment.EventOrFeedFragment;
import app.linkpreview.LinkPreviewListener;
import app.listener.PostActionListener;
import app.pagination.LoadListener;
import app.pagination.PaginationAdapter;
import app.ui.FormatUtils;
import app.ui.activity.BaseActivity;

import com.elravo.user.R;
import com.elravo.user.activity.CreateEventOrFeedActivity;
import com.elravo.user.linkpreview.RichLinkView;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.mostactive.MostActiveEvent;
import com.elravo.user.recyclerview.BaseRecyclerView;
import com.elravo.user.retrofit.ApiError;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * {@link RecyclerView.Adapter} used to show list of events from api
 */
public final class CommunityEventAdapter extends PaginationAdapter {
    /**
     * Receiver for comment and edit actions; while null those taps do nothing, and when set it is
     * cast to EventOrFeedFragment, so any other PostActionListener type would fail with a
     * ClassCastException on those taps.
     */
    public PostActionListener actionListener;
    /**
     * Read once when the adapter is built; onBindViewHolder compares it with each event's user id
     * to decide whether the more button is shown.
     */
    public String currentUserId = AppHelper.getCurrentUser().getId();

    /**
     * @param recyclerView  {@link BaseRecyclerView} used in adapter
     * @param layoutManager layout manager
     * @param loadListener  {@link LoadListener}
     */
    public CommunityEventAdapter(BaseRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadListener loadListener) {
        // The adapter itself adds only the event row type; all other rows and paging behavior stay
        // with PaginationAdapter.
        super(recyclerView, layoutManager, loadListener);
    }

    /**
     * Holders are recycled, so every view whose state depends on the event is set in both branches
     * of each check; skipping a branch would leave the previous event's visibility, color or image
     * on the row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //view type 0 is an event row
        if (getItemViewType(position) == 0) {
            // Safe only because onCreateViewHolder builds an EventViewHolder for view type 0 and
            // the item at a type 0 position is a MostActiveEvent.
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            Context context = eventViewHolder.itemView.getContext();

            MostActiveEvent event = (MostActiveEvent) getItem(position);
            PostUser user = event.getUser();
            // Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee".
            eventViewHolder.name.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
            eventViewHolder.eventName.setText(event.getName());
            eventViewHolder.eventDate.setText(FormatUtils.formatReadableDate(event.getEdate()));
            eventViewHolder.eventLocation.setText(event.getLocation());
            // The string resource is used as a format pattern filled with getGoing(), so the
            // resource must contain exactly one placeholder matching that value.
            eventViewHolder.membersCount.setText(String.format(context.getString(R.string.text_members_attending), event.getGoing()));
            // A light grey color is used as the placeholder while Glide loads and crops the avatar
            // to the view.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
            // With no image URL the placeholder drawable is set explicitly, so a recycled row does
            // not keep another user's avatar.
            if (!TextUtils.isEmpty(user.getProfileImage())) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(user.getProfileImage());
                requestBuilder.apply(options);
                requestBuilder.into(eventViewHolder.userImage);
            } else {
                eventViewHolder.userImage.setImageResource(R.drawable.ic_user_placeholder);
            }
            // Without text there is nothing to show and no URL to preview, so both views are
            // hidden.
            if (TextUtils.isEmpty(event.getText())) {
                eventViewHolder.about.setVisibility(View.GONE);
                eventViewHolder.richLinkView.setVisibility(View.GONE);
            } else {
                eventViewHolder.about.setVisibility(View.VISIBLE);
                // The text is trimmed only for display; findUrl below searches the untrimmed text.
                eventViewHolder.about.setText(event.getText().trim());
                String url = FormatUtils.findUrl(event.getText());
                if (!TextUtils.isEmpty(url)) {
                    eventViewHolder.richLinkView.setVisibility(View.VISIBLE);
                    // The preview listener's onError hides the preview through runOnUiThread, so
                    // it can be called from a background thread; this needs the row's context to
                    // be an Activity. onSuccess leaves the preview visible.
                    eventViewHolder.richLinkView.setLink(url, new LinkPreviewListener() {
                        @Override
                        public void onError(Exception e) {
                            ((Activity) context).runOnUiThread(() -> eventViewHolder.richLinkView.setVisibility(View.GONE));
                        }

                        @Override
                        public void onSuccess(boolean success) {

                        }
                    });
                } else {
                    eventViewHolder.richLinkView.setVisibility(View.GONE);
                }
            }
            // Only a value of 1 counts as going and gets the blue text and icon; any other value
            // gets the grey ones.
            if (event.getUserGoing() == 1) {
                eventViewHolder.goingText.setTextColor(ContextCompat.getColor(context, R.color.darkBlue));
                eventViewHolder.goingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_members_attending_blue, 0, 0, 0);
            } else {
                eventViewHolder.goingText.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
                eventViewHolder.goingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_members_attending, 0, 0, 0);
            }
            eventViewHolder.commentsCount.setText(String.format(context.getString(R.string.text_d_comments), event.getComments()));
            // The comments layout and the comment count both open comments for this event; they
            // differ only in the boolean passed to openComments (true here, false for the count).
            eventViewHolder.commentsLayout.setOnClickListener(view -> {
                if (actionListener != null) {
                    String eventId = event.getId();
                    ((EventOrFeedFragment) actionListener).openComments(true, eventId);
                }
            });
            // The requested status is the opposite of the current one: getUserGoing() of 1 sends
            // 0, and any other value sends 1. This lambda changes no view; the event and the new
            // status are handed to MostActiveGoingCallback.
            eventViewHolder.goingLayout.setOnClickListener(view -> {
                int status = event.getUserGoing() == 1 ? 0 : 1;
                ApiClient.getService().updateFeedPostStatus("portal/user/express/event", AppHelper.getAuthToken(), event.getId(), status).enqueue(new MostActiveGoingCallback(CommunityEventAdapter.this, context, event, status, context));
            });
            eventViewHolder.commentsCount.setOnClickListener(view -> {
                if (actionListener != null) {
                    String eventId = event.getId();
                    ((EventOrFeedFragment) actionListener).openComments(false, eventId);
                }
            });
            // The photo area is shown only for a non-null, non-empty image list.
            if (event.getImageList() != null && event.getImageList().size() > 0) {
                eventViewHolder.photosContainer.setVisibility(View.VISIBLE);
                final int size = event.getImageList().size();
                // The pager is reused across binds, so listeners from earlier events are cleared
                // first; otherwise they would stack up and keep updating the arrows with an old
                // list size.
                eventViewHolder.photoPager.clearOnPageChangeListeners();
                eventViewHolder.photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        updatePhotoNavigation(i, size, eventViewHolder);
                    }
                });
                // The arrows step one page either way; updatePhotoNavigation hides the arrow that
                // would go past either end.
                eventViewHolder.nextPhoto.setOnClickListener(view -> {
                    int current = eventViewHolder.photoPager.getCurrentItem() + 1;
                    eventViewHolder.photoPager.setCurrentItem(current, true);
                });
                eventViewHolder.previousPhoto.setOnClickListener(view -> {
                    int current = eventViewHolder.photoPager.getCurrentItem() - 1;
                    eventViewHolder.photoPager.setCurrentItem(current, true);
                });
                eventViewHolder.photoPager.setAdapter(new ImagePagerAdapter(event.getImageList(), false));
                // The page listener fires only on page changes, so the arrows for the first shown
                // page are set here after the adapter is attached.
                updatePhotoNavigation(eventViewHolder.photoPager.getCurrentItem(), size, eventViewHolder);
            } else {
                eventViewHolder.photosContainer.setVisibility(View.GONE);
            }
            // Only the poster of the event sees the more button; INVISIBLE keeps its space in the
            // layout so the row does not shift.
            if (currentUserId.equals(user.getId())) {
                eventViewHolder.moreButton.setVisibility(View.VISIBLE);
            } else {
                eventViewHolder.moreButton.setVisibility(View.INVISIBLE);
            }
            eventViewHolder.moreButton.setOnClickListener(view -> {
                // The options dialog uses its negative button for Delete and its positive button
                // for Edit.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.text_event_options);
                builder.setNegativeButton(R.string.text_delete, (dialogInterface, i) -> {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
                    deleteDialog.setTitle(R.string.text_delete_event);
                    deleteDialog.setMessage(R.string.text_delete_event_confirmation_message);
                    // Only Yes in the confirmation sends the delete request; on success
                    // DeleteEventCallback removes the event from this adapter.
                    deleteDialog.setPositiveButton(R.string.text_yes, (dialogInterface1, i1) -> {
                        ApiClient.getService().getEntityById("portal/user/delete/event", AppHelper.getAuthToken(), event.getId()).enqueue(new DeleteEventCallback(CommunityEventAdapter.this, context, event, context));
                    });
                    deleteDialog.setNegativeButton(R.string.text_no, null);
                    deleteDialog.show();
                });
                builder.setPositiveButton(R.string.text_edit, (dialogInterface, i) -> {
                    // Launched from the fragment rather than the row's context, so the result with
                    // request code 223 goes back to that fragment.
                    if (actionListener != null) {
                        ((EventOrFeedFragment) actionListener).startActivityForResult(CreateEventOrFeedActivity.createEditEventIntent(((EventOrFeedFragment) actionListener).context, event), 223);
                    }
                });
                final AlertDialog alertDialog = builder.create();
                // The buttons are styled in the show listener because getButton returns them only
                // once the dialog has been shown.
                alertDialog.setOnShowListener(dialogInterface -> {
                    Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    positive.setTextColor(ContextCompat.getColor(context, R.color.darkBlue));
                    negative.setTextColor(ContextCompat.getColor(context, R.color.red));
                    // The font is loaded from assets again each time the dialog is shown.
                    Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf");
                    positive.setTypeface(font);
                    negative.setTypeface(font);
                });
                alertDialog.show();
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * View type 0 inflates the event row layout; any other type is built by PaginationAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_events, parent, false);
            return new EventViewHolder(view);
        }
        return super.onCreateViewHolder(parent, i);
    }

    /**
     * Handle errors passed in parameters
     *
     * @param context   instance of context
     * @param error     instance of {@link ApiError}
     * @param throwable instance of {@link Throwable}
     */
    public final void handleError(Context context, ApiError error, Throwable throwable) {
        // Errors are shown only when the context is a BaseActivity; a null or other context drops
        // them.
        if (context != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleError(error, throwable);
            }
        }
    }

    /**
     * Update visibility of arrows left and right based on current pager item
     *
     * @param position    current position of item in viewpager
     * @param size        number of items in viewpager
     * @param holder      instance of {@link EventViewHolder}
     */
    public final void updatePhotoNavigation(int position, int size, EventViewHolder holder) {
        // Size 1 is checked first because its single page is both first and last. Example with 3
        // photos: page 0 shows only next, page 1 shows both, and page 2 shows only previous.
        if (size == 1) {
            holder.nextPhoto.setVisibility(View.GONE);
            holder.previousPhoto.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.nextPhoto.setVisibility(View.VISIBLE);
            holder.previousPhoto.setVisibility(View.GONE);
        } else if (position == size - 1) {
            holder.nextPhoto.setVisibility(View.GONE);
            holder.previousPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.nextPhoto.setVisibility(View.VISIBLE);
            holder.previousPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@link RecyclerView.ViewHolder} used to store view and prevent frequent use of findViewById method
     */
    public final class EventViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views found once per holder so rebinding does no view lookups.
         */
        public TextView name;
        public TextView eventName;
        public TextView eventDate;
        public TextView eventLocation;
        public TextView membersCount;
        public TextView goingText;
        public TextView commentsCount;
        public TextView about;
        public LinearLayout commentsLayout;
        public LinearLayout goingLayout;
        public RelativeLayout photosContainer;
        public ViewPager photoPager;
        public ImageView previousPhoto;
        public ImageView nextPhoto;
        public CircleImageView userImage;
        public ImageView moreButton;
        public RichLinkView richLinkView;

        public EventViewHolder(View eventView) {
            super(eventView);
            name = (TextView) eventView.findViewById(R.id.tvName);
            eventName = (TextView) eventView.findViewById(R.id.tvEventName);
            eventDate = (TextView) eventView.findViewById(R.id.tvEventDate);
            eventLocation = (TextView) eventView.findViewById(R.id.tvEventLocation);
            membersCount = (TextView) eventView.findViewById(R.id.tvMembersCount);
            goingText = (TextView) eventView.findViewById(R.id.tvGoing);
            commentsCount = (TextView) eventView.findViewById(R.id.tvCommentsCount);
            about = (TextView) eventView.findViewById(R.id.tvAbout);
            commentsLayout = (LinearLayout) eventView.findViewById(R.id.llCommentsLayout);
            goingLayout = (LinearLayout) eventView.findViewById(R.id.llGoingLayout);
            LinearLayout goingLayout2 = (LinearLayout) eventView.findViewById(R.id.llAttendingLayout);
            photosContainer = (RelativeLayout) eventView.findViewById(R.id.rlPhotosContainer);
            photoPager = (ViewPager) eventView.findViewById(R.id.vpPhoto);
            previousPhoto = (ImageView) eventView.findViewById(R.id.ivPreviousPhoto);
            nextPhoto = (ImageView) eventView.findViewById(R.id.ivNextPhoto);
            userImage = (CircleImageView) eventView.findViewById(R.id.ivUser);
            moreButton = (ImageView) eventView.findViewById(R.id.ivMore);
            richLinkView = (RichLinkView) eventView.findViewById(R.id.richLinkView);
        }
    }
}
