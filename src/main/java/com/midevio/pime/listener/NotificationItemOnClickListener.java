/*
 * Callback for taps and long presses on notification list rows, identified by row position.
 */
package com.midevio.pime.listener;

public interface NotificationItemOnClickListener {
    void OnNotificationItemClickListener(int position);
    void OnNotificationItemLongClickListener(int position);
}
