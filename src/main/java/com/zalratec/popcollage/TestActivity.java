package com.zalratec.popcollage;

import com.photoeditor.photogrid.collage.R;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Test screen for the rating dialog: one button always opens it, the other only when RateHelper
 * says it is due.
 */
public class TestActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built in code: the buttons stack vertically in the order they are added.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button rate = new Button(this);
        rate.setText(R.string.test_rate);
        // Opens the dialog whether or not a rating is due.
        rate.setOnClickListener(new TestRateClickListener(this));
        layout.addView(rate);
        Button conditional = new Button(this);
        conditional.setText(R.string.test_rate_conditional);
        // Goes through RateHelper's check, so a click may do nothing.
        conditional.setOnClickListener(new ConditionalRateClickListener(this));
        layout.addView(conditional);
        setContentView(layout);
    }
}
