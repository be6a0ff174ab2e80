/*
 * Shows a fixed, non-paged list of most active users, one row each with the user's full name and
 * avatar. Each MostActive item wraps the PostUser that is shown. The list is held as given, a null
 * list counts as empty, and there is one view type.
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

import com.elravo.user.R;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.mostactive.MostActive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MostActiveUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not copied; changes to it need a notify call before rows update.
     */
    public ArrayList<MostActive> users;

    public MostActiveUserAdapter(ArrayList<MostActive> arrayList) {
        this.users = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Returns 0 for a null list so the adapter can exist before data is loaded.
        ArrayList<MostActive> arrayList = this.users;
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
        return new MostActiveUserViewHolder(RecyclerViewHelper.inflate(viewGroup, R.layout.item_view_most_active_users, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MostActiveUserViewHolder mostActiveUserViewHolder = (MostActiveUserViewHolder) holder;
        Context context = mostActiveUserViewHolder.itemView.getContext();
        // getMostActiveUser must be non-null for every item, as its names are read straight away.
        PostUser mostActiveUser = this.users.get(position).getMostActiveUser();
        mostActiveUserViewHolder.nameView.setText(String.format("%s %s", mostActiveUser.getFirstName(), mostActiveUser.getLastName()));
        // A light grey placeholder shows while Glide loads the avatar, cropped to fill the circle.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
        if (!TextUtils.isEmpty(mostActiveUser.getProfileImage())) {
            RequestBuilder<Drawable> request = Glide.with(context).load(mostActiveUser.getProfileImage());
            request.apply(requestOptions);
            request.into(mostActiveUserViewHolder.userImageView);
            return;
        }
        // Without an image URL the default user icon is set, so a recycled row drops the previous
        // user's photo.
        mostActiveUserViewHolder.userImageView.setImageResource(R.drawable.ic_user_placeholder);
    }

    /**
     * Caches the name and avatar views once per inflated row.
     */
    public final class MostActiveUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView userImageView;

        public MostActiveUserViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.userImageView = (CircleImageView) itemView.findViewById(R.id.ivUser);
        }
    }
}
