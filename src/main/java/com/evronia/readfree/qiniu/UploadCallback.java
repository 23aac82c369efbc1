/*
 * Receives one upload's outcome: the response JSON on success, or an error message, possibly null,
 * on failure.
 */
package com.evronia.readfree.qiniu;

import org.json.JSONObject;

public interface UploadCallback {
    void onSuccess(JSONObject response);
    void onFailure(String msg);
}
