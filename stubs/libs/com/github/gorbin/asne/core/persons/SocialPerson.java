// Stand-in for ASNE's SocialPerson: a signed-in user's profile.
package com.github.gorbin.asne.core.persons;

public class SocialPerson {
    public String id;
    public String name;
    public String avatarURL;
    public String profileURL;
}
