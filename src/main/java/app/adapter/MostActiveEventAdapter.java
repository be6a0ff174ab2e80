/*
 * Shows a fixed, non-paged list of MostActiveEvent items, one row each. A row holds the event
 * user's name and avatar, the event name, a readable date, the location and the number of members
 * going. The events list is a public field that MostActiveGoingCallback reaches through
 * EventOrFeedFragment to change a going count in place. Such a change shows only after that
 * callback calls notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.mostactive.MostActiveEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MostActiveEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held as given, not copied, and may be null; code that changes it must call a
     * notify method for rows to update.
     */
    public ArrayList<MostActiveEvent> events;

    public MostActiveEventAdapter(ArrayList<MostActiveEvent> arrayList) {
        this.events = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        ArrayList<MostActiveEvent> arrayList = this.events;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MostActiveEventViewHolder(RecyclerViewHelper.inflate(viewGroup, R.layout.item_view_most_active_event, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MostActiveEventViewHolder mostActiveEventViewHolder = (MostActiveEventViewHolder) holder;
        Context context = mostActiveEventViewHolder.itemView.getContext();
        MostActiveEvent mostActiveEvent = this.events.get(position);
        // Every event must have a user; a null user would throw when the name is read.
        PostUser user = mostActiveEvent.getUser();
        mostActiveEventViewHolder.nameView.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        mostActiveEventViewHolder.eventNameView.setText(mostActiveEvent.getName());
        mostActiveEventViewHolder.eventDateView.setText(FormatUtils.formatReadableDate(mostActiveEvent.getEdate()));
        mostActiveEventViewHolder.eventLocationView.setText(mostActiveEvent.getLocation());
        // text_members_attending is a format string that receives the going count.
        mostActiveEventViewHolder.membersCountView.setText(String.format(context.getString(R.string.text_members_attending), mostActiveEvent.getGoing()));
        // A light grey placeholder fills the avatar while Glide loads the image.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
        if (!TextUtils.isEmpty(user.getProfileImage())) {
            RequestBuilder<Drawable> request = Glide.with(context).load(user.getProfileImage());
            request.apply(requestOptions);
            request.into(mostActiveEventViewHolder.userImageView);
            return;
        }
        // With no image URL the default user icon is set directly, so a recycled row does not keep
        // another user's photo.
        mostActiveEventViewHolder.userImageView.setImageResource(R.drawable.ic_user_placeholder);
    }

    /**
     * Caches the row's views once per inflated row.
     */
    public final class MostActiveEventViewHolder extends RecyclerView.ViewHolder {
        public TextView eventDateView;
        public TextView eventLocationView;
        public TextView eventNameView;
        public TextView membersCountView;
        public TextView nameView;
        public CircleImageView userImageView;

        public MostActiveEventViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.eventNameView = (TextView) itemView.findViewById(R.id.tvEventName);
            this.eventDateView = (TextView) itemView.findViewById(R.id.tvEventDate);
            this.eventLocationView = (TextView) itemView.findViewById(R.id.tvEventLocation);
            this.membersCountView = (TextView) itemView.findViewById(R.id.tvMembersCount);
            this.userImageView = (CircleImageView) itemView.findViewById(R.id.ivUser);
        }
    }
}
