/*
 * Handles messages for the editor activity. Message 3 stores the saved collage Uri and reports it
 * as the result, and message 5 deselects the text layers. Any other value is a load result: arg1
 * goes to the presenter, saving is enabled again, and the template list is refreshed. An exception
 * or OutOfMemoryError thrown while handling is reported through onOpenError.
 */
package com.zalratec.popcollage.imageeditor;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class EditorHandler extends Handler {

    final CollageEditorActivity activity;

    EditorHandler(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 3:
                    // the saved collage
                    activity.imageUri = (Uri) msg.obj;
                    activity.setResultUri(activity.imageUri);
                    break;
                case 5:
                    activity.presenter.deselectTexts();
                    break;
                default:
                    // Saving stays disabled after the back action until a load message like this
                    // one arrives.
                    activity.presenter.onLoadResult(msg.arg1);
                    activity.setSaveEnabled(true);
                    activity.templateWidget.updateTemplates(activity.presenter.getTemplateList(), activity.presenter.getThumbnails(), activity.imageCount);
                    break;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            activity.onOpenError();
        } catch (Exception e) {
            e.printStackTrace();
            activity.onOpenError();
        }
    }
}
