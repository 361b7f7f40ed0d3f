/*
 * Shows the result screen for a shared image: it reads the share data from the launching intent,
 * places a result card built from it in a container, and wires the back and home buttons. A
 * preview click decodes the image into a full-screen overlay and grows it with a 150 ms animation;
 * tapping the overlay or pressing back shrinks it again and may raise the rate dialog. The
 * animator listeners read the package-private preview views and sizes directly. Leaving through
 * home goes via goHome, which either returns a result or restarts the home screen.
 */
package com.zalratec.popcollage.resultpage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.BaseTimedActivity;
import com.zalratec.popcollage.HomeActivity;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.resultpage.card.ResultCardBuilder;
import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.resultpage.rate.RateHelper;

public class ResultPageActivity extends BaseTimedActivity implements View.OnClickListener {
    private static final String TAG = ResultPageActivity.class.getSimpleName();
    private ViewGroup cardContainer;
    private View backButton;

    /**
     * Overlay for the expanded image; the animator and preview listeners change its visibility and
     * alpha.
     */
    View collagePreviewLayout;//展开图
    ImageView collagePreviewImage;//展开图

    private int startY;//收起后点minyview y 位置
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Thumbnail side in pixels from a dimension resource; the preview image starts and ends each
     * animation at this size.
     */
    int imageWidth;
    /**
     * Screen width minus imageWidth, so adding the two gives the full screen width.
     */
    int slideDistance;

    private View homeButton;

    private int enterMode = 1;

    Uri shareUri = null;
    private String shareUrl = null;
    private String shareText = "";
    private String shareUrlTitle = null;
    private String shareUrlDescription = null;
    private Point cardRatio;

    /**
     * Set on every rate prompt after the first visit; goHome then leaves out the show_rate extra.
     */
    private boolean ratePromptShown;
    private boolean snsShareCardEnabled;

    public static String pendingShareText = "";

    private boolean netAlbumSaveSucceeded = false;
    private boolean returnToCaller = false;

    /**
     * Types 9, 10 and 11 count as image shares; every other value does not.
     */
    public static boolean isImageShareType(int shareType) {
        return shareType == 9 || shareType == 11 || shareType == 10;
    }

    void expandPreview(int[] location) {
        // Both animators are built on first use and reused; the sizes set here are also what the
        // collapse animation reads, and collapse only runs once this has.
        if (showAnimator == null) {
            startY = ScreenSize.heightPixels / 2 - location[1];
            imageWidth = getResources().getDimensionPixelSize(R.dimen.result_page_image_width);
            // Example: a 1080 px wide screen and a 300 px thumbnail give 780, so the side grows
            // from 300 to 1080.
            slideDistance = ScreenSize.widthPixels - imageWidth;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f).setDuration(150L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ShowAnimatorUpdateListener(this));
            animator.addListener(new ShowAnimatorListener(this));
            showAnimator = animator;
        }

        showAnimator.start();
    }

    // Returns a result to the caller, or goes back to the home screen
    final void goHome(int activityEnter) {
        // With returnToCaller, the result intent carries the exit and next flags, adding the saved
        // URI only when the net album save succeeded.
        if (returnToCaller) {
            Intent backIntent = new Intent();
            backIntent.putExtra("exit", true);
            backIntent.putExtra("next", true);
            if (netAlbumSaveSucceeded) {
                backIntent.putExtra("net_album_save_succeeded", netAlbumSaveSucceeded);
                backIntent.putExtra("save_url", shareUri);
            }

            setResult(Activity.RESULT_OK, backIntent);

            finish();
        } else {
            Intent backToHomeIntent = new Intent(this, HomeActivity.class);
            backToHomeIntent.putExtra("from_save_and_share", true);
            // If the home screen is already in the task, CLEAR_TOP closes the screens above it,
            // including this one.
            backToHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            backToHomeIntent.putExtra("activity_enter", activityEnter);
            backToHomeIntent.putExtra("is_from", "result");
            // Home offers rating only if this page never reached its own rate prompt.
            if (!ratePromptShown) {
                backToHomeIntent.putExtra("show_rate", true);
            }
            backToHomeIntent.setData(shareUri);

            startActivity(backToHomeIntent);
        }
    }

    /**
     * Called on create and on each preview collapse. The first visit only clears the first-enter
     * flag; every later call marks the prompt as reached and shows the dialog when RateHelper
     * allows.
     */
    private void showRatePrompt() {
        if (RateHelper.isFirstEnterResultPage()) {
            RateHelper.saveFirstEnterResultPage(false);
        } else {
            ratePromptShown = true;
            if (RateHelper.shouldShowRate()) {
                RateDialog.showDialog(this);
            }
        }
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        String shareUriString = intent.getStringExtra("share_uri");

        // A missing or empty share_uri leaves shareUri null, which shows an error toast and
        // finishes the page.
        if (!TextUtils.isEmpty(shareUriString)) {
            shareUri = Uri.parse(shareUriString);
        }

        if (shareUri == null) {
            ToastUtil.showToast(R.string.share_err_uri);
            finish();
        }

        shareText = intent.getStringExtra("share_text");
        shareUrl = intent.getStringExtra("share_url");

        shareUrlTitle = intent.getStringExtra("share_url_title");
        shareUrlDescription = intent.getStringExtra("share_url_description");
        enterMode = intent.getIntExtra("activity_enter", 1);

        snsShareCardEnabled = intent.getBooleanExtra("sns_share_card_enabled", true);

        cardRatio = intent.getParcelableExtra("ratio");
        pendingShareText = "";
    }

    private void bindButtons() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonListener(this));
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new HomeButtonListener(this));
    }

    /**
     * Mirrors expandPreview: built once, runs from 1 to 0 over 150 ms, and hides the overlay at
     * the end.
     */
    private void collapsePreview() {
        if (hideAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0).setDuration(150L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new HideAnimatorUpdateListener(this));
            animator.addListener(new HideAnimatorListener(this));
            hideAnimator = animator;
        }
        hideAnimator.start();
    }


    @Override
    protected String getPageName() {
        return "ResultPage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_now_result_page_layout);

        readIntentExtras();
        initCardView();

        showRatePrompt();
        EventLogger.logEvent("rp_k", "rp_osk", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initCardView() {
        bindButtons();
        cardContainer = (ViewGroup) findViewById(R.id.card_container);

        ResultCardBuilder cardBuilder = new ResultCardBuilder(this, enterMode, shareUri, shareUrl, shareText, shareUrlTitle, shareUrlDescription, cardRatio);
        cardBuilder.setPreviewClickListener(new CollagePreviewListener(this));

        View resultCard = cardBuilder.createView(LayoutInflater.from(this));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cardContainer.addView(resultCard, layoutParams);
        // Taps on the overlay reach onClick below and collapse it.
        collagePreviewLayout = findViewById(R.id.collage_preview_layout);
        collagePreviewLayout.setOnClickListener(this);
        collagePreviewImage = (ImageView) findViewById(R.id.collage_preview_image);
    }


    @Override
    public void onBackPressed() {
        // An open preview takes the first back press and is collapsed; only a later press leaves
        // the page.
        if (collagePreviewLayout.getVisibility() == View.VISIBLE) {
            collapsePreview();
            showRatePrompt();
        } else {
            super.onBackPressed();
            EventLogger.logEvent("rp_k", "rp_bck", 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == collagePreviewLayout) {
            collapsePreview();
            showRatePrompt();
        }
    }
}
