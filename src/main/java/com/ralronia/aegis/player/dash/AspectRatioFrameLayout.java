/*
 * Makes a FrameLayout adopt a requested width-to-height ratio by measuring twice in onMeasure:
 * first normally, then again with exact specs it derives from the first result. The resize mode
 * decides which measured side is kept and which is recomputed: fit, fixed width, fixed height,
 * fill or zoom. Either setter triggers a new layout pass only when its value actually changes.
 */
package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralronia.aegis.player.drm.PlayerUtils;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * The width : height ratio. `0` when the original ratio is to be kept
     */
    private float aspectRatio;
    /**
     * Modes are handled in onMeasure: 0 fit (also the fallback for unknown values), 1 fixed width,
     * 2 fixed height, 3 fill with no adjustment, 4 zoom.
     */
    private int resizeMode = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String providedParams = View.MeasureSpec.toString(widthMeasureSpec).replace("MeasureSpec: ", "") + " x " +
                View.MeasureSpec.toString(heightMeasureSpec).replace("MeasureSpec: ", "");
        PlayerUtils.logDebug("ARFL", "provided: " + providedParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mode 3 fills the view, no resizing needed
        if (this.resizeMode == 3 || aspectRatio <= 0) return;

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        final float actualAspectRatio = measuredWidth / (float) measuredHeight;
        // Positive when the wanted ratio is wider than the measured box and negative when it is
        // narrower; within 1 percent either way the box is accepted as is.
        float relative = aspectRatio / actualAspectRatio - 1f;
        if (Math.abs(relative) <= 0.01f) {
            // skip
            PlayerUtils.logDebug("ARFL", "skip measure");
            return;
        }

        int width = measuredWidth;
        int height = measuredHeight;
        // For a 1000 x 1000 box and a ratio of 16/9, relative is about 0.78. Fit gives 1000 x 562.
        // Zoom gives 1777 x 1000 and overflows the box. Fixed width gives 1000 x 562, and fixed
        // height gives 1777 x 1000.
        switch (resizeMode) {
            case 1: // fixed width
                height = (int) (width / aspectRatio);
                break;
            case 2: // fixed height
                width = (int) (height * aspectRatio);
                break;
            case 4: // zoom
                if (relative > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            case 0: // fit
            default:
                if (relative > 0) {
                    // We don't need to scale the width.
                    height = (int) (width / aspectRatio);
                } else {
                    // We don't need to scale the height.
                    width = (int) (height * aspectRatio);
                }
        }
        PlayerUtils.logDebug("ARFL", "final " + width + " x " + height);
        // The second pass uses EXACTLY specs, so the children are laid out against the corrected
        // size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Set the aspectRatio ratio
     *
     * @param aspectRatio the aspectRatio ratio
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }
}
