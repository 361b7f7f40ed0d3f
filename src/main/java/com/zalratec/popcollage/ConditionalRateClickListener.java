/*
 * Click handler for a TestActivity screen. It opens the rating dialog only when
 * RateHelper.shouldShowRate returns true; otherwise the click does nothing.
 */
package com.zalratec.popcollage;

import android.view.View;

import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.resultpage.rate.RateHelper;

class ConditionalRateClickListener
  implements View.OnClickListener
{
  final TestActivity activity;

  ConditionalRateClickListener(TestActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (RateHelper.shouldShowRate())
      RateDialog.showDialog(this.activity);
  }
}
