/*
 * Click handler that opens the rating dialog for its TestActivity on every click, without the
 * RateHelper check that ConditionalRateClickListener makes.
 */
package com.zalratec.popcollage;

import android.view.View;

import com.zalratec.popcollage.resultpage.rate.RateDialog;

class TestRateClickListener
  implements View.OnClickListener
{
  final TestActivity activity;

  TestRateClickListener(TestActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    RateDialog.showDialog(this.activity);
  }
}
