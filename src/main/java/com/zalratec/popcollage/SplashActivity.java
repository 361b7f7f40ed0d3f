package com.zalratec.popcollage;

import com.photoeditor.photogrid.collage.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The launcher screen: shown briefly, then replaced by the home screen.
 */
public class SplashActivity extends Activity
{

    /**
     * One second on screen before the home screen opens.
     */
    private static final long SPLASH_DELAY = 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so onDestroy removes exactly the callback that was posted.
     */
    private final SplashRunnable splashRunnable = new SplashRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(splashRunnable, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy()
    {
        // Leaving early (back) must not open the home screen afterwards.
        handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    void goToHome()
    {
        startActivity(new Intent(this, HomeActivity.class));
        // finish, so back from home leaves the app instead of returning here.
        finish();
    }
}
