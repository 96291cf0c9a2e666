/*
 * Holds one notification entry as four strings; only the message and time have getters here, and
 * the time stays unparsed text.
 */
package com.midevio.pime.pojos;

public class NotificationPojo {
    private String notificationId;
    private String title;
    private String message;
    private String time;

    public NotificationPojo(String notificationId, String title, String message, String time) {
        this.notificationId = notificationId;
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
