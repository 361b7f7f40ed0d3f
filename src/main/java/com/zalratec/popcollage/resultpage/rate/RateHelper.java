/*
 * Static helpers for the rate prompt. They read and write its preference keys (show count, last
 * show time, rated flag, first-entry flag and show switch), decide whether the prompt may appear,
 * and build the intent that opens the app's store page.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.format.DateUtils;

import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.util.NetworkUtil;
import com.zalratec.popcollage.util.PackageUtil;

public class RateHelper {
	/**
	 * Returns a view intent for the app's store URL, bound to the Play Store package when that is
	 * installed. Without it, returns null unless some activity can handle a web URL, in which case
	 * the unbound intent is left for that handler.
	 */
	public static Intent buildMarketIntent(Context ctx) {
		Uri uri = Uri.parse("http://market.android.com/details?id=" + ctx.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		if (!PackageUtil.isPackageInstalled(ctx, "com.android.vending")) {
			final Intent tryIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
			ResolveInfo handler = ctx.getPackageManager().resolveActivity(tryIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (handler == null) {
				return null;
			}
		} else {
			// force use market
			intent.setPackage("com.android.vending");
		}
		// NEW_TASK lets the intent start from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void saveShowCount(int count) {
		PrefsHelper.getPrefs().edit().putInt("rate_show_count", count).apply();
	}

	public static void saveLastShowTime(long time) {
		PrefsHelper.getPrefs().edit().putLong("rate_last_show_time", time).apply();
	}

	public static void saveRated(boolean rated) {
		PrefsHelper.getPrefs().edit().putBoolean("rate_has_rated", rated).apply();
	}

	public static void saveFirstEnterResultPage(boolean isFirst) {
		PrefsHelper.getPrefs().edit().putBoolean("rate_is_first_enter_result_page", isFirst).apply();
	}

	public static int getShowCount() {
		return PrefsHelper.getPrefs().getInt("rate_show_count", 0);
	}

	public static long getLastShowTime() {
		return PrefsHelper.getPrefs().getLong("rate_last_show_time", 0);
	}

	public static boolean hasRated() {
		return PrefsHelper.getPrefs().getBoolean("rate_has_rated", false);
	}

	public static boolean shouldShowRate() {
		if (!isShowSwitchOn()) {
			return false;
		}
		if (hasRated()) {
			return false;
		}
		int showCount = getShowCount();
		if (showCount >= 3) {
			return false; // 最多只弹三次
		}
		long lastShowTime = getLastShowTime();
		long now = System.currentTimeMillis();

		// A day must pass between shows unless none has happened yet. For example, count 1 shown
		// 10 hours ago gives false, while count 1 shown 30 hours ago goes on to the network check.
		// The default last time of 0 also passes.
		boolean shouldShow = now - lastShowTime >= DateUtils.DAY_IN_MILLIS || showCount < 1;
		if (shouldShow) {
			shouldShow = NetworkUtil.isNetworkAvailable(PopCollageApplication.getInstance());
		}

		return shouldShow;
	}

	public static boolean isFirstEnterResultPage() {
		return PrefsHelper.getPrefs().getBoolean("rate_is_first_enter_result_page", true);
	}

	/**
	 * Defaults to on when no value is stored.
	 */
	public static boolean isShowSwitchOn() {
		return PrefsHelper.getPrefs().getBoolean("rate_show_switch", true);
	}

	public static boolean hasMarketApp(Context ctx) {
		if (!PackageUtil.isPackageInstalled(ctx, "com.android.vending")) {
			return false;
		}
		return true;
	}

}
