/*
 * Base class that keeps the ActivityBackground host. It fetches the host's PhotoTextEditor, and
 * that editor's touch handler, afresh on each call, so subclasses always see whichever editor the
 * host currently returns.
 */
package com.zalratec.popcollage.texteditor;

import com.zalratec.popcollage.imageeditor.text.ActivityBackground;
import com.zalratec.popcollage.imageeditor.text.GestureImageView;
import com.zalratec.popcollage.imageeditor.text.PhotoTextEditor;

public abstract class EditorHost
{
  protected boolean ready = false;
  private ActivityBackground host;

  public EditorHost(ActivityBackground host)
  {
    this.host = host;
  }

  protected PhotoTextEditor getTextManager()
  {
    return this.host.getTextEditor();
  }

  protected GestureImageView getTouchHandler()
  {
    return getTextManager().getTouchHandler();
  }
}
