/*
 * Lists partner vendors with a name, an about text stripped of tags, colored tag chips and an
 * optional profile image loaded with Glide. Each row offers two taps: the book button calls
 * onVendorClick on the listener, and the row itself opens PartnerDetailActivity for result through
 * the listener. Both paths cast the listener to MeetOurPartnersFragment and are gated by
 * FormatUtils.allowClick().
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;
import app.fragment.MeetOurPartnersFragment;
import app.ui.FormatUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elravo.user.R;
import com.elravo.user.activity.PartnerDetailActivity;
import com.elravo.user.model.vendor.Vendor;

import java.util.ArrayList;

public class VendorAdapter extends RecyclerView.Adapter {
    public ArrayList<Vendor> vendors;
    /**
     * Null disables both taps.
     */
    public OnVendorClickListener listener;

    /**
     * Both click handlers cast the listener to MeetOurPartnersFragment, so any other
     * implementation throws ClassCastException on click.
     */
    public interface OnVendorClickListener {
        void onVendorClick(Vendor vendor);
    }

    public VendorAdapter(ArrayList<Vendor> vendors, OnVendorClickListener listener) {
        this.vendors = vendors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return vendors != null ? vendors.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    /**
     * Chip backgrounds cycle through these eight colors in tag order.
     */
    public static final int[] TAG_COLORS = new int[]{
            R.color.color_tag_0,
            R.color.color_tag_1,
            R.color.color_tag_2,
            R.color.color_tag_3,
            R.color.color_tag_4,
            R.color.color_tag_5,
            R.color.color_tag_6,
            R.color.color_tag_7,
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VendorViewHolder viewHolder = (VendorViewHolder) holder;
        final Vendor item = vendors.get(position);

        Context context = viewHolder.itemView.getContext();
        // Only the first name is shown.
        viewHolder.nameView.setText(item.getFirstname());

        // Visibility is set on both branches because a recycled holder may still carry the other
        // state from an earlier vendor.
        if (!TextUtils.isEmpty(item.getAboutVendor())) {
            viewHolder.aboutView.setVisibility(View.VISIBLE);
            // A non-greedy match strips anything shaped like a tag. For example, "<p>Hi
            // <b>there</b></p>" becomes "Hi there"; entities such as &amp; stay as they are.
            viewHolder.aboutView.setText(item.getAboutVendor().replaceAll("<.*?>", ""));
        } else {
            viewHolder.aboutView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getTags())) {
            viewHolder.tagsGroup.setVisibility(View.GONE);
        } else {
            viewHolder.tagsGroup.setVisibility(View.VISIBLE);
            // Clearing first stops chips from an earlier vendor bound to this holder from piling
            // up with the new ones.
            viewHolder.tagsGroup.removeAllViews();

            // Tags are split on commas without trimming, so "a, b" gives the chips "a" and " b".
            // String.split drops trailing empty pieces, so "a,b," gives two chips, while "a,,b"
            // gives three with an empty middle one.
            String[] tags = item.getTags().split(",");
            int tagColorIndex = 0;
            for (String tag : tags) {
                Chip chip = new Chip(context);
                chip.setText(tag);
                // TAG_COLORS holds color resource ids, so the resource setter is used.
                chip.setChipBackgroundColorResource(TAG_COLORS[tagColorIndex]);
                chip.setChipCornerRadiusResource(R.dimen.dimen_8dp);
                chip.setTextAppearanceResource(R.style.ChipTextStyle);
                viewHolder.tagsGroup.addView(chip);

                tagColorIndex++;
                // Wraps the index back to 0: ten tags use colors 0 to 7, then 0 and 1.
                if (tagColorIndex == TAG_COLORS.length) tagColorIndex = 0;
            }
        }

        // An empty image path hides the view instead of starting a load.
        if (TextUtils.isEmpty(item.getProfileImage())) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.imageView.getContext())
                    .load(item.getProfileImage())
                    .into(viewHolder.imageView);
        }

        // onVendorClick is reached through the fragment cast, not through the interface type.
        viewHolder.bookView.setOnClickListener(v -> {
            if (FormatUtils.allowClick() && listener != null) {
                ((MeetOurPartnersFragment) listener).onVendorClick(item);
            }
        });

        // The item captured here is the vendor bound at this time, so the detail screen opens for
        // the vendor the row shows.
        viewHolder.itemView.setOnClickListener(v -> {
            if (FormatUtils.allowClick() && listener != null) {
                MeetOurPartnersFragment fragment = (MeetOurPartnersFragment) listener;
                // Request code 100; the fragment's context field builds the intent.
                fragment.startActivityForResult(PartnerDetailActivity.createIntent(fragment.context, item), 100);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_partner, parent, false);
        return new VendorViewHolder(view);
    }

    public final class VendorViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView aboutView;
        public TextView bookView;
        public ImageView imageView;
        public ChipGroup tagsGroup;

        private VendorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvPartnerName);
            aboutView = itemView.findViewById(R.id.tvAboutPartner);
            bookView = itemView.findViewById(R.id.tvBookService);
            imageView = itemView.findViewById(R.id.ivPartner);
            tagsGroup = itemView.findViewById(R.id.chipGroup);
        }
    }
}
