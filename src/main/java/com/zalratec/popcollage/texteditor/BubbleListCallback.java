/*
 * Callback that receives the bubble list once BubbleLoadTask has finished loading.
 */
package com.zalratec.popcollage.texteditor;

import java.util.List;

public abstract interface BubbleListCallback
{
  public abstract void onBubblesLoaded(List paramList);
}
