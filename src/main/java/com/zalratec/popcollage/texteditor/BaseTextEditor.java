/*
 * Base for text editors attached to an ActivityBackground; it holds the host activity as context,
 * a bubble list and the current bubble. The constructor marks the editor ready. reset sets up the
 * text editor's touch handler, enables scaling and translation, and then shows a toast if
 * toastMessageId is set.
 */
package com.zalratec.popcollage.texteditor;

import android.content.Context;

import com.zalratec.popcollage.imageeditor.MultiTouchEventWrapper;
import com.zalratec.popcollage.imageeditor.TouchEventWrapper;
import com.zalratec.popcollage.imageeditor.text.ActivityBackground;
import com.zalratec.popcollage.imageeditor.text.MatrixImageView;
import com.zalratec.popcollage.util.ToastUtil;

import java.util.ArrayList;

public abstract class BaseTextEditor extends EditorHost
{
  protected ArrayList bubbles = new ArrayList();
  protected Context context;
  protected MatrixImageView currentBubble = null;
  protected int toastMessageId;
  protected TouchEventWrapper styler = new MultiTouchEventWrapper();

  public BaseTextEditor(ActivityBackground host)
  {
    super(host);
    this.context = host.getActivity();
    this.ready = true;
  }

  public void reset()
  {
    getTouchHandler().setupView();
    getTouchHandler().setScaleEnabled(true);
    getTouchHandler().setTranslateEnabled(true);
    try
    {
      // Zero means no message. Any exception from showing the toast is only printed.
      if (this.toastMessageId != 0)
        ToastUtil.showToast(this.toastMessageId);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
