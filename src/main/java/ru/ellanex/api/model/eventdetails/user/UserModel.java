/*
 * Represents a user account parsed by Gson, with an account-wide role string and an optional
 * per-event UserDetailsModel under the current key. Role checks try the account role first, then
 * the nested role list; getCurrentAvatar likewise prefers the nested profile's avatar when it is
 * non-empty.
 */
package ru.ellanex.api.model.eventdetails.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserModel {

    private static final String TAG = "UserModel";

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("current")
    private UserDetailsModel mUserDetailsModel;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("role")
    private String mRole;

    @SerializedName("lastLoginThrough")
    private String mLastLoginThrough;

    @SerializedName("vcards")
    private List<String> mCards;

    public List<String> getCards() {
        return mCards;
    }

    /**
     * True when the account role contains admin or moderator as a substring, so a role of
     * superadmin passes. Otherwise the nested role list must hold one of those exact entries. A
     * null role together with null details gives false.
     */
    public boolean isAdmin() {
        if (!TextUtils.isEmpty(mRole) && (mRole.contains("admin") || mRole.contains("moderator"))) {
            return true;
        }
        UserDetailsModel currentUser = null;
        if ((currentUser = getUserDetailsModel()) != null) {
            List<String> roles = currentUser.getRoles();
            if (roles != null) {
                return roles.contains("admin") || roles.contains("moderator");
            }
        }
        return false;
    }

    /**
     * Like isAdmin, but the account role must equal admin exactly while moderator still matches as
     * a substring, and the nested list also accepts orgs.
     */
    public boolean isOrg() {
        if (!TextUtils.isEmpty(mRole) && (mRole.equals("admin") || mRole.contains("moderator"))) {
            return true;
        }
        UserDetailsModel currentUser = null;
        if ((currentUser = getUserDetailsModel()) != null) {
            List<String> roles = currentUser.getRoles();
            if (roles != null) {
                return roles.contains("admin") || roles.contains("moderator") || roles.contains("orgs");
            }
        }
        return false;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCurrentAvatar() {
        return mUserDetailsModel != null && !TextUtils.isEmpty(mUserDetailsModel.getAvatar()) ? mUserDetailsModel.getAvatar() :
                getAvatar();
    }

    public UserDetailsModel getUserDetailsModel() {
        return mUserDetailsModel;
    }
}
