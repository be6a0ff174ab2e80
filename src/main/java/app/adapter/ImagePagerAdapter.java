package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.t.v;
import b.w.a.PagerAdapter;

import c.b.a.l;
import c.b.a.o.p.b.h_2;
import c.b.a.o.p.b.j;
import c.b.a.s.e_2;

import com.elravo.user.R;
import com.elravo.user.activity.ViewPhotoActivity;
import com.elravo.user.model.community.Images;

import java.util.ArrayList;

/**
 * Swipeable photo pages. Fullscreen picks the full-view layout and turns off tap-to-open.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public ArrayList<Images> images;
    public boolean fullscreen = false;

    public ImagePagerAdapter(ArrayList<Images> images, boolean fullscreen) {
        this.images = images;
        this.fullscreen = fullscreen;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are keyed by their own root view. This removal pairs with instantiateItem
        // returning the view and with the identity check in isViewFromObject.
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
        // The page view has to be added to the container here, before the image request starts.
        container.addView(view);

        final Images item = images.get(position);

        ImageView photoView = view.findViewById(R.id.ivPhoto);
        Context context = view.getContext();
        // An empty path skips loading altogether and only paints the greyLighter background.
        if (!TextUtils.isEmpty(item.getFullPath())) {
            e_2 options;
            // Both branches use greyLighter as the placeholder drawable. They differ only in their
            // first option call.
            if (fullscreen) {
                options = new e_2()
                        .a(j.c_4, new h_2(), true)
                        .a(new ColorDrawable(b.g.f.a_2.a(context, R.color.greyLighter)));
            } else {
                options = new e_2()
                        .b()
                        .a(new ColorDrawable(b.g.f.a_2.a(context, R.color.greyLighter)));
            }

            c.b.a.j builder = c.b.a.c_2.d(context)
                    .a(item.getFullPath());
            builder.a(options);

            // Transition with a 300 ms factory, set directly on the request builder
            l transition = new c.b.a.o.p.d.c_2();
            c.b.a.s.j.a_2 transitionFactory = new c.b.a.s.j.a_2(300, false);
            v.a(transitionFactory, "Argument must not be null");
            transition.a = transitionFactory;

            v.a(transition, "Argument must not be null");
            builder.g = transition;
            builder.n = false;
            builder.a(photoView);
        } else {
            photoView.setBackgroundColor(b.g.f.a_2.a(context, R.color.greyLighter));
        }

        // Only non-fullscreen pages open ViewPhotoActivity at this index, so the fullscreen viewer
        // never opens another copy of itself.
        view.setOnClickListener(clicked -> {
            if (!fullscreen) {
                ViewPhotoActivity.start(context, images, position);
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is the only valid test, because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }
}
