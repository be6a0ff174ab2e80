package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.g.f.a_2;

import app.util.RecyclerViewHelper;
import c.b.a.j;
import c.b.a.s.e_2;

import com.elravo.user.R;
import com.elravo.user.model.community.PostUser;
import com.elravo.user.model.community.mostactive.MostActive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Unpaged list of most active users, showing a name and picture per row. A null list counts as
 * empty.
 */
public class MostActiveUserAdapter extends RecyclerView.f_2<RecyclerView.c0> {
    public ArrayList<MostActive> users;

    public MostActiveUserAdapter(ArrayList<MostActive> arrayList) {
        this.users = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.f_2
    public int getItemCount() {
        ArrayList<MostActive> arrayList = this.users;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.f_2
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.f_2
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public RecyclerView.c0 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MostActiveUserViewHolder(RecyclerViewHelper.inflate(viewGroup, (int) R.layout.item_view_most_active_users, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.c0 holder, int position) {
        MostActiveUserViewHolder mostActiveUserViewHolder = (MostActiveUserViewHolder) holder;
        int adapterPosition = mostActiveUserViewHolder.getAdapterPosition();
        Context context = mostActiveUserViewHolder.itemView.getContext();
        // Each item wraps its user. The name and image come from getMostActiveUser, not from the
        // item itself.
        PostUser mostActiveUser = this.users.get(adapterPosition).getMostActiveUser();
        // A null first or last name prints as "null", because String.format renders null arguments
        // that way.
        mostActiveUserViewHolder.nameView.setText(String.format("%s %s", new Object[]{mostActiveUser.getFirstName(), mostActiveUser.getLastName()}));
        e_2 requestOptions = new e_2().b().a(new ColorDrawable(a_2.a(context, (int) R.color.greyLighter)));
        // With an empty or null image URL, the placeholder is set so a recycled holder doesn't
        // keep the previous user's picture.
        if (!TextUtils.isEmpty(mostActiveUser.getProfileImage())) {
            j<Drawable> request = c.b.a.c_2.d(context).a(mostActiveUser.getProfileImage());
            request.a(requestOptions);
            request.a(mostActiveUserViewHolder.userImageView);
            return;
        }
        mostActiveUserViewHolder.userImageView.setImageResource(R.drawable.ic_user_placeholder);
    }

    /**
     * Caches the user row's views once per holder.
     */
    public final class MostActiveUserViewHolder extends RecyclerView.c0 {
        public TextView nameView;
        public CircleImageView userImageView;

        public MostActiveUserViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.userImageView = (CircleImageView) itemView.findViewById(R.id.ivUser);
        }
    }
}
