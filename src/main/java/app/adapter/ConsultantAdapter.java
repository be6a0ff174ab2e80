/*
 * Lists consultants as rows in which only one row can be chosen, with the choice held in
 * selectedPosition. Tapping a row's select button stores that position and redraws the list. When
 * a listener is set, it then puts the chosen consultant's id on the fragment's selectedMove and
 * saves the move as a move-in or a move-out. The profile button passes the row's consultant to the
 * fragment. Both click paths cast the listener to ChooseConsultantFragment, so any other listener
 * type would fail at that cast.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import app.util.RecyclerViewHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.fragment.ChooseConsultantFragment;

import com.elravo.user.R;
import com.elravo.user.model.Consultant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConsultantAdapter extends RecyclerView.Adapter<ConsultantAdapter.ConsultantViewHolder> {

    public interface ConsultantSelectListener {

        void openConsultantProfile(Consultant consultant);
    }

    /**
     * -1 means no consultant is chosen. getSelectedConsultantId also checks this value against the
     * current item count.
     */
    public int selectedPosition = -1;

    public ArrayList<Consultant> consultants;
    public ConsultantSelectListener listener;

    public ConsultantAdapter(ArrayList<Consultant> consultants, ConsultantSelectListener listener) {
        this.consultants = consultants;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return consultants != null ? consultants.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ConsultantViewHolder holder, int adapterPosition) {
        // Every bind sets the checkbox from selectedPosition, so after notifyDataSetChanged
        // exactly the chosen row appears ticked and a recycled holder loses any earlier tick.
        holder.getCheckBox().setSelected(adapterPosition == selectedPosition);
        final Context context = holder.itemView.getContext();
        final Consultant consultant = consultants.get(adapterPosition);
        RequestOptions conOptions = new RequestOptions()
                .centerCrop()
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.lightGrey)));

        // TextUtils.isEmpty covers both a null and an empty image URL. In either case the static
        // placeholder is shown and no Glide load is made.
        if (!TextUtils.isEmpty(consultant.getProfileImage())) {
            RequestBuilder<Drawable> thumbnail = Glide.with(context)
                    .load(consultant.getProfileImage());
            thumbnail.apply(conOptions);
            thumbnail.into(holder.getAvatar());
        } else {
            holder.getAvatar().setImageResource(R.drawable.ic_user_placeholder);
        }
        // First and last name are joined with a single space before capitalizeName is applied.
        // With String.format, a null part is printed as the text "null".
        holder.name.setText(AppHelper.capitalizeName(String
                .format("%s %s", consultant.getFirstname(), consultant.getLastname())));
        holder.email.setText(consultant.getEmail());
        float rating = consultant.getRating();
        // A positive rating shows the bar, so 3.5 draws three and a half stars. A rating of 0 or
        // below hides the bar and shows a text label instead.
        if (rating > 0) {
            holder.ratingLabel.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(rating);
        } else {
            holder.ratingLabel.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.GONE);
            // Only a profile tag of exactly "0" gives the rising-star label. A null, empty or any
            // other tag falls through to the new-member label and icon.
            if (!TextUtils.isEmpty(consultant.getUserProfileTag()) && consultant.getUserProfileTag().equals("0")) {
                holder.ratingLabel.setText(R.string.text_rising_star);
                holder.ratingLabel
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rising_star, 0, 0, 0);
            } else {
                holder.ratingLabel.setText(R.string.text_new_member);
                holder.ratingLabel
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_user, 0, 0, 0);
            }
        }

        // The listener is cast to ChooseConsultantFragment instead of being called through the
        // interface.
        holder.viewProfileButton.setOnClickListener(v -> {
            if (listener != null) {
                ((ChooseConsultantFragment) listener).openConsultantProfile(consultant);
            }
        });
        holder.getSelectButton().setOnClickListener(v -> {
            // adapterPosition is captured at bind time. Tapping the row that is already chosen
            // does nothing, so the move is saved only on a change.
            if (selectedPosition != adapterPosition) {
                selectedPosition = adapterPosition;
                // Redrawing every row is what clears the tick on the previously chosen row,
                // because each bind recomputes it from selectedPosition.
                this.notifyDataSetChanged();
                if (listener != null) {
                    // This reads the position that was just stored, so it returns the id of the
                    // tapped consultant, or null if the list has shrunk below that index.
                    String selectedConsultant = getSelectedConsultantId();
                    ChooseConsultantFragment fragment = (ChooseConsultantFragment) listener;
                    fragment.selectedMove.setConsultant(selectedConsultant);
                    // A screen type of "MOVE_IN" saves the move-in, and every other type the
                    // move-out.
                    if (fragment.screenType.equals("MOVE_IN")) {
                        fragment.listener.saveMoveIn(fragment.selectedMove);
                    } else {
                        fragment.listener.saveMoveOut(fragment.selectedMove);
                    }
                }
            }
        });

        holder.getCheckBox().setOnClickListener(new ButtonProxyClickListener(holder));
    }

    @Override
    public ConsultantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper
                .inflate(parent, R.layout.item_view_choose_consultant, parent, false);
        return new ConsultantViewHolder(view);
    }

    /**
     * Returns the chosen consultant's id, or null when nothing is chosen or the stored index is
     * out of range. For example, with three items and selectedPosition 5, the result is null.
     */
    public String getSelectedConsultantId() {
        if (selectedPosition != -1 && selectedPosition < getItemCount()) {
            return consultants.get(selectedPosition).getId();
        }
        return null;
    }

    public final class ConsultantViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView name;
        public TextView email;
        public TextView ratingLabel;
        public AppCompatRatingBar ratingBar;
        public TextView selectButton;
        public TextView viewProfileButton;
        public ImageView checkBox;

        ConsultantViewHolder(View view) {
            super(view);

            avatar = view.findViewById(R.id.ivProfilePic);
            name = view.findViewById(R.id.tvName);
            email = view.findViewById(R.id.tvEmail);
            ratingLabel = view.findViewById(R.id.tvRisingStarOrNewMember);
            ratingBar = view.findViewById(R.id.ratingBar);
            selectButton = view.findViewById(R.id.tvSelect);
            viewProfileButton = view.findViewById(R.id.tvViewProfile);
            checkBox = view.findViewById(R.id.ivCheckBox);
        }

        public ImageView getCheckBox() {
            return checkBox;
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getSelectButton() {
            return selectButton;
        }
    }
}
