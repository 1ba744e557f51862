/*
 * Makes a FrameLayout keep a width-to-height ratio, choosing which side to recompute from the
 * parent's measure-spec modes rather than from a mode setting. A side the parent fixes with
 * EXACTLY is kept. A free side is derived from the fixed one. When neither side is fixed, the box
 * shrinks so the ratio fits inside the first measurement.
 */
package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralronia.aegis.player.drm.PlayerUtils;

public class AutoSizeFrameLayout extends FrameLayout {

    private float aspectRatio; // width / height

    public AutoSizeFrameLayout(Context context) {
        this(context, null);
    }

    public AutoSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String providedParams = View.MeasureSpec.toString(widthMeasureSpec).replace("MeasureSpec: ", "") + " x " +
                View.MeasureSpec.toString(heightMeasureSpec).replace("MeasureSpec: ", "");
        PlayerUtils.logDebug("AutoSFL", "provided: " + providedParams);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less, the default, keeps the normal measurement.
        if (aspectRatio <= 0) return;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = getMeasuredWidth();
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = getMeasuredHeight();
        PlayerUtils.logDebug("AutoSFL", "measured: " + width + " x " + height);
        float actualAspectRatio = width / (float) height;
        // A result within 1 percent of the target ratio is kept, which avoids a second measure
        // pass for rounding differences.
        if (Math.abs(aspectRatio / actualAspectRatio - 1f) <= 0.01f) {
            // skip
            PlayerUtils.logDebug("AutoSFL", "skip measure");
            return;
        }
        // When both sides are exact, the parent's size wins and the ratio is not enforced.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // both dimensions are fixed, keep them
        } else  if (heightMode == MeasureSpec.EXACTLY) {
            width = (int) (height * aspectRatio);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            height = (int) (width / aspectRatio);
        } else {
            // ambiguous case
            float newWidth = height * aspectRatio;
            if (width > newWidth) {
                width = (int) newWidth;
            } else {
                height = (int) (width / aspectRatio);
            }
        }
        PlayerUtils.logDebug("AutoSFL", "final " + width + " x " + height);
        // The children are remeasured against the adjusted size with exact specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
