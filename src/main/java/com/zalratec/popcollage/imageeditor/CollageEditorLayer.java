/*
 * Builds and runs the collage editing surface inside the activity's scroll view. The constructor
 * starts a background template load, and initViews finds the views, builds layoutData from
 * selectedGroup and starts a photo-loading thread. loadPhotos decodes the selected photos,
 * shrinking scaleFactor until both the photos and an output-sized probe bitmap fit in memory, and
 * returns 6 or 7. onLoadResult turns 7 into an open error and any other code into finishLayout,
 * which stacks background, placeholder, photo, decoration, text and overlay views in innerLayout.
 * Later touch, color, background, clip and template calls restyle or rebuild these views, all
 * indexed in parallel through photoBitmaps, photoViews and layoutData.
 */
package com.zalratec.popcollage.imageeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.photoeditor.photogrid.collage.R;
import bolts.Task;

import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.Orientation;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.util.BitmapProcessor;
import com.zalratec.popcollage.util.ImageLoadException;
import com.zalratec.popcollage.util.ImageSaveException;
import com.zalratec.popcollage.util.ImageSaver;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.util.graphics.CollagePaint;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.SelectedImages;
import com.zalratec.popcollage.imageeditor.text.PhotoTextEditor;
import com.zalratec.popcollage.template.CollageConfig;
import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.template.element.PictureElement;
import com.zalratec.popcollage.template.element.TextElement;
import com.zalratec.popcollage.template.element.WatermarkElement;
import com.zalratec.popcollage.view.BorderEditText;
import com.zalratec.popcollage.view.BorderEditTextListener;
import com.zalratec.popcollage.view.ItemView;
import com.zalratec.popcollage.view.JointScrollView;
import com.zalratec.popcollage.view.TemplateTextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each template text view registers this class as its click listener, so text taps arrive in
 * onBorderEditTextClick.
 */
public class CollageEditorLayer implements BorderEditTextListener {
	/**
	 * Supplies layout params, image matrices and touch listeners. getPhotoMatrix falls back to an
	 * identity matrix while this is null.
	 */
	CollageLayoutHelper layoutHelper;
	List templateList;
	/**
	 * Gates showPlaceholders. The constructor and setTemplate both set it to false.
	 */
	private boolean freeMode;
	/**
	 * Last length passed to applyBottomClip, or -1 until one is applied. rebuildLayout reapplies
	 * the clips only when both this and topClipIndex are set.
	 */
	private int bottomClipIndex;
	/**
	 * Index into the CollageConfig color tables, or -1 for none. Color methods return early when
	 * it is outside solidColors.
	 */
	private int colorIndex;
	/**
	 * Number of selected images. When it is 1, the template's own imageCount decides how many
	 * slots are laid out.
	 */
	int imageCount;
	private View screenLayout;
	/**
	 * Finger distance from the selected photo's center, recorded by startRotateScale and compared
	 * against on every rotateScalePhoto step.
	 */
	private double lastDistance;
	/**
	 * Finger angle around the selected photo's center at the previous rotate step, so each step
	 * applies only the change since then.
	 */
	private double lastAngle;
	/**
	 * Background bitmap scaled to the layout size
	 */
	private Bitmap backgroundBitmap;
	/**
	 * Tiling flag kept with pendingBackground, so addBackground can rescale the background the
	 * same way after a rebuild.
	 */
	private boolean backgroundTiled;
	/**
	 * Multiplier on the layout size used to decode photos. It starts at 1.3 and loadPhotos lowers
	 * it after failures; at 0.2 or below, loading gives up.
	 */
	public float scaleFactor;

	private JointScrollView scrollView;
	private RelativeLayout innerLayout;
	private ImageView backgroundView;
	private View mainLayout;
	/**
	 * Photo bitmaps, one per slot
	 */
	private Bitmap[] photoBitmaps;
	/**
	 * Source paths, parallel to photoBitmaps.
	 */
	private List photoPaths;
	/**
	 * Square thumbnail crops, parallel to photoBitmaps, handed to the activity by refreshPhoto.
	 */
	private List photoThumbnails;
	/**
	 * Photo views array
	 */
	private ItemView[] photoViews;
	/**
	 * Views for the template's picture items, rebuilt by addDecorViews.
	 */
	private ItemView[] decorViews;
	/**
	 * Holds at most the single watermark view made by buildPlaceholder.
	 */
	private ItemView[] placeholderViews;
	/**
	 * Text views array
	 */
	private TemplateTextView[] textViews;
	/**
	 * Current background color pair; a gradient when the second value is
	 * non-zero. Green marks the photo preview background.
	 */
	private int[] colorValues;
	private RelativeLayout.LayoutParams scrollLayoutParams;
	private final String fontFilter = "englishFontOnly";
	/**
	 * Unscaled source of the current background. addBackground rescales it after a rebuild changes
	 * the layout size, and releasing the background clears it.
	 */
	private Bitmap pendingBackground;
	/**
	 * Full-layout view for the asset named by the layout tag. It is reused across rebuilds and
	 * added last, so it sits above the other views.
	 */
	private ImageView overlayImage;
	/**
	 * Bitmap shown in overlayImage. It is recycled before each reload and on every rebuild.
	 */
	public Bitmap imageBitmap;
	public CollageLayout layoutData;
	/**
	 * Slot whose photo feeds the blurred preview background. swapPhotos updates it so it keeps
	 * following the same photo.
	 */
	private int focusIndex;
	/**
	 * The floating view which follows the finger when drag
	 */
	private ItemView floatingView;
	/**
	 * Cached blurred crop, built lazily by getPreview and dropped by clearPreview.
	 */
	private Bitmap previewBitmap;
	/**
	 * Tracking current mouse over view for pre-hint
	 */
	private int hoverIndex;
	private int dragIndex;
	/**
	 * Index of the photo in edit mode
	 */
	private int editIndex;
	private ProgressDialog progressDialog;
	/**
	 * Template entry whose template and imageCount drive setupTemplate. It must be set before
	 * initViews or reloadTemplate runs.
	 */
	CollageTemplateEntry selectedGroup;
	/**
	 * On-screen diagonal of the selected photo when a rotate/scale gesture starts (scale rate
	 * times baseLength).
	 */
	private double initialScale;
	/**
	 * Diagonal of the selected bitmap in bitmap pixels, used to turn a diagonal length back into a
	 * scale.
	 */
	private double baseLength;
	private int layoutMode;
	/**
	 * Text view most recently tapped.
	 */
	private BorderEditText touchedTarget;
	int templateIndex;
	/**
	 * True while a photo is in edit mode. updateScrollLock then disables both the touch handler
	 * and scrolling.
	 */
	private boolean scrollLocked;
	private TouchHandler touchHandler;
	/**
	 * Cleared whenever a color scheme or background is applied.
	 */
	CollageTemplate overlayTemplate;
	CollageEditorActivity activity;
	/**
	 * Last index passed to applyTopClip, or -1 until one is applied.
	 */
	private int topClipIndex;
	/**
	 * Cached screen y of the inner layout's top (top bar height plus scroll view top margin). A
	 * value of zero or less means it must be measured again.
	 */
	private int topBarOffset;
	/**
	 * Edge length in pixels of the square thumbnails.
	 */
	private int thumbnailSize;
	Handler handler;

	/**
	 * Sets defaults, reads the thumbnail size and starts the template load. Views and layout data
	 * do not exist yet when this returns.
	 */
	public CollageEditorLayer(CollageEditorActivity activity, int count,
			Handler handler, int templateIndex) {
		colorIndex = -1;
		colorValues = new int[2];
		// Default background is plain white; a zero second color means no gradient.
		colorValues[0] = 0xffffffff;
		colorValues[1] = 0;
		scrollLayoutParams = null;
		overlayImage = null;
		imageBitmap = null;
		focusIndex = 0;
		floatingView = null;
		hoverIndex = -1;
		dragIndex = 0;
		editIndex = -1;
		progressDialog = null;
		// Photos are first decoded at 1.3 times the layout size.
		scaleFactor = 1.3f;
		initialScale = 0.0d;
		baseLength = 0.0d;
		layoutMode = 0;
		touchedTarget = null;
		freeMode = false;
		topClipIndex = -1;
		bottomClipIndex = -1;
		topBarOffset = -1;

		this.activity = activity;
		this.handler = handler;
		this.imageCount = count;
		this.templateIndex = templateIndex;
		this.thumbnailSize = this.activity.getResources()
				.getDimensionPixelOffset(R.dimen.editor_preview_item_size);
		this.freeMode = false;
		this.setupContext(activity);

		this.loadTemplateAsync();
	}

	/**
	 * Does nothing outside free mode. Otherwise it builds the placeholder when none exists and
	 * makes every non-null placeholder visible.
	 */
	private void showPlaceholders() {
		if (!this.isFreeMode()) {
			return;
		}
		if (this.placeholderViews == null || this.placeholderViews.length <= 0) {
			this.buildPlaceholder();
		}
		ItemView[] views = this.placeholderViews;
		int length = views.length;
		for (int i = 0; i < length; i++) {
			ItemView itemView = views[i];
			if (itemView != null) {
				itemView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides placeholders without removing them, so showPlaceholders can reveal them again.
	 */
	private void hidePlaceholders() {
		if (this.placeholderViews != null && this.placeholderViews.length > 0) {
			ItemView[] views = this.placeholderViews;
			int length = views.length;
			for (int i = 0; i < length; i++) {
				ItemView itemView = views[i];
				if (itemView != null) {
					itemView.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * Drops the references only; the views stay in innerLayout until rebuildLayout removes all
	 * children.
	 */
	private void clearPlaceholders() {
		if (this.placeholderViews != null && this.placeholderViews.length > 0) {
			for (int i = 0; i < this.placeholderViews.length; i++) {
				this.placeholderViews[i] = null;
			}
		}
		this.placeholderViews = null;
	}

	/**
	 * Adds a 72 px margin around the layout for the shadow drawable and caps the scroll view's
	 * height at the canvas height, while the inner layout keeps the full layout height so the rest
	 * scrolls. Example: a 600x800 layout on a 700 px canvas gives a 672x772 scroll view and a
	 * 600x800 inner layout.
	 */
	private void resizeLayout() {
		// Margins change here, so scrollToTextView must measure its offset again.
		this.topBarOffset = -1;
		int widthPixels = this.layoutData.layoutWidth + 72;
		int heightPixels = 72 + this.layoutData.layoutHeight;
		if (this.activity.getCanvasHeight() < this.layoutData.layoutHeight) {
			heightPixels = 72 + this.activity.getCanvasHeight();
		}
		this.scrollLayoutParams = (RelativeLayout.LayoutParams) this.scrollView
				.getLayoutParams();
		this.scrollLayoutParams.width = widthPixels;
		this.scrollLayoutParams.height = heightPixels;
		this.scrollView.setBackgroundResource(R.drawable.collage_shadow);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.innerLayout
				.getLayoutParams();
		params.width = widthPixels - 72;
		params.height = this.layoutData.layoutHeight;
		this.innerLayout.setLayoutParams(params);
	}

	/**
	 * Reapplies any pending background first so it is rescaled to the current layout size.
	 * rebuildLayout calls this right after clearing the layout, making the background the bottom
	 * child.
	 */
	private void addBackground() {
		if (this.pendingBackground != null) {
			this.setBackground(this.pendingBackground, this.backgroundTiled);
		}
		this.innerLayout
				.addView(this.backgroundView,
						new RelativeLayout.LayoutParams(
								this.layoutData.layoutWidth,
								this.layoutData.layoutHeight));
	}

	/**
	 * Creates one view per slot. When one photo was chosen, the count is the template's
	 * imageCount, served from the nine copies loadPhotos made. Every photoBitmaps entry up to the
	 * count must be non-null, because its size is read. Example: one photo and a four-slot
	 * template give four views.
	 */
	private void addPhotoViews() {
		int total = this.imageCount;
		if (this.imageCount == 1) {
			total = this.selectedGroup.imageCount;
		}
		// Old views are removed first so repeated calls do not stack duplicates.
		removePhotoViews();
		this.photoViews = new ItemView[total];

		for (int i = 0; i < total; i++) {
			ItemView view = getLayoutData().createView(activity, i);
			photoViews[i] = view;
			view.setImageBitmap(this.photoBitmaps[i]);
			// With the photo preview background, photo borders are drawn.
			if (colorValues[0] == Color.GREEN) {
				view.setIsShowBorder(true);
			}
			// Listeners are cleared on each photo view; rebuildLayout later installs the touch
			// handler on the inner layout.
			layoutHelper.clearTouchListeners(view);
			view.setImageMatrix(getPhotoMatrix(i));
			view.width = photoBitmaps[i].getWidth();
			view.height = this.photoBitmaps[i].getHeight();
			view.setIsFreeMode(this.isFreeMode());
			innerLayout.addView(view, this.layoutHelper.createLayoutParams(
					this.getLayoutData().topLeft[i],
					this.getLayoutData().widths[i],
					this.getLayoutData().heights[i]));
		}
		innerLayout.invalidate();
	}

	/**
	 * Scales each template picture rect by the layout's fit scale for the canvas, then stretches
	 * the item's bitmap to it. Example: rect (10,20,110,70) at ratio 2 becomes (20,40,220,140), a
	 * 200x100 view. A null or empty item list leaves decorViews null.
	 */
	private void addDecorViews() {
		this.clearDecorViews();
		ArrayList decors = this.getLayoutData().getTemplateItems();
		if (decors == null || decors.size() == 0) {
			return;
		}

		int count = decors.size();
		this.decorViews = new ItemView[count];
		float scaleRatio = this.getLayoutData().fitScale(
				this.activity.getCanvasWidth(), this.activity.getCanvasHeight());

		for (int i = 0; i < count; i++) {
			PictureElement element = (PictureElement) decors.get(i);
			Bitmap bmp = element.loadBitmap(this.activity, 1.0F);
			Rect r = element.getRect();
			Rect rect = new Rect((int) ((float) r.left * scaleRatio),
					(int) ((float) r.top * scaleRatio),
					(int) ((float) r.right * scaleRatio),
					(int) ((float) r.bottom * scaleRatio));
			ItemView view = new ItemView(this.activity, null);
			view.setImageBitmap(bmp);
			view.width = rect.width();
			view.height = rect.height();
			view.setScaleType(ScaleType.FIT_XY);
			view.setColorFilterEnabled(element.isColorFilterEnabled());
			innerLayout.addView(view, this.layoutHelper.createLayoutParams(
					new Vector2((float) rect.left, (float) rect.top),
					rect.width(), rect.height()));

			this.decorViews[i] = view;
		}

	}

	/**
	 * Places template text elements the same way as decorations, each with an animated highlight
	 * border and this class as its tap listener. A null or empty list returns before the delayed
	 * message is scheduled.
	 */
	private void addTextViews() {
		clearTextViews();
		ArrayList templateShapes = getLayoutData().getTemplateShapes();
		if (templateShapes == null) {
			return;
		}
		if (templateShapes.size() == 0) {
			return;
		}

		int count = templateShapes.size();
		this.textViews = new TemplateTextView[count];
		float scaleRatio = getLayoutData().fitScale(
				this.activity.getCanvasWidth(), this.activity.getCanvasHeight());
		for (int i = 0; i < count; i++) {
			TextElement element = (TextElement) templateShapes.get(i);
			Rect r = element.getRect();
			Rect rect = new Rect((int) ((float) r.left * scaleRatio),
					(int) ((float) r.top * scaleRatio),
					(int) ((float) r.right * scaleRatio),
					(int) ((float) r.bottom * scaleRatio));

			TemplateTextView itemView = new TemplateTextView(this.activity, element,
					scaleRatio);
			itemView.setBorderDrawable((AnimationDrawable) this.activity
					.getResources().getDrawable(
							R.drawable.collage_textview_highlight_animlist));
			itemView.setOnBorderEditTextClickListener(this);
			itemView.showBorder();
			itemView.setColorFilterEnabled(element.isColorFilterEnabled());

			innerLayout.addView(itemView, layoutHelper.createLayoutParams(
					new Vector2((float) rect.left, (float) rect.top),
					rect.width(), rect.height()));

			this.textViews[i] = itemView;
		}

		this.scheduleDelayedMessage();
	}

	/**
	 * Posts message 5 through the activity's handler rather than the stored handler field.
	 */
	private void scheduleDelayedMessage() {
		Handler handler = this.activity.getHandler();
		handler.sendMessageDelayed(handler.obtainMessage(5), 2000);
	}

	/**
	 * A non-empty layout tag loads the named asset into a full-layout overlay added above
	 * everything placed so far. Without a tag, the overlay is detached and its bitmap recycled.
	 */
	private void setupImageOverlay() {
		if (this.getLayoutData().tag != null
				&& this.getLayoutData().tag.length() != 0) {
			if (this.overlayImage == null) {
				this.overlayImage = new ImageView(this.activity);
				this.overlayImage.setScaleType(ScaleType.FIT_XY);
			}
			if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
				this.imageBitmap.recycle();
			}
			this.innerLayout.addView(this.overlayImage,
					new RelativeLayout.LayoutParams(this.layoutData.layoutWidth,
							this.layoutData.layoutHeight));
			this.imageBitmap = BitmapLoader.loadAsset(this.activity,
					this.getLayoutData().tag);
			this.overlayImage.setImageBitmap(this.imageBitmap);
		} else {
			if (this.overlayImage != null) {
				this.overlayImage.setImageBitmap(null);
				this.innerLayout.removeView(this.overlayImage);
			}
			if (this.imageBitmap != null) {
				this.imageBitmap.recycle();
				this.imageBitmap = null;
			}
		}
	}

	/**
	 * The background is tinted unless it shows the green-keyed photo preview. Decorations,
	 * placeholders and text take textColors at colorIndex, but only where the element enables
	 * color filtering. An out-of-range index stops after the background step.
	 */
	private void applyColorFilters() {
		if (colorValues[0] == Color.GREEN) {
			backgroundView.clearColorFilter();
		} else {
			applyColorFilter(colorIndex);
		}

		if (colorIndex < 0 || colorIndex >= CollageConfig.solidColors.length) {
			return;
		}
		if (decorViews != null) {
			for (ItemView it : decorViews) {
				if (it.getColorFilterEnabled()) {
					it.setColorFilter(CollageConfig.textColors[colorIndex]);
				}
			}
		}

		if (placeholderViews != null) {
			for (ItemView it : placeholderViews) {
				if (it.getColorFilterEnabled()) {
					it.setColorFilter(CollageConfig.textColors[colorIndex]);
				}
			}
		}

		if (textViews == null) {
			return;
		}
		for (TemplateTextView it : textViews) {
			if (it.getColorFilterEnabled()) {
				it.setTextColor(CollageConfig.textColors[colorIndex]);
			}
		}
	}

	/**
	 * Get selected photo index
	 */
	private int getSelectedPhotoIndex() {
		ItemView[] views = photoViews;
		for (int i = 0, length = views.length; i < length; i++) {
			ItemView view = views[i];
			if (view.getSelected()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Detaches the bitmap from the view before recycling it, and clears pendingBackground so
	 * addBackground will not restore it.
	 */
	private void releaseBackgroundBitmap() {
		if (this.backgroundBitmap != null) {
			this.backgroundView.setImageBitmap(null);
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
			this.pendingBackground = null;
		}
	}

	/**
	 * Unbinds bitmaps and removes views without requesting a layout pass. The array itself is
	 * kept.
	 */
	private void removePhotoViews() {
		if (photoViews == null) {
			return;
		}
		for (ItemView view : photoViews) {
			if (view != null) {
				view.setImageBitmap(null);
				innerLayout.removeViewInLayout(view);
			}
		}

	}

	/**
	 * Drops references only; the views leave innerLayout through removeAllViews.
	 */
	private void clearDecorViews() {
		if (this.decorViews != null && this.decorViews.length > 0) {
			for (int i = 0; i < this.decorViews.length; i++) {
				this.decorViews[i] = null;
			}

		}
		this.decorViews = null;
	}

	private void clearTextViews() {
		if (this.textViews != null && this.textViews.length > 0) {
			for (int i = 0; i < this.textViews.length; i++) {
				this.textViews[i] = null;
			}

		}
		this.textViews = null;
	}

	/**
	 * Templates for a photo count come from the shared CollageTemplateManager.
	 */
	public static List loadTemplates(Context context, int imageCount) {
		return CollageTemplateManager.getInstance().getTemplates(imageCount);
	}

	/**
	 * Redraws the slot at editIndex from its bitmap. With reset, the layout item at position is
	 * restored first. Then the slot's thumbnail is recropped and the whole thumbnail list is
	 * passed to the activity. editIndex must point to a valid slot.
	 */
	private void refreshPhoto(int position, boolean reset) {
		if (reset) {
			this.layoutData.setItemBitmap(this.photoBitmaps, this.editIndex);
			this.layoutData.resetItem(position);
		}

		photoViews[this.editIndex].setImageBitmap(this.photoBitmaps[this.editIndex]);
		photoViews[this.editIndex].setImageMatrix(this
				.getPhotoMatrix(this.editIndex));
		photoViews[this.editIndex].invalidate();
		this.photoThumbnails
				.set(this.editIndex, BitmapLoader.cropSquare(
						this.photoBitmaps[this.editIndex], this.thumbnailSize));
		this.activity
				.setTemplateImages(this.photoThumbnails, this.editIndex);
	}

	private void setupContext(Context context) {
	}

	private void setLayoutData(CollageLayout newVal) {
		this.layoutData = newVal;
	}

	private void scrollToTextView(TemplateTextView itemView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView
				.getLayoutParams();
		// Measured once and cached until resizeLayout resets it.
		if (this.topBarOffset <= 0) {
			this.topBarOffset = this.activity
					.findViewById(R.id.collage_editor_top_bar)
					.getLayoutParams().height + this.scrollLayoutParams.topMargin;
		}

		// textBottom is the screen y of the text view's bottom edge; if it falls below the area
		// left above the text style panel, the whole scroll view is moved up by the overlap.
		int textBottom = params.topMargin + params.height + this.topBarOffset
				- this.scrollView.getScrollY();
		int screenH = ScreenSize.heightPixels
				- this.activity.getResources().getDimensionPixelSize(
						R.dimen.collage_text_style_height);
		// Example: topMargin 400, height 100, offset 150 and scrollY 0 give 650. With a 1280 px
		// screen and a 700 px panel the limit is 580, so the scroll view's top margin drops by 70.
		if (textBottom < screenH) {
			return;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.scrollLayoutParams.width, this.scrollLayoutParams.height);
		layoutParams.leftMargin = this.scrollLayoutParams.leftMargin;
		layoutParams.topMargin = this.scrollLayoutParams.topMargin;
		layoutParams.topMargin -= textBottom - screenH;
		this.scrollView.setLayoutParams(layoutParams);

	}

	/**
	 * Decodes to the layout size times scaleFactor; a 600x800 layout at 1.3 asks for 780x1040. Any
	 * decode error, out-of-memory included, yields null, which loadPhotos takes as a cue to lower
	 * the scale.
	 */
	private Bitmap loadBitmap(Uri uri) {
		int width = this.layoutData.layoutWidth;
		int height = this.layoutData.layoutHeight;
		float scale = getScale();
		int scaledWidth = (int) (scale * ((float) width));

		Bitmap bitmap = null;
		try {
			bitmap = BitmapLoader.decode(this.activity, uri, scaledWidth, (int) (scale * (float) height));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ImageLoadException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Swaps the layout items and bitmaps of two slots, then rebinds each view's bitmap and matrix.
	 * Nothing happens when either index is -1 or both are equal.
	 */
	private void swapPhotos(int curIndex, int targetImageIndex) {
		if (curIndex == -1 || targetImageIndex == -1
				|| targetImageIndex == curIndex) {
			return;
		}

		layoutData.swapItems(curIndex, targetImageIndex);
		// swap bitmaps
		Bitmap bitmap = photoBitmaps[curIndex];
		photoBitmaps[curIndex] = photoBitmaps[targetImageIndex];
		photoBitmaps[targetImageIndex] = bitmap;

		photoViews[curIndex].setImageBitmap(photoBitmaps[curIndex]);
		photoViews[targetImageIndex].setImageBitmap(photoBitmaps[targetImageIndex]);

		// The layout must see the swapped bitmap sizes before the matrices below are computed from
		// them.
		layoutData.setItemBitmap(photoBitmaps, curIndex);
		layoutData.setItemBitmap(photoBitmaps, targetImageIndex);

		photoViews[curIndex]
				.setImageMatrix(getPhotoMatrix(curIndex));
		photoViews[targetImageIndex]
				.setImageMatrix(getPhotoMatrix(targetImageIndex));

		// focusIndex follows the photo it pointed to, so the preview keeps using the same image.
		if (curIndex == focusIndex) {
			focusIndex = targetImageIndex;
		} else if (targetImageIndex == focusIndex) {
			focusIndex = curIndex;
		}
	}

	/**
	 * Borders show only with the preview background; a null photoViews is ignored.
	 */
	private void setAllBorders(boolean borders) {
		if (photoViews == null) {
			return;
		}
		for (ItemView view : photoViews) {
			view.setIsShowBorder(borders);
			view.invalidate();
		}
	}

	/**
	 * Returns an identity matrix until both the helper and the slot's bitmap exist.
	 */
	private Matrix getPhotoMatrix(int index) {
		if (this.layoutHelper == null || this.photoBitmaps[index] == null) {
			return new Matrix();
		}
		return this.layoutHelper.buildImageMatrix(
				this.photoBitmaps[index].getWidth(),
				this.photoBitmaps[index].getHeight(), this.layoutData, index,
				this.photoViews);
	}

	/**
	 * An out-of-range index or missing view does nothing. When the activity reports no pattern
	 * (negative index) or there is no background bitmap, the image is cleared and the reference
	 * dropped; otherwise the view is tinted with solidColors.
	 */
	private void applyColorFilter(int colorFilter) {
		if (colorFilter < 0
				|| colorFilter >= CollageConfig.solidColors.length
				|| this.backgroundView == null) {
			return;
		}
		if (this.activity.getPatternIndex() < 0 || this.backgroundBitmap == null) {
			this.backgroundView.setImageBitmap(null);
			this.backgroundBitmap = null;
			return;
		}
		this.backgroundView
				.setColorFilter(CollageConfig.solidColors[colorFilter]);
	}

	/**
	 * Deselects every photo first, so -1 or any out-of-range index leaves none selected.
	 */
	private void selectPhoto(int index) {
		ItemView[] views = photoViews;
		for (ItemView view : views) {
			view.setSelected(false);
		}
		if (index >= 0 && index < photoViews.length) {
			photoViews[index].setSelected(true);
		}

	}

	/**
	 * TemplateLoadCallable runs on a bolts background thread, and TemplateLoadCallback continues
	 * on the UI thread.
	 */
	private void loadTemplateAsync() {
		TemplateLoadCallable callable = new TemplateLoadCallable(this);
		Task.callInBackground(callable).continueWith(new TemplateLoadCallback(this), Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Init all views and view layouts
	 */
	final void initViews() {
		this.findViews();
		this.showMainLayout();
		this.setupTemplate();
		this.startPreloading();
	}

	/**
	 * Find and cache views
	 */
	private void findViews() {
		this.scrollView = (JointScrollView) this.activity
				.findViewById(R.id.render_scroll_view);
		this.innerLayout = (RelativeLayout) this.activity
				.findViewById(R.id.mainLayoutInner);
		this.screenLayout = this.activity.findViewById(R.id.screenLayout);
		this.backgroundView = new ImageView(this.activity);
		this.backgroundView.setScaleType(ScaleType.FIT_START);
		this.mainLayout = this.activity.findViewById(R.id.mainLayout);
	}

	private void showMainLayout() {
		this.mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Releases the previous layout, then builds one for the template with the same slot-count rule
	 * as addPhotoViews. The keep-ratio flag passed to layoutItems is true only for JIGSAW_CLASSIC
	 * templates whose template keeps its ratio for that count.
	 */
	private void setupTemplate() {
		CollageLayout oldLayout = this.getLayoutData();

		if (oldLayout != null) {
			oldLayout.release();
		}
		CollageLayout newLayout = this.layoutHelper
				.createTemplateLayout(
						this.activity,
						this.selectedGroup.template,
						this.imageCount == 1 ? this.selectedGroup.imageCount
								: this.imageCount);
		this.setLayoutData(newLayout);
		this.getLayoutData().setEditable(true);
		this.getLayoutData().setFrozen(true);
		this.getLayoutData().layoutItems(
				this.activity,
				this.activity.getCanvasWidth(),
				this.activity.getCanvasHeight(),
				this.selectedGroup.template.type == CollageType.JIGSAW_CLASSIC
						&& this.selectedGroup.template
								.keepsRatio(this.imageCount == 1 ? this.selectedGroup.imageCount
										: this.imageCount));

	}

	/**
	 * The thread is started here; its loading work runs off the UI thread.
	 */
	private void startPreloading() {
		LoadThread thread = new LoadThread(this);
		thread.start();
	}

	/**
	 * Processed copy of the focused photo, cropped to the layout aspect ratio
	 */
	private Bitmap renderPreview() {
		Bitmap photoBmp = photoBitmaps[this.focusIndex];
		int alpha = 255;
		int kernelSize = 13;

		photoBmp = BitmapProcessor.blur(photoBmp, alpha, kernelSize);

		int outputWidth = layoutData.layoutWidth;
		int outputHeight = layoutData.layoutHeight;

		int xpos = 0;
		int ypos = 0;
		int width = photoBmp.getWidth();
		int height = photoBmp.getHeight();

		float outputRatio = 1.0f * outputWidth / outputHeight;
		float photoRatio = 1.0f * photoBmp.getWidth() / photoBmp.getHeight();

		// Crop related part, if necessary
		if (photoRatio > outputRatio) {
			width = (int) (height * outputRatio);
			xpos = (photoBmp.getWidth() - width) / 2;
		} else if (photoRatio < outputRatio) {
			height = (int) (width / outputRatio);
			ypos = (photoBmp.getHeight() - height) / 2;
		}
		return Bitmap.createBitmap(photoBmp, xpos, ypos, width, height);
	}

	/**
	 * Recycles any earlier photos, then loads each selected URI into its slot. If a decode returns
	 * null or the memory probe fails, the earlier slots are recycled and the pass restarts from
	 * slot 0 at a lower scaleFactor. Returns 6 on success and 7 on failure. Example: decode
	 * failures step 1.3 to 0.8 to 0.3 to -0.2 and then return 7; probe failures step 1.3, 1.05,
	 * 0.8, 0.55, 0.3, 0.05 and then return 7.
	 */
	final int loadPhotos() {
		System.gc();
		if (photoBitmaps != null && photoBitmaps.length > 0) {
			for (Bitmap bitmap : photoBitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		photoBitmaps = null;
		SelectedImages selectImages = SelectedImages.getInstance();
		int imageCount = selectImages.size();
		int slotCount = imageCount;
		if (imageCount == 1) {
			// A single photo fills nine slots, enough for any template's slot count served from
			// one image.
			slotCount = 9;
		}

		photoBitmaps = new Bitmap[slotCount];
		photoThumbnails = new LinkedList();
		photoPaths = new ArrayList(slotCount);

		boolean done = false;
		int i;
		Bitmap bitmap;
		Uri uri;
		while (!done) {
			System.gc();

			CollageTemplateManager templateManager = CollageTemplateManager
					.getInstance();
			boolean probeFailed = false;
			i = 0;
			while (i < imageCount) {
				if (scaleFactor <= 0.2F) {
					return 7;
				}

				uri = selectImages.getUri(this.activity, i);
				if (uri == null) {
					// A null uri (the selection changed meanwhile) cannot be loaded at any scale,
					// so the load gives up as an open error.
					return 7;
				}

				// A bitmap cached by the template manager for this path is used as is; only a miss
				// decodes and decorates.
				photoBitmaps[i] = templateManager.getBitmap(uri.getPath());
				if (photoBitmaps[i] == null) {
					Bitmap bitmap2 = photoBitmaps[i] = loadBitmap(uri);
					photoBitmaps[i] = getLayoutData().decorate(this.activity, bitmap2, i);
				}

				// Probe whether an output-sized bitmap still fits in memory
				if (i == imageCount - 1 && photoBitmaps[i] != null) {
					done = true;
					bitmap = null;

					try {
						bitmap = Bitmap.createBitmap(
								(int) (((float) layoutData.layoutWidth * scaleFactor * 1.5D)),
								(int) (((float) layoutData.layoutHeight * scaleFactor * 1.5D)),
								Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						probeFailed = true;
					}

					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				if (photoBitmaps[i] == null || probeFailed) {
					done = false;
					if (photoBitmaps[i] == null) {
						// A failed decode lowers the scale by 0.5, a failed probe by 0.25.
						scaleFactor -= 0.5F;
					} else {
						scaleFactor -= 0.25F;
					}

					for (int j = 0; j < i; j++) {
						photoBitmaps[j].recycle();
						photoBitmaps[j] = null;
					}
					// The next pass adds the paths and thumbnails again from slot 0.
					this.photoPaths.clear();
					this.photoThumbnails.clear();
					break;
				} else {
					this.photoPaths.add(i, uri.getPath());
					this.photoThumbnails.add(BitmapLoader.cropSquare(photoBitmaps[i],
							this.thumbnailSize));
					i++;
				}
			}
		}

		if (imageCount == 1) {
			// Slots 1 to 8 get bitmaps created from slot 0, and its thumbnail and path are
			// repeated so the three lists stay parallel.
			for (i = 1; i < 9; i++) {
				this.photoBitmaps[i] = Bitmap.createBitmap(this.photoBitmaps[0]);
				this.photoThumbnails.add(Bitmap
						.createBitmap((Bitmap) this.photoThumbnails.get(0)));
				this.photoPaths.add(this.photoPaths.get(0));
			}
		}

		return 6;
	}

	/**
	 * Hands the loaded bitmaps to the layout, builds the views and sizes the screen layout to
	 * match. Running out of memory is reported as an open error.
	 */
	private void finishLayout() {
		try {
			this.layoutData.setBitmaps(this.photoBitmaps);
			this.rebuildLayout();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.screenLayout
					.getLayoutParams();
			layoutParams.width = this.mainLayout.getWidth();
			// mainLayout wraps the scroll view that resizeLayout has just sized, but is not laid
			// out around it yet.
			layoutParams.height = this.scrollLayoutParams.height;
			this.screenLayout.setLayoutParams(layoutParams);
			PhotoTextEditor.setScreenSize(layoutParams.width,
					layoutParams.height);
			this.activity.initBackgroundWidget();
			this.activity.playEnterExitAnimation(true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			this.activity.onOpenError();
		}

	}

	private float getScale() {
		return this.scaleFactor;
	}

	/**
	 * A locked scroll also disables the touch handler, so photo gestures and scrolling stop
	 * together.
	 */
	private void updateScrollLock() {
		if (!this.scrollLocked) {
			this.touchHandler.setEnabled(true);
			this.scrollView.enableScroll();
		} else {
			this.touchHandler.setEnabled(false);
			this.scrollView.disableScroll();
		}
	}

	/**
	 * Rebuilds every view from scratch in z-order: background, placeholder, photos, decorations,
	 * text, then the tag overlay on top. After that it applies the preview or color scheme,
	 * installs a new TouchHandler and reapplies jigsaw clips.
	 */
	private void rebuildLayout() {
		activity.setSaveEnabled(true);
		innerLayout.removeAllViews();
		if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
			this.imageBitmap.recycle();
			this.imageBitmap = null;
		}

		this.resizeLayout();
		this.addBackground();
		if (this.isFreeMode()) {
			this.buildPlaceholder();
			this.hidePlaceholders();
		} else {
			this.clearPlaceholders();
		}

		this.addPhotoViews();
		this.addDecorViews();
		this.addTextViews();

		if (colorValues[0] == Color.GREEN) {
			int layoutHeight = layoutData.layoutHeight;
			int layoutWidth = layoutData.layoutWidth;
			// The cached preview is rendered again only when its aspect ratio is more than 0.1
			// away from the layout's. Example: a 600x600 layout (1.0) against an 800x600 preview
			// (1.33) differs by 0.33, so it is rerendered.
			if (layoutHeight != 0 && this.getPreview().getHeight() != 0) {
				float layoutRatio = (float) layoutWidth / (float) layoutHeight;
				float previewRatio = (float) this.getPreview().getWidth() / (float) this.getPreview().getHeight();
				if (Math.abs((double) layoutRatio - (double) previewRatio) > 0.1) {
					previewBitmap = renderPreview();
				}
			}
			backgroundView.setImageBitmap(this.getPreview());
			applyColorFilters();
			activity.onPatternSelected(0);
		} else {
			this.setColorScheme(colorIndex);
		}

		touchHandler = new TouchHandler(this);
		updateScrollLock();
		layoutHelper.setTouchListeners(innerLayout, touchHandler);
		setupImageOverlay();

		// Only JIGSAW_CLASSIC templates enable the tab. The gap editor action is offered until
		// both clips have been set, and after that the saved clips are reapplied.
		if (this.selectedGroup.template.type == CollageType.JIGSAW_CLASSIC) {
			activity.setTabEnabled(true);
			if (this.topClipIndex == -1 || this.bottomClipIndex == -1) {
				activity.showGapEditorAction(true);
			} else {
				applyTopClip(topClipIndex);
				applyBottomClip(bottomClipIndex);
			}
		} else {
			activity.setTabEnabled(false);
		}
	}

	/**
	 * Replaces any earlier placeholder with a single watermark view, scaled and placed like a
	 * decoration.
	 */
	private void buildPlaceholder() {
		clearPlaceholders();
		placeholderViews = new ItemView[1];
		float scale = getLayoutData().fitScale(activity.getCanvasWidth(),
				activity.getCanvasHeight());
		PictureElement element = new WatermarkElement();
		Bitmap bmp = element.loadBitmap(activity, 1.0F);
		Rect r = element.getRect();
		Rect rect = new Rect((int) ((float) r.left * scale),
				(int) ((float) r.top * scale),
				(int) ((float) r.right * scale),
				(int) ((float) r.bottom * scale));
		ItemView view = new ItemView(activity, null);
		view.setImageBitmap(bmp);
		view.width = rect.width();
		view.height = rect.height();
		view.setScaleType(ScaleType.FIT_XY);
		view.setColorFilterEnabled(element.isColorFilterEnabled());
		innerLayout.addView(view, layoutHelper.createLayoutParams(new Vector2(
				rect.left, rect.top), rect.width(), rect.height()));
		placeholderViews[0] = view;
	}

	/**
	 * Returns -2 when the point hits the bottom-right corner handle of the
	 * selected photo, otherwise -1.
	 */
	public int hitTestPhoto(float x, float y) {
		int photoIndex = this.getSelectedPhotoIndex();
		if (photoIndex == -1) {
			return -1;
		}
		int offset = 0;
		// offset is 90 divided by the scale rate, so the handle keeps about the same screen size.
		// At rate 0.5 it spans plus or minus 90 bitmap pixels, about 45 screen pixels.
		if (this.photoViews[photoIndex].getScaleRate() != 0.0f) {
			offset = (int) (90.0f / this.photoViews[photoIndex].getScaleRate());
		}
		Vector2 localPoint = new Vector2(x, y);
		Matrix matrix = this.getPhotoMatrix(photoIndex);
		// The touch point is mapped back into bitmap coordinates so the test is against the
		// bitmap's own bottom-right corner.
		localPoint = localPoint.mapInverse(matrix);
		if (localPoint.x > this.photoBitmaps[photoIndex].getWidth()
				- offset / 2
				&& localPoint.x <= this.photoBitmaps[photoIndex].getWidth()
						+ offset / 2
				&& localPoint.y > this.photoBitmaps[photoIndex].getHeight()
						- offset / 2
				&& localPoint.y <= this.photoBitmaps[photoIndex].getHeight()
						+ offset / 2) {
			return -2;
		}
		return -1;
	}

	/**
	 * Draws the edited bitmap and the frame into one image and saves it
	 */
	public Uri saveCollage(Bitmap flattenedFrame, Bitmap editedBitmap) {
		// The output is the layout size; the edited bitmap is stretched to fill it, and the frame
		// is cut from the flattened screen at the inner layout's on-screen position and drawn on
		// top. A failed capture leaves nothing to save, and null reports the failure.
		if (editedBitmap == null) {
			return null;
		}
		Bitmap combinedBitmap = Bitmap.createBitmap(layoutData.layoutWidth,
				layoutData.layoutHeight, Bitmap.Config.ARGB_8888);

		Uri collageUri = null;
		Canvas canvas = new Canvas(combinedBitmap);
		CollagePaint optimizePaint = new CollagePaint();

		Rect sSrc = new Rect(0, 0, editedBitmap.getWidth(),
				editedBitmap.getHeight());
		Rect sDst = new Rect(0, 0, layoutData.layoutWidth,
				layoutData.layoutHeight);
		canvas.drawBitmap(editedBitmap, sSrc, sDst, optimizePaint);
		if (flattenedFrame != null) {
			int width = innerLayout.getWidth();
			int height = innerLayout.getHeight();
			// Source rect is the inner layout's bounds, shifted by the scroll view's position in
			// its parent, and stretched over the whole output.
			int left = scrollView.getLeft() + innerLayout.getLeft();
			int top = scrollView.getTop() + innerLayout.getTop();
			sSrc = new Rect(left, top, left + width, top + height);
			canvas.drawBitmap(flattenedFrame, sSrc, sDst, optimizePaint);
		}
		try {
			collageUri = ImageSaver.save(this.activity, combinedBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ImageLoadException e) {
			e.printStackTrace();
		} catch (ImageSaveException e) {
			e.printStackTrace();
		}
		// The combined bitmap is recycled whether or not saving succeeded.
		combinedBitmap.recycle();

		return collageUri;
	}

	/**
	 * Ends a drag. It unlocks scrolling, clears the hover highlight, shows the dragged photo
	 * again, removes the floating copy and swaps with the target; a target of -1 or the same slot
	 * only restores.
	 */
	public void onPhotoDrop(int curIndex, int targetIndex) {
		this.activity.hideEditModelLayout();
		this.scrollLocked = false;

		if (hoverIndex != -1) {
			photoViews[hoverIndex].setMouseOver(false);
		}
		if (curIndex != -1) {
			photoViews[curIndex].setImageVisible(true);
			if (floatingView != null) {
				innerLayout.removeView(floatingView);
				floatingView = null;
			}

			this.swapPhotos(curIndex, targetIndex);

		}
		innerLayout.invalidate();
		this.hoverIndex = -1;
		this.updateScrollLock();
	}

	/**
	 * Any exception, such as an index outside the layout arrays, is printed and the move skipped.
	 */
	public void movePhoto(int index, int deltaX, int deltaY) {
		if (index == -1) {
			return;
		}
		try {
			// offsetX and offsetY are changed by the same deltas as the center; rotateScalePhoto
			// calls this with zero deltas only to refresh the matrix and selection.
			this.layoutData.offsetX[index] += deltaX;
			this.layoutData.offsetY[index] += deltaY;
			this.layoutData.centerX[index] += deltaX;
			this.layoutData.centerY[index] += deltaY;
			this.photoViews[index].setImageMatrix(this.getPhotoMatrix(index));
			this.selectPhoto(index);
			this.photoViews[index].invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first call creates a translucent floating copy of the dragged photo and hides the
	 * original. Later calls move the copy by xDrag and yDrag, which accumulate into its margins,
	 * so they are per-call deltas. The hover highlight follows targetIndex, and -1 clears it.
	 */
	public void dragPhoto(int curIndex, int targetIndex, int xDrag, int yDrag) {
		if (curIndex == -1) {
			return;
		}

		this.activity.hideEditModelLayout();
		this.updateScrollLock();

		if (floatingView == null) {
			floatingView = this.getLayoutData().createView(activity, curIndex);
			floatingView.setImageBitmap(this.photoBitmaps[curIndex]);
			floatingView.setImageMatrix(this.photoViews[curIndex]
					.getImageMatrix());
			innerLayout.addView(floatingView,
					layoutHelper.createLayoutParams(getLayoutData().topLeft[curIndex],
							getLayoutData().widths[curIndex], getLayoutData().heights[curIndex]));
			photoViews[curIndex].setImageVisible(false);
		}
		if (targetIndex == -1) {
			if (hoverIndex != -1) {
				photoViews[hoverIndex].setMouseOver(false);
			}
		} else if (targetIndex == curIndex) {
			if (hoverIndex != -1) {
				photoViews[hoverIndex].setMouseOver(false);
			}
			photoViews[targetIndex].setMouseOver(true);
		} else if (targetIndex != hoverIndex) {
			if (hoverIndex != -1) {
				photoViews[hoverIndex].setMouseOver(false);
			}
			photoViews[targetIndex].setMouseOver(true);
			if (getLayoutData().isReady()) {
				photoViews[curIndex].bringToFront();
			}
		}
		hoverIndex = targetIndex;
		if (getLayoutData().isReady()) {
			photoViews[curIndex].bringToFront();
		}
		floatingView.setAlpha(180);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingView.getLayoutParams();
		params.leftMargin += xDrag;
		params.topMargin += yDrag;
		floatingView.setLayoutParams(params);
		innerLayout.invalidate();

	}

	@Override
	public void onBorderEditTextClick(BorderEditText textView) {
		this.deselectTexts();
		this.touchedTarget = textView;
		this.activity.hideBackground();
		this.activity.hideGap();
		this.scrollToTextView((TemplateTextView) this.touchedTarget);
	}

	/**
	 * The value goes straight to setSaveEnabled, so setBusy(true) enables saving.
	 */
	public void setBusy(boolean value) {
		activity.setSaveEnabled(value);
	}

	/**
	 * Reload all bitmaps and rebuild the views
	 */
	public void reloadTemplate(boolean isFreeStyle, boolean rebuildView) {
		this.setBusy(true);

		this.setupTemplate();
		this.getLayoutData().setBitmaps(photoBitmaps);
		this.rebuildLayout();
		layoutHelper.initEditOrder(activity, layoutData.count);
	}

	public boolean isFreeMode() {
		return this.freeMode;
	}

	/**
	 * Hit testing is done by the helper, using views, bitmaps and layout data.
	 */
	public int findPhotoAt(float x, float y) {
		return layoutHelper.pickNextImageIndex(photoViews, new Vector2(x, y), photoBitmaps, layoutData);
	}

	public CollageTemplateEntry getSelectedGroup() {
		return this.selectedGroup;
	}

	/**
	 * The index is stored even when out of range, in which case nothing else changes. A pair whose
	 * first color is green switches the background to the blurred photo preview. Otherwise a zero
	 * second color means a solid fill, and a non-zero one means a top-to-bottom gradient.
	 */
	public void setColorScheme(int index) {
		setBusy(true);
		this.colorIndex = index;
		if (this.colorIndex < 0 || this.colorIndex >= CollageConfig.solidColors.length) {
			return;
		}
		boolean wasPreview = colorValues[0] == Color.GREEN;
		colorValues = CollageConfig.colorPairs[this.colorIndex];
		if (this.backgroundView == null) {
			return;
		}
		this.overlayTemplate = null;
		this.showPlaceholders();
		if (colorValues[0] == Color.GREEN) {
			backgroundView.setImageBitmap(this.getPreview());
			backgroundView.setBackgroundColor(0);
		} else {
			if (colorValues[1] == 0) {
				backgroundView.setBackgroundColor(colorValues[0]);
			} else {
				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, colorValues);
				backgroundView.setBackgroundDrawable(drawable);
			}
			// Leaving preview mode puts the pattern bitmap back in place of the preview.
			if (wasPreview && this.backgroundBitmap != null) {
				backgroundView.setImageBitmap(this.backgroundBitmap);
			}
		}
		this.setAllBorders(colorValues[0] == Color.GREEN);
	}

	/**
	 * Records the finger's angle and distance from the selected photo's center, plus its bitmap
	 * and on-screen diagonals, as the baseline for rotateScalePhoto.
	 */
	public void startRotateScale(int action, int x, int y) {
		int index = this.getSelectedPhotoIndex();
		if (index == -1) {
			return;
		}
		lastAngle = GeometryUtils.angle(x, y, layoutData.centerX[index], layoutData.centerY[index]);
		lastDistance = GeometryUtils.distance(x, y, layoutData.centerX[index], layoutData.centerY[index]);
		baseLength = GeometryUtils.distance(0, 0, photoBitmaps[index].getWidth(), photoBitmaps[index].getHeight());
		initialScale = photoViews[index].getScaleRate() * baseLength;
	}

	public List getTemplateList() {
		return this.templateList;
	}

	public void rotateScalePhoto(int action, int x, int y) {
		int index = this.getSelectedPhotoIndex();
		if (index == -1) {
			return;
		}
		double distance = GeometryUtils.distance(x, y, layoutData.centerX[index], layoutData.centerY[index]);
		double angle = GeometryUtils.angle(x, y, layoutData.centerX[index], layoutData.centerY[index]);
		// Rotation is applied incrementally, by the angle change since the previous step.
		layoutData.applyAngle(index, angle - lastAngle);
		lastAngle = angle;
		float currentScale = layoutData.scales[index];
		// The new on-screen diagonal is the start length plus twice the finger's change in
		// distance from the center, so a drag works on both sides of the center. Dividing by
		// baseLength gives an absolute scale, and dividing by the current scale gives the step
		// applied to it. Example: a 500 px diagonal at scale 1 with the finger moved 50 px out gives
		// 600/500 = 1.2.
		float scale = (float) (((distance - lastDistance) * 2.0 + initialScale) / baseLength) / currentScale;
		layoutData.setScale(index, currentScale * scale);
		// Zero deltas only refresh the matrix and selection.
		this.movePhoto(index, 0, 0);
	}

	public List getThumbnails() {
		return this.photoThumbnails;
	}

	/**
	 * Template setter function
	 */
	public void setTemplate(CollageTemplateEntry group, boolean isFreeStyle) {
		this.selectedGroup = group;
		this.freeMode = false;
		this.reloadTemplate(isFreeStyle, true);
	}

	/**
	 * The old scaled bitmap is recycled first. A null background falls back to the color filters
	 * when colorIndex is valid. Otherwise the source is kept for later rebuilds and scaled to the
	 * layout size; if that yields null, the view stays empty.
	 */
	public void setBackground(Bitmap background, boolean tiled) {
		setBusy(true);
		this.overlayTemplate = null;
		this.showPlaceholders();
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
			this.pendingBackground = null;
		}
		this.backgroundView.setImageBitmap(null);

		if (background == null) {
			if (this.colorIndex < 0 || this.colorIndex >= CollageConfig.solidColors.length) {
				return;
			}
			this.applyColorFilters();
			return;
		}

		this.pendingBackground = background;
		this.backgroundTiled = tiled;

		this.backgroundBitmap = BitmapLoader.createScaled(
				this.layoutData.layoutWidth,
				this.layoutData.layoutHeight, background, 1020,
				this.backgroundTiled);
		if (this.backgroundBitmap == null) {
			return;
		}

		this.backgroundView.setImageBitmap(this.backgroundBitmap);
	}

	public void replacePhoto(Uri sourceUri) {
		// Assumes editIndex points to a loaded slot; the replacement is decoded before the old
		// bitmap is recycled, so a photo that fails to decode is reported and the slot keeps its own.
		Bitmap bitmap = this.loadBitmap(sourceUri);
		if (bitmap == null) {
			ToastUtil.showToast(R.string.open_error);
			return;
		}
		photoBitmaps[editIndex].recycle();
		photoBitmaps[editIndex] = null;
		photoBitmaps[editIndex] = getLayoutData().decorate(activity, bitmap, editIndex);
		this.refreshPhoto(this.editIndex, false);
		// The preview is rebuilt only when one is already cached, and shown only in preview mode.
		if (this.editIndex == focusIndex) {
			if (previewBitmap != null) {
				previewBitmap = renderPreview();
			}
			if (colorValues[0] == Color.GREEN) {
				backgroundView.setImageBitmap(this.previewBitmap);
			}
		}

	}

	/**
	 * Rotates or flips the photo being edited
	 */
	public void rotateOrFlipPhoto(Orientation orientation) {
		if ((photoBitmaps == null) || (editIndex < 0)
				|| (editIndex >= photoBitmaps.length)) {
			return;
		}
		Bitmap bitmap = BitmapLoader.rotateOrFlip(orientation, photoBitmaps[editIndex], true);
		// Out of memory gives null and leaves the photo as it was.
		if (bitmap == null) {
			return;
		}
		photoBitmaps[editIndex] = bitmap;
		this.refreshPhoto(this.editIndex, false);
	}

	/**
	 * Code 7 is the failure code from loadPhotos; any other code finishes the layout.
	 */
	public void onLoadResult(int code) {
		if (code == 7) {
			this.activity.onOpenError();
		} else {
			this.finishLayout();
		}
	}

	/**
	 * -2 means the rotate handle was hit, so selection is left alone. -1 deselects all, and any
	 * other index is raised and selected.
	 */
	public void onPhotoTouch(int index) {
		if (index == -2) {
			return;
		}
		if (index != -1 && this.getLayoutData().isReady()) {
			this.photoViews[index].bringToFront();
		}
		this.selectPhoto(index);
	}

	/**
	 * Only path-based layouts can be clipped; other layouts return without recording the index.
	 * Each returned path is applied to the photo view with the same index.
	 */
	public void applyTopClip(int index) {
		setBusy(true);
		if (!(layoutData instanceof PathCollageLayout)) {
			return;
		}

		Path[] paths = ((PathCollageLayout) layoutData)
				.buildPathsForRatio(-1, index, -1, this.activity.getRatio(), false);
		for (int i = 0; i < paths.length; i++) {
			photoViews[i].setClipPath(paths[i]);
		}
		topClipIndex = index;
	}

	/**
	 * A miss, free mode as reported by the helper, or a tap on the photo already in edit mode
	 * hides the edit panel and unlocks scrolling while editIndex stays as it is. Any other hit
	 * moves edit mode to that photo, shows the panel at the touch point and locks scrolling.
	 */
	public void selectEditPhoto(int hitPhoto, int x, int y) {
		if (hitPhoto == -1 || !this.layoutHelper.isNotFreeMode() || hitPhoto == this.editIndex) {
			this.activity.hideEditModelLayout();
			this.scrollLocked = false;
		} else {

			if (this.editIndex != -1 && this.editIndex < this.photoViews.length) {
				this.photoViews[this.editIndex].setEditMode(false);
			}
			this.activity.showEditModelLayout(x, y);
			this.scrollLocked = true;

			if (editIndex < this.photoViews.length
					&& hitPhoto < this.photoViews.length) {
				editIndex = hitPhoto;
				this.photoViews[editIndex].setEditMode(true);

			}
			this.innerLayout.invalidate();
		}
		this.updateScrollLock();
	}

	/**
	 * Renders the preview on first use from the focused photo.
	 */
	public Bitmap getPreview() {
		if (previewBitmap == null) {
			this.previewBitmap = renderPreview();
		}
		return this.previewBitmap;
	}

	/**
	 * Same as applyTopClip but for the bottom edge, recorded in bottomClipIndex.
	 */
	public void applyBottomClip(int length) {
		setBusy(true);
		if (!(layoutData instanceof PathCollageLayout)) {
			return;
		}

		Path[] paths = ((PathCollageLayout) layoutData)
				.buildPathsForRatio(-1, -1, length, this.activity.getRatio(), false);
		for (int i = 0; i < paths.length; i++) {
			photoViews[i].setClipPath(paths[i]);
		}
		bottomClipIndex = length;

	}

	/**
	 * Drops the cached preview so the next getPreview renders it again.
	 */
	public void clearPreview() {
		previewBitmap = null;
	}

	public void detachLayout() {
		layoutHelper.clearTouchListeners(this.innerLayout);
	}

	/**
	 * Reuses the touch handler created by the last rebuild.
	 */
	public void attachLayout() {
		layoutHelper.setTouchListeners(this.innerLayout, this.touchHandler);
	}

	public void deselectTexts() {
		if (this.textViews == null) {
			return;
		}
		for (TemplateTextView itemView : textViews) {
			itemView.hideBorder();
		}

	}

	public CollageLayout getLayoutData() {
		return this.layoutData;
	}

	public void hideTextEditor() {
		if (activity != null) {
			activity.hideTextEditor();
		}

	}

	/**
	 * Leaves photo edit mode if it is active and clears all text highlights.
	 */
	public void clearEditSelection() {
		if (this.editIndex != -1) {
			if (editIndex < this.photoViews.length) {
				photoViews[editIndex].setEditMode(false);
			}
			editIndex = -1;
		}
		this.deselectTexts();
	}

	/**
	 * Views are detached before the bitmaps they show are recycled, then all view arrays are
	 * dropped.
	 */
	public void release() {
		if (innerLayout != null) {
			innerLayout.removeAllViews();
		}

		this.releaseBackgroundBitmap();
		this.removePhotoViews();
		if (this.photoBitmaps != null && this.photoBitmaps.length > 0) {
			for (int i = 0; i < this.photoBitmaps.length; i++) {
				if (photoBitmaps[i] != null) {
					photoBitmaps[i].recycle();
				}
			}
		}
		this.clearPlaceholders();
		this.clearDecorViews();
		this.clearTextViews();
	}

}
