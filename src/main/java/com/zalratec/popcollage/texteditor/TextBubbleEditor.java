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

/**
 * Places bitmap bubbles as text layers and maps single taps to edit, select-last or rotate
 * actions.
 */
public class TextBubbleEditor extends BaseTextEditor
  implements GestureDetector.OnDoubleTapListener, AdapterView.OnItemClickListener
{
  GestureDetector gestureDetector;
  /**
   * Unused fields in the shown code.
   */
  private int index = 0;
  private int fallbackIndex = 1;
  protected BubbleListCallback listener;
  private String pendingText;
  private PhotoTextEditor textManager;

  public TextBubbleEditor(ActivityBackground paramActivityBackground)
  {
    super(paramActivityBackground);
    this.textManager = paramActivityBackground.getBitmapHolder();
  }

  /**
   * Turns on scale and translate, clears existing layers and controls, takes over double taps,
   * then loads bubbles off the UI thread.
   */
  private void setupEditor()
  {
    boolean bool = true;
    this.textManager.setMultiTouchEnabled(Boolean.valueOf(bool));
    this.textManager.getTouchHandler().setTranslateEnabled(Boolean.valueOf(bool));
    this.textManager.getTouchHandler().setScaleEnabled(Boolean.valueOf(bool));
    this.textManager.clearItems();
    this.textManager.createControls();
    this.textManager.resetSelection();
    this.gestureDetector = this.textManager.getGestureDetector();
    this.gestureDetector.setOnDoubleTapListener(this);
    new BubbleLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
  }

  /**
   * Builds one BubbleResource per entry of the text_bubble array, sized to the current bitmap
   * width; invalid entries are dropped.
   */
  final ArrayList loadBubbles()
  {
    ArrayList localArrayList = new ArrayList();
    // Failures, including out-of-memory, are logged and leave a partial or empty list rather than
    // throwing.
    try
    {
      Resources localResources = this.context.getResources();
      TypedArray localTypedArray1 = localResources.obtainTypedArray(R.array.text_bubble);
      TypedArray localTypedArray2 = null;
      int i = this.textManager.getBitmap().getWidth();
      for (int j = 0; j < localTypedArray1.length(); j++)
      {
        // Each pass recycles the previous nested array; the last one is recycled below.
        if (localTypedArray2 != null)
          localTypedArray2.recycle();
        localTypedArray2 = localResources.obtainTypedArray(localTypedArray1.getResourceId(j, 0));
        BubbleResource localBubbleResource = new BubbleResource(localTypedArray2);
        localBubbleResource.setContext(this.context);
        localBubbleResource.setIndex(j);
        localBubbleResource.setWidth(i);
        if (localBubbleResource.isValid())
          localArrayList.add(localBubbleResource);
      }
      // Skipped when an exception is thrown, since the recycle calls sit inside the try.
      if (localTypedArray1 != null)
        localTypedArray1.recycle();
      if (localTypedArray2 != null)
        localTypedArray2.recycle();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localArrayList;
  }

  /**
   * Replaces the active layer, if any, with a new bubble, carrying over its matrix, selection and
   * text. Always returns null.
   */
  public MatrixImageView applyBubble(BubbleResource paramBubbleResource)
  {
    Matrix localMatrix = new Matrix();
    TextStyle localTextStyle = paramBubbleResource.getTextStyle();
    Object localObject = "";
    boolean bool = false;
    PhotoTextEditor localPhotoTextEditor = this.textManager;
    try
    {
      // Only a valid active index counts as a replacement; otherwise the bubble is added as a
      // fresh layer with an identity matrix.
      if ((localPhotoTextEditor.activeIndex >= 0) && (localPhotoTextEditor.activeIndex <= -1 + localPhotoTextEditor.getItems().size()))
      {
        bool = true;
        TextLayer localTextLayer = (TextLayer)localPhotoTextEditor.getItems().get(localPhotoTextEditor.activeIndex);
        localMatrix = localTextLayer.getMatrix();
        if ((localTextLayer != null) && (localTextLayer.getTextView() != null) && (localTextLayer.getTextView().getText() != null))
          localObject = localTextLayer.getTextView().getText().toString();
        else
          localObject = "";
        // Removing the old layer before adding the new one means the new layer becomes the last
        // item.
        localPhotoTextEditor.removeItem(localPhotoTextEditor.activeIndex, false);
      }
      else
      {
        localObject = "";
        bool = false;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    TextLayer localTextLayer = localPhotoTextEditor.addText(paramBubbleResource.getBitmap(), localTextStyle);
    if (bool)
    {
      localTextLayer.setMatrix(localMatrix);
      // The new layer is last, so size minus 1 selects it.
      int i = localPhotoTextEditor.getItems().size();
      localPhotoTextEditor.controls.selectItem(i - 1);
      localTextLayer.updateTextMatrix();
    }
    localPhotoTextEditor.activeAnchor = localTextLayer.getTextModel().startX;
    // Empty text is not copied, so the bubble keeps its default text.
    if ((localObject != null) && (!localObject.equals("")))
      localTextLayer.getTextView().setText((CharSequence)localObject);
    return null;
  }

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
    // Taps are ignored while a layer is already being edited; the tap is still consumed.
    if (!this.textManager.editing)
    {
      float f1 = paramMotionEvent.getX();
      float f2 = paramMotionEvent.getY();
      Vector2 localVector2 = new Vector2(f1, f2);
      // Results -5 and -4 are special hit codes that act on the last layer, not on a layer index.
      int i = this.textManager.findHitIndex(localVector2);
      List localList = this.textManager.getItems();
      // A hit on an already selected layer starts editing it.
      if ((this.textManager.sameSelection) && (i >= 0) && (i < localList.size()))
        this.textManager.startEditing(i);
      else if ((i == -5) && (localList.size() > 0))
        this.textManager.startEditing(-1 + localList.size());
      else if ((i == -4) && (localList.size() > 0))
        ((TextLayer)localList.get(-1 + localList.size())).rotateOrFlip();
    }
    return true;
  }

  @Override
  public void reset()
  {
    // Re-runs the full setup, which clears all existing text layers.
    setupEditor();
    this.pendingText = null;
  }

  public void setListener(BubbleListCallback paramBubbleListCallback)
  {
    this.listener = paramBubbleListCallback;
  }
}
