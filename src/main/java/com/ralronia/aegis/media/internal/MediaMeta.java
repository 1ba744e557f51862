/*
 * Wraps one JSON metadata document for a media item and reads fields out of it on demand. The text
 * is parsed once in the constructor. Each getter then walks the parsed object and throws
 * JSONException when a key is absent or has the wrong type, so callers handle a single exception
 * type for malformed metadata.
 */
package com.ralronia.aegis.media.internal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaMeta {
  private final JSONObject json;

  public static class Caption {
    public final String url;
    public final String language;

    public Caption(String url, String language, String label) {
      this.url = url;
      this.language = language;
    }
  }

  /**
   * A null string is rejected with JSONException rather than reaching the parser, matching the
   * exception the getters throw.
   */
  public MediaMeta(String str) throws JSONException {
    if (str == null) {
      throw new JSONException("null not allowed");
    }
    this.json = new JSONObject(str);
  }

  public String getDescription() throws JSONException {
    return json.getString("description");
  }

  public int getDesiredBitrate() throws JSONException {
    return json.getInt("desiredBitrate");
  }

  public long getDuration() throws JSONException {
    // The stored int is multiplied by 1000 in long arithmetic, so 90 becomes 90000 and a large
    // value cannot overflow before widening.
    return 1000L * json.getInt("duration");
  }

  public String[] getPosterUrls() throws JSONException {
    JSONArray posterArr = json.getJSONArray("posters");
    String[] posterUrls = new String[posterArr.length()];
    for (int i = 0; i < posterArr.length(); ++i) {
      posterUrls[i] = posterArr.getJSONObject(i).getString("url");
    }
    return posterUrls;
  }

  public String[] getTech() throws JSONException {
    JSONArray techArr = json.getJSONArray("tech");
    String[] techArray = new String[techArr.length()];
    for (int i = 0; i < techArr.length(); ++i) {
      techArray[i] = techArr.getString(i);
    }
    return techArray;
  }

  public String getTitle() throws JSONException {
    return json.getString("title");
  }

  public String getWidevineLicenseUrl() throws JSONException {
    return json.getJSONObject("dash").
        getJSONObject("licenseServers").
        getString("com.widevine.alpha");
  }

  /**
   * Only "dash" yields a URL, read from dash.manifest; null or any other type, such as "hls",
   * returns null without touching the JSON.
   */
  public String getManifestUrl(String mediaType) throws JSONException {
    if (mediaType == null) {
      return null;
    }
    return "dash".equals(mediaType) ? json.getJSONObject(mediaType).getString("manifest") : null;
  }

  /**
   * Appends to outputList without clearing it, and a null list does nothing. If a later entry
   * lacks url, lang or label, the exception leaves the earlier captions already added.
   */
  public void readCaptions(List<Caption> outputList) throws JSONException {
    if (outputList == null) {
      return;
    }
    JSONArray captionArr = json.getJSONArray("captions");
    for (int i = 0; i < captionArr.length(); ++i) {
      JSONObject caption = captionArr.getJSONObject(i);
      outputList.add(new Caption(caption.getString("url"), caption.getString("lang"), caption.getString("label")));
    }
  }
}
