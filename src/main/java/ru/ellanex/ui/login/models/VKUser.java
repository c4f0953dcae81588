/*
 * Immutable holder for a VK user's id, first name and photo string, filled from users.get by
 * VKUsersCommand. toString prints all three fields.
 */
package ru.ellanex.ui.login.models;

public class VKUser {

    private final long mId;
    private final String mFirstName;
    private final String mPhoto;

    public VKUser(long id, String firstName, String photo) {
        mId = id;
        mFirstName = firstName;
        mPhoto = photo;
    }

    public long getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    @Override
    public String toString() {
        return "VKUser{id=" + mId + ", firstName='" + mFirstName + "', photo='" + mPhoto + "'}";
    }
}
