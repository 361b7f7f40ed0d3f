/*
 * A row of five star views that fade in together when started. The constructor inflates the star
 * layout into this view, and onFinishInflate then looks up the five stars by id. startAnimation
 * builds one alpha animator per star and posts StarAnimRunnable, which plays them.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldato.base.thread.ThreadUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.photoeditor.photogrid.collage.R;

public class GplayRatingStar extends LinearLayout {

    View[] stars = new View[5];

    ObjectAnimator[] starAnimators = new ObjectAnimator[5];

    public GplayRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gpguide_ratestar, this);
    }

    /**
     * Must run after onFinishInflate has filled stars, since each animator targets stars[i].
     */
    public void startAnimation() {
        for (int i = 0; i < 5; i++) {
            starAnimators[i] = ObjectAnimator
                    .ofFloat(stars[i], "alpha", 0.0F, 1.0F);
        }
        ThreadUtils.post( new StarAnimRunnable(this));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stars[0] = findViewById(R.id.star_1);
        stars[1] = findViewById(R.id.star_2);
        stars[2] = findViewById(R.id.star_3);
        stars[3] = findViewById(R.id.star_4);
        stars[4] = findViewById(R.id.star_5);
    }
}
