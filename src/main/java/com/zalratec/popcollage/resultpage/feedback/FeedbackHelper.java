package com.zalratec.popcollage.resultpage.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.photoeditor.photogrid.collage.R;

/**
 * Opens a feedback mail, with the app's name as its subject, in the mail app the user picks.
 */
public class FeedbackHelper {

    public static void open(Context context) {
        // ACTION_SENDTO with a bare mailto: URI limits the choices to apps that send mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getString(R.string.app_name)));
        // A null title leaves the chooser with the system's default title.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
