// Stand-in for the ChatKit library, which no registry serves: one chat message.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getText();

    IUser getUser();

    Date getCreatedAt();
}
