/*
 * Runs one share operation without a layout of its own and reports the outcome to its caller
 * through result codes. onCreate reads the share type, target id and per-type fields from the
 * intent, then startShare gets a ShareHandler from the factory and calls the method that matches
 * the type. The result code is 103 when the handler reports success at once, 101 or 102 when
 * request 100 returns, and 102 when type 3 lacks an image URI or when target 3 is resumed a second
 * time. The activity passes itself to the handler as the ShareCallback.
 */
package com.zalratec.popcollage.resultpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.zalratec.popcollage.resultpage.share.ShareCallback;
import com.zalratec.popcollage.resultpage.share.ShareHandler;
import com.zalratec.popcollage.resultpage.share.ShareHandlerFactory;

public class SendShareActivity extends Activity implements ShareCallback {
    /**
     * Share type from the ShareType extra, defaulting to 3: 1 shares a video link, 2 an image with
     * URL, 3 text with image, and 4 a message with URL.
     */
    public int shareType = 3;
    private boolean fullScreen;//全屏
    private int shareId = 0;
    private Uri shareUri = null;
    private String shareText = "";
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private String shareImagePath = "";
    private boolean toMsgActivity = true;
    private String shareVideoUrl;
    private float duration;
    private int linkCardUseImage;

    /**
     * For target 3, resumeCount counts resumes; the first one follows onCreate, so a later resume
     * means the activity returned to the foreground, and it then finishes with 102.
     */
    private boolean autoFinishEnabled = true;
    private int resumeCount = 0;

    private ShareHandler shareHandler;

    private void startShare() {

        if (shareId == 13) {
            finishIfActive();
        }
        shareHandler = ShareHandlerFactory.createHandler(shareId, this);
        // Left false for any other type; only a true return from the handler finishes here with
        // 103.
        boolean isSuccess = false;
        switch (shareType) {
            case 1:
                isSuccess = shareHandler.shareVideoLink(this, shareUrl, shareImagePath, duration, linkCardUseImage, shareVideoUrl, this);
                break;
            case 2:
                isSuccess = shareHandler.shareImageWithUrl(this, shareUri, shareUrl, shareTitle, shareDesc, this, toMsgActivity);
                break;
            case 3:
                shareHandler = ShareHandlerFactory.createHandler(shareId, this);
                isSuccess = shareHandler.shareTextWithImage(this, shareText, shareUri, this);
                break;
            case 4:
                isSuccess = shareHandler.shareMessageWithUrl(this, shareUri, shareUrl, shareTitle, shareDesc, this, toMsgActivity);
                break;
        }
        if (isSuccess) {
            // 103 marks an immediate success; 101 and 102 come from onActivityResult, onCreate and
            // onResume instead.
            finishWithCode(103);//finish掉当前的发送的activity
        }
    }

    private void finishWithCode(int code) {
        setResult(code);
        finish();
    }

    private void finishIfActive() {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler sees every result first, including those for its own request codes; request
        // 100 then always ends this activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (shareHandler != null) {
            shareHandler.handleActivityResult(this, requestCode, resultCode, data);
        }
        if (100 == requestCode) {

            // Only 101 passes through as success; any other result code, cancellation included,
            // becomes 102.
            switch (resultCode) {
                case 101:
                    finishWithCode(101);
                    break;
                default:
                    finishWithCode(102);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        fullScreen = getIntent().getBooleanExtra("full_screen", true);
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        shareType = getIntent().getIntExtra("ShareType", 3);
        shareId = getIntent().getIntExtra("ShareID", 0);

        String srcImageUri = getIntent().getStringExtra("ShareURI");
        toMsgActivity = getIntent().getBooleanExtra("isToMsgActivity", true);
        // Type 1 reads no ShareURI; types 2 and 4 accept a missing URI, while type 3 requires one.
        switch (shareType) {
            case 1:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareImagePath = getIntent().getStringExtra("shareImagePath");
                duration = getIntent().getFloatExtra("duration", 2f);
                linkCardUseImage = getIntent().getIntExtra("linkcard_useimg", 1);
                shareVideoUrl = getIntent().getStringExtra("videoUrl");
                break;
            case 3:
                shareText = getIntent().getStringExtra("ShareText");
                if (srcImageUri != null) {
                    shareUri = Uri.parse(srcImageUri);
                }

                // Returning here skips startShare, so no handler is created.
                if (shareUri == null) {
                    finishWithCode(102);
                    return;
                }

                break;

            case 2:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareTitle = getIntent().getStringExtra("shareTitle");
                shareDesc = getIntent().getStringExtra("shareDesc");

                if (srcImageUri != null) {
                    shareUri = Uri.parse(srcImageUri);
                }

                break;

            case 4:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareTitle = getIntent().getStringExtra("shareTitle");
                shareDesc = getIntent().getStringExtra("shareDesc");

                if (srcImageUri != null) {
                    shareUri = Uri.parse(srcImageUri);
                }

                break;
        }

        startShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate only increments the count.
        if (shareId == 3) {
            if (autoFinishEnabled && resumeCount >= 1) {
                finishWithCode(102);
            }

            resumeCount++;
        }
    }
}
