/*
 * A two-way callback: a response string on success, or a VolleyError on failure.
 */
package com.dalmelix.cncentral.listeners;

import com.android.volley.VolleyError;

public interface WebServiceListener {

    void onServiceResponse(String response);

    void onServiceError(VolleyError error);
}
