/*
 * Gson target of RxApiService.loginYandex, holding the account profile returned by the Yandex
 * login info endpoint. Field names copy the JSON keys, and each getter returns its field
 * unchanged, except getAvatarUrl, which builds an address from the avatar id.
 */
package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YandexResponseModel {

    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("display_name")
    private String display_name;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("emails")
    private List<String> emails;
    @SerializedName("is_avatar_empty")
    private boolean is_avatar_empty;
    @SerializedName("default_avatar_id")
    private String default_avatar_id;
    @SerializedName("id")
    private String id;
    @SerializedName("default_email")
    private String default_email;
    @SerializedName("real_name")
    private String real_name;
    @SerializedName("login")
    private String login;
    @SerializedName("sex")
    private String sex;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getDefault_email() {
        return default_email;
    }

    public String getReal_name() {
        return real_name;
    }

    /**
     * The field is a primitive, so a response without is_avatar_empty reads as false.
     */
    public boolean getIs_avatar_empty() {
        return is_avatar_empty;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDefault_avatar_id() {
        return default_avatar_id;
    }

    /**
     * Builds the avatar address by inserting default_avatar_id between a fixed prefix and the size
     * segment islands-200; it reads no other field, so it still returns an address when
     * is_avatar_empty is true.
     */
    public String getAvatarUrl() {
        return "https://avatars.yandex.net/get-yapic/" + default_avatar_id + "/islands-200";
    }

    public String getLogin() {
        return login;
    }

    public String getSex() {
        return sex;
    }

    public String getId() {
        return id;
    }
}
