/*
 * Builds the login request body sent as JSON: social profile fields, the provider as an enum name,
 * the push token read from AppStorage at construction, and a key hashed from a random string. The
 * random string field is transient, so only the derived key is serialized.
 */
package ru.ellanex.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.core.AppStorage;
import ru.ellanex.helper.MD5;

public class UserLoginModel {

    public enum SOCIAL {
        fb,
        tw,
        vk,
        ok,
        in,
        gl,
        ya;

        /**
         * Maps a numeric network id to a provider: 1 tw, 2 in, 4 fb, 5 vk, 6 ok, 224 gl. Any other
         * id, 3 included, falls back to fb, and ya is never returned.
         */
        public static SOCIAL getSocialByNetworkID(int id)  {
            switch (id) {
                case 1:
                    return tw;
                case 2:
                    return in;
                case 4:
                    return fb;
                case 5:
                    return vk;
                case 6:
                    return ok;
                case 224:
                    return gl;
            }

            return fb;
        }
    }

    @SerializedName("provider")
    private SOCIAL mSocialType;

    @SerializedName("name")
    private String mSocialName;

    @SerializedName("avatar")
    private String mSocialImageUrl;

    @SerializedName("id")
    private String mSocialId;

    @SerializedName("link")
    private String mSocialUrl;

    @SerializedName("key")
    private String mEncryptedKey;

    @SerializedName("regid")
    private String mPushToken;

    @SerializedName("app")
    private String mPackageId = "ru.ellanex";

    private transient String mRandomStr;

    public UserLoginModel(SOCIAL type, String socialId, String name, String image, String url, String randomStr) {
        mSocialType = type;
        mSocialId = socialId;
        mSocialName = name;
        mSocialImageUrl = image;
        mSocialUrl = url;

        // Skipped for null or empty input, leaving the key null.
        if (!TextUtils.isEmpty(randomStr)) {
            mEncryptedKey = encryptKey(randomStr);
        }

        mPushToken = AppStorage.getInstance().getFCMToken();
    }

    public String getSocialImageUrl() {
        return mSocialImageUrl;
    }

    public String getRandomStr() {
        return mRandomStr;
    }

    public void setRandomStr(String rnd) {
        mRandomStr = rnd;
        mEncryptedKey = encryptKey(rnd);
    }

    /**
     * str must be non-null and non-empty, since charAt(0) below throws on an empty string.
     */
    private String encryptKey(String str) {
        // Worked example for abcde: position is 2, the halves swap to cdeab, and reversing gives
        // baedc. Then b, salt, a, salt, e, salt, d, salt, c is hashed with MD5.
        int position = (int) Math.floor(str.length() / 2);
        String string = str.substring(position, str.length()) + str.substring(0, position);
        StringBuilder stringToEncrypt = new StringBuilder(string);
        stringToEncrypt.reverse();

        StringBuilder ret = new StringBuilder();
        ret.append(stringToEncrypt.charAt(0));

        // salt is inserted between every pair of characters before hashing
        for (int i = 1; i < stringToEncrypt.length(); i++) {
            ret.append("KEY_SALT_PLACEHOLDER");
            ret.append(stringToEncrypt.charAt(i));
        }

        return MD5.calculateHash(ret.toString());
    }
}
