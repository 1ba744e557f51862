package com.ralronia.aegis.player.dash;

import com.google.android.exoplayer2.text.TextOutput;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.watermark.TextOverlay;
import com.ralronia.aegis.a.Session2;

/**
 * Full interface of {@link VdoPlayer} to be implemented by all core player implementations.
 */
public interface PlayerApi extends VdoPlayer {

    /**
     * Should be called when a playback load is needed.
     * @param request Details of the playback to be loaded
     */
    void prepare(PlaybackRequest request);

    /**
     * Sets a listener to receive annotations related to the loaded video.
     * @param listener {@link AnnotationListener} to receive the annotations or null to unset
     */
    void setAnnotationListener(AnnotationListener listener);

    /**
     * Sets the video size listener.
     *
     * @param listener {@link VideoSizeListener} to receive current video size or null to unset
     */
    void setVideoSizeListener(VideoSizeListener listener);

    /**
     * Sets the ExoPlayer TextOutput that receives the text cues rendered for the loaded video,
     * such as the VTT captions HlsPlayer merges into its source.
     */
    void setTextOutput(TextOutput output);

    /**
     * Devolves resources being used to internal Android libraries and cleans up internal members.
     * After this method, methods in this interface need not be invoked, e.g. {@link #prepare(PlaybackRequest)}
     */
    void cleanUp();

    /**
     * Receives annotation events from player implementations.
     */
    interface AnnotationListener {

        /**
         * Invoked when new annotations are loaded for a video.
         * @param annotations Non-null, non-empty array of all annotations which are known to be
         *                    associated with the loaded video.
         */
        void onAnnotations(TextOverlay[] annotations);

    }

    /**
     * Receives video size changed events from player implementations.
     */
    interface VideoSizeListener {

        /**
         * Invoked when the video size changed.
         * @param videoWidth video width
         * @param videoHeight video height
         * @param pixelWidthHeightRatio pixelRatio
         */
        void onVideoSizeChanged(int videoWidth, int videoHeight, float pixelWidthHeightRatio);

    }

    /**
     * Represents details of a playback load request.
     */
    class PlaybackRequest {

        /**
         * Parameters as provided to player
         */
        public final VdoPlayer.VdoInitParams params;

        /**
         * The media's metadata (JSON) for the content to be loaded
         */
        public final String meta;

        /**
         * Position to resume playback from, in ms
         */
        public final int resumePosition;

        /**
         * Captions language to resume with
         */
        public final String captionsLanguage;

        /**
         * Metadata for offline playback. HlsPlayer reads captions from meta only when
         * params.offlinePlayback is false, so offline captions must come from elsewhere.
         */
        public final String offlineMeta;

        /**
         * Every field is assigned exactly as passed, with no null checks. Callers are responsible
         * for giving a request consistent values for the kind of playback it describes.
         */
        public PlaybackRequest(VdoInitParams params, String meta, int resumePosition, String captionsLanguage, Session2 session, String offlineMeta){
            this.params = params;
            this.meta = meta;
            this.resumePosition = resumePosition;
            this.captionsLanguage = captionsLanguage;
            this.offlineMeta = offlineMeta;
        }

    }

}
