/*
 * Shows chats in a RecyclerView, each row holding an uppercase initial as an avatar, the chat name
 * and an unread badge. onCreateViewHolder inflates a row and caches its views in InboxViewHolder.
 * onBindViewHolder then fills those views from the InboxPojo at that position. Taps and long
 * presses on a row go to the listener with the row's current position. loadNewItems swaps the
 * whole backing list and asks for a full redraw.
 */
package com.midevio.pime.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevio.pime.R;
import com.midevio.pime.listener.InboxItemOnClickListener;
import com.midevio.pime.pojos.InboxPojo;

import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    private static final String TAG = "InboxAdapter";

    private Context mContext;
    private Activity mActivity;
    private List<InboxPojo> mInboxPojos;
    private Thread mThread;

    //to handle clicks on the items of the chat list
    private InboxItemOnClickListener mInboxItemOnClickListener;

    //constructor
    public InboxAdapter(List<InboxPojo> inboxPojos, Activity activity, Context context, InboxItemOnClickListener inboxItemOnClickListener) {
        this.mInboxPojos = inboxPojos;
        this.mActivity = activity;
        this.mContext = context;
        this.mInboxItemOnClickListener = inboxItemOnClickListener;
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row skips the
     * findViewById calls.
     */
    static class InboxViewHolder extends RecyclerView.ViewHolder {
        private TextView chatNameTextView, lastMessageTimeTextView, chatAvatarTextView, unreadTextView;

        public InboxViewHolder(@NonNull View itemView) {
            super(itemView);
            chatAvatarTextView = itemView.findViewById(R.id.chatavatar_textview);
            chatNameTextView = itemView.findViewById(R.id.username_textview);
            lastMessageTimeTextView = itemView.findViewById(R.id.time_textview);
            unreadTextView = itemView.findViewById(R.id.unreadchat_textview);
        }
    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_conversation_item, parent, false);
        return new InboxViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, int position) {
        if (mInboxPojos != null && mInboxPojos.size() > 0) {
            final InboxPojo inboxPojo = mInboxPojos.get(holder.getAdapterPosition());
            if (inboxPojo != null) {
                String chatName = inboxPojo.getChatName();
                // The avatar is the first character of the name in upper case, e.g. "alice" gives
                // "A".
                String chatAvatar = String.valueOf(chatName.charAt(0)).toUpperCase();
                holder.chatAvatarTextView.setText(chatAvatar);
                holder.chatNameTextView.setText(chatName);
                // The last-message time is hidden on every row.
                holder.lastMessageTimeTextView.setVisibility(View.GONE);
                // The unread count arrives as a string. "3" shows a visible badge reading 3, while
                // "0" or a negative value hides the badge. Both branches set visibility, so a
                // recycled row never keeps the previous chat's badge.
                int unreadCount = Integer.parseInt(inboxPojo.getChatUnreadCount());
                if (unreadCount > 0) {
                    holder.unreadTextView.setText(String.valueOf(unreadCount));
                    holder.unreadTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadTextView.setVisibility(View.GONE);
                }
                //set on click listener to each recycler view list (chat)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // a row moved by later inserts or removals still reports its current
                        // index.
                        mInboxItemOnClickListener.OnInboxItemClickListener(holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mInboxItemOnClickListener.OnInboxItemLongClickListener(holder.getAdapterPosition());
                        // Returning true marks the long press as consumed, so no ordinary click
                        // follows it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.mInboxPojos != null ? this.mInboxPojos.size() : 0;
    }

    /**
     * Keeps a reference to newList itself, not a copy; notifyDataSetChanged then rebinds every
     * visible row from it.
     */
    public void loadNewItems(List<InboxPojo> newList) {
        this.mInboxPojos = newList;
        notifyDataSetChanged();
    }
}
