/*
 * Holds the name, HTTP status, URL and body of a failed response for error reporting; a null URL
 * or body is stored as "NA", while the name is kept as given.
 */
package com.ralronia.aegis.player.dash;

import androidx.annotation.NonNull;

public class ResponseInfo {
    final String name;
    final int statusCode;
    final String url;
    final String response;

    ResponseInfo(String name, int statusCode, String url, String response) {
        if (url == null) url = "NA";
        if (response == null) response = "NA";
        this.name = name;
        this.statusCode = statusCode;
        this.url = url;
        this.response = response;
    }

    @NonNull
    @Override
    public String toString() {
        return "name = " + name + ", statusCode = " + statusCode + ", url = " + url + ", response = " + response;
    }
}
