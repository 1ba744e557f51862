/*
 * Maps the numeric codes from ErrorCodes to short human-readable messages. A static table is
 * filled once when the class loads, and describe is the only way to read it. describe first treats
 * the whole 2000–2999 band as a permission failure, then looks the code up in the table, falling
 * back to a generic word for codes with no entry. The table is written only during class
 * initialisation and only read afterwards.
 */
package com.ralronia.aegis.media.internal;

import android.util.SparseArray;

import com.ralronia.aegis.media.ErrorCodes;

public final class ErrorMessages {
  /**
   * SparseArray keys by int without boxing and keeps its keys sorted for binary-search lookups.
   */
  private static final SparseArray<String> messages = new SparseArray<>();
  static {
    // Messages are lowercase fragments without trailing punctuation; a sub-case repeats its
    // general message and adds the reason after a comma, as 5131 gives "error getting manifest,
    // network unreachable".
    messages.put(ErrorCodes.SUCCESS, "success");
    messages.put(ErrorCodes.SYSTEM_INTERNAL_ERROR, "internal system error");
    messages.put(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT, "no supported media delivery " +
        "format available");
    messages.put(ErrorCodes.SDK_INCOMPATIBLE_UPGRADE_REQUIRED, "sdk version incompatible, upgrade " +
        "required");
    messages.put(ErrorCodes.UNKNOWN_DRM_ERROR, "unknown drm error");
    messages.put(ErrorCodes.DRM_NOT_SUPPORTED, "secure playback not supported");
    messages.put(ErrorCodes.DRM_SECURITY_LEVEL_INSUFFICIENT, "security level insufficient");
    messages.put(ErrorCodes.DEVICE_NOT_PROVISIONED, "device not provisioned");
    messages.put(ErrorCodes.PROVISIONING_DENIED, "provision request denied");
    messages.put(ErrorCodes.FAILED_TO_CREATE_KEY_REQUEST_NOT_PROVISIONED, "error generating key " +
        "request, device not provisioned");
    messages.put(ErrorCodes.KEY_REQUEST_FAILED_INVALID_REQUEST, "key request failed, illegal " +
        "request");
    messages.put(ErrorCodes.META_DATA_BAD_FORMAT, "meta data in bad format");
    messages.put(ErrorCodes.NULL_OTP_OR_SIGNATURE, "otp or signature null");
    messages.put(ErrorCodes.INVALID_OTP_OR_SIGNATURE, "invalid otp or signature");
    messages.put(ErrorCodes.NULL_PLAYBACK_INFO, "playback info null");
    messages.put(ErrorCodes.PLAYBACK_INFO_BAD_FORMAT, "playback info in bad format");
    messages.put(ErrorCodes.INVALID_PLAYBACK_INFO, "playback info invalid");
    messages.put(ErrorCodes.NULL_INIT_PARAMS, "init params null");
    messages.put(ErrorCodes.INVALID_INIT_PARAMS, "init params invalid");
    // The generic network messages are put after the 12xx–41xx ones but have lower codes than the
    // meta and manifest entries; SparseArray sorts keys itself, so put order has no effect on
    // lookups.
    messages.put(ErrorCodes.NETWORK_ERROR, "network error");
    messages.put(ErrorCodes.NETWORK_UNREACHABLE, "network unreachable");
    messages.put(ErrorCodes.NETWORK_ERROR_INVALID_REQUEST, "network error, invalid request");
    messages.put(ErrorCodes.NETWORK_ERROR_SERVER_ERROR, "network error, server error");
    messages.put(ErrorCodes.ERROR_GETTING_META, "error getting meta data");
    messages.put(ErrorCodes.ERROR_GETTING_META_NETWORK_UNREACHABLE, "error getting meta, network " +
        "unreachable");
    messages.put(ErrorCodes.ERROR_GETTING_META_INVALID_REQUEST, "error getting meta, invalid " +
        "request");
    messages.put(ErrorCodes.ERROR_GETTING_META_SERVER_ERROR, "error getting meta, server error");
    messages.put(ErrorCodes.ERROR_GETTING_META_NETWORK_IO_ERROR, "error getting meta, network io " +
        "error");
    messages.put(ErrorCodes.ERROR_GETTING_MANIFEST, "error getting manifest");
    messages.put(ErrorCodes.ERROR_GETTING_MANIFEST_NETWORK_UNREACHABLE, "error getting manifest, " +
        "network unreachable");
    messages.put(ErrorCodes.ERROR_GETTING_MANIFEST_INVALID_REQUEST, "error getting manifest, " +
        "invalid request");
    messages.put(ErrorCodes.ERROR_GETTING_MANIFEST_SERVER_ERROR, "error getting manifest, server " +
        "error");
    messages.put(ErrorCodes.ERROR_GETTING_MANIFEST_NETWORK_IO_ERROR, "error getting manifest, " +
        "network io error");
    messages.put(ErrorCodes.KEY_REQUEST_FAILED, "key request failed");
    messages.put(ErrorCodes.KEY_REQUEST_FAILED_NETWORK_IO_ERROR, "key request failed, network io " +
        "error");
    messages.put(ErrorCodes.KEY_REQUEST_FAILED_SERVER_ERROR, "key request failed, server error");
    // 6101 reads "internal error" while 1201 reads "internal system error", so the two internal
    // codes stay distinguishable in text.
    messages.put(ErrorCodes.INTERNAL_ERROR, "internal error");
    messages.put(ErrorCodes.PLAYER_HOST_NOT_READY, "player host not ready");
    messages.put(ErrorCodes.RENDERER_ERROR, "renderer error");
    messages.put(ErrorCodes.PARSER_ERROR, "parser error");
    // Failures of the CDM are worded as "initiating secure playback"; entries from here to the end
    // cover the DRM and decryption codes in the 61xx band.
    messages.put(ErrorCodes.FAILED_TO_INITIATE_CDM, "error initiating secure playback");
    messages.put(ErrorCodes.FAILED_TO_INITIATE_CDM_ILLEGAL_STATE_ERROR, "error initiating secure " +
        "playback, illegal state error");
    messages.put(ErrorCodes.ILLEGAL_DRM_STATE_ERROR, "illegal drm state");
    messages.put(ErrorCodes.ILLEGAL_MEDIA_DRM_STATE_ERROR, "illegal media drm state");
    messages.put(ErrorCodes.DRM_STATE_RESET_ERROR, "drm state reset error");
    messages.put(ErrorCodes.FAILED_TO_OPEN_DRM_SESSION, "error opening secure playback session");
    messages.put(ErrorCodes.FAILED_TO_OPEN_DRM_SESSION_RESOURCE_BUSY, "error opening secure " +
        "playback session, resource busy");
    messages.put(ErrorCodes.FAILED_TO_OPEN_DRM_SESSION_ILLEGAL_STATE_ERROR, "error opening secure " +
        "playback session, illegal state");
    messages.put(ErrorCodes.MEDIA_CRYPTO_EXCEPTION, "media decryption error");
    messages.put(ErrorCodes.DRM_SERVER_DENIED_ERROR, "secure playback denied by server");
    messages.put(ErrorCodes.FAILED_TO_CREATE_KEY_REQUEST, "error creating key request for secure " +
        "playback");
    messages.put(ErrorCodes.FAILED_TO_CREATE_KEY_REQUEST_ILLEGAL_STATE_ERROR, "error creating key " +
        "request for secure playback, illegal state");
    messages.put(ErrorCodes.KEY_RESPONSE_REJECTED, "key response rejected for secure playback");
    messages.put(ErrorCodes.KEY_RESPONSE_REJECTED_SERVER_DENIED, "key response rejected for secure " +
        "playback, denied by server");
    messages.put(ErrorCodes.KEY_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR, "key response rejected for " +
        "secure playback, illegal state");
    messages.put(ErrorCodes.FAILED_TO_CREATE_PROVISION_REQUEST, "error creating provision request");
    messages.put(ErrorCodes.FAILED_TO_CREATE_PROVISION_REQUEST_ILLEGAL_STATE_ERROR, "error " +
        "creating provision request, illegal state");
    messages.put(ErrorCodes.PROVISION_REQUEST_FAILED, "provision request failed");
    messages.put(ErrorCodes.PROVISION_REQUEST_FAILED_INVALID_REQUEST, "provision request failed, " +
        "invalid request");
    messages.put(ErrorCodes.PROVISION_REQUEST_FAILED_SERVER_ERROR, "provision request failed, " +
        "server error");
    messages.put(ErrorCodes.PROVISION_RESPONSE_REJECTED, "provision response rejected");
    messages.put(ErrorCodes.PROVISION_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR, "provision response " +
        "rejected, illegal state error");
    messages.put(ErrorCodes.FAILED_TO_RESTORE_KEYS, "error restoring keys");
    messages.put(ErrorCodes.FAILED_TO_RESTORE_KEYS_ILLEGAL_STATE_ERROR, "error restoring keys, " +
        "illegal state");
    messages.put(ErrorCodes.DRM_KEYS_EXPIRED, "keys expired");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_NO_KEY_FOUND, "media crypto error, no key found");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_KEY_EXPIRED, "media crypto error, key expired");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_RESOURCE_BUSY, "media crypto error, resource busy");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_INSUFFICIENT_PROTECTION, "media crypto error, " +
        "insufficient protection");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_SESSION_NOT_OPENED, "media crypto error, session not " +
        "opened");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_UNSUPPORTED_OPERATION, "media crypto error, " +
        "unsupported operation");
    messages.put(ErrorCodes.CRYPTO_EXCEPTION_REASON_UNKNOWN, "media crypto error, reason unknown");
  }

  /**
   * Returns text for errorCode by a range check, then a table lookup, and never returns null
   * because both branches yield a string. For example, 5111 gives "network unreachable", 2005
   * gives "permission denied" and 9999, absent from the table, gives "error".
   */
  public static String describe(int errorCode) {
    // the whole 2xxx range denotes permission errors
    if (errorCode >= 2000 && errorCode < 3000) {
      // The band is inclusive at 2000 and exclusive at 3000, so 1999 and 3000 go to the table
      // lookup instead.
      return "permission denied";
    }
    else {
      // SparseArray.get with a default returns "error" for any code that was never put, including
      // negative or unknown values.
      return messages.get(errorCode, "error");
    }
  }
}
