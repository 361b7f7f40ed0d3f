/*
 * Text-bubble mode of the photo text editor. reset runs setupEditor, which enables multi-touch,
 * clears the items, registers this class as the tap listener and starts a BubbleLoadTask that
 * calls loadBubbles off the main thread. applyBubble adds a bubble's bitmap as a new text layer;
 * when a layer is selected, the new layer takes over that layer's matrix and text.
 * onSingleTapConfirmed turns taps into edit or rotate actions based on the hit index.
 */
package com.zalratec.popcollage.texteditor;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.imageeditor.Vector2;
import com.zalratec.popcollage.imageeditor.text.ActivityBackground;
import com.zalratec.popcollage.imageeditor.text.MatrixImageView;
import com.zalratec.popcollage.imageeditor.text.PhotoTextEditor;
import com.zalratec.popcollage.imageeditor.text.TextLayer;
import com.zalratec.popcollage.imageeditor.text.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class TextBubbleEditor extends BaseTextEditor
  implements GestureDetector.OnDoubleTapListener, AdapterView.OnItemClickListener
{
  /**
   * Taken from the text manager in setupEditor, so it is null until reset first runs.
   */
  GestureDetector gestureDetector;
  /**
   * Not used.
   */
  private int index = 0;
  private int fallbackIndex = 1;
  protected BubbleListCallback listener;
  private String pendingText;
  private PhotoTextEditor textManager;

  public TextBubbleEditor(ActivityBackground host)
  {
    super(host);
    this.textManager = host.getTextEditor();
  }

  private void setupEditor()
  {
    this.textManager.setMultiTouchEnabled(true);
    this.textManager.getTouchHandler().setTranslateEnabled(true);
    this.textManager.getTouchHandler().setScaleEnabled(true);
    this.textManager.clearItems();
    this.textManager.createControls();
    this.textManager.resetSelection();
    this.gestureDetector = this.textManager.getGestureDetector();
    // GestureDetector sends onSingleTapConfirmed to this listener as well, so from here on single
    // taps reach the handler below.
    this.gestureDetector.setOnDoubleTapListener(this);
    // THREAD_POOL_EXECUTOR runs the load in parallel instead of queueing it behind other
    // AsyncTasks on the default serial executor.
    new BubbleLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
  }

  /**
   * Runs on BubbleLoadTask's worker thread. It builds one BubbleResource per entry of
   * R.array.text_bubble, each read from the nested typed array that entry points to, and keeps
   * only those for which isValid returns true. Errors, including OutOfMemoryError, are printed and
   * the bubbles gathered so far are returned, so the list may be partial or empty but is never
   * null.
   */
  final ArrayList loadBubbles()
  {
    ArrayList loaded = new ArrayList();
    try
    {
      Resources res = this.context.getResources();
      TypedArray bubbleArray = res.obtainTypedArray(R.array.text_bubble);
      TypedArray entryArray = null;
      // If getBitmap returns null, the exception is caught below and an empty list is returned.
      int bitmapWidth = this.textManager.getBitmap().getWidth();
      for (int j = 0; j < bubbleArray.length(); j++)
      {
        // Each pass recycles the previous nested array; the last one is recycled below.
        if (entryArray != null)
          entryArray.recycle();
        entryArray = res.obtainTypedArray(bubbleArray.getResourceId(j, 0));
        BubbleResource bubble = new BubbleResource(entryArray);
        bubble.setContext(this.context);
        // The index is the array position, so skipped invalid entries leave gaps. If entry 1 is
        // invalid, the list holds indices 0, 2, 3.
        bubble.setIndex(j);
        bubble.setWidth(bitmapWidth);
        if (bubble.isValid())
          loaded.add(bubble);
      }
      if (bubbleArray != null)
        bubbleArray.recycle();
      if (entryArray != null)
        entryArray.recycle();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return loaded;
  }

  /**
   * Replaces the selected layer when activeIndex is within range, otherwise adds a new layer. The
   * method returns null on every path, so callers find the new layer only through the editor's
   * items.
   */
  public MatrixImageView applyBubble(BubbleResource bubble)
  {
    Matrix matrix = new Matrix();
    TextStyle style = bubble.getTextStyle();
    String text = "";
    boolean replacing = false;
    PhotoTextEditor editor = this.textManager;
    try
    {
      // -1 + size is the last valid index. With 3 items, an activeIndex of 0 to 2 counts as a
      // selection, but -1 or 3 does not.
      if ((editor.activeIndex >= 0) && (editor.activeIndex <= -1 + editor.getItems().size()))
      {
        replacing = true;
        TextLayer oldLayer = (TextLayer)editor.getItems().get(editor.activeIndex);
        // The old layer's matrix is kept so the replacement appears with the same transform.
        matrix = oldLayer.getMatrix();
        if ((oldLayer != null) && (oldLayer.getTextView() != null) && (oldLayer.getTextView().getText() != null))
          text = oldLayer.getTextView().getText().toString();
        else
          text = "";
        // The old layer is removed before addText, so the new layer becomes last in the list,
        // which the selectItem call below relies on.
        editor.removeItem(editor.activeIndex, false);
      }
      else
      {
        text = "";
        replacing = false;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    TextLayer layer = editor.addText(bubble.getBitmap(), style);
    if (replacing)
    {
      layer.setMatrix(matrix);
      int count = editor.getItems().size();
      // The new layer is last in the list, so with 3 items after adding, index 2 is selected.
      editor.controls.selectItem(count - 1);
      layer.updateTextMatrix();
    }
    editor.activeAnchor = layer.getTextModel().startX;
    // Only non-empty old text is copied over; otherwise the bubble keeps the text addText gave it.
    if ((text != null) && (!text.equals("")))
      layer.getTextView().setText(text);
    return null;
  }

  /**
   * Returns false, so double taps are not consumed here.
   */
  @Override
  public boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    // While text is being edited, taps do nothing but are still reported as handled.
    if (!this.textManager.editing)
    {
      Vector2 point = new Vector2(paramMotionEvent.getX(), paramMotionEvent.getY());
      // Non-negative results are item indices. A result of -5 opens the last layer for editing,
      // and -4 calls rotateOrFlip on it.
      int hitIndex = this.textManager.findHitIndex(point);
      List items = this.textManager.getItems();
      // A hit on an item starts editing only when sameSelection is set. For example, hitIndex 1
      // with 3 items edits item 1.
      if ((this.textManager.sameSelection) && (hitIndex >= 0) && (hitIndex < items.size()))
        this.textManager.startEditing(hitIndex);
      else if ((hitIndex == -5) && (items.size() > 0))
        this.textManager.startEditing(-1 + items.size());
      else if ((hitIndex == -4) && (items.size() > 0))
        ((TextLayer)items.get(-1 + items.size())).rotateOrFlip();
    }
    return true;
  }

  @Override
  public void reset()
  {
    // Does not call BaseTextEditor.reset, so no toast is shown. Each call clears the items and
    // starts a fresh bubble load.
    setupEditor();
    this.pendingText = null;
  }

  /**
   * Set this before reset, because BubbleLoadTask reads it only at delivery.
   */
  public void setListener(BubbleListCallback paramBubbleListCallback)
  {
    this.listener = paramBubbleListCallback;
  }
}
