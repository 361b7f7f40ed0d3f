/*
 * Lays out a collage template whose slots are shaped layers, such as CollagePiece polygons, inside
 * a view of a given size. layoutItems allocates the per-slot arrays from the base class, fills
 * them with each slot's scaled bounds, center and scale limits, and initializes one layer per
 * slot. hitItem, decorate, createView and buildPaths then hand their work to those layers.
 * buildPaths keeps the last non-negative padding for each side and asks every CollagePiece for its
 * outline. setItemBitmap and updateScales derive fill scales from image sizes.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;

import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

import java.util.ArrayList;

public class PathCollageLayout extends CollageLayout {

    //padding
    private int paddingLeft = 0;
    /**
     * Each side keeps the last non-negative value passed to buildPaths.
     */
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public PathCollageLayout(Context context, CollageTemplate template, int imageCount) {
        super(context, template, imageCount);
    }

    @Override
    public int hitItem(int[] indexs, float x, float y) {
        // With no layers yet, the base class does the hit test.
        if (layers == null || layers.length == 0) {
            return super.hitItem(indexs, x, y);
        }
        // Layers are tried in the order given by indexs, so the first one containing the point
        // wins, and indexs needs at least layers.length entries. A missing or non-interactive
        // layer hands the whole test to the base class instead of being skipped.
        for (int i = 0; i < layers.length; i++) {
            Layer layer = layers[indexs[i]];
            if (layer == null || !layer.isInteractive()) {
                return super.hitItem(indexs, x, y);
            }
            if (layer.hitTest(this, indexs[i], (int) x, (int) y)) {
                return indexs[i];
            }
        }
        // -1 means no layer contains the point.
        return -1;
    }

    @Override
    protected Bitmap decorate(Context context, Bitmap bitmap, int which) {
        // With no layers or an out-of-range slot, the result is null instead of the bitmap.
        if (layers == null || which < 0 || which >= layers.length) {
            return null;
        }
        bitmap = layers[which].process(context, bitmap);
        return bitmap;
    }

    @Override
    public ItemView createView(Context context, int index) {
        if (layers == null || index < 0 || index >= layers.length) {
            return null;
        }
        return layers[index].createView(context);
    }

    @Override
    public void layoutItems(Context context, int width, int height, boolean fitWith) {
        // With no context nothing is laid out and the arrays from the previous layout stay.
        if (context == null) {
            return;
        }
        ArrayList images = template.getImageLayers(count);
        // A template with no image slots for this count also keeps the previous state.
        if (images.size() == 0) {
            return;
        }
        // Every per-slot array is reallocated at the current count, so values from an earlier
        // layout are discarded.
        topLeft = new Vector2[count];
        bottomRight = new Vector2[count];
        offsetX = new int[count];
        widths = new int[count];
        heights = new int[count];
        offsetY = new int[count];
        scales = new float[count];
        rotations = new float[count];
        maxScales = new float[count];
        minScales = new float[count];
        fillScales = new float[count];
        centerX = new int[count];
        centerY = new int[count];
        layers = new Layer[count];
        layoutWidth = template.getWidth(count);
        layoutHeight = template.getHeight(count);
        // The height used for scaling is capped at 1920, while the layoutHeight scaled below uses
        // the uncapped height.
        int cappedHeight = layoutHeight;
        if (cappedHeight > 1920) {
            cappedHeight = 1920;
        }
        float widthRatio = (float) width/layoutWidth;
        float heightRatio = (float) height/cappedHeight;
        int xOffset = 0;
        int yOffset = 0;
        float scaleX;
        float scaleY;
        Layer layer;
        // Without fitWith the layout scales evenly and is centered: a 1080 x 1920 view with a 1020
        // x 1020 template gives scale 1080/1020, about 1.059, on both axes and yOffset 420. With
        // fitWith each axis stretches on its own.
        if (!fitWith) {
            if (width >= height) {
                xOffset = (width-height)/2;
                scaleX = heightRatio;
                scaleY = heightRatio;
            } else {
                yOffset = (height-width)/2;
                scaleX = widthRatio;
                scaleY = widthRatio;
            }
        } else {
            scaleX = widthRatio;
            scaleY = heightRatio;
        }
        // The stored layout size uses each axis's own ratio, whatever fitWith is.
        layoutWidth = (int) (widthRatio*layoutWidth);
        layoutHeight = (int) (heightRatio*layoutHeight);
        for(int i = 0; i < count; i++) {
            ImageSlot slot = (ImageSlot) images.get(i);
            layer = createLayer(slot.getType());
            layers[i] = layer;
            
            topLeft[i] = new Vector2();
            bottomRight[i] = new Vector2();
            // Rounded up: width 300 at scale 1.059 gives 318.
            widths[i] = (int) Math.ceil(slot.getWidth()*scaleX);
            heights[i] = (int) Math.ceil(slot.getHeight()*scaleY);
            // Top-left is the scaled center minus half the rounded size (integer division), plus
            // the centering offset.
            topLeft[i].x = slot.getCenterX()*scaleX-widths[i]/2+xOffset;
            topLeft[i].y = slot.getCenterY()*scaleY-heights[i]/2+yOffset;
            centerX[i] = (int) (topLeft[i].x+widths[i]/2);
            centerY[i] = (int) (topLeft[i].y+heights[i]/2);
            bottomRight[i].x = topLeft[i].x+widths[i];
            bottomRight[i].y = topLeft[i].y+heights[i];
            offsetX[i] = 0;
            offsetY[i] = 0;
            // Each slot starts at scale 1, limited to the range 0.3 to 2.
            scales[i] = 1.0f;
            maxScales[i] = 2.0f;
            minScales[i] = 0.3f;
            // Editable MaskLayer slots use its own initLayer overload, which takes no offsets;
            // every layer is passed topLeft[0], the first slot's corner.
            if (editable && layer instanceof MaskLayer) {
                ((MaskLayer) layer).initLayer(context, slot, topLeft[0], scaleX, scaleY, 0);
            } else {
                layer.initLayer(context, slot, topLeft[0], scaleX, scaleY, 0, xOffset, yOffset);
            }
            // Any layer that has text locks the layout; this method never clears the flag.
            if (!locked && layer.hasText()) {
                locked = true;
            }
        }
    }

    @Override
    protected void loadItems(ArrayList images, int count) {
        // Grows layoutWidth and layoutHeight to the right and bottom edges of the slots; it only
        // raises them from their current values, and images needs at least count entries.
        for (int i = 0; i < count; i++) {
            ImageSlot slot = (ImageSlot) images.get(i);
            if (layoutWidth < slot.getCenterX()+slot.getWidth()/2) {
                layoutWidth = slot.getCenterX()+slot.getWidth()/2;
            }
            if (layoutHeight < slot.getCenterY()+slot.getHeight()/2) {
                layoutHeight = slot.getCenterY()+slot.getHeight()/2;
            }
        }
    }

    /**
     * Fills size[0] and size[1] with the largest width and height that fit in width x height and
     * keep the slots' bounding aspect ratio, with the bounding height capped at 1920. Example:
     * slots reaching 1020 x 1020 in a 510 x 1020 box give scales 0.5 and 1.0; the smaller wins, so
     * size is 510 x 510.
     */
    public void computeFitSize(int[] size, ArrayList images, int width, int height) {
        int layoutWidth = 0;
        int layoutHeight = 0;
        for (int i = 0; i < count; i++) {
            ImageSlot slot = (ImageSlot) images.get(i);
            if (layoutWidth < slot.getCenterX()+slot.getWidth()/2) {
                layoutWidth = slot.getCenterX()+slot.getWidth()/2;
            }
            if (layoutHeight < slot.getCenterY()+slot.getHeight()/2) {
                layoutHeight = slot.getCenterY()+slot.getHeight()/2;
            }
        }
        if (layoutHeight > 1920) {
            layoutHeight = 1920;
        }
        float scaleX = (width*1.0f)/layoutWidth;
        float scaleY = (height*1.0f)/layoutHeight;
        if (scaleY < scaleX) {
            scaleX = scaleY;
        }
        size[1] = (int) (scaleX*layoutHeight);
        size[0] = (int) (scaleX*layoutWidth);
    }

    @Override
    public void setItemBitmap(Bitmap[] bitmaps, int which) {
        // The scale limits are reset even when no bitmap is given; the fill scale changes only
        // when one is.
        maxScales[which] = 2.0f;
        minScales[which] = 0.3f;
        if (bitmaps != null && bitmaps[which] != null) {
            int imageWidth = bitmaps[which].getWidth();
            int imageHeight = bitmaps[which].getHeight();
            float scaleX = (widths[which]*1.0f)/imageWidth;
            float scaleY = (heights[which]*1.0f)/imageHeight;
            // The larger ratio makes the image cover the slot: a 318 x 318 slot with a 636 x 318
            // image gives max(0.5, 1.0) = 1.0.
            fillScales[which] = Math.max(scaleX, scaleY);
        }
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    public Path[] buildPaths(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean zoom) {
        // A negative padding keeps the current value, so a caller can change one side only.
        if (paddingLeft > -1) {
            this.paddingLeft = paddingLeft;
        }
        if (paddingTop > -1) {
            this.paddingTop = paddingTop;
        }
        if (paddingRight > -1) {
            this.paddingRight = paddingRight;
        }
        if (paddingBottom > -1) {
            this.paddingBottom = paddingBottom;
        }
        // Before layoutItems there are no layers, so the result is an empty array, though the
        // paddings are still stored.
        if (layers == null) {
            return new Path[0];
        }
        Path[] pathes = new Path[layers.length];
        for (int i = 0; i < layers.length; i++) {
            // Only CollagePiece layers have an outline; any other slot gets null at its index.
            if (layers[i] instanceof CollagePiece) {
                pathes[i] = ((CollagePiece) layers[i]).buildPath(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom, zoom, frozen);
            } else {
                pathes[i] = null;
            }
        }
        return pathes;
    }

    public Path[] buildPathsForRatio(int padding, int maxHeight, int shapeRatio, Point ratio, boolean zoom) {
        // A maxHeight of zero or less skips the ratio math and goes through unchanged as both the
        // top and the right padding.
        if (maxHeight <= 0) {
            return buildPaths(padding, maxHeight, maxHeight, shapeRatio, zoom);
        }
        // 2:1 halves maxHeight, 4:3 takes three quarters of it, and other ratios keep it. Example:
        // maxHeight 800 at 4:3 gives 600, then maxWidth 4/3 x 600 = 800.
        if (ratio.x == 2 && ratio.y == 1) {
            maxHeight /= 2;
        } else if (ratio.x == 4 && ratio.y == 3) {
            maxHeight = (int) (maxHeight*0.75f);
        }
        int maxWidth = (int) (ratio.x*1.0f/ratio.y*maxHeight);
        // In buildPaths maxHeight becomes the top padding, maxWidth the right padding and
        // shapeRatio the bottom padding.
        return buildPaths(padding, maxHeight, maxWidth, shapeRatio, zoom);
    }

    @Override
    protected int typeOf(int which) {
        // A slot's layer type is its index.
        return which;
    }
    
    /**
     * Resets the scale limits of every slot and recomputes its fill scale for an image of the given size.
     */
    public void updateScales(int newPicWidth, int newPicHeight) {
        float scaleX, scaleY;
        // Example: a 318 x 200 slot with a 1000 x 500 picture gives max(0.318, 0.4) = 0.4.
        for (int i = 0; i < count; i++) {
            maxScales[i] = 2.0f;
            minScales[i] = 0.3f;
            scaleX = (widths[i]*1.0f)/newPicWidth;
            scaleY = (heights[i]*1.0f)/newPicHeight;
            fillScales[i] = Math.max(scaleX, scaleY);
        }
    }
}
