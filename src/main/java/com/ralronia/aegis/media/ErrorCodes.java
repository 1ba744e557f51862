/*
 * Defines the integer status codes the media layer reports, grouped into numeric bands: 0 for
 * success, 12xx for device and DRM setup, 2xxx for permission, 3xxx for metadata format, 40xx–41xx
 * for bad caller input, 51xx for network fetches, and 61xx for internal, player and DRM session
 * failures. ErrorMessages looks up each code's text by its value, so every value here has to stay
 * distinct. With a duplicate, the later message put into its table would replace the earlier one.
 */
package com.ralronia.aegis.media;

public final class ErrorCodes {
  /**
   * Zero is the only non-failure value; every other code here is positive and marks an error.
   */
  public final static int SUCCESS = 0;

  public final static int SYSTEM_INTERNAL_ERROR = 1201;
  public final static int NO_SUPPORTED_MEDIA_DELIVERY_FORMAT = 1220;
  public final static int SDK_INCOMPATIBLE_UPGRADE_REQUIRED = 1221;
  public final static int UNKNOWN_DRM_ERROR = 1250;
  public final static int DRM_NOT_SUPPORTED = 1251;
  public final static int DRM_SECURITY_LEVEL_INSUFFICIENT = 1252;
  public final static int DEVICE_NOT_PROVISIONED = 1253;
  public final static int PROVISIONING_DENIED = 1260;
  public final static int FAILED_TO_CREATE_KEY_REQUEST_NOT_PROVISIONED = 1265;

  /**
   * ErrorMessages.describe answers "permission denied" for every code from 2000 to 2999 before its
   * table is consulted, so any code in this band gets that same text.
   */
  public final static int KEY_REQUEST_FAILED_INVALID_REQUEST = 2005;

  public final static int META_DATA_BAD_FORMAT = 3100;

  public final static int NULL_OTP_OR_SIGNATURE = 4010;
  public final static int INVALID_OTP_OR_SIGNATURE = 4011;
  public final static int NULL_PLAYBACK_INFO = 4015;
  public final static int PLAYBACK_INFO_BAD_FORMAT = 4016;
  public final static int INVALID_PLAYBACK_INFO = 4017;
  public final static int NULL_INIT_PARAMS = 4100;
  public final static int INVALID_INIT_PARAMS = 4101;

  /**
   * In the 51xx band a code ending in 0 is the general failure of one kind of fetch, and the codes
   * just above it refine it, e.g. 5130 is any manifest failure and 5131 the unreachable-network
   * case.
   */
  public final static int ERROR_GETTING_META = 5120;
  public final static int ERROR_GETTING_META_NETWORK_UNREACHABLE = 5121;
  public final static int ERROR_GETTING_META_INVALID_REQUEST = 5122;
  public final static int ERROR_GETTING_META_SERVER_ERROR = 5123;
  public final static int ERROR_GETTING_META_NETWORK_IO_ERROR = 5124;
  public final static int ERROR_GETTING_MANIFEST = 5130;
  public final static int ERROR_GETTING_MANIFEST_NETWORK_UNREACHABLE = 5131;
  public final static int ERROR_GETTING_MANIFEST_INVALID_REQUEST = 5132;
  public final static int ERROR_GETTING_MANIFEST_SERVER_ERROR = 5133;
  public final static int ERROR_GETTING_MANIFEST_NETWORK_IO_ERROR = 5134;
  public final static int KEY_REQUEST_FAILED = 5150;
  public final static int KEY_REQUEST_FAILED_NETWORK_IO_ERROR = 5151;
  public final static int KEY_REQUEST_FAILED_SERVER_ERROR = 5152;
  /**
   * The generic network codes sit numerically below the meta and manifest codes although declared
   * after them; only the value matters to lookups.
   */
  public final static int NETWORK_ERROR = 5110;
  public final static int NETWORK_UNREACHABLE = 5111;
  public final static int NETWORK_ERROR_INVALID_REQUEST = 5112;
  public final static int NETWORK_ERROR_SERVER_ERROR = 5113;

  public final static int INTERNAL_ERROR = 6101;
  public final static int INTERNAL_DB_ERROR = 6102;
  public final static int PLAYER_HOST_NOT_READY = 6110;
  public final static int RENDERER_ERROR = 6120;
  public final static int PARSER_ERROR = 6130;

  public final static int FAILED_TO_INITIATE_CDM = 6151;
  public final static int FAILED_TO_INITIATE_CDM_ILLEGAL_STATE_ERROR = 6152;
  public final static int ILLEGAL_DRM_STATE_ERROR = 6155;
  public final static int ILLEGAL_MEDIA_DRM_STATE_ERROR = 6156;
  public final static int DRM_STATE_RESET_ERROR = 6157;

  public final static int FAILED_TO_OPEN_DRM_SESSION = 6160;
  public final static int FAILED_TO_OPEN_DRM_SESSION_RESOURCE_BUSY = 6161;
  public final static int FAILED_TO_OPEN_DRM_SESSION_ILLEGAL_STATE_ERROR = 6162;
  public final static int MEDIA_CRYPTO_EXCEPTION = 6163;
  public final static int DRM_SERVER_DENIED_ERROR = 6164;
  public final static int FAILED_TO_CREATE_KEY_REQUEST = 6165;
  public final static int FAILED_TO_CREATE_KEY_REQUEST_ILLEGAL_STATE_ERROR = 6166;

  public final static int KEY_RESPONSE_REJECTED = 6170;
  public final static int KEY_RESPONSE_REJECTED_SERVER_DENIED = 6171;
  public final static int KEY_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR = 6172;

  public final static int FAILED_TO_CREATE_PROVISION_REQUEST = 6175;
  public final static int FAILED_TO_CREATE_PROVISION_REQUEST_ILLEGAL_STATE_ERROR = 6176;
  public final static int PROVISION_REQUEST_FAILED = 6177;
  public final static int PROVISION_REQUEST_FAILED_INVALID_REQUEST = 6178;
  public final static int PROVISION_REQUEST_FAILED_SERVER_ERROR = 6179;
  public final static int PROVISION_RESPONSE_REJECTED = 6180;
  /**
   * 6182 is declared before 6181; lookups go by value, so declaration order has no effect.
   */
  public final static int PROVISION_RESPONSE_REJECTED_SERVER_DENIED = 6182;
  public final static int PROVISION_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR = 6181;

  public final static int FAILED_TO_RESTORE_KEYS = 6185;
  public final static int FAILED_TO_RESTORE_KEYS_ILLEGAL_STATE_ERROR = 6186;
  public final static int DRM_KEYS_EXPIRED = 6187;

  /**
   * 6190–6196 split a decryption failure by reason, with 6196 as the catch-all when the reason
   * matches none of the others.
   */
  public final static int CRYPTO_EXCEPTION_NO_KEY_FOUND = 6190;
  public final static int CRYPTO_EXCEPTION_KEY_EXPIRED = 6191;
  public final static int CRYPTO_EXCEPTION_RESOURCE_BUSY = 6192;
  public final static int CRYPTO_EXCEPTION_INSUFFICIENT_PROTECTION = 6193;
  public final static int CRYPTO_EXCEPTION_SESSION_NOT_OPENED = 6194;
  public final static int CRYPTO_EXCEPTION_UNSUPPORTED_OPERATION = 6195;
  public final static int CRYPTO_EXCEPTION_REASON_UNKNOWN = 6196;

}
