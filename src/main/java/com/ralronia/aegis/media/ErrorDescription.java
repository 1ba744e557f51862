package com.ralronia.aegis.media;

/**
 * An error reported to the player's listeners: its code (see {@link ErrorCodes}), message, and the
 * HTTP status of the failed request (-1 when there was none).
 */
public final class ErrorDescription {
    public final int errorCode;
    public final String errorMsg;
    public final int httpStatusCode;

    public ErrorDescription(int errorCode, String errorMsg, int httpStatusCode) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg + (httpStatusCode != -1 ? " (http " + httpStatusCode + ")" : "");
    }
}
