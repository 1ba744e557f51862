/*
 * A single-method callback that receives one message text string.
 */
package com.dalmelix.cncentral.listeners;

public interface SmsListener {
    void messageReceived(String messageText);
}
