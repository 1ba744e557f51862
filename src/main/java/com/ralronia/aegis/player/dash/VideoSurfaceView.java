package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Simple view to host video rendering, allowing users to specify their own surface callbacks
 */
public final class VideoSurfaceView extends FrameLayout {

    public SurfaceView surfaceView;

    SurfaceHolder surfaceHolder;

    public VideoSurfaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Sets the video rendering surface callbacks
     * @param cb Callback implementation; if null, nothing is set
     */
    public void setSurfCallback(SurfaceHolder.Callback cb) {
        if (cb != null) {
            // Each call adds another callback rather than replacing the earlier ones, so one
            // callback passed twice is registered twice.
            surfaceHolder.addCallback(cb);
        }
    }

    public VideoSurfaceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        if (getBackground() == null) {
            // Green is applied only when no background came from XML or a style.
            setBackgroundColor(Color.GREEN);
        }
        surfaceView = new SurfaceView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A secure surface keeps video frames out of screenshots and non-secure displays.
            // Below API 17 this protection is not applied.
            surfaceView.setSecure(true);
        }
        LayoutParams surfaceLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        super.addView(surfaceView, surfaceLayoutParams);
        // The holder is set in the constructor so setSurfCallback can be called right after
        // construction.
        surfaceHolder = surfaceView.getHolder();
    }

}
