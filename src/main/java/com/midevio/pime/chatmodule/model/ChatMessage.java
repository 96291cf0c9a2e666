/*
 * Carries one chat message for ChatKit: an id, the sending user, the text and a creation time.
 */
package com.midevio.pime.chatmodule.model;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

public class ChatMessage implements IMessage {
    private String id;
    private ChatUser user;
    private String text;
    private Date createdAt;

    /**
     * With no time given, the message is stamped with the moment this object is built.
     */
    public ChatMessage(String id, ChatUser user, String text) {
        this(id, user, text, new Date());
    }

    public ChatMessage(String id, ChatUser user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
