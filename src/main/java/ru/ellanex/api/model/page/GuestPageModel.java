/*
 * Gson-mapped holder for the guest list that PagesApiService.getGuests returns; the JSON key
 * "guests" fills the list, which stays null when that key is absent.
 */
package ru.ellanex.api.model.page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ellanex.api.model.eventdetails.guest.GuestModel;

public class GuestPageModel {

    @SerializedName("guests")
    private List<GuestModel> mGuestModelList;

    public List<GuestModel> getGuestModelList() {
        return mGuestModelList;
    }

    public void setGuestModelList(List<GuestModel> guestModelList) {
        mGuestModelList = guestModelList;
    }
}
