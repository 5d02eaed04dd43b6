/*
 * Receives a request's response text on success, or Volley's error otherwise.
 */
package com.valdanix.electricityplatform.network;

import com.android.volley.VolleyError;

public interface Callback {
    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
