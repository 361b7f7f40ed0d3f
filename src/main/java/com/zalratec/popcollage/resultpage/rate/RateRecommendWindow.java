/*
 * Singleton full-screen overlay that shows a tip, fading stars and an animated hand for a few
 * seconds. showDelayed posts an update message to RateWindowHandler, which adds the view, starts
 * the star and card fades and schedules removal. dismiss posts the removal only while the window
 * is not marked hidden. The hand tip runs as a chain: animateHandTip, then SlideUpEndListener
 * calling slideOutViews, then HandTipAnimListener replaying it once, with handShown and showing
 * shared with the handler.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.imageloader.DensityUtil;
import com.zalratec.popcollage.imageloader.OsUtil;

@SuppressWarnings("deprecation")
public class RateRecommendWindow {

	private static RateRecommendWindow instance;
	Context context;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	LayoutInflater inflater;
	View windowView;
	TextView tipText;
	ImageView handImage;
	ImageView triangleImage;
	LinearLayout bottomCard;
	boolean showing = false;
	private boolean hidden = true;
	boolean handShown = false;

	private RateRecommendWindow() {
		handler = new RateWindowHandler(this, PopCollageApplication.getInstance().getMainLooper());
		context = PopCollageApplication.getInstance();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// Without overlay permission a toast-type window is used; with it, a system-alert window.
		// Both flags make the overlay ignore touches and focus, so input reaches the screen
		// beneath.
		if (!OsUtil.canDrawOverlays()) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.RGBA_8888;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Creation is synchronized on the class so that concurrent first calls build one instance.
	 */
	public static RateRecommendWindow getInstance() {
		synchronized (RateRecommendWindow.class) {
			if (instance == null) {
				instance = new RateRecommendWindow();
			}
		}
		return instance;
	}

	void fadeInView(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F);
		AnimatorSet fadeIn = new AnimatorSet();
		fadeIn.playTogether(alpha);
		fadeIn.setDuration(600);
		fadeIn.addListener(new EmptyAnimListener(this));
		fadeIn.start();
	}

	final String reasonKey = "reason";

	final String homeKeyValue = "homekey";

	public static final int HANDLER_UPDATE_VIEW = 1;

	public static final int HANDLER_REMOVE_VIEW = 2;

	IntentFilter closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
	Handler handler;
	BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver(this);

	/**
	 * Posts the update message after 400 ms; the handler then adds and animates the overlay.
	 */
	public void showDelayed() {
		handler.sendEmptyMessageDelayed(HANDLER_UPDATE_VIEW, 400);
	}

	/**
	 * hidden starts true and is cleared by each update, so a dismiss before any show sends
	 * nothing.
	 */
	public void dismiss() {
		if (!hidden) {
			handler.sendEmptyMessage(HANDLER_REMOVE_VIEW);
			setHidden(true);
		}
	}

	final void slideOutViews(View hand, final View triangle) {

		// The rise distance is the screen height minus 200 dp. On a 1920 px screen at density 3,
		// offset is 1920 - 600 = 1320, so the hand rises 1320 px over 600 ms and the triangle 660
		// px over 300 ms while both fade out.
		int offset = DensityUtil.dipToPx(PopCollageApplication.getInstance(), 200);
		Display display = windowManager.getDefaultDisplay();
		int height = display.getHeight();

		offset = height - offset;
		ObjectAnimator outAlpha = ObjectAnimator.ofFloat(hand, "alpha", 1.0F, 0.0F);
		ValueAnimator outMove = ObjectAnimator.ofObject(hand, "translationY", new IntEvaluator(), 0, -offset);

		ObjectAnimator finAlpha = ObjectAnimator.ofFloat(triangle, "alpha", 1.0F, 0.0F);
		ValueAnimator finMove = ObjectAnimator.ofObject(triangle, "translationY", new IntEvaluator(), 0, -offset / 2);

		finAlpha.setDuration(300);
		finMove.setDuration(300);

		outAlpha.setDuration(600);
		outMove.setDuration(600);

		AnimatorSet outAnimSet = new AnimatorSet();
		outAnimSet.playTogether( outAlpha, outMove, finAlpha, finMove);
		outAnimSet.start();

		// The listener is added after start but still hears the end, which comes after the run.
		outAnimSet.addListener(new HandTipAnimListener(this, hand, triangle));
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Tilts the hand and nudges it 3 px down over 500 ms; SlideUpEndListener then reveals the
	 * triangle and starts the slide-out.
	 */
	final void animateHandTip(final View hand) {
		hand.setVisibility(View.VISIBLE);
		ObjectAnimator dropMove = ObjectAnimator.ofFloat(hand, "translationY", 0.0F, 3.0F);
		ObjectAnimator tiltX = ObjectAnimator.ofFloat(hand, "rotationX", 0.0F, 10.0F);
		ObjectAnimator tiltY = ObjectAnimator.ofFloat(hand, "rotationY", 0.0F, -10.0F);

		AnimatorSet mainAnimSet = new AnimatorSet();
		mainAnimSet.playTogether( dropMove, tiltX, tiltY);
		mainAnimSet.setDuration(500);
		mainAnimSet.addListener(new SlideUpEndListener(this, hand));
		mainAnimSet.start();
	}
}
