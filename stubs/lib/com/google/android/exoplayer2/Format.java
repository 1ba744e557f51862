/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, String sampleMimeType, String codecs, int bitrate, int width, int height, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, null, NO_VALUE, NO_VALUE, NO_VALUE, language);
    }

    /** The track type that the sample MIME type names. */
    public int getTrackType() {
        if (sampleMimeType == null) {
            return C.INDEX_UNSET;
        }
        if (sampleMimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (sampleMimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + codecs + ", " + bitrate + ", [" + width + ", " + height + "], " + language + ")";
    }
}
