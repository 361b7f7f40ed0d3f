/*
 * Handles the action that leads to the result page: it records the editor's state as a JSON
 * analytics event, shows a toast, and starts capturing and saving the collage.
 */
package com.zalratec.popcollage.imageeditor;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.view.ActionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ResultPageCallback implements ActionListener {

    final CollageEditorActivity activity;

    ResultPageCallback(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        JSONObject json = new JSONObject();
        try {
            json.put("cesc", String.valueOf(activity.templateWidget.getSelectTemplateId()));
            List<String> texts = activity.getTextList();
            // resultPending is set when any text exists; BitmapCaptureThread reads it to decide
            // whether to capture the text layer separately.
            activity.resultPending = texts != null && texts.size() > 0;
            json.put("ceht", String.valueOf(activity.resultPending));
            json.put("cecura", activity.ratio.x+","+activity.ratio.y);
            json.put("cecbi", activity.backgroundEditor.getCurImageIndex());
            json.put("cecbc", activity.backgroundEditor.getCurColorIndex());
            if (activity.resultPending) {
                for (String text : texts) {
                    EventLogger.logEvent("cett", text);
                }
            }
        } catch (JSONException e) {
            //do nothing
        }
        // If a put fails, the keys added before it are still logged.
        EventLogger.logJson("cek", json);
        ToastUtil.showToast(activity.getString(R.string.result_page_card_title_text_str));
        // Runs after resultPending is set, so the capture sees the current text state.
        activity.captureAndSave();
    }
}
