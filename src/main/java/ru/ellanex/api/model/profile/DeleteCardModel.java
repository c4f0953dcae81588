/*
 * Request body for ProfileApiService.deleteCard, serialized by Gson under the keys "action" and
 * "file"; the constructor presets the action to "delete", and setAction can override it.
 */
package ru.ellanex.api.model.profile;

import com.google.gson.annotations.SerializedName;

public class DeleteCardModel {

    @SerializedName("action")
    private String mAction;
    @SerializedName("file")
    private String mFileName;

    public DeleteCardModel() {
        this.mAction = "delete";
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }
}
