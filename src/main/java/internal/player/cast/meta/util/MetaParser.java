package internal.player.cast.meta.util;

import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Reads what the cast player needs from a media's playback info and meta JSON.
 */
public final class MetaParser {

    private MetaParser() {
    }

    /** The media described by the meta JSON, for the video that the init params' playback info names. */
    public static MediaInfo parseMediaInfo(String metaJson, VdoPlayer.VdoInitParams initParams)
            throws UnsupportedEncodingException, JSONException {
        MediaMeta meta = new MediaMeta(metaJson);
        return new MediaInfo(MediaInfo.TYPE_STREAMING, PlayerUtils.extractVideoId(initParams.playbackInfo),
                meta.getTitle(), meta.getDescription(), meta.getDuration());
    }

    /** The meta address's path for the playback info: the video id it carries. */
    public static String metaPathFromPlaybackInfo(String playbackInfo) throws UnsupportedEncodingException, JSONException {
        return PlayerUtils.extractVideoId(playbackInfo);
    }
}
