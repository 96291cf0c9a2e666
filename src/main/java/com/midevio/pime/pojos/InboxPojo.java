/*
 * Mutable holder for one inbox chat row: the chat and employer ids, chat name, last message time,
 * the employer's chat status and the unread count. Every field is a string kept exactly as passed
 * in, with a getter and setter for each.
 */
package com.midevio.pime.pojos;

public class InboxPojo {
    private String chatId;
    private String employerId;
    private String chatName;
    private String lastMessageTime;
    private String employerChatStatus;
    /**
     * The unread count is a string, so callers must parse it before any arithmetic; null or
     * non-numeric values are stored unchanged.
     */
    private String chatUnreadCount;

    /**
     * The argument order matters: status comes before unread count and both are strings, so
     * swapping them still compiles.
     */
    public InboxPojo(String chatId, String employerId, String chatName, String lastMessageTime,String employerChatStatus,String chatUnreadCount) {
        this.chatId = chatId;
        this.employerId = employerId;
        this.chatName = chatName;
        this.lastMessageTime = lastMessageTime;
        this.employerChatStatus= employerChatStatus;
        this.chatUnreadCount = chatUnreadCount;
    }

    public String getChatId() {
        return chatId;
    }

    public String getEmployerId() {
        return employerId;
    }

    public String getChatName() {
        return chatName;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public String getChatUnreadCount(){return chatUnreadCount;}

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setChatUnreadCount(String unReadCount){chatUnreadCount=unReadCount;}

    public String getEmployerChatStatus() {
        return employerChatStatus;
    }

    public void setEmployerChatStatus(String employerChatStatus) {
        this.employerChatStatus = employerChatStatus;
    }
}
