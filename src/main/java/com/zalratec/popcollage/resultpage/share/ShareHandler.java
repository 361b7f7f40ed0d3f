/*
 * Each public method turns its arguments into shared text, an optional subject and an optional
 * image Uri, then passes them to the private send method. send alone builds the ACTION_SEND intent
 * and starts the chooser. The Activity is used only to start that chooser.
 */
package com.zalratec.popcollage.resultpage.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Hands a share on to Android's ACTION_SEND share sheet. Each call returns true once the sheet is
 * started, so the share is handled at once.
 */
public class ShareHandler {

    public boolean shareVideoLink(Activity activity, String shareUrl, String imagePath, float duration, int linkCardUseImage, String videoUrl, ShareCallback callback) {
        // A null or empty path gives no image, so send falls back to a text/plain share.
        Uri image = TextUtils.isEmpty(imagePath) ? null : Uri.fromFile(new File(imagePath));
        // A non-empty videoUrl takes the place of shareUrl as the shared text.
        return send(activity, TextUtils.isEmpty(videoUrl) ? shareUrl : videoUrl, null, image);
    }

    public boolean shareImageWithUrl(Activity activity, Uri uri, String url, String title, String desc, ShareCallback callback, boolean toMsgActivity) {
        // With a desc, the text is desc, a space, then url. For example, desc "Look" and url "u"
        // give "Look u". With no desc it is the url alone.
        return send(activity, TextUtils.isEmpty(desc) ? url : desc + " " + url, title, uri);
    }

    public boolean shareTextWithImage(Activity activity, String text, Uri uri, ShareCallback callback) {
        return send(activity, text, null, uri);
    }

    public boolean shareMessageWithUrl(Activity activity, Uri uri, String url, String title, String desc, ShareCallback callback, boolean toMsgActivity) {
        return shareImageWithUrl(activity, uri, url, title, desc, callback, toMsgActivity);
    }

    /**
     * The share sheet is started without a request code, so no result comes back to this handler.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private boolean send(Activity activity, String text, String subject, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // Without this grant, the app chosen in the sheet could not read the image behind the
            // Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // Empty text or subject extras are left out rather than sent as empty strings.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
