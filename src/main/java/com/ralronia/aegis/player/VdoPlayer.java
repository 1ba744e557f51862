package com.ralronia.aegis.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.util.Arrays;

/**
 * A media playback component for {@link PlayerHost}s. <br>
 * A {@link PlayerHost} provides access to a VdoPlayer instance for playback of a certain media.
 *
 * @see VdoPlayerFragment
 * @see VdoPlayerView
 */
public interface VdoPlayer {

    /**
     * Player state constants
     */
    int STATE_IDLE = 1;
    /**
     * Values returned by getPlaybackState().
     */
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * starts / pauses / resumes playback.
     */
    void setPlayWhenReady(boolean bPlayWhenReady);

    /**
     * @return whether playback will start / resume automatically when ready.
     * @see #setPlayWhenReady(boolean)
     */
    boolean getPlayWhenReady();

    /**
     * Stops the player.
     */
    void stop();

    /**
     * Seeks to a media time.
     */
    void seekTo(long timeMs);

    /**
     * @return The currently playing time of media in milliseconds.
     */
    long getCurrentTime();

    /**
     * @return The duration of current media in milliseconds.
     */
    long getDuration();

    /**
     * @return The playback state of the player. The values are STATE_CONSTANTS.
     */
    int getPlaybackState();

    /**
     * Checks whether this video is adaptive.
     *
     * @return true if video is adaptive.
     */
    boolean isAdaptive();

    /**
     * @return the buffered time of the media.
     */
    long getBufferedTime();

    /**
     * Adds a {@link PlaybackEventListener} instance.
     *
     * @param playbackEventListener {@link PlaybackEventListener}
     */
    void addPlaybackEventListener(PlaybackEventListener playbackEventListener);

    /**
     * Removes a {@link PlaybackEventListener} instance.
     *
     * @param playbackEventListener {@link PlaybackEventListener}
     */
    void removePlaybackEventListener(PlaybackEventListener playbackEventListener);


    /**
     * @return details of current playing media.
     */
    MediaInfo getCurrentMedia();

    /**
     * Get a player custom property value.
     */
    Object getPlaybackProperty(String customKey);

    /**
     * Set player playback speed.
     */
    void setPlaybackSpeed(float speed);

    /**
     * @return Player playback speed.
     */
    float getPlaybackSpeed();

    /**
     * @return true if playback speed control is supported.
     */
    boolean isSpeedControlSupported();

    /**
     * Update the internal state of player to playback current media using the provided
     * {@link VdoInitParams}.
     *
     * @param initParams {@link VdoInitParams} for playing new media.
     */
    void load(VdoInitParams initParams);

    /**
     * Get a list of {@link Track} for the currently loaded media.
     */
    Track[] getAvailableTracks();

    /**
     * Get a list of currently selected {@link Track}s.
     */
    Track[] getSelectedTracks();

    /**
     * Set one or more {@link Track}(s) to be applied to the playback.
     *
     * @param tracks Array of track(s) to apply.
     */
    void setSelectedTracks(Track[] tracks);

    /**
     * Release the internal state of player.
     */
    void release();

    /**
     * Interface to listen to playback event callbacks.
     */
    interface PlaybackEventListener {

        /**
         * on player state change.
         */
        void onPlayerStateChanged(boolean bPlayWhenReady, int state);
        void onSeekTo(long timeMs);
        void onProgress(long positionMs);
        void onBufferUpdate(long positionMs);
        void onMediaEnded(VdoInitParams initSetting);
        void onLoading(VdoInitParams initSetting);
        void onLoaded(VdoInitParams initSetting);
        void onLoadError(VdoInitParams initSetting, ErrorDescription errorDescription);
        void onError(VdoInitParams initSetting, ErrorDescription errorDescription);
        void onTracksChanged(Track[] previousTracks, Track[] currentTracks);
        void onPlaybackSpeedChanged(float currentPlaybackSpeed);
    }

    /**
     * Provider of {@link VdoPlayer} instance, Ex. {@link VdoPlayerView} or {@link VdoPlayerFragment}.
     * <br> The {@link VdoPlayer} instance is available only after the provider is initialized
     * using {@code initialize} method.
     */
    interface PlayerHost {
        /**
         * The only stretch modes VdoPlayerView accepts. It ignores any other value with a warning.
         */
        int VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO = 1;
        int VIDEO_STRETCH_MODE_STRETCH_TO_FIT = 2;

        /**
         * Initialize player host and add listener.
         *
         * @param listener {@link InitializationListener} for initialization callbacks.
         */
        void initialize(InitializationListener listener);

        /**
         * Add initialization callback.
         *
         * @param listener {@link InitializationListener} for initialization callbacks.
         */
        void addInitializationListener(InitializationListener listener);

        /**
         * Remove initialization callback.
         *
         * @param listener {@link InitializationListener} for initialization callbacks.
         */
        void removeInitializationListener(InitializationListener listener);

        /**
         * Get the {@link VdoPlayer} instance.
         *
         * @return The {@link VdoPlayer} instance.
         * @throws PlayerHostNotReadyException if {@link VdoPlayer} instance is not yet available.
         */
        VdoPlayer getPlayer() throws PlayerHostNotReadyException;
    }

    /**
     * Callback to receive player creation and failure events.
     */
    interface InitializationListener {
        /** Callback on success
         * @param playerHost {@link PlayerHost} instance
         * @param player Player instance
         * @param wasRestored true if playback state was restored
         */
        void onInitializationSuccess(PlayerHost playerHost, VdoPlayer player, boolean wasRestored);

        /** Callback on failure
         * @param playerHost {@link PlayerHost} instance
         * @param errorDescription {@link ErrorDescription} instance
         */
        void onInitializationFailure(PlayerHost playerHost, ErrorDescription errorDescription);
    }

    /**
     * Player initialization parameters.
     */
    class VdoInitParams implements Parcelable {
        /**
         * create builder with same params.
         */
        public Builder getBuilder() {
            // Starts a builder pre-filled from these params, so a variant can change one field and
            // rebuild.
            return new Builder(this);
        }

        /**
         * Field defaults match the static create* factories: the whole media, autoplay on, no
         * bitrate cap and no tech override.
         */
        public static class Builder {

            private String otp;
            private String signature;
            private String playbackInfo;
            private String preferredCaptionsLanguage;
            private boolean offlinePlayback;
            private String mediaId;
            private int startTimeMs = 0;
            /**
             * Integer.MAX_VALUE as the end means no clip end. It also keeps the default start of 0
             * valid in the constructor check.
             */
            private int endTimeMs = Integer.MAX_VALUE;
            private int resumeTimeMs = 0;
            private boolean autoplay = true;
            private boolean forceLowestBitrate;
            private boolean forceHighestSupportedBitrate;
            private int maxVideoBitrateKbps = Integer.MAX_VALUE;
            private int bufferingGoalMs;
            /**
             * Never null. The setter maps null to an empty array, so the copy constructor can read
             * its length.
             */
            private String[] techOverride = {};

            /**
             * Throws IllegalArgumentException from the constructor if the clip range set by
             * setClips is invalid.
             */
            public VdoInitParams build() {
                return new VdoInitParams(otp, signature, playbackInfo, preferredCaptionsLanguage, offlinePlayback,
                        mediaId, startTimeMs, endTimeMs, resumeTimeMs, autoplay, forceLowestBitrate, forceHighestSupportedBitrate,
                        maxVideoBitrateKbps, bufferingGoalMs, techOverride);
            }

            public Builder setOtp(String otp) {
                this.otp = otp;
                return this;
            }

            public Builder setSignature(String signature) {
                this.signature = signature;
                return this;
            }

            public Builder setPlaybackInfo(String playbackInfo) {
                this.playbackInfo = playbackInfo;
                return this;
            }

            public Builder setPreferredCaptionsLanguage(String preferredCaptionsLanguage) {
                this.preferredCaptionsLanguage = preferredCaptionsLanguage;
                return this;
            }

            /**
             * Sets both the offline flag and the media id. No setter turns offline playback back
             * off.
             */
            public Builder setOfflinePlayback(String offlineMediaId) {
                this.mediaId = offlineMediaId;
                this.offlinePlayback = true;
                return this;
            }

            /**
             * Checked only when build() runs. It needs 0 <= start < end and end > 0, so
             * setClips(5000, 5000) makes build() throw.
             */
            public Builder setClips(int startTimeMs, int endTimeMs) {
                this.startTimeMs = startTimeMs;
                this.endTimeMs = endTimeMs;
                return this;
            }

            public Builder setResumeTime(int resumeTimeMs) {
                this.resumeTimeMs = resumeTimeMs;
                return this;
            }

            public Builder setAutoplay(boolean autoplay) {
                this.autoplay = autoplay;
                return this;
            }

            public Builder setForceLowestBitrate(boolean forceLowestBitrate) {
                this.forceLowestBitrate = forceLowestBitrate;
                return this;
            }

            public Builder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
                this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
                return this;
            }

            public Builder setMaxVideoBitrateKbps(int maxVideoBitrateKbps) {
                this.maxVideoBitrateKbps = maxVideoBitrateKbps;
                return this;
            }

            public Builder setBufferingGoalMs(int bufferingGoalMs) {
                this.bufferingGoalMs = bufferingGoalMs;
                return this;
            }

            /**
             * A null argument becomes an empty array, which keeps techOverride non-null for every
             * built instance.
             */
            public Builder setTechOverride(String[] techOverride) {
                this.techOverride = techOverride == null ? new String[] {} : techOverride;
                return this;
            }

            public Builder() {
            }


            /**
             * The tech array is copied, so the new builder does not share an array with the source
             * params.
             */
            private Builder(VdoInitParams oldInitParams) {
                otp = oldInitParams.otp;
                signature = oldInitParams.signature;
                playbackInfo = oldInitParams.playbackInfo ;
                preferredCaptionsLanguage = oldInitParams.preferredCaptionsLanguage;
                offlinePlayback = oldInitParams.offlinePlayback;
                mediaId = oldInitParams.mediaId;
                startTimeMs = oldInitParams.startTimeMs;
                endTimeMs = oldInitParams.endTimeMs;
                resumeTimeMs = oldInitParams.resumeTimeMs;
                autoplay = oldInitParams.autoplay;
                forceLowestBitrate = oldInitParams.forceLowestBitrate;
                forceHighestSupportedBitrate = oldInitParams.forceHighestSupportedBitrate;
                maxVideoBitrateKbps = oldInitParams.maxVideoBitrateKbps;
                bufferingGoalMs = oldInitParams.bufferingGoalMs;
                techOverride = Arrays.copyOf(oldInitParams.techOverride, oldInitParams.techOverride.length);
            }
        }

        // otp param
        public final String otp;
        public final String signature;
        public final String playbackInfo;
        //captions
        public final String preferredCaptionsLanguage;
        // whether this player is for offline playback
        public final boolean offlinePlayback;
        // media id for offline playback
        public final String mediaId;
        // range of times within the media to be considered for playback
        public final int startTimeMs, endTimeMs;
        // resume time
        public final int resumeTimeMs;
        // whether playback should start automatically after initialization
        public final boolean autoplay;

        // track selection config
        // forces lowest video bitrate (bit/s) track from available tracks
        public final boolean forceLowestBitrate;
        // force the highest bitrate track from available tracks that can be played
        public final boolean forceHighestSupportedBitrate;
        /**
         * Integer.MAX_VALUE, the default, means no cap.
         */
        public final int maxVideoBitrateKbps;
        public final int bufferingGoalMs;

        /**
         * Never null on any construction path: builder, factories or parcel.
         */
        public final String[] techOverride;

        /**
         * Offline params carry no OTP, signature or playback info. Only the media id identifies
         * the content.
         */
        public static VdoInitParams createParamsForOffline(String offlineMediaId) {
            return new VdoInitParams(
                    null,
                    null,
                    null,
                    null,
                    true,
                    offlineMediaId,
                    0,
                    Integer.MAX_VALUE,
                    0,
                    true,
                    false,
                    false,
                    Integer.MAX_VALUE,
                    0,
                    new String[]{}
            );
        }

        /**
         * Online params authorised by an OTP, with signature left null.
         */
        public static VdoInitParams createParamsWithOtp(String otp, String playbackInfo) {
            return new VdoInitParams(
                    otp,
                    null,
                    playbackInfo,
                    null,
                    false,
                    null,
                    0,
                    Integer.MAX_VALUE,
                    0,
                    true,
                    false,
                    false,
                    Integer.MAX_VALUE,
                    0,
                    new String[]{}
            );
        }

        /**
         * Online params authorised by a signature, with otp left null.
         */
        public static VdoInitParams createParamsWithSignature(String signature, String playbackInfo) {
            return new VdoInitParams(
                    null,
                    signature,
                    playbackInfo,
                    null,
                    false,
                    null,
                    0,
                    Integer.MAX_VALUE,
                    0,
                    true,
                    false,
                    false,
                    Integer.MAX_VALUE,
                    0,
                    new String[]{}
            );
        }

        /**
         * Every construction path except the parcel constructor goes through here, so the
         * clip-range check below applies to builders and factories.
         */
        private VdoInitParams(
                String otp,
                String signature,
                String playbackInfo,
                String preferredCaptionsLanguage,
                boolean offlinePlayback,
                String mediaId,
                int startTimeMs,
                int endTimeMs,
                int resumeTimeMs,
                boolean autoplay,
                boolean forceLowestBitrate,
                boolean forceHighestSupportedBitrate,
                int maxVideoBitrateKbps,
                int bufferingGoalMs,
                @NonNull String[] techOverride) {

            // Rejects a negative start, a non-positive end, and an empty or inverted range.
            if (startTimeMs < 0 || endTimeMs <= 0 || startTimeMs >= endTimeMs)
                throw new IllegalArgumentException();

            this.otp = otp;
            this.signature = signature;
            this.playbackInfo = playbackInfo;
            this.preferredCaptionsLanguage = preferredCaptionsLanguage;
            this.offlinePlayback = offlinePlayback;
            this.mediaId = mediaId;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.resumeTimeMs = resumeTimeMs;
            this.autoplay = autoplay;
            this.forceLowestBitrate = forceLowestBitrate;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            this.maxVideoBitrateKbps = maxVideoBitrateKbps;
            this.bufferingGoalMs = bufferingGoalMs;
            this.techOverride = techOverride;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or
         * removing a field on one side only corrupts every field after it. The clip-range check is
         * not applied on this path.
         */
        private VdoInitParams(Parcel in) {
            otp = in.readString();
            signature = in.readString();
            playbackInfo = in.readString();
            preferredCaptionsLanguage = in.readString();

            // Booleans travel as ints, 1 for true and 0 for false. Any non-zero value reads as
            // true.
            offlinePlayback = in.readInt() != 0;
            mediaId = in.readString();

            startTimeMs = in.readInt();
            endTimeMs = in.readInt();
            resumeTimeMs = in.readInt();
            autoplay = in.readInt() != 0;

            forceLowestBitrate = in.readInt() != 0;
            forceHighestSupportedBitrate = in.readInt() != 0;
            maxVideoBitrateKbps = in.readInt();
            bufferingGoalMs = in.readInt();
            // A null array read back from the parcel becomes empty, so techOverride stays
            // non-null.
            String[] techArray = in.createStringArray();
            techOverride = techArray != null ? techArray : new String[0];
        }

        /**
         * Required by Parcelable so the platform can recreate instances and arrays from a parcel.
         */
        public static final Creator<VdoInitParams> CREATOR = new Creator<VdoInitParams>() {
            @Override
            public VdoInitParams createFromParcel(Parcel in) {
                return new VdoInitParams(in);
            }

            @Override
            public VdoInitParams[] newArray(int size) {
                return new VdoInitParams[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must stay in step with the Parcel constructor.
            dest.writeString(otp);
            dest.writeString(signature);
            dest.writeString(playbackInfo);
            dest.writeString(preferredCaptionsLanguage);

            dest.writeInt(offlinePlayback ? 1 : 0);
            dest.writeString(mediaId);

            dest.writeInt(startTimeMs);
            dest.writeInt(endTimeMs);
            dest.writeInt(resumeTimeMs);
            dest.writeInt(autoplay ? 1 : 0);

            dest.writeInt(forceLowestBitrate ? 1 : 0);
            dest.writeInt(forceHighestSupportedBitrate ? 1 : 0);
            dest.writeInt(maxVideoBitrateKbps);
            dest.writeInt(bufferingGoalMs);
            dest.writeStringArray(techOverride);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes rather than using instanceof, so an instance of a subclass
            // never equals a plain VdoInitParams.
            if (o == null || VdoInitParams.class != o.getClass()) return false;
            VdoInitParams other = (VdoInitParams) o;
            // Compares every field. Strings may be null on either side, and the tech arrays are
            // compared element by element.
            return offlinePlayback == other.offlinePlayback &&
                    PlayerUtils.equalsNullSafe(otp, other.otp) &&
                    PlayerUtils.equalsNullSafe(signature, other.signature) &&
                    PlayerUtils.equalsNullSafe(playbackInfo, other.playbackInfo) &&
                    PlayerUtils.equalsNullSafe(preferredCaptionsLanguage, other.preferredCaptionsLanguage) &&
                    PlayerUtils.equalsNullSafe(mediaId, other.mediaId) &&
                    startTimeMs == other.startTimeMs &&
                    endTimeMs == other.endTimeMs &&
                    resumeTimeMs == other.resumeTimeMs &&
                    autoplay == other.autoplay &&
                    forceLowestBitrate == other.forceLowestBitrate &&
                    forceHighestSupportedBitrate == other.forceHighestSupportedBitrate &&
                    maxVideoBitrateKbps == other.maxVideoBitrateKbps &&
                    bufferingGoalMs == other.bufferingGoalMs &&
                    Arrays.equals(techOverride, other.techOverride);
        }

    }

    /**
     * Player exception.
     */
    class PlayerHostNotReadyException extends Exception {
    }
}
