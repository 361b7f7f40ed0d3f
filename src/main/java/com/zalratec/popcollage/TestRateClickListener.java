package com.zalratec.popcollage;

import android.view.View;

import com.zalratec.popcollage.resultpage.rate.RateDialog;

/**
 * Opens the rating dialog on every click, with no gating check.
 */
class TestRateClickListener
  implements View.OnClickListener
{
  final TestActivity activity;

  TestRateClickListener(TestActivity paramTestActivity)
  {
    this.activity = paramTestActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    RateDialog.showDialog(this.activity);
  }
}
