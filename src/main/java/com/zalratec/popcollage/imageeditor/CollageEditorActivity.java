/*
 * Runs the collage editing screen. On creation it reads the image count from SelectedImages, and
 * the template index and start view rectangle from the launching intent. It then builds the top
 * bar, the tab view, the template widget and a CollageEditorLayer presenter that draws the
 * collage. The show*Editor methods switch between the template, background, gap and text panels
 * and track the open one in currentEditor; back presses close the visible panel before running the
 * exit animation. A floating toolbar placed by showEditModelLayout rotates, flips or replaces a
 * photo through the presenter and the image picker. captureAndSave hides the panels and starts a
 * capture thread, and setResultUri clears the saving flag and opens the result page.
 */
package com.zalratec.popcollage.imageeditor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.BaseTimedActivity;
import com.zalratec.popcollage.imageloader.ActionThrottle;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.DensityUtil;
import com.zalratec.popcollage.imageloader.Orientation;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.util.ActivityHelper;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.imageeditor.bg.BackgroundEditorWidget;
import com.zalratec.popcollage.imageeditor.bg.BgEditorCallback;
import com.zalratec.popcollage.imageeditor.text.ActivityBackground;
import com.zalratec.popcollage.imageeditor.text.RefreshListener;
import com.zalratec.popcollage.imageeditor.text.TextEditorWidget;
import com.zalratec.popcollage.imageeditor.text.TextInputerView;
import com.zalratec.popcollage.imageeditor.text.TextLayer;
import com.zalratec.popcollage.imageeditor.text.TextPanelCallback;
import com.zalratec.popcollage.imageeditor.text.TextStyle;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.ImagePickerActivity;
import com.zalratec.popcollage.imagepicker.SelectedImages;
import com.zalratec.popcollage.resultpage.ResultPageActivity;
import com.zalratec.popcollage.view.ClassicGapEditorWidget;
import com.zalratec.popcollage.view.EditorTabView;
import com.zalratec.popcollage.view.GapChangeListener;
import com.zalratec.popcollage.view.PreviewCallback;
import com.zalratec.popcollage.view.TemplateEditorPreviewWidget;
import com.zalratec.popcollage.view.TopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks of the background, text, template preview, gap and refresh widgets, so
 * each widget reports changes to this activity, which forwards most of them to the presenter.
 */
public class CollageEditorActivity extends BaseTimedActivity implements View.OnClickListener, BgEditorCallback,
		TextPanelCallback, PreviewCallback, GapChangeListener, RefreshListener {
	TopBarLayout topBar;
	EditorTabView tabView;
	View renderScrollView;
	View mainLayoutInner;
	private View mainLayout;
	View totalLayout;
	View editorsContainer;
	View screenLayout;
	View bottomShadow;

	/**
	 * The panel last opened by a show*Editor method; the next show call sets it GONE, so those
	 * methods keep one panel open at a time.
	 */
	private View currentEditor;
	/**
	 * Set only when the exit animation starts and cleared in onResume, so further back presses
	 * during exit are ignored; the enter animation never sets it.
	 */
	private boolean animating;

	/**
	 * Window position and size of the view the collage grows from, read from the intent's
	 * startViewInfo bundle; playEnterExitAnimation scales and shifts between this rectangle and
	 * mainLayout.
	 */
	private int startX, startY, startWidth, startHeight;

	View contentView;
	boolean textInitialized;
	boolean resultPending;

	ValueAnimator animator;
	/**
	 * Taken from SelectedImages in onCreate; the template widget and the presenter are both built
	 * for this many images.
	 */
	int imageCount;

	CollageEditorLayer presenter;
	Uri imageUri;
	private Uri resultUri;
	private boolean saveEnabled;

	/**
	 * Set by captureAndSave before starting the capture thread and cleared in setResultUri, so only
	 * one capture runs at a time; volatile because the flag is shared with that thread.
	 */
	private volatile boolean saving = false;

	/**
	 * Passed to the presenter when it is created and exposed through getHandler.
	 */
	Handler handler = new EditorHandler(this);

	private int pageIndex = 0;

	private int colorIndex = -1; // current selected background color index

	private int patternIndex = -1; // current selected background pattern index

	/**
	 * onRatioSelected compares against this by reference, so only a different Point object
	 * triggers a reload.
	 */
	Point ratio = CollageTemplateManager.DEFAULT_SIZE;

	private ImageView imageView = null;

	private View rootView;

	BackgroundEditorWidget backgroundEditor;

	TemplateEditorPreviewWidget templateWidget;

	private ClassicGapEditorWidget gapEditor;

	/**
	 * Saving starts enabled; openResultPage turns it off once the result page is opened.
	 */
	public CollageEditorActivity() {
		super();
		saveEnabled = true;
	}

	private RelativeLayout editModelLayout;

	private ImageView rotateButton;

	private ImageView flipButton;

	// opens the image picker to replace a photo
	private ImageView exchangeButton;

	/**
	 * Reused on every showEditModelLayout call, which only changes its margins.
	 */
	private RelativeLayout.LayoutParams editModelParams;
	/**
	 * Width and height of the square editor area; canvasSize is fitted inside it for the current
	 * ratio.
	 */
	private int editorWidth;
	private int editorHeight;

	private int maxLeftMargin;

	/**
	 * Recomputed with fitSize whenever the ratio or template changes; getCanvasWidth and
	 * getCanvasHeight read it.
	 */
	private Point canvasSize;


	/**
	 * Must run after initTemplateWidget, since the presenter is created here with the same
	 * template index; the whole layout stays INVISIBLE until the enter animation shows it.
	 */
	private void initEditorLayout(int templateIndex) {
		// The presenter is created only once; later calls keep the existing one.
		if (presenter == null) {
			presenter = new CollageEditorLayer(this, imageCount, handler, templateIndex);
		}
		renderScrollView = findViewById(R.id.render_scroll_view);
		mainLayoutInner = findViewById(R.id.mainLayoutInner);
		mainLayoutInner.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // Disable hardware acceleration.
		mainLayout = findViewById(R.id.mainLayout);
		totalLayout = findViewById(R.id.collage_editor_total_layout);
		editorsContainer = findViewById(R.id.editors);
		screenLayout = findViewById(R.id.screenLayout);
		totalLayout.setVisibility(View.INVISIBLE);

		bottomShadow = findViewById(R.id.bottom_shadow);
	}

	/**
	 * Wires the three toolbar buttons to onClick and selects tab 1 before attaching
	 * EditorToolbarListener.
	 */
	private void initEditorViews() {
		editModelLayout = ((RelativeLayout) findViewById(R.id.jigsaw_edit_model_layout));
		rotateButton = ((ImageView) findViewById(R.id.jigsaw_edit_model_clockwise));
		flipButton = ((ImageView) findViewById(R.id.jigsaw_edit_model_left_right));
		exchangeButton = ((ImageView) findViewById(R.id.jigsaw_edit_model_exchange));
		rotateButton.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);

		// Largest left margin that keeps the edit-model toolbar inside the screen; showEditModelLayout
		// clamps to it.
		maxLeftMargin = ScreenSize.widthPixels
				- this.getResources().getDimensionPixelSize(R.dimen.collage_editwidth);
		// WRAP_CONTENT params whose margins showEditModelLayout sets each time the toolbar is
		// placed.
		editModelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		tabView = (EditorTabView) findViewById(R.id.tab_view);
		tabView.setSelect(1);
		tabView.setOnTabSelectedListener(new EditorToolbarListener(this));
	}

	private void initTemplateWidget(int templateIndex) {
		templateWidget = (TemplateEditorPreviewWidget) findViewById(R.id.template_editor_widget);
		templateWidget.setTemplateEditorCallBack(this);
		templateWidget.init(templateIndex, imageCount);
	}

	private void initImageSize() {
		// editor_image_size is a percentage of the screen width; e.g. 90 on a 1080-pixel screen
		// gives 0.9 * 1080 = 972 pixels, used for both sides.
		editorWidth = (int) (getResources().getInteger(R.integer.editor_image_size) / 100.f
				* ScreenSize.widthPixels);
		editorHeight = editorWidth;
		canvasSize = CollageTemplateManager.getInstance()
				.fitSize(editorWidth, editorHeight, CollageTemplateManager.DEFAULT_SIZE);
	}

	private void initTopBar() {
		// 标题栏
		topBar = (TopBarLayout) findViewById(R.id.collage_editor_top_bar);
		topBar.setOnBackClickListener(new EditorCallback(this));
		topBar.setOnRightClickListener(new ResultPageCallback(this));
	}

	/**
	 * Animates the tab view out and shows the given view with an animation.
	 *
	 * @param v the view to show
	 */
	private void showWithAnimation(final View v) {
		// Load the animation from the xml file
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.collage_editor_tab_down);
		// The tab view slides down under HideViewAnimationListener, while the panel is made
		// VISIBLE before its own animation so it is drawn as it slides up.
		anim.setAnimationListener(new HideViewAnimationListener(this));
		tabView.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, R.anim.collage_editor_tab_up);
		anim.setAnimationListener(new ToggleViewAnimationListener(this));
		v.setVisibility(View.VISIBLE);
		v.startAnimation(anim);
	}

	private void hideWithAnimation(final View v) {
		// Returns for a null panel or one not VISIBLE, except the text editor, which is animated
		// out even when not visible; otherwise the panel slides down and the tab view slides back
		// up.
		if (v == null || (v.getVisibility() != View.VISIBLE && !(v instanceof TextEditorWidget))) {
			return;
		}

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.collage_editor_tab_down);
		anim.setAnimationListener(new ViewFadeAnimationListener(this, v));
		v.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, R.anim.collage_editor_tab_up);
		anim.setAnimationListener(new ToolbarAnimationListener(this));
		tabView.startAnimation(anim);
	}

	/**
	 * Animates a value from 0 to 1 on enter or 1 to 0 on exit over 200 ms;
	 * ScaleAnimationUpdateListener receives the scales, the offsets and the total width to move
	 * the views.
	 */
	void playEnterExitAnimation(final boolean isEnter) {
		if (animating) {
			return;
		}
		if (!isEnter) {
			animating = true;
		}

		// Cancels a running animator so two animators never drive the views at once.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}

		float from = isEnter ? 0.f : 1.f;
		float to = isEnter ? 1.f : 0.f;
		CollageLayout layout = presenter.getLayoutData();
		// Ratio of the start view to the collage layout; e.g. a start view 270 wide over a layout
		// 1080 wide gives 0.25.
		final float scaleX = (float) startWidth / layout.layoutWidth;
		final float scaleY = (float) startHeight / layout.layoutHeight;

		int[] pos = new int[2];
		mainLayout.getLocationInWindow(pos);
		int imageWidth = mainLayout.getWidth();
		int imageHeight = mainLayout.getHeight();
		final int startCenterX = startX + startWidth / 2;
		// Offset from mainLayout's center to the start view's center in window coordinates; e.g. a
		// start view at x 100 and 200 wide has its center at 200, and mainLayout at x 0 and 1000
		// wide has its center at 500, so dx is -300.
		final int dx = (startCenterX - (pos[0] + (int) (imageWidth / 2)));
		final int startCenterY = startY + startHeight / 2;
		final int dy = (startCenterY - (pos[1] + (int) (imageHeight / 2)));

		final int totalWidth = totalLayout.getWidth();
		animator = ValueAnimator.ofFloat(from, to);
		animator.addUpdateListener(new ScaleAnimationUpdateListener(this, scaleX, scaleY, dx, dy, totalWidth));

		animator.addListener(new ViewAnimatorListener(this, isEnter));
		animator.setDuration(200);
		animator.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.activity_collage_editor, null, true);
		setContentView(rootView);
		ActivityHelper.setup(this);
		imageCount = SelectedImages.getInstance().size();
		Intent intent = getIntent();
		// A missing extra or a negative index falls back to template 0.
		int templateIndex = intent.getIntExtra("template_index", 0);
		if (templateIndex < 0) {
			templateIndex = 0;
		}
		// The intent must carry startViewInfo with two-element position and size arrays; all of
		// them are read without checks.
		Bundle bundle = intent.getBundleExtra("startViewInfo");
		int[] p = bundle.getIntArray("position");
		startX = p[0];
		startY = p[1];
		int[] s = bundle.getIntArray("size");
		startWidth = s[0];
		startHeight = s[1];
		ratio = CollageTemplateManager.DEFAULT_SIZE;

		// Order matters: the template widget needs imageCount, and the presenter needs the
		// template index.
		initTopBar();
		initEditorViews();
		initTemplateWidget(templateIndex);
		initEditorLayout(templateIndex);
		initImageSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter and cancels template manager tasks. The keyboard listener is
		// removed only from Jelly Bean on, where removeOnGlobalLayoutListener exists, and only if
		// the text editor created contentView.
		presenter.release();
		CollageTemplateManager.getInstance().cancelTasks();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (contentView != null) {
				contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	/**
	 * Called from onPause; clears running animations on each panel that exists and cancels the
	 * enter/exit animator.
	 */
	private void pauseAnimations() {
		if (tabView != null) {
			tabView.clearAnimation();
		}

		if (templateWidget != null) {
			templateWidget.clearAnimation();
		}

		if (textEditorWidget != null) {
			textEditorWidget.cancelAnimations();
			textEditorWidget.clearAnimation();
		}

		if (backgroundEditor != null) {
			backgroundEditor.clearAnimation();
		}

		if (gapEditor != null) {
			gapEditor.clearAnimation();
		}

		if (animator != null) {
			animator.cancel();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		pauseAnimations();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the exit animation run again after the activity returns to the front.
		animating = false;
		resultPending = false;
	}

	/**
	 * Must run before showBackgroundEditor, which does not create the widget itself and passes it
	 * straight to showWithAnimation.
	 */
	public void initBackgroundWidget() {
		backgroundEditor = (BackgroundEditorWidget) findViewById(R.id.background_editor_widget);
		backgroundEditor.setBgEditorCallback(this);
	}

	private void initGapEditor() {
		gapEditor = (ClassicGapEditorWidget) findViewById(R.id.gap_editor_widget);
		gapEditor.setCallback(this);
	}

	TextEditorWidget textEditorWidget;
	boolean textEditorHidden;

	/**
	 * Binds the text editor only once. It connects the input view, creates the ActivityBackground
	 * controller over screenLayout, and registers the keyboard layout listener on the content
	 * view; the keyboard threshold is 100 dp converted to pixels.
	 */
	private void initTextEditor() {
		if (textEditorWidget == null) {
			textEditorWidget = (TextEditorWidget) findViewById(R.id.text_editor_widget);
			TextInputerView textView = (TextInputerView) findViewById(R.id.editor_text_inputer);
			textView.setOnTextInputListener(new TextEditorListener(this));
			textEditorWidget.setTextInputView(textView);
			textEditorWidget.setOnTextEditorListener(this);

			textLayoutController = new ActivityBackground(this, screenLayout);
			textLayoutController.getTextEditor().setCallback(this);
			textEditorWidget.setLayoutController(textLayoutController);

			contentView = getWindow().getDecorView().findViewById(android.R.id.content);
			// 监听软键盘变化
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			keyboardThreshold = DensityUtil.dipToPx(this.getApplicationContext(), 100);
			visibleFrame = new Rect();
			textInitialized = false;
		}
	}


	/**
	 * Unlike the other panels, the text editor appears without animation; the top bar is hidden
	 * and the presenter's layout detached, and onEditingFinished reverses both.
	 */
	final void showTextEditor() {
		hideEditModelLayout();
		if (textEditorWidget == null) {
			initTextEditor();
		}
		// The previous panel is hidden only when it is a different one, since the text editor may
		// already be current.
		if (currentEditor != null && currentEditor != textEditorWidget) {
			currentEditor.setVisibility(View.GONE);
		}

		currentEditor = textEditorWidget;
		EventLogger.logEvent("cek", "cetx");
		textEditorHidden = false;
		textEditorWidget.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.GONE);

		presenter.detachLayout();
	}

	public void hideTextEditor() {
		if (textEditorWidget != null) {
			textEditorWidget.setVisibility(View.GONE);
		}
	}

	private void releaseBackgroundEditor() {
		if (backgroundEditor != null) {
			backgroundEditor.applySelections();
		}
	}

	final void showTemplateEditor() {
		hideEditModelLayout();
		if (currentEditor != null) {
			currentEditor.setVisibility(View.GONE);
		}
		currentEditor = templateWidget;
		EventLogger.logEvent("cek", "cet");
		showWithAnimation(templateWidget);
		topBar.setVisibility(View.GONE);
	}

	final void showBackgroundEditor() {
		hideEditModelLayout();
		if (currentEditor != null) {
			currentEditor.setVisibility(View.GONE);
		}
		currentEditor = backgroundEditor;
		EventLogger.logEvent("cek", "ceb");
		showWithAnimation(backgroundEditor);
		topBar.setVisibility(View.GONE);
	}

	final void showGapEditor() {
		hideEditModelLayout();
		if (gapEditor == null) {
			initGapEditor();
		}
		if (currentEditor != null) {
			currentEditor.setVisibility(View.GONE);
		}
		currentEditor = gapEditor;
		EventLogger.logEvent("cek", "ceg");
		showWithAnimation(gapEditor);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Centers the toolbar on startMarginLeft and clamps it between 0 and maxLeftMargin; e.g. with
	 * a 300-pixel toolbar, a point at 100 gives -50, which clamps to 0.
	 */
	public void showEditModelLayout(int startMarginLeft, int startMarginTop) {
		int x = startMarginLeft - editModelLayout.getWidth() / 2;
		if (x > maxLeftMargin) {
			x = maxLeftMargin;
		} else if (x < 0) {
			x = 0;
		}
		editModelParams.leftMargin = x;
		editModelParams.topMargin = startMarginTop;
		editModelLayout.setLayoutParams(editModelParams);
		editModelLayout.setVisibility(View.VISIBLE);
		editModelLayout.invalidate();
	}

	/**
	 * Also clears the presenter's photo selection; presenter may still be null before
	 * initEditorLayout runs.
	 */
	public void hideEditModelLayout() {
		editModelLayout.setVisibility(View.GONE);
		if (presenter != null) {
			presenter.clearEditSelection();
		}
	}

	public boolean isEditModelLayoutShown() {
		return editModelLayout.getVisibility() == View.VISIBLE;
	}

	public void hideBackground() {
		hideWithAnimation(backgroundEditor);
	}

	public void hideTemplate() {
		hideWithAnimation(templateWidget);
	}

	public void resetTemplate() {
		if (templateWidget != null) {
			templateWidget.reset();
		}
	}

	public void hideGap() {
		hideWithAnimation(gapEditor);
	}

	public void hideGapEditorView() {
		if (gapEditor != null) {
			gapEditor.restoreSaved();
		}
	}

	/**
	 * Returns the text of each TextLayer item that has a text model, in item order; the list is
	 * empty when the text editor was never opened.
	 */
	final List getTextList() {
		List texts = new ArrayList<>();
		if (textLayoutController != null && textLayoutController.getTextEditor() != null) {
			List items = textLayoutController.getTextEditor().getItems();
			if (items != null && items.size() > 0) {
				for (Object obj : items) {
					if (obj instanceof TextLayer) {
						TextStyle textStyle = ((TextLayer) obj).getTextModel();
						if (textStyle != null) {
							texts.add(textStyle.text);
						}
					}
				}
			}
		}

		return texts;
	}


	final void clearTextEditor() {
		if (textLayoutController != null && textLayoutController.getTextEditor() != null) {
			textLayoutController.getTextEditor().reset();
		}
	}

	/**
	 * Request code 0 sends the picked image to onActivityResult, which replaces the selected photo
	 * with it.
	 */
	private void startImagePicker() {
		Intent intent = new Intent();
		intent.putExtra("is_pick_mode", true);
		intent.putExtra("clear_status", false);
		intent.putExtra("ImagePicker.ReturnDirectly", true);
		intent.putExtra("is_from", "EditRePicker");
		intent.setClass(this, ImagePickerActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request 2 comes from the result page and needs no handling; request 0 comes from the
		// image picker.
		switch (requestCode) {
		case 2:
			break;
		case 0:
			if (resultCode == RESULT_OK) {
				try {
					Uri newUri = intent.getData();
					if (newUri != null) {
						// Images outside the allowed size range are refused with a toast; load
						// failures, including OutOfMemoryError, show the open error instead of
						// crashing.
						boolean checkSize = BitmapLoader.isSizeInRange(CollageEditorActivity.this, newUri);
						if (!checkSize) {
							ToastUtil.showToast(R.string.photo_size_scale_range_error);
						} else {
							presenter.replacePhoto(newUri);
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					ToastUtil.showToast(R.string.open_error);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(R.string.open_error);
				}
			}
			break;
		}
	}


	@Override
	public void onBackPressed() {
		// Closes the visible panel in a fixed order (background, gap, template, then text); only
		// when none is visible does back start the exit animation. Any exception falls back to the
		// default back behaviour.
		try {
			if (backgroundEditor != null && backgroundEditor.getVisibility() == View.VISIBLE) {
				hideBackground();
				// On back, background selections are applied, whereas the gap editor restores its
				// saved state and the template widget resets.
				releaseBackgroundEditor();
			} else if (gapEditor != null && gapEditor.getVisibility() == View.VISIBLE) {
				hideGap();
				hideGapEditorView();
			} else if (templateWidget != null && templateWidget.getVisibility() == View.VISIBLE) {
				hideTemplate();
				resetTemplate();
			} else if (textEditorWidget != null && textEditorWidget.getVisibility() == View.VISIBLE) {
				closeTextEditor();
			} else {
				playEnterExitAnimation(false);
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}

	@Override
	protected String getPageName() {
		return "CollageEditor";
	}

	private void applyEditAction(Orientation orientation) {
		if (presenter != null) {
			presenter.rotateOrFlipPhoto(orientation);
		}
	}

	@Override
	public void onClick(View v) {
		// Drops taps that come too soon after the previous action.
		if (ActionThrottle.isThrottled()) {
			return;
		}
		switch (v.getId()) {
		case R.id.jigsaw_edit_model_exchange:
			startImagePicker();
			break;
		case R.id.jigsaw_edit_model_clockwise:
			applyEditAction(Orientation.ROTATE_90);
			break;
		case R.id.jigsaw_edit_model_left_right:
			applyEditAction(Orientation.FLIP_HORIZONTAL);
			break;
		default:
			break;
		}
	}



	/**
	 * Last selected template ratio
	 */
	Point getRatio() {
		return ratio;
	}

	@Override
	public void onRatioSelected(Point point) {
		// The check compares references, so selecting the same Point object does nothing. Canvas
		// size and ratio change only when a group is selected, but the preview is always cleared
		// and the template reloaded.
		if (point != ratio) {
			hideEditModelLayout();
			if (presenter.getSelectedGroup() != null) {
				canvasSize = CollageTemplateManager.getInstance()
						.fitSize(editorWidth, editorHeight, point);
				ratio = point;
			}
			presenter.clearPreview();
			presenter.reloadTemplate(true, true);
		}
	}

	@Override
	public void onTemplateSelected(final CollageTemplateEntry entry, Point point) {
		canvasSize = CollageTemplateManager.getInstance()
				.fitSize(editorWidth, editorHeight, point);
		ratio = point;
		hideEditModelLayout();
		presenter.setTemplate(entry, true);
	}

	void setTemplateImages(List bitmaps, int selectTemplateIndex) {
		templateWidget.setTemplateImages(bitmaps, selectTemplateIndex);
	}

	public void onPatternSelected(int index) {
		if (backgroundEditor != null) {
			backgroundEditor.setPatternSelect(index);
		}
	}

	@Override
	public void onImageSelected(Bitmap bitmap, int patternIndex, boolean tiled) {
		backgroundEditor.clearColor();
		this.colorIndex = backgroundEditor.getDefaultColorIndex();
		presenter.setColorScheme(colorIndex);
		this.patternIndex = patternIndex;
		presenter.setBackground(bitmap, tiled);
	}

	@Override
	public void onColorSelected(int color) {
		// A positive value counts as a chosen color: the pattern is cleared and the default
		// pattern is set untiled. Zero or below only clears the color selection; in both cases the
		// value is stored and sent to setColorScheme.
		if (color > 0) {
			backgroundEditor.clearPattern();
			this.patternIndex = backgroundEditor.getDefaultPatternIndex();
			presenter.setBackground(backgroundEditor.getDefaultPattern(), false);
		} else {
			backgroundEditor.clearColor();
		}
		this.colorIndex = color;
		presenter.setColorScheme(color);
	}

	@Override
	public void onTemplateEditorDone() {
		this.hideTemplate();
	}

	public void onOpenError() {
		ToastUtil.showToast(R.string.open_error);
		finish();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setSaveEnabled(boolean saveEnabled) {
		this.saveEnabled = saveEnabled;
	}

	public int getPatternIndex() {
		return patternIndex;
	}

	@Override
	public void onPaddingChanged(int top) {
		presenter.applyTopClip(top);
	}

	public void setTabEnabled(boolean enabled) {
		tabView.setTabVisible(3, enabled);
	}

	public int getCanvasWidth() {
		return canvasSize.x;
	}

	public int getCanvasHeight() {
		return canvasSize.y;
	}

	@Override
	public void onRoundCornerChanged(int drag) {
		presenter.applyBottomClip(drag);
	}

	@Override
	public void onRefresh() {
		hideGap();
	}

	/**
	 * Passes the image URI, enter mode 2 and the ratio to the result page, then disables saving;
	 * request code 2 is ignored in onActivityResult. A null URI only shows the open error.
	 */
	private void openResultPage(Uri uri) {
		if (uri != null) {
			Intent i = new Intent(this, ResultPageActivity.class);

			Bundle b = new Bundle();
			b.putString("share_uri", uri.toString());
			b.putInt("activity_enter", 2);
			b.putParcelable("ratio", ratio);
			i.putExtras(b);
			i.setType("image/jpg");
			startActivityForResult(i, 2);
			setSaveEnabled(false);
		} else {
			ToastUtil.showToast(R.string.open_error);
		}
	}

	/**
	 * Closes the open editors and hides the text selection handles before capture, so the
	 * captured bitmap shows none of them.
	 */
	final void captureAndSave() {
		hideBackground();
		hideGap();
		hideTemplate();
		if (textEditorWidget != null) {
			textEditorWidget.dismissLayout();
		}
		// Blocks a second capture while one is running; the panels above are still hidden on every
		// call.
		if (!saving) {
			saving = true;
			if (presenter != null) {
				hideEditModelLayout();
			}
			BitmapCaptureThread captureThread = new BitmapCaptureThread(this);
			captureThread.start();
		}
	}

	/**
	 * Clears saving before opening the result page, so a later save can start even when uri is
	 * null.
	 */
	void setResultUri(Uri uri) {
		resultUri = uri;
		saving = false;
		openResultPage(uri);
	}

	/**
	 * Creates the gap editor if needed and resets it to its defaults.
	 */
	public void showGapEditorAction(boolean isRefresh) {
		if (gapEditor == null) {
			initGapEditor();
		}
		gapEditor.resetToDefault();
	}

	public boolean isFreeMode() {
		return presenter.isFreeMode();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change closes the editor instead of rebuilding it.
		finish();
	}


	/**
	 * 处理软键盘
	 */
	private int keyboardThreshold;
	private Rect visibleFrame;

	int keyboardHeight;

	/**
	 * Treats the gap between the view's bottom and the visible window frame as the keyboard
	 * height; e.g. a bottom of 1920 and a frame bottom of 1100 give 820 pixels, which counts as
	 * visible when above the threshold.
	 */
	boolean isKeyboardVisible(View view) {
		if (visibleFrame == null) {
			visibleFrame = new Rect();
		}
		view.getWindowVisibleDisplayFrame(visibleFrame);
		keyboardHeight = view.getBottom() - visibleFrame.bottom;
		return keyboardHeight > keyboardThreshold;
	}

	/**
	 * 监听软键盘变化
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

	ActivityBackground textLayoutController;

	public void closeTextEditor() {
		onEditingFinished();
	}

	@Override
	public void onEditingFinished() {
		// Restores the top bar, slides the text editor out and reattaches the layout that
		// showTextEditor detached.
		topBar.setVisibility(View.VISIBLE);
		hideWithAnimation(textEditorWidget);
		presenter.attachLayout();
	}

	@Override
	public void onEditRequested() {
		tabView.setVisibility(View.GONE);
		// reShow text editor
		showTextEditor();
	}

	@Override
	public void onDone() {
		hideBackground();
	}

	Runnable postedRunnable = new ShowFontViewRunnable(this);
}
