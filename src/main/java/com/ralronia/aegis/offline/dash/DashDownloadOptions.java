package com.ralronia.aegis.offline.dash;

import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.DownloadOptions;

/**
 * Contains information about download tracks, content and licence to be downloaded for a particular
 * DASH media item. Instances are delivered through OptionsDownloader.Callback#onOptionsReceived.
 */
public final class DashDownloadOptions extends DownloadOptions {
  /**
   * Filled from the fetcher's TrackInfo.languages, passed in the same constructor slot.
   */
  public final String[] baseUrls;

  public final String mediaData;
  public final String manifestUrl;
  /**
   * Null when the metadata has no usable poster URL.
   */
  public final String thumbnailUrl;
  /**
   * Built by DashOptionsFetcher from the Widevine licence URL and the encoded auth params.
   */
  public final String authToken;

  public DashDownloadOptions(
      String videoId,
      MediaInfo mediaInfo,
      Track[] tracks,
      String[] baseUrls,

      String mediaData,
      String manifestUrl,
      String thumbnailUrl,

      String authToken
  ) {
    super(videoId, mediaInfo, tracks);
    this.baseUrls = baseUrls;

    this.mediaData = mediaData;
    this.manifestUrl = manifestUrl;
    this.thumbnailUrl = thumbnailUrl;

    this.authToken = authToken;
  }
}
