package com.dalroto.core.api;

import org.json.JSONObject;

public class ApiResultHelper {

    public static boolean responseOk(JSONObject response) {
        if (response == null)
            return false;

        // optString yields an empty string for a missing key, so equals cannot throw here.
        return response.optString("status").equals("ok");
    }
}
