/*
 * Builds the on-screen host for a player and creates its PlayerDelegate. Inside the frame it
 * stacks a video surface, a watermark overlay and controls within an aspect-ratio layout. The
 * delegate is created only once both initialize() has been called and the surface exists, in
 * either order. Listeners are then notified on the main thread unless the view has been packed up
 * meanwhile. Video size callbacks drive the inner aspect ratio according to the stretch mode, and
 * packUp/restore suspend and reattach playback.
 */
package com.ralronia.aegis.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.ralronia.aegis.a.Session2;
import com.ralronia.aegis.player.dash.AutoSizeFrameLayout;
import com.ralronia.aegis.player.dash.AspectRatioFrameLayout;
import com.ralronia.aegis.player.dash.ControlsView;
import com.ralronia.aegis.player.dash.PlayerApi;
import com.ralronia.aegis.player.dash.PlayerDelegate;
import com.ralronia.aegis.player.dash.ResumeState;
import com.ralronia.aegis.player.dash.VideoSurfaceView;
import com.ralronia.aegis.player.watermark.TextOverlay;
import com.ralronia.aegis.player.watermark.WatermarkView;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class VdoPlayerView extends AutoSizeFrameLayout implements VdoPlayer.PlayerHost {
    /**
     * A set ignores duplicate listeners, and copy-on-write iteration lets a listener add or remove
     * listeners while the posted success loop is running.
     */
    private final CopyOnWriteArraySet<VdoPlayer.InitializationListener> initializationListeners =
            new CopyOnWriteArraySet<>();
    /**
     * Ratio of the outer frame, 16:9 by default, and changed only through setAspectRatio with a
     * positive value.
     */
    private float aspectRatio2 = 16f/9f;
    private int videoStretchMode = VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO;
    /**
     * Width-to-height ratio of the decoded video. It stays 0 until a valid size arrives, and while
     * it is 0 applyAspectRatioMode does nothing.
     */
    private float videoRatio = 0;

    private PlayerDelegate playbackController;

    private final Handler mainHandler;

    private Session2 csHandler;
    /**
     * The two readiness flags gate delegate creation, and packedUp suppresses callbacks and
     * watermarks after packUp.
     */
    private boolean packedUp = false;
    private boolean surfaceReady = false;
    private boolean initPending = false;

    // internal views
    private final VideoSurfaceView videoSurface;
    private final WatermarkView watermarkView;
    private final AspectRatioFrameLayout aspectLayout;
    private final ControlsView controlsView;

    public VdoPlayerView(Context context) {
        this(context, null);
    }

    @Override
    public void addInitializationListener(VdoPlayer.InitializationListener initializationListener) {
        if (initializationListener != null)
            initializationListeners.add(initializationListener);
    }

    /**
     * Returns null until a delegate exists, that is, before both initialize and surface creation
     * have happened.
     */
    public ResumeState getLastPlaybackState() {
        if (playbackController != null)
            return playbackController.snapshotState();
        else return null;
    }

    @Override
    public VdoPlayer getPlayer() throws VdoPlayer.PlayerHostNotReadyException {
        if (playbackController == null)
            throw new VdoPlayer.PlayerHostNotReadyException();
        return playbackController;
    }

    public int getVideoStretchMode() {
        return videoStretchMode;
    }

    @Override
    public void initialize(VdoPlayer.InitializationListener initializationListener) {
        Log.i("VdoPlayer", "Init 1.4.0");
        addInitializationListener(initializationListener);
        // getNewCSHandler always returns null here, so the delegate is built with a null handler.
        csHandler = getNewCSHandler();

        // Marks the request so surfaceCreated can finish initialization if the surface is not
        // ready yet.
        initPending = true;
        initPlayerIfReady();
    }

    public void packUp() {
        if (playbackController != null) {
            playbackController.pack();
        }
        // The watermark overlay is cleaned up even when no delegate was ever created.
        watermarkView.cleanUp();
        packedUp = true;
    }

    @Override
    public void removeInitializationListener(VdoPlayer.InitializationListener initializationListener) {
        if (initializationListener != null)
            initializationListeners.remove(initializationListener);
    }

    /**
     * Clears packedUp before reattaching, so later success callbacks and watermarks are no longer
     * dropped; without a delegate only the flag changes.
     */
    public void restore(ResumeState state) {
        packedUp = false;
        if (playbackController != null)
            playbackController.setSource(videoSurface, state);
    }

    @Override
    public void setAspectRatio(float ratio) {
        // Zero or negative ratios are ignored and keep the previous value.
        if (ratio > 0) {
            aspectRatio2 = ratio;
            super.setAspectRatio(aspectRatio2);
        }
    }

    public void setVideoStretchMode(int videoStretchMode) {
        // Returns early on the same mode to skip a redundant layout update, and rejects values
        // other than the two PlayerHost constants.
        if (this.videoStretchMode == videoStretchMode)
            return;
        if (videoStretchMode != VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO && videoStretchMode != VIDEO_STRETCH_MODE_STRETCH_TO_FIT) {
            Log.w("VdoPlayerView", "Invalid video stretch mode : " + videoStretchMode);
            return;
        }
        this.videoStretchMode = videoStretchMode;
        applyAspectRatioMode(this.videoStretchMode);
    }

    public VdoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPlayerIfReady() {
        // Both conditions are required. Whichever of initialize or surfaceCreated comes second
        // actually creates the delegate.
        if (!initPending || !surfaceReady)
            return;

        PlayerUtils.logDebug("VdoPlayerView", "rinit");
        playbackController = new PlayerDelegate(
                getContext(), videoSurface, controlsView, videoSizeListener, wmsListener, csHandler);

        // Cleared right after creation so a later surfaceCreated, such as one after the surface is
        // recreated, does not build a second delegate.
        initPending = false;
        // Posting defers listener callbacks until after the current call returns and runs them on
        // the main thread; packedUp is checked at run time, not at post time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (packedUp) {
                    PlayerUtils.logDebug("VdoPlayerView", "packed up");
                    return;
                }

                for (VdoPlayer.InitializationListener listener : initializationListeners) {
                    listener.onInitializationSuccess(VdoPlayerView.this, playbackController, false);
                }
            }
        });

    }

    boolean isPlaybackReady() {
        return (playbackController != null && !playbackController.isReleased());
    }

    public VdoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xff000000);
        mainHandler = new Handler(Looper.getMainLooper());

        videoSurface = new VideoSurfaceView(context, null);
        videoSurface.setSurfCallback(surfaceCallback);
        videoSurface.setId(PlayerUtils.ViewIdGenerator.nextViewId());

        watermarkView = new WatermarkView(context);

        aspectLayout = new AspectRatioFrameLayout(context);
        // The same params object is reused for the surface, the watermark and this layout, all
        // filling the parent and centered.
        FrameLayout.LayoutParams stretchParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        stretchParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        controlsView = new ControlsView(context);
        FrameLayout.LayoutParams stretchParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Add order sets the drawing order: the watermark is drawn over the video, and the
        // controls over both.
        aspectLayout.addView(videoSurface, stretchParams1);
        aspectLayout.addView(watermarkView, stretchParams1);
        aspectLayout.addView(controlsView, stretchParams2);

        addView(aspectLayout, stretchParams1);
    }

    boolean isPlaybackActive() {
        return (playbackController != null && !playbackController.isPacked());
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            PlayerUtils.logDebug("VdoPlayerView", "surf ready");
            // Set before the packedUp check, so an initialize call made after packUp still finds
            // the surface ready.
            surfaceReady = true;
            if (packedUp) {
                PlayerUtils.logDebug("VdoPlayerView", "surf: exited before complete");
                return;
            }

            // Covers the case where initialize ran before the surface existed.
            if (initPending) {
                initPlayerIfReady();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            PlayerUtils.logDebug("VdoPlayerView", "surfChanged: " + format + ", " + width + " x " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            PlayerUtils.logDebug("VdoPlayerView", "surfDestroyed");
            // With the flag cleared, a pending initialize waits for the next surfaceCreated.
            surfaceReady = false;
        }
    };


    private PlayerApi.VideoSizeListener videoSizeListener = new PlayerApi.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelAspectRatio) {
            // Sizes with zero dimensions are ignored. The pixel aspect ratio corrects non-square
            // pixels: 1440x1080 at 1.333 gives about 1.777, and a non-positive value is treated as
            // 1, so 1920x1080 gives about 1.777.
            if (width > 0 && height > 0) {
                float pxAspectRatio = pixelAspectRatio > 0 ? pixelAspectRatio : 1;
                videoRatio = (width * pxAspectRatio) / height;
                applyAspectRatioMode(videoStretchMode);
            }
        }
    };

    private void applyAspectRatioMode(int videoStretchMode) {
        // Until a video size is known, nothing is applied. Stretch-to-fit passes -1 instead of the
        // video ratio.
        if (aspectLayout != null && videoRatio != 0) {
            if (videoStretchMode == VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO)
                aspectLayout.setAspectRatio(videoRatio);
            else if (videoStretchMode == VIDEO_STRETCH_MODE_STRETCH_TO_FIT)
                aspectLayout.setAspectRatio(-1F);
        }
    }

    private PlayerApi.AnnotationListener wmsListener = new PlayerApi.AnnotationListener() {
        @Override
        public void onAnnotations(TextOverlay[] wms) {
            // Watermarks that arrive after packUp are dropped rather than drawn on a cleaned-up
            // view.
            if (packedUp) {
                PlayerUtils.logDebug("VdoPlayerView", "wm: exited before complete");
                return;
            }
            watermarkView.setWms(wms);
        }
    };

    // creation of new cs handler disabled in this widget
    private Session2 getNewCSHandler() {
        return null;
    }

}
