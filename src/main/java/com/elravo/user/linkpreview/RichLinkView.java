/*
 * Builds, in code, a vertical card with an image, a title and a description, and fills it from a
 * fetched HTML page. setLink first resets the card to show the raw link as its title. A new thread
 * then fetches and parses the page with Jsoup, and posts the result back to the main looper. There
 * the result is applied only if url still holds the address that call stored, so a reused card
 * never shows an older link's page. The same url field is what a tap on the card opens.
 */
package com.elravo.user.linkpreview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import app.linkpreview.LinkPreviewListener;

import com.elravo.user.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A preview of a linked page: its image, title and description, read from the page's og: meta
 * tags (else its title and meta description). A tap opens the link.
 */
public class RichLinkView extends LinearLayout {

    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;

    /**
     * The link shown last; a page that arrives for an older link is dropped, as rows are reused.
     */
    public String url;

    public RichLinkView(Context context) {
        this(context, null);
    }

    public RichLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Pixel size of one dimension; it is used in full on the sides and halved for the gap
        // between the title and the description.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);

        imageView = new ImageView(context);
        // With a WRAP_CONTENT height, adjustViewBounds lets the image's height follow the loaded
        // picture's proportions.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descriptionView = new TextView(context);
        descriptionView.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setPadding(padding, padding / 2, padding, padding);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Reads url at tap time, so the card opens the last address setLink stored; before any
        // setLink the field is null and a tap does nothing.
        setOnClickListener(view -> {
            if (!TextUtils.isEmpty(url)) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    /**
     * Fetches the page off the main thread and shows it. onSuccess runs on the main thread; onError
     * runs on the fetching thread.
     */
    public void setLink(String url, LinkPreviewListener listener) {
        // A link found as "www.…" has no scheme; it is fetched and opened over http.
        final String address = url.contains("://") ? url : "http://" + url;
        // Stored before the thread starts, so the main-thread check compares against the newest
        // request and not this one's.
        this.url = address;
        // The raw argument, not the http-prefixed address, stays as the title until a page title
        // arrives; hiding the description and the image clears what a reused card showed for its
        // previous link.
        titleView.setText(url);
        descriptionView.setText(null);
        descriptionView.setVisibility(GONE);
        imageView.setImageDrawable(null);
        imageView.setVisibility(GONE);
        new Thread(() -> {
            final String title;
            final String description;
            final String image;
            try {
                // A blocking fetch on the worker thread; an IO failure or an error HTTP status
                // throws and goes to the catch.
                Document page = Jsoup.connect(address).get();
                // Example: a page titled A with no og:title gives A; an og:title with empty
                // content also falls back, since firstOf treats empty like null.
                title = firstOf(meta(page, "og:title"), page.title());
                description = firstOf(meta(page, "og:description"), meta(page, "description"));
                Element imageTag = page.selectFirst("meta[property=og:image], meta[name=og:image]");
                // absUrl resolves a relative content value against the page address and gives an
                // empty string when it cannot, which the isEmpty check later treats as no image.
                image = imageTag != null ? imageTag.absUrl("content") : null;
            } catch (Exception e) {
                // On failure the card keeps the raw link as its title, with the description and
                // the image hidden; onError is called even if a newer link has replaced this one.
                if (listener != null) {
                    listener.onError(e);
                }
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // Drops the result if setLink ran again meanwhile; it compares the prefixed
                // address, the same value stored in url.
                if (!address.equals(RichLinkView.this.url)) {
                    return;
                }
                // Falls back to the raw argument when neither og:title nor a page title gave text.
                titleView.setText(TextUtils.isEmpty(title) ? url : title);
                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                    descriptionView.setVisibility(VISIBLE);
                }
                if (!TextUtils.isEmpty(image)) {
                    imageView.setVisibility(VISIBLE);
                    // Glide loads the picture asynchronously into the now visible view.
                    Glide.with(getContext()).load(image).into(imageView);
                }
                if (listener != null) {
                    // Success is reported only for results that were applied; a stale page
                    // triggers neither callback.
                    listener.onSuccess(true);
                }
            });
        }).start();
    }

    /**
     * The content of the meta tag with that property or name, or null.
     */
    private static String meta(Document page, String key) {
        // Either attribute form matches, and the tag that comes first in the document wins.
        Element tag = page.selectFirst("meta[property=" + key + "], meta[name=" + key + "]");
        // attr gives an empty string for a tag without content, which firstOf and the isEmpty
        // checks treat like a missing tag.
        return tag != null ? tag.attr("content") : null;
    }

    private static String firstOf(String first, String second) {
        // Returns second as it is, even when it is null or empty too.
        return !TextUtils.isEmpty(first) ? first : second;
    }
}
