/*
 * Holds one conversation for ChatKit's dialogs list: its name and photo, its participants, its
 * latest message and its unread count. All are passed to the constructor and returned by the
 * getters as given.
 */
package com.midevio.pime.chatmodule.model;

import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;

public class ChatDialog implements IDialog<ChatMessage> {
    private String id;
    private String dialogName;
    private String dialogPhoto;
    private ArrayList<ChatUser> users;
    private ChatMessage lastMessage;
    private int unreadCount;

    public ChatDialog(String id, String dialogName, String dialogPhoto, ArrayList<ChatUser> users, ChatMessage lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        // The list is kept as passed, not copied, so later changes by the caller show through.
        this.users = users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
