/*
 * Inflates the result card, puts a scaled thumbnail of the saved image in it, and handles both of
 * its taps itself. A thumbnail tap passes the view's screen position to the listener set by
 * setPreviewClickListener. A share tap builds an intent for SendShareActivity from the fields
 * stored at construction. Call createView before any click, since it stores the two views that
 * onClick compares against.
 */
package com.zalratec.popcollage.resultpage.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.resultpage.SendShareActivity;

/**
 * Builds the result card: the saved collage's thumbnail, which asks for the full-screen preview,
 * and a share button that starts SendShareActivity with the card's share fields.
 */
public class ResultCardBuilder implements View.OnClickListener {
    private final Activity activity;
    private final Uri shareUri;
    private final String shareUrl;
    private final String shareText;
    private final String shareUrlTitle;
    private final String shareUrlDescription;
    private PreviewClickListener previewClickListener;
    private View thumbnail;
    private View shareButton;

    /**
     * Keeps only the activity and the share fields; share reads them later.
     */
    public ResultCardBuilder(Activity activity, int enterMode, Uri shareUri, String shareUrl, String shareText,
                             String shareUrlTitle, String shareUrlDescription, Point ratio) {
        this.activity = activity;
        this.shareUri = shareUri;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareUrlTitle = shareUrlTitle;
        this.shareUrlDescription = shareUrlDescription;
    }

    /**
     * Must be set before the thumbnail can be tapped, because onClick calls it directly.
     */
    public void setPreviewClickListener(PreviewClickListener listener) {
        previewClickListener = listener;
    }

    public View createView(LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the returned view.
        View card = inflater.inflate(R.layout.result_card_layout, null);
        ImageView image = (ImageView) card.findViewById(R.id.result_card_image);
        if (shareUri != null) {
            // The same size for width and height fits the thumbnail inside a square of the result
            // image width.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.result_page_image_width);
            try {
                image.setImageBitmap(BitmapLoader.decode(activity, shareUri, size, size));
            } catch (Exception ignore) {
                // An unreadable collage leaves the thumbnail empty; the share still works.
            }
        }
        // One listener serves both views; onClick tells them apart by reference.
        image.setOnClickListener(this);
        thumbnail = image;
        shareButton = card.findViewById(R.id.result_card_share);
        shareButton.setOnClickListener(this);
        return card;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, so only the two views stored by createView react.
        if (v == thumbnail) {
            int[] location = new int[2];
            // Fills location with the view's x and y on screen, for example {40, 300}.
            v.getLocationOnScreen(location);
            previewClickListener.onPreviewRequested(v, location);
        } else if (v == shareButton) {
            share();
        }
    }

    /**
     * A card with a link shares the image with that link (type 2), otherwise the image with its
     * text (type 3).
     */
    private void share() {
        Intent intent = new Intent(activity, SendShareActivity.class);
        // Without a URI the ShareURI extra is left out entirely.
        if (shareUri != null) {
            intent.putExtra("ShareURI", shareUri.toString());
        }
        // Null or an empty link both choose the text share.
        if (TextUtils.isEmpty(shareUrl)) {
            intent.putExtra("ShareType", 3);
            intent.putExtra("ShareText", shareText);
        } else {
            intent.putExtra("ShareType", 2);
            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("shareTitle", shareUrlTitle);
            intent.putExtra("shareDesc", shareUrlDescription);
        }
        // Started from the activity, so the share screen opens on top of the result page.
        activity.startActivity(intent);
    }
}
