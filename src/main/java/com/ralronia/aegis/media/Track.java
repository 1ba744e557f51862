package com.ralronia.aegis.media;

import androidx.annotation.Nullable;

/**
 * Options for playing back a track, where available.
 */
public final class Track {
  /**
   * Denotes stream type is unknown.
   */
  public static final int TYPE_UNKNOWN = -1;
  /**
   * Denotes audio stream.
   */
  public static final int TYPE_AUDIO = 1;
  /**
   * Denotes video stream.
   */
  public static final int TYPE_VIDEO = 2;
  /**
   * Denotes captions stream.
   */
  public static final int TYPE_CAPTIONS = 3;
  /**
   * Denotes combined audio+video stream.
   */
  public static final int TYPE_COMBINED = 4;
  /**
   * Special 'track' denoting that captions are turned off.
   */
  public static final Track DISABLE_CAPTIONS = new Track(-1, TYPE_CAPTIONS, -1, -1, -1, null);
  /**
   * Special 'track' denoting adaptive ("Auto") video selection.
   */
  public static final Track SET_ADAPTIVE = new Track(-2, TYPE_VIDEO, -1, -1, -1, null);

  /**
   * The id of this track.
   */
  public final int id;
  /**
   * The media type of this track. One of {@link #TYPE_AUDIO}, {@link #TYPE_VIDEO},
   * {@link #TYPE_CAPTIONS}, {@link #TYPE_COMBINED} or {@link #TYPE_UNKNOWN}.
   */
  public final int type;
  /**
   * The video height in pixels.
   */
  public final int height;
  /**
   * The video width in pixels.
   */
  public final int width;
  /**
   * The bitrate in bps.
   */
  public final int bitrate;
  /**
   * The language associated with this track, or null if unknown.
   */
  @Nullable
  public final String language;

  /**
   * Nothing is validated here. The sentinel tracks use -1 for unknown height, width and bitrate,
   * and negative ids.
   */
  public Track(int id, int type, int height, int width, int bitrate, @Nullable String language) {
    this.id = id;
    this.type = type;
    this.height = height;
    this.width = width;
    this.bitrate = bitrate;
    this.language = language;
  }

  /**
   * Equality covers every field, including id and a null-aware language, and hashCode must combine
   * exactly the same fields.
   */
  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Track other = (Track) obj;
    // Two null languages count as equal. A null language never equals a non-null one.
    boolean sameLanguage = (language == null && other.language == null)
        || (language != null && other.language != null && language.equals(other.language));
    return id == other.id && type == other.type && bitrate == other.bitrate
        && width == other.width && height == other.height && sameLanguage;
  }

  @Override
  public int hashCode() {
    // The usual 31-multiplier hash over the fields equals compares. A null language contributes 0.
    int result = id;
    result = 31 * result + type;
    result = 31 * result + height;
    result = 31 * result + width;
    result = 31 * result + bitrate;
    result = 31 * result + (language != null ? language.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The sentinels are matched by identity. A new Track built with the same values equals
    // DISABLE_CAPTIONS but prints as an ordinary captions track.
    if (this == DISABLE_CAPTIONS) {
      return "Turn off captions";
    }
    if (this == SET_ADAPTIVE) {
      return "Auto";
    }
    String typeString;
    switch (type) {
      case TYPE_AUDIO:
        typeString = "aud";
        break;
      case TYPE_VIDEO:
        typeString = "vid";
        break;
      case TYPE_CAPTIONS:
        typeString = "cap";
        break;
      case TYPE_COMBINED:
        typeString = "comb";
        break;
      default:
        typeString = "unknown";
        break;
    }
    // Bitrate is divided by 1024 with integer division. For example, 128000 bps prints as
    // "125kbps", anything under 1024 prints as 0, and -1 also prints as 0.
    return id + ": " + typeString
        + ", " + language + ", " + width + " x " + height
        + ", " + bitrate/1024 + "kbps";
  }
}
