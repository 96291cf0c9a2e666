/*
 * Callback for taps and long presses on inbox list rows, identified by row position.
 */
package com.midevio.pime.listener;

public interface InboxItemOnClickListener {
    void OnInboxItemClickListener(int position);
    void OnInboxItemLongClickListener(int position);
}
