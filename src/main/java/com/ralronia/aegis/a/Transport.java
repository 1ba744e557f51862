/*
 * Send operations DefaultSession needs: put with a session-id callback, callback-free patch, and
 * close.
 */
package com.ralronia.aegis.a;

import java.net.MalformedURLException;

interface Transport {
    void patch(String url, String payload) throws MalformedURLException;
    void put(String url, String payload, SessionFactory.SessionCallback sessionCallback) throws MalformedURLException;
    void close();
}
