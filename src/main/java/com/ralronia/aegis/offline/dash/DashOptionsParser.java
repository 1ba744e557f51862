/*
 * Turns a parsed DASH manifest's first period into a flat array of Track descriptors and a
 * parallel array of representation base URLs. parse checks the input, takes the first audio and
 * first video adaptation set, and hands each to collectTracks, which appends one Track and one
 * base URL per representation. Any structural gap returns TrackInfo.EMPTY instead of a partial
 * result.
 */
package com.ralronia.aegis.offline.dash;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that parses any {@link Object} to obtain information about video, audio tracks contained
 * within such an object.
 */
public final class DashOptionsParser implements Marker {

  /**
   * Parses the passed object and obtains information about tracks within {@link TrackInfo}.
   * @param object to parse
   * @return {@link TrackInfo} containing extracted information
   * @throws IllegalArgumentException if the object is not a {@link DashManifest}
   */
  public TrackInfo parse(Object object) throws IllegalArgumentException {
    if (!(object instanceof DashManifest)) {
      throw new IllegalArgumentException();
    }
    DashManifest manifest = (DashManifest) object;
    if (manifest.getPeriodCount() < 1) {
      return TrackInfo.EMPTY;
    }
    int periodId = 0;
    Period period = manifest.getPeriod(0);
    try {
      // A non-numeric period id is only logged, so periodId stays 0 and packed track indices are
      // still built from it.
      periodId = Integer.parseInt(period.id);
    } catch (NumberFormatException e) {
      PlayerUtils.logInfo("DashOptExt", Log.getStackTraceString(e));
    }
    int aAdaptationSetIndex = period.getAdaptationSetIndex(C.TRACK_TYPE_AUDIO);
    int vAdaptationSetIndex = period.getAdaptationSetIndex(C.TRACK_TYPE_VIDEO);
    // Both audio and video are required; content offering only one of them is reported as having
    // no tracks.
    if (vAdaptationSetIndex == -1 || aAdaptationSetIndex == -1) {
      return TrackInfo.EMPTY;
    }
    AdaptationSet aAdaptationSet = period.adaptationSets.get(aAdaptationSetIndex);
    AdaptationSet vAdaptationSet = period.adaptationSets.get(vAdaptationSetIndex);
    if (aAdaptationSet.representations.isEmpty() || vAdaptationSet.representations.isEmpty()) {
      return TrackInfo.EMPTY;
    }

    List<Track> tracks = new ArrayList<>(); // audio first, then video
    List<String> baseUrls = new ArrayList<>();
    try {
      // Audio is collected before video, so every audio track precedes every video track in the
      // returned arrays.
      collectTracks(tracks, baseUrls, aAdaptationSet, C.TRACK_TYPE_AUDIO, periodId);
      collectTracks(tracks, baseUrls, vAdaptationSet, C.TRACK_TYPE_VIDEO, periodId);
    } catch (IllegalArgumentException e) {
      PlayerUtils.logInfo("DashOptExt", Log.getStackTraceString(e));
      return TrackInfo.EMPTY;
    }
    return new TrackInfo(
        tracks.toArray(new Track[tracks.size()]),
        baseUrls.toArray(new String[baseUrls.size()])
    );
  }

  private static void collectTracks(List<Track> tracks, List<String> baseUrls, AdaptationSet adaptationSet,
                                    int state, int periodId) throws IllegalArgumentException {
    int adaptationSetId = adaptationSet.id;
    // Without a usable adaptation set id the packed track index cannot be formed, so the whole
    // parse is abandoned.
    if (adaptationSetId == -1) {
      throw new IllegalArgumentException();
    }
    int numFormats = adaptationSet.representations.size();
    for (int k = 0; k < numFormats; k++) {
      Format format = adaptationSet.representations.get(k).format;
      // The representation's format id must parse as an int; "3" works, while a textual id throws
      // and aborts parse.
      Track track = toTrack(PlayerUtils.packTrackIndex(periodId, adaptationSetId, Integer.parseInt(format.id)),
          PlayerUtils.stateToIndex(state), format);
      String baseUrl = adaptationSet.representations.get(k).baseUrl;
      tracks.add(track);
      // Adding to both lists together keeps baseUrls[i] paired with tracks[i].
      baseUrls.add(baseUrl);
    }
  }

  private static Track toTrack(int trackIndex, int trackState, Format format) {
    // Height is passed before width, matching the Track constructor's parameter order.
    return new Track(trackIndex, trackState, format.height, format.width, format.bitrate, format.language);
  }
}
