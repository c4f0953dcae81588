// Stand-in for the VK Android SDK's VKApiManager: answers API methods for the signed-in user from what the sign-in result carried (api.vk.com is not called).
package com.vk.api.sdk;

import com.vk.api.sdk.auth.VKAuthenticationResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class VKApiManager {

    private static final String USERS_GET = "users.get";

    VKApiManager() {
    }

    public String execute(String method, Map<String, String> args) throws Exception {
        VKAuthenticationResult.Success session = VK.getSession();
        if (session == null) {
            throw new IllegalStateException("User authorization failed: no VK user is signed in");
        }
        // Only users.get is answered here, from the extras the sign-in result carried; the VK
        // SDK's manager sends any method as an HTTPS request to the VK API and parses the reply.
        if (!USERS_GET.equals(method)) {
            throw new UnsupportedOperationException("VK method " + method + " is not available");
        }
        String userIds = args.get("user_ids");
        if (userIds != null && !userIds.equals(String.valueOf(session.getUserId()))) {
            throw new UnsupportedOperationException("users.get is available for the signed-in user only");
        }
        return new JSONObject().put("response", new JSONArray().put(userRow(session, args.get("fields"))))
                .toString();
    }

    private static JSONObject userRow(VKAuthenticationResult.Success session, String fields)
            throws JSONException {
        JSONObject row = new JSONObject().put("id", session.getUserId());
        putField(row, session, "first_name");
        putField(row, session, "last_name");
        if (fields != null) {
            for (String field : fields.split(",")) {
                putField(row, session, field.trim());
            }
        }
        return row;
    }

    private static void putField(JSONObject row, VKAuthenticationResult.Success session, String field)
            throws JSONException {
        String value = session.getUserField(field);
        if (value != null) {
            row.put(field, value);
        }
    }
}
