/*
 * Holds an ErrorCodes value, its description and the ResponseInfo details of one failure, all in
 * final fields.
 */
package com.ralronia.aegis.player.dash;

class PlaybackError {
    final int code;
    final String message;
    final ResponseInfo error;

    PlaybackError(int code, String message, ResponseInfo responseInfo) {
        this.code = code;
        this.message = message;
        this.error = responseInfo;
    }
}
