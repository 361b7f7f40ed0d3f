/*
 * Rating prompt dialog with two buttons. One marks the app rated, opens its store page and, if the
 * Play Store is installed, shows the hand-tip overlay; the other opens feedback. A single static
 * instance is kept, so showDialog replaces any open prompt. Each show records the time and raises
 * the show count that RateHelper.shouldShowRate checks.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.resultpage.feedback.FeedbackHelper;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ToastUtil;

public class RateDialog extends Dialog implements View.OnClickListener {

	private static RateDialog instance;

	public static void dismissDialog() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	public static void showDialog(Context context) {
		dismissDialog();
		instance = new RateDialog(context);
		instance.show();
	}

	private TextView topButton;
	private TextView otherButton;

	public RateDialog(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View decorView = getWindow().getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		decorView.setBackgroundDrawable(null);
		setCancelable(true);

		setContentView(R.layout.dialog_rate);
		topButton = (TextView) findViewById(R.id.star_top);
		topButton.setOnClickListener(this);
		otherButton = (TextView) findViewById(R.id.star_other);
		otherButton.setOnClickListener(this);
		EventLogger.logEvent("rate", "rt_sh", 1);

	}

	private void rateOnMarket() {
		try {
			// The app is marked rated before the launch, so shouldShowRate stops offering the
			// prompt whether or not the store opens.
			RateHelper.saveRated(true);
			getContext().startActivity(RateHelper.buildMarketIntent(getContext()));
			EventLogger.logEvent("rate", "rt_tc", 1);

			// 已安装应用商店时，显示评分引导浮窗
			if(RateHelper.hasMarketApp(getContext())) {
                RateRecommendWindow.getInstance().showDelayed();
			}
		} catch (Exception e) {
			// Any failure to build or start the store intent lands here; the dialog still closes
			// below.
			ToastUtil.showToast(R.string.mark_dialog_market_not_found);
		}
		dismiss();
	}

	private void openFeedback() {
		FeedbackHelper.open(getContext());
		dismiss();
		EventLogger.logEvent("rate", "rt_oc", 1);
	}

	@Override
	public void onClick(View v) {
		if (v == topButton) {
			rateOnMarket();
		} else if (v == otherButton) {
			openFeedback();
		}
	}

	/**
	 * A dialog that closes itself no longer stays the static instance, so its activity can go.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void show() {
		super.show();
		// These two values feed the once-a-day and at-most-three-times limits in
		// RateHelper.shouldShowRate.
		RateHelper.saveLastShowTime(System.currentTimeMillis());
		RateHelper.saveShowCount(RateHelper.getShowCount() + 1);
	}
}
