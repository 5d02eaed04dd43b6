/*
 * Like Callback, but an extra id string is passed to both the success and the error method.
 */
package com.valdanix.electricityplatform.network;

import com.android.volley.VolleyError;

public interface CallbackWithId {
    void onResponse(String response, String id);

    void onErrorResponse(VolleyError error, String id);
}
