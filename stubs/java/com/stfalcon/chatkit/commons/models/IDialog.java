// Stand-in for the ChatKit library, which no registry serves: one conversation in a list.
package com.stfalcon.chatkit.commons.models;

public interface IDialog<MESSAGE extends IMessage> {
    String getDialogPhoto();

    String getDialogName();

    MESSAGE getLastMessage();

    int getUnreadCount();
}
