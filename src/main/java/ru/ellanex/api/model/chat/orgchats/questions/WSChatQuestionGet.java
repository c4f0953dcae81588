/*
 * Gson target for a payload that carries a question message under "rec" alongside "ocn" and
 * "action" strings; the setters let callers fill or replace each part after parsing.
 */
package ru.ellanex.api.model.chat.orgchats.questions;

import com.google.gson.annotations.SerializedName;

import ru.ellanex.api.model.eventdetails.eventinner.Message;

public class WSChatQuestionGet {

    @SerializedName("rec")
    private Message message;
    @SerializedName("ocn")
    private String ocn;
    @SerializedName("action")
    private String action;

    public Message getMessage() {
        return message;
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

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setOcn(String ocn) {
        this.ocn = ocn;
    }
}
