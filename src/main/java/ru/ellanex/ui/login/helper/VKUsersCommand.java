/*
 * Calls the VK users.get method through the SDK's VKApiManager, asking only for the photo_200
 * field, and maps each object in the JSON "response" array to a VKUser. No user ids are passed in
 * the args.
 */
package ru.ellanex.ui.login.helper;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.internal.ApiCommand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ellanex.ui.login.models.VKUser;

/**
 * VK users.get for the signed-in user, with the photo the login model sends as the avatar.
 */
public class VKUsersCommand extends ApiCommand<List<VKUser>> {

    private static final String METHOD = "users.get";
    private static final String FIELD_PHOTO = "photo_200";

    @Override
    protected List<VKUser> onExecute(VKApiManager manager) throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("fields", FIELD_PHOTO);

        // getJSONArray throws when "response" is absent, and onExecute passes that exception on to
        // its caller.
        JSONArray response = new JSONObject(manager.execute(METHOD, args)).getJSONArray("response");
        List<VKUser> users = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject item = response.getJSONObject(i);
            // The id is required, since getLong throws if it is missing, while first_name and the
            // photo fall back to an empty string through optString.
            users.add(new VKUser(item.getLong("id"), item.optString("first_name"),
                    item.optString(FIELD_PHOTO)));
        }
        return users;
    }
}
