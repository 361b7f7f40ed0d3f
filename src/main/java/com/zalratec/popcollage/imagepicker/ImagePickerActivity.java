/*
 * Runs the photo picker screen: it binds the views, starts a MediaScanThread, dims the window and
 * posts message code 2 to an ActivityMessageHandler, then shows images from allImages filtered by
 * bucket id in a thumbnail grid. Outside pick mode, each tapped thumbnail goes into the shared
 * SelectedImages singleton, the pendingSelection grid and the collage preview, and selectedCount
 * drives the title, count label and empty view. A tapped preview template opens
 * CollageEditorActivity. In pick mode a tap returns the image Uri as the result, or shows it full
 * screen when show_saved_path is set. Slide animations swap the album grid and the selected grid,
 * with albumMode recording which one is showing.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.BaseTimedActivity;
import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.imageloader.ReadyCallback;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.imageloader.ThumbnailLoader;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.util.ImageLoadException;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.view.CustomGridView;
import com.zalratec.popcollage.view.DimOverlayView;
import com.zalratec.popcollage.view.TopBarLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

// 图片选择主页面Activity
public class ImagePickerActivity extends BaseTimedActivity implements View.OnClickListener, ImagePickerSelectionListener {
    private int pageIndex = 0;
    private boolean pickMode = false;
    private int pickCallType = -1;

    /**
     * When true (the default read in onCreate), onDestroy resets the shared SelectedImages so the
     * picks end with this screen.
     */
    private boolean clearStatusOnExit = false;
    /**
     * Every known image; filterVisibleImages and showAlbumImages read it and skip null entries.
     */
    List allImages = new ArrayList();
    /**
     * findAlbumByPath searches this list in order, and showAlbumImages only filters when an
     * album's index is below its size.
     */
    List albums = new ArrayList();
    /**
     * Rebuilt in place by filterVisibleImages and given to photoAdapter, so the adapter keeps the
     * same list between calls.
     */
    private List visibleImages = new ArrayList();
    /**
     * Holds Integer bucket ids that filterVisibleImages compares against ImageItem.bucketId.
     */
    List checkedBucketIds = new ArrayList();
    private AlbumGridAdapter albumsAdapter;
    // 相册列表
    private GridView albumsGrid = null;
    private CustomGridView albumListView;
    private PickerAdapter contentAdapter;
    private List selectedItems = new ArrayList();
    private List selectedPaths = new ArrayList();
    GridView photoGrid;
    private GridView selectedGrid;
    ImagePickerGridAdapter photoAdapter;
    ImagePickerGridAdapter selectedAdapter;
    /**
     * Static and volatile, so the mode is shared by every instance of this screen; resetToHome
     * sets it to HomeImages.
     */
    private static volatile PickerMode pickState = PickerMode.None;
    /**
     * Six fixed threads, created once when the class loads and shared by all instances.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(6);

    protected TopBarLayout topBar;
    private View emptyView;
    FrameLayout albumsImageContainer;
    View selectedListContainer;
    private View selectedEmpty;
    private View albumsPackageContainer;
    protected View albumListContainer;
    private TextView albumPackageText;
    View redoContainer;
    View photoSelectContainer;
    private View albumArrow;
    View selectHint;
    private TextView photoSelectText;
    View shadowUp;
    private TextView photoSelectNumText;
    View packageSelectedHint;
    LinearLayout pickListTitle;

    // 主页预览
    protected View previewLayout;
    private CollagePreviewView collagePreview;
    private ImageView collagePreviewImage;
    /**
     * Side length in pixels of each grid thumbnail, set in bindViews and used by both adapters and
     * the collage preview.
     */
    private int thumbSize;

    /**
     * Read from preferences in onCreate; when true, each pick or removal restarts a 3 second timer
     * for hideHintRunnable.
     */
    boolean autoHideEnabled;
    private ViewStub imageClickHintStub;
    ViewStub clickHintStub;
    boolean clickHintShown;
    private Runnable hideHintRunnable;

    private LayoutInflater inflater = null;
    private int selectedWidth;
    /**
     * Count of picks, raised in addSelectedImage, lowered in onDeselect and set to 0 in
     * commitSelections; the steps between 0 and 1 toggle the title, count label and empty view.
     */
    private int selectedCount;

    boolean showSavedPath;
    private boolean destroyed = false;
    /**
     * Set when the editor is launched and cleared in onResume, so a second tap before returning
     * does nothing.
     */
    private boolean actionLocked;
    /**
     * Makes the reveal animation and hint removal in onImagePicked run on the first accepted pick
     * only.
     */
    private boolean previewShown;

    private WindowManager windowManager;
    private DimOverlayView dimOverlay;

    private Animation slideFromRightAnim;
    private Animation slideToRightHalfAnim;
    private Animation slideFromRightHalfAnim;
    private ValueAnimator previewAnimator;

    private Animation.AnimationListener fromRightListener;
    private Animation.AnimationListener toRightListener;
    private Animation.AnimationListener fromLeftListener;

    private Animation.AnimationListener toLeftListener;
    protected boolean returnDirectly;

    private Animation slideToLeftAnim;
    private Animation slideFromLeftAnim;
    private Animation slideToRightAnim;

    private Handler uiHandler;

    /**
     * Computed once when the class loads.
     */
    final static String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    protected String fromSource;
    private static boolean resetPending = false;
    private int tintColor;
    private String launchingTemplate;
    /**
     * Static, so the value is shared across instances; onStart finishes the screen and clears it
     * when set.
     */
    private static boolean exitRequested = false;
    /**
     * True while the photo grid is showing, false while the selected grid is; decides which
     * adapter refreshes a changed item.
     */
    private boolean albumMode = true;
    /**
     * Either photoGrid or emptyView, whichever is visible, so the panel slides move the view the
     * user actually sees.
     */
    View activeGridView;

    /**
     * Backing list of selectedAdapter; an item joins when its count is 1 after a pick and leaves
     * when its count falls to 0, so an image picked twice is listed once.
     */
    private List pendingSelection = new ArrayList();
    private String pageName;
    private ThumbnailLoader thumbnailLoader;
    private SelectedImages selectedImages;
    SelectionLimitChecker selectionLimiter;
    /**
     * Registered with thumbnailLoader in onResume and removed in onPause.
     */
    private ReadyCallback thumbnailReadyCallback = new ActivityReadyNotifier(this);
    Context appContext;
    private MediaScanThread mediaScanThread;
    /**
     * Scratch list that commitSelections fills and clears within one call.
     */
    private List savedPaths = new ArrayList();
    ActivityMessageHandler messageHandler = new ActivityMessageHandler(this, this);

    Cursor imageCursor;

    /**
     * Static forwarder giving other classes access to the private imageFormatOf.
     */
    static int getImageFormat(ImagePickerActivity activity, String path) {
        return activity.imageFormatOf(path);
    }

    /**
     * Returns the first album whose path equals the given one, or null when none matches.
     */
    private Album findAlbumByPath(String path) {
        Album album;
        for (int i = 0; i < albums.size(); i++) {
            album = (Album) albums.get(i);
            if (album.path.equals(path)) {
                return album;
            }
        }
        return null;
    }

    // 打开拼图编辑页
    private void launchEditor(int index, View clickedView, int count) {
        // Does nothing while a launch is still locked or while selectionLimiter reports that too
        // few images are picked.
        if (actionLocked) {
            return;
        }
        if (!selectionLimiter.hasMinimum()) {
            return;
        }

        if (resetPending) {
            resetPending = false;
        }
        ToastUtil.cancelToast();
        // Locks further launches until onResume clears the flag, so a double tap opens one editor.
        actionLocked = true;

        // Logs the picked count as a string under key impc of event imk; a JSONException leaves
        // that key out but the event is still logged.
        JSONObject json = new JSONObject();
        try {
            json.put("impc", String.valueOf(count));
        } catch (JSONException e) {
        }
        EventLogger.logJson("imk", json);

        Intent editorIntent = new Intent(this, CollageEditorActivity.class);
        editorIntent.putExtra("template_index", index);
        Bundle bundle = new Bundle();
        // The editor gets the tapped view's window position and size, e.g. a 200 by 200 view at
        // (40, 600) sends position [40, 600] and size [200, 200] inside startViewInfo.
        int[] location = new int[2];
        clickedView.getLocationInWindow(location);
        int[] size = new int[]{clickedView.getWidth(), clickedView.getHeight()};
        bundle.putIntArray("position", location);
        bundle.putIntArray("size", size);
        editorIntent.putExtra("startViewInfo", bundle);
        startActivity(editorIntent);
        launchingTemplate = null;
    }

    static void openEditor(ImagePickerActivity activity, int index, View clickedView, int count) {
        activity.launchEditor(index, clickedView, count);
    }

    /**
     * Creates the limit checker on first use; when canAddMore is false the tap changes nothing.
     */
    private void addSelectedImage(ImageUriLayout layout, Uri uri, ImagePickerViewHolder holder) {
        if (selectionLimiter == null) {
            selectionLimiter = new SelectionLimitChecker(this);
        }
        if (selectionLimiter.canAddMore()) {
            // The add runs before holder.refresh, and the count check after it treats count 1 as
            // this image's first pick, so pendingSelection gets each item once.
            selectedImages.add(this, uri);
            holder.refresh();
            if (pendingSelection != null && holder.item.count == 1) {
                pendingSelection.add(holder.item);
            }
            selectedCount++;
            photoSelectNumText.setText(Html.fromHtml(getString(R.string.home_selected_img_num, Integer.valueOf(selectedCount))));
            // Going from 0 to 1 switches the title, shows the count label and replaces the empty
            // view with the selected grid; later picks only update the count text.
            if (selectedCount == 1) {
                showChooseGridTitle(true);
                photoSelectNumText.setVisibility(View.VISIBLE);
                selectedGrid.setVisibility(View.VISIBLE);
                selectedEmpty.setVisibility(View.GONE);
            }
            // The preview receives the file path together with the thumbnail the holder already
            // loaded.
            collagePreview.addImage(uri.getPath(), holder.getThumbnailBitmap());
        }
    }

    /**
     * Maps the text after the last dot, ignoring case, to a code: jpg, jpeg, jpe give 0, png 1,
     * bmp 2, gif 3, webp 4, anything else -1. With no dot, lastIndexOf returns -1 and the whole
     * path is tested, so "/a/B.PNG" gives 1 and "photo" gives -1.
     */
    private int imageFormatOf(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("jpe")) {
            return 0;
        } else if (extension.equalsIgnoreCase("png")) {
            return 1;
        } else if (extension.equalsIgnoreCase("bmp")) {
            return 2;
        } else if (extension.equalsIgnoreCase("gif")) {
            return 3;
        } else if (extension.equalsIgnoreCase("webp")) {
            return 4;
        }
        return -1;
    }

    /**
     * Static forwarder to the private findAlbumByPath.
     */
    static Album findAlbumByPathStatic(ImagePickerActivity activity, String path) {
        return activity.findAlbumByPath(path);
    }

    /**
     * True shows the choose-grid title and the redo button; false restores the app name and hides
     * the button.
     */
    private void showChooseGridTitle(boolean show) {
        if (show) {
            topBar.setTitle(R.string.image_pick_top_bar_choose_grid_text);
            redoContainer.setVisibility(View.VISIBLE);
        } else {
            topBar.setTitle(R.string.app_name);
            redoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the selected adapter once, backed by the pendingSelection list itself; later calls
     * rebind the same list and notify it.
     */
    private void setupSelectedAdapter() {

        if (selectedAdapter == null) {
            selectedAdapter = new ImagePickerGridAdapter(this, false);
            selectedAdapter.setImageSize(thumbSize, thumbSize);
            selectedAdapter.setItems(pendingSelection);
            selectedAdapter.setGridView(selectedGrid);
            selectedAdapter.setSelectionListener(this);
            selectedGrid.setAdapter(selectedAdapter);
            selectedGrid.setOnItemClickListener(selectedAdapter);
        } else {
            selectedAdapter.setItems(pendingSelection);
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps each non-null image whose bucket id appears in checkedBucketIds, breaking on the first
     * match so an id listed twice adds the image once. With checked ids [3, 7] and images in
     * buckets 3, 5 and 7, two images become visible.
     */
    final void filterVisibleImages() {
        visibleImages.clear();
        for (ImageItem item : (List<ImageItem>) allImages) {
            if (item == null) {
                continue;
            }
            int bucketId = item.bucketId;
            for (Integer albumBucketId : (List<Integer>) checkedBucketIds) {
                if (bucketId == albumBucketId.intValue()) {
                    visibleImages.add(item);
                    break;
                }
            }
        }

        // The first call creates photoAdapter and wires it to photoGrid; later calls only notify
        // it.
        if (photoAdapter == null) {
            photoAdapter = new ImagePickerGridAdapter(this);
            photoAdapter.setImageSize(thumbSize, thumbSize);
            photoAdapter.setItems(visibleImages);
            photoAdapter.setGridView(photoGrid);
            photoAdapter.setSelectionListener(this);
            photoGrid.setAdapter(photoAdapter);
            photoGrid.setOnItemClickListener(photoAdapter);
        } else {
            photoAdapter.setItems(visibleImages);
            photoAdapter.notifyDataSetChanged();
        }

        if (visibleImages.size() == 0) {
            photoGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            activeGridView = emptyView;
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            activeGridView = photoGrid;
        }
        // Removes the dim overlay that onCreate added.
        removeDimOverlay();
    }

    /**
     * Sets the shared static mode and hides albumsGrid when it exists.
     */
    final void resetToHome() {
        pickState = PickerMode.HomeImages;
        if (albumsGrid != null) {
            albumsGrid.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        topBar = (TopBarLayout) findViewById(R.id.jigsaw_albums_topMenu);
        topBar.setOnBackClickListener(new FinishOnCloseCallback(this));
        emptyView = findViewById(R.id.albums_empty);
        albumsImageContainer = (FrameLayout) findViewById(R.id.albums_image_list_container);
        photoGrid = (GridView) findViewById(R.id.albums_image_list);
        selectedListContainer = findViewById(R.id.image_selected_list);
        selectedEmpty = findViewById(R.id.selected_empty);
        selectedEmpty.setOnTouchListener(new ConsumeTouchListener(this));
        selectedGrid = (GridView) selectedListContainer.findViewById(R.id.selected_photos);

        albumListView = (CustomGridView) findViewById(R.id.albums_album_listview);
        albumListContainer = findViewById(R.id.albums_album_list_container);
        albumPackageText = (TextView) findViewById(R.id.albums_package_text);
        albumArrow = findViewById(R.id.albums_package_arrow);

        previewLayout = findViewById(R.id.collage_preview_layout);
        collagePreviewImage = (ImageView) findViewById(R.id.collage_preview_image);
        shadowUp = findViewById(R.id.shadow_up);
        packageSelectedHint = findViewById(R.id.albums_package_container_selected_hint);
        pickListTitle = (LinearLayout) findViewById(R.id.image_pick_list_title);
        albumsPackageContainer = findViewById(R.id.albums_package_container);
        photoSelectContainer = findViewById(R.id.photo_select_container);
        selectHint = findViewById(R.id.albums_or_image_item_select_hint);
        photoSelectText = (TextView) findViewById(R.id.photo_select_text);
        photoSelectNumText = (TextView) findViewById(R.id.photo_select_num_text);
        redoContainer = findViewById(R.id.redo_container);
        clickHintStub = (ViewStub) findViewById(R.id.collage_preview_click_hint);

        // Inflated once: the preference is switched off right after, so later launches skip the
        // hint.
        if (PrefsHelper.shouldShowImageClickHint()) {
            imageClickHintStub = (ViewStub) findViewById(R.id.collage_image_click_hint);
            imageClickHintStub.inflate();
            PrefsHelper.setShowImageClickHint(false);
        }

        albumsPackageContainer.setOnClickListener(this);
        albumListContainer.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        photoSelectContainer.setOnClickListener(this);
        redoContainer.setOnClickListener(this);
        if (!pickMode) {
        }

        contentAdapter = new PickerAdapter(this, getPagerFragmentManager());
        tintColor = getResources().getColor(R.color.tint_color);
        final int deviceWidth = ScreenSize.widthPixels;
        // Four thumbnails per row with five gaps, e.g. a 1080 px width and a 12 px gap give (1080
        // - 60) / 4 = 255.
        int gap = ScreenSize.dpToPx(4.0F);

        // 每行4列,5个间隔
        thumbSize = (deviceWidth - gap * 5) / 4;

        // collagePreview is only assigned outside pick mode; onImagePicked checks pickMode before
        // its preview and add paths.
        if (!pickMode) {
            collagePreview = (CollagePreviewView) findViewById(R.id.collage_previewer);
            collagePreview.setPreviewSize(thumbSize, thumbSize);
            collagePreview.startWorker();
            collagePreview.setOnCollageItemClickListener(new ItemClickHandler(this));
        }
    }

    /**
     * Stores the selected-list width from a dimension resource in selectedWidth.
     */
    private void measureDisplay() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        selectedWidth = (int) getResources().getDimension(R.dimen.jigsawSelectedWidth);
    }

    // 主页外层加一层浮层
    private void addDimOverlay() {
        // Removes any earlier overlay first so at most one is attached, then adds a DimOverlayView
        // as its own window that dims the content behind it by half. appContext is this activity,
        // so the overlay must be removed before the activity goes; onDestroy and
        // filterVisibleImages do that.
        removeDimOverlay();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.5F;
        layoutParams.format = PixelFormat.TRANSPARENT;
        dimOverlay = new DimOverlayView(appContext);
        windowManager.addView(dimOverlay, layoutParams);
    }

    /**
     * Errors from removeView are swallowed, and both fields are nulled either way, so a second
     * call does nothing.
     */
    final void removeDimOverlay() {
        if (dimOverlay != null) {
            try {
                windowManager.removeView(dimOverlay);
            } catch (Exception e) {
            }
            dimOverlay = null;
            windowManager = null;
        }
    }

    /**
     * Runs a 300 ms animator from 0 to 1 whose listeners get the preview height read once at the
     * start; a preview not yet laid out gives 0.
     */
    private void startPreviewAnimation() {
        redoContainer.setVisibility(View.VISIBLE);
        int previewHeight = collagePreview.getHeight();
        previewAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        previewAnimator.addUpdateListener(new BackgroundFadeListener(this, previewHeight));
        previewAnimator.addListener(new GridTransitionListener(this, previewHeight));
        previewAnimator.setDuration(300L);
        previewAnimator.start();
    }


    /**
     * Only the four full slides get listeners, each built with this activity; the two half slides
     * move the hint without one.
     */
    private void loadSlideAnimations() {
        slideFromRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
        slideToRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);
        slideToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
        slideFromLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        fromRightListener = new ShowListAnimationListener(this);
        slideFromRightAnim.setAnimationListener(fromRightListener);
        toRightListener = new HideListAnimationListener(this);
        slideToRightAnim.setAnimationListener(toRightListener);
        toLeftListener = new HideGridOnAnimationEnd(this);
        slideToLeftAnim.setAnimationListener(toLeftListener);
        fromLeftListener = new ListAnimationListener(this);
        slideFromLeftAnim.setAnimationListener(fromLeftListener);
        slideToRightHalfAnim = AnimationUtils.loadAnimation(this, R.anim.slide_to_right_half_dis);
        slideFromRightHalfAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_right_half_dis);

    }

    /**
     * Hides the hint view when it is shown; otherwise, with auto-hide on, cancels the pending
     * runnable so it does not run later.
     */
    final void hideClickHint() {
        if (clickHintShown) {
            clickHintStub.setVisibility(View.GONE);
        } else if (autoHideEnabled) {
            uiHandler.removeCallbacks(hideHintRunnable);
        }
    }

    // 点击相册图片展示视图
    public void selectAlbumAt(int position) {
        // Closes the album list and then shows the album at that adapter position.
        hideAlbumList();
        showAlbumImages((Album) albumsAdapter.getItem(position));
    }

    /**
     * Collects non-null images whose bucketId equals album.index into a new list. When the index
     * is not below albums.size() the list stays empty and the empty view shows. The grid is
     * switched to this new list, leaving visibleImages unchanged, and photoAdapter must already
     * exist.
     */
    public void showAlbumImages(Album album) {
        albumPackageText.setText(album.name);
        int bucketId = album.index;
        List albumImages = new ArrayList();
        if (bucketId < albums.size()) {
            for (ImageItem item : (List<ImageItem>) allImages) {
                if (item == null || item.bucketId != bucketId) {
                    continue;
                }
                albumImages.add(item);
            }
        }
        photoAdapter.setItems(albumImages);
        photoAdapter.notifyDataSetChanged();

        if (albumImages.size() == 0) {
            photoGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            activeGridView = emptyView;
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            activeGridView = photoGrid;
        }
    }

    /*图片选中事件*/
    public void onImagePicked(ImagePickerViewHolder holder) {
        // Taps are ignored until the thumbnail has loaded, and images BitmapLoader reports out of
        // range are refused with a toast.
        Uri uri = Uri.fromFile(new File(holder.item.path));
        if (holder.getThumbnailBitmap() == null) {
            return;
        }

        if (!BitmapLoader.isSizeInRange(this, uri)) {
            ToastUtil.showToast(R.string.photo_size_scale_range_error);
            return;
        }
        // On the first accepted pick, the preview reveal starts outside pick mode and the one-time
        // image-click hint is dropped for good.
        if (!previewShown) {
            previewShown = true;
            if (!pickMode) {
                startPreviewAnimation();
            }
            if (imageClickHintStub != null) {
                imageClickHintStub.setVisibility(View.GONE);
                imageClickHintStub = null;
            }
        }

        if (pickMode) {
            // Decodes the image at screen size into the full-screen preview; any decoding failure
            // leaves the preview unchanged.
            if (showSavedPath) {
                try {
                    Bitmap bitmap = BitmapLoader.decode(PopCollageApplication.getInstance(), uri, ScreenSize.widthPixels, ScreenSize.heightPixels);
                    collagePreviewImage.setImageBitmap(bitmap);
                    previewLayout.setVisibility(View.VISIBLE);

                } catch (ImageLoadException e) {
                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                }
            } else {
                // Without show_saved_path, the file Uri goes back to the caller with RESULT_OK and
                // the screen closes.
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            addSelectedImage(null, uri, holder);
            // Each pick restarts the 3 second hint timer, removing the pending run first so only
            // one is queued.
            if (autoHideEnabled) {
                uiHandler.removeCallbacks(hideHintRunnable);
                uiHandler.postDelayed(hideHintRunnable, 3000L);
            }
        }
    }

    // 图片移除回调
    @Override
    public void onDeselect(ImagePickerViewHolder holder) {
        // Refreshes the item in whichever grid is showing, chosen by albumMode.
        if (albumMode) {
            photoAdapter.refreshItem(holder.item);
        } else {
            selectedAdapter.refreshItem(holder.item);
        }
        // With nothing counted, everything is cleared through commitSelections, so the count never
        // goes below zero.
        if (selectedCount <= 0) {
            commitSelections();
        } else {
            collagePreview.removeImagePath(holder.item.path);
            selectedImages.remove(this, Uri.fromFile(new File(holder.item.path)));
            // The item leaves pendingSelection only when its count reaches 0, and the selected
            // grid is notified only when it is the one on screen.
            if (holder.item.count == 0) {
                pendingSelection.remove(holder.item);
                if (!albumMode) {
                    selectedAdapter.notifyDataSetChanged();
                }
            }
            selectedCount--;
            photoSelectNumText.setText(Html.fromHtml(getString(R.string.home_selected_img_num, Integer.valueOf(selectedCount))));
            // Reaching 0 reverses what the first pick did in addSelectedImage and cancels the hint
            // timer; otherwise the timer restarts.
            if (selectedCount == 0) {
                showChooseGridTitle(false);
                hideClickHint();
                photoSelectNumText.setVisibility(View.INVISIBLE);
                selectedGrid.setVisibility(View.GONE);
                selectedEmpty.setVisibility(View.VISIBLE);
            } else if (autoHideEnabled) {
                uiHandler.removeCallbacks(hideHintRunnable);
                uiHandler.postDelayed(hideHintRunnable, 3000L);
            }
        }
    }

    protected void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }

    @Override
    protected String getPageName() {
        return pageName;
    }

    /**
     * Returns the static flag shared by all instances.
     */
    public boolean isExitRequested() {
        return exitRequested;
    }

    public List getAlbums() {
        return albums;
    }

    public void handleBack() {
        // Back closes the innermost layer first: the album list, then the full-screen preview, and
        // only then the screen.
        if (albumListContainer.getVisibility() == View.VISIBLE) {
            hideAlbumList();

        } else if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    // 隐藏相册列表
    protected void hideAlbumList() {
        // The arrow is unselected so it matches the closed list.
        albumListContainer.setVisibility(View.GONE);
        albumArrow.setSelected(false);
    }

    // 显示已选择图片列表
    protected void showSelectedPanel() {
        // Acts only in album mode; onClick sets albumMode to false after this call. The selected
        // list slides in from the right, the active grid slides out to the left, and the label
        // colours swap.
        if (albumMode) {
            selectedListContainer.startAnimation(slideFromRightAnim);
            activeGridView.startAnimation(slideToLeftAnim);
            albumArrow.setVisibility(View.INVISIBLE);
            photoSelectText.setTextColor(getResources().getColor(R.color.text_color_normal));
            albumPackageText.setTextColor(getResources().getColor(R.color.text_color_disable));
            packageSelectedHint.startAnimation(slideToRightHalfAnim);
        }
    }

    // 显示全部图片界面
    protected void showAlbumPanel() {
        // Acts only when the selected panel is showing; the reverse of showSelectedPanel.
        if (!albumMode) {
            activeGridView.startAnimation(slideFromLeftAnim);
            albumArrow.setVisibility(View.VISIBLE);
            photoSelectText.setTextColor(getResources().getColor(R.color.text_color_disable));
            albumPackageText.setTextColor(getResources().getColor(R.color.text_color_normal));
            selectedListContainer.startAnimation(slideToRightAnim);
            packageSelectedHint.startAnimation(slideFromRightHalfAnim);
        }
    }

    // 重选操作
    protected void commitSelections() {
        // Clears every pick. For each pending item it loops while count is above 0, refreshing it
        // and removing one Uri from selectedImages per pass, so it relies on each pass lowering
        // item.count. The collected paths leave the preview in one call, then the UI returns to
        // the no-selection state.
        savedPaths.clear();
        for (ImageItem item : (List<ImageItem>) pendingSelection) {
            while (item.count > 0) {
                if (albumMode) {
                    photoAdapter.refreshItem(item);
                } else {
                    selectedAdapter.refreshItem(item);
                }
                savedPaths.add(item.path);
                selectedImages.remove(this, Uri.fromFile(new File(item.path)));
            }
        }
        collagePreview.removeImages(savedPaths);
        savedPaths.clear();
        selectedCount = 0;
        photoSelectNumText.setVisibility(View.INVISIBLE);
        selectedGrid.setVisibility(View.GONE);
        selectedEmpty.setVisibility(View.VISIBLE);
        showChooseGridTitle(false);
        pendingSelection.clear();
        hideClickHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.albums_album_list_container:
                hideAlbumList();
                break;

            // The album list is closed before the slide, and albumMode flips only afterwards so
            // showSelectedPanel still sees album mode.
            case R.id.photo_select_container:
                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                }
                EventLogger.logEvent("imk", "imstc", 1);
                showSelectedPanel();
                albumMode = false;
                break;

            // While the selected panel shows, a tap only slides back to albums; in album mode it
            // toggles the album list, creating its adapter on first open.
            case R.id.albums_package_container:
                showAlbumPanel();
                if (!albumMode) {
                    albumMode = true;
                    break;
                }

                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                } else {
                    if (albumsAdapter == null) {
                        albumsAdapter = new AlbumGridAdapter(this, getAlbums());
                        albumsAdapter.setActivity(this);
                        albumListView.setAdapter(albumsAdapter);
                    }
                    albumListContainer.setVisibility(View.VISIBLE);
                    albumArrow.setSelected(true);
                    EventLogger.logEvent("imk", "imac", 1);
                }
                break;

            // The redo button clears all picks.
            case R.id.redo_container:
                commitSelections();
                EventLogger.logEvent("imk", "imrc", 1);
                break;

            // A tap on the full-screen preview hides it.
            case R.id.collage_preview_layout:
                previewLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /*初始化*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the launch extras with their defaults; clear_status defaults to true and
        // call_type_pick to -1.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("is_from");
        returnDirectly = intent.getBooleanExtra("ImagePicker.ReturnDirectly", false);
        pickMode = intent.getBooleanExtra("is_pick_mode", false);
        pickCallType = intent.getIntExtra("call_type_pick", -1);
        clearStatusOnExit = intent.getBooleanExtra("clear_status", true);

        showSavedPath = intent.getBooleanExtra("show_saved_path", false);
        setContentView(R.layout.albums_collage_activity);

        // appContext is the activity itself, which the dim overlay window uses.
        appContext = this;
        selectedImages = SelectedImages.getInstance();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailLoader = ThumbnailLoader.getInstance(this);
        // bindViews must run before setupSelectedAdapter, which needs selectedGrid and thumbSize.
        bindViews();
        measureDisplay();

        // Starts the scan thread, dims the window until filterVisibleImages removes the overlay,
        // and posts message code 2 to messageHandler.
        mediaScanThread = new MediaScanThread(this);
        mediaScanThread.start();
        addDimOverlay();
        Message msg = Message.obtain();
        msg.what = 2;
        messageHandler.sendMessage(msg);
        setupSelectedAdapter();

        // hideHintRunnable exists only when this preference is on, and every use of it checks
        // autoHideEnabled first.
        autoHideEnabled = PrefsHelper.shouldShowPreviewClickHint();
        if (autoHideEnabled) {
            hideHintRunnable = new DeferredInflateTask(this);
        }
        uiHandler = new Handler(Looper.getMainLooper());

        loadSlideAnimations();
    }

    /**
     * Resets the shared selection when clear_status was set, then removes the overlay window
     * before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (clearStatusOnExit) {
            SelectedImages.getInstance().reset(this);
        }
        thumbnailLoader = null;
        removeDimOverlay();
        super.onDestroy();
    }

    /**
     * Back is handled on key up and consumed; other keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /*暂停home界面*/
    @Override
    protected void onPause() {
        // Detaches the loader listener so no thumbnail callbacks arrive while paused, and ends any
        // running preview animation at its final state.
        super.onPause();
        thumbnailLoader.setListener(null);
        if (previewAnimator != null) {
            previewAnimator.end();
            previewAnimator = null;

        }
    }

    @Override
    protected void onResume() {

        // pageName is set before super.onResume(), so getPageName() already returns it during that
        // call.
        if (fromSource != null) {
            pageName = fromSource;
        } else {
            pageName = "ImagePicker";
        }
        super.onResume();

        // Unlocks editor launching once the screen is showing again, e.g. after returning from
        // CollageEditorActivity.
        actionLocked = false;
        thumbnailLoader.setListener(thumbnailReadyCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isExitRequested()) {
            exitRequested = false;
            finish();
        }
    }
}
