/*
 * Callback for a request's outcome: success with its parsed JSON, or failed.
 */
package com.weltetro.bpllive.appinterface;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GetAPIResponse {

    void success (String flag, JSONObject jsonObjectResponse, JSONArray jsonArrayResponse);
    void failed();
}
