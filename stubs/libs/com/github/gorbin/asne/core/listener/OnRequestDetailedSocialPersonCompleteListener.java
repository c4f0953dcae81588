// Stand-in for ASNE's OnRequestDetailedSocialPersonCompleteListener.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestDetailedSocialPersonCompleteListener<T extends SocialPerson>
        extends SocialNetworkListener {
    void onRequestDetailedSocialPersonSuccess(int socialNetworkID, T socialPerson);
}
