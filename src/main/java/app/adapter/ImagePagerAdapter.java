/*
 * Pages through a list of Images, inflating one photo view per page and loading its full path with
 * Glide. The fullscreen flag picks the layout and the scaling: fit-center in fullscreen and
 * center-crop otherwise. Only non-fullscreen pages open ViewPhotoActivity on tap, passing the
 * whole list and the tapped position. Each page's root view is also its key object, and
 * destroyItem and isViewFromObject rely on that.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.elravo.user.R;
import com.elravo.user.activity.ViewPhotoActivity;
import com.elravo.user.model.community.Images;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    public ArrayList<Images> images;
    public boolean fullscreen = false;

    public ImagePagerAdapter(ArrayList<Images> images, boolean fullscreen) {
        this.images = images;
        this.fullscreen = fullscreen;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int resId = fullscreen ? R.layout.item_view_photos_fullview : R.layout.item_view_photos;
        View view = LayoutInflater.from(container.getContext()).inflate(resId, container, false);
        // The view is added here by hand because inflate was called with attachToRoot false.
        container.addView(view);

        final Images item = images.get(position);

        ImageView photoView = view.findViewById(R.id.ivPhoto);
        Context context = view.getContext();
        // A page with an empty path gets no Glide request, only a grey background.
        if (!TextUtils.isEmpty(item.getFullPath())) {
            RequestOptions options;
            if (fullscreen) {
                options = new RequestOptions()
                        .fitCenter()
                        .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
            } else {
                options = new RequestOptions()
                        .centerCrop()
                        .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.greyLighter)));
            }

            RequestBuilder builder = Glide.with(context)
                    .load(item.getFullPath());
            builder.apply(options);

            // A 300 ms cross-fade as the photo arrives
            builder.transition(DrawableTransitionOptions.withCrossFade(300));
            builder.into(photoView);
        } else {
            photoView.setBackgroundColor(ContextCompat.getColor(context, R.color.greyLighter));
        }

        view.setOnClickListener(clicked -> {
            // fullscreen is read at tap time, so a later change to the public field changes what
            // pages that already exist do.
            if (!fullscreen) {
                ViewPhotoActivity.start(context, images, position);
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view instance that instantiateItem returned for the page.
        return view == object;
    }
}
