/*
 * Gson target for a payload whose "oc" key holds an Admin object together with "ocn" and "action"
 * strings; it keeps them in plain fields with getters and setters and holds no logic of its own.
 */
package ru.ellanex.api.model.chat.orgchats.questions;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.eventinner.Admin;

public class WSUpdateOrgChatSettings {
    @SerializedName("oc")
    private Admin admin;
    @SerializedName("ocn")
    private String ocn;
    @SerializedName("action")
    private String action;

    public Admin getAdmin() {
        return admin;
    }

    public String getOcn() {
        return ocn;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdmin(Admin admin) {
        this.admin = admin;
    }

    public void setOcn(String ocn) {
        this.ocn = ocn;
    }
}
