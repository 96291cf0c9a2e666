// Stand-in for the ChatKit library, which no registry serves: a chat participant.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
