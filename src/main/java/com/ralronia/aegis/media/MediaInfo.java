/*
 * Holds the immutable description of one media item: its kind (streaming, offline or info), id,
 * title, description and duration, all set once by the constructor.
 */
package com.ralronia.aegis.media;

public final class MediaInfo {
  public final static int TYPE_STREAMING = 1;
  public final static int TYPE_OFFLINE = 2;
  public final static int TYPE_INFO = 3;

  public final int type;
  public final String mediaId;
  public final String title;
  public final String description;
  public final long duration;

  public MediaInfo(int type, String mediaId, String title, String description, long duration) {
    this.type = type;
    this.mediaId = mediaId;
    this.title = title;
    this.description = description;
    this.duration = duration;
  }
}
