/*
 * Shows notifications in a RecyclerView, each row holding a message and a relative time such as "3
 * hours ago". onBindViewHolder sets the message at once, then computes the time text on a
 * background thread and posts it back to the UI thread. The row's time view is tagged with its
 * NotificationPojo, so a late result is dropped if the row was recycled in the meantime. Taps and
 * long presses go to the listener with the row's current position. loadNewItems swaps the backing
 * list and redraws all rows.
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

import com.github.abdularis.civ.CircleImageView;
import com.midevio.pime.R;
import com.midevio.pime.listener.NotificationItemOnClickListener;
import com.midevio.pime.pojos.NotificationPojo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>{

    private static final String TAG = "NotificationAdapter";

    private Context mContext;
    private Activity mActivity;
    private List<NotificationPojo> mNotificationPojos;
    private Thread mThread;

    //to handle clicks on the items of the notification list
    private NotificationItemOnClickListener mNotificationItemOnClickListener;

    //constructor
    public NotificationAdapter(List<NotificationPojo> notificationPojos, Activity activity, Context context, NotificationItemOnClickListener notificationItemOnClickListener) {
        this.mNotificationPojos = notificationPojos;
        this.mActivity = activity;
        this.mContext = context;
        this.mNotificationItemOnClickListener = notificationItemOnClickListener;
    }

    /**
     * Caches the avatar, message and time views of one row; this adapter looks up the avatar view
     * but never sets it.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImageView;
        private TextView messageTextView, timeTextView;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatar_imageview);
            messageTextView = itemView.findViewById(R.id.message_textview);
            timeTextView = itemView.findViewById(R.id.time_textview);
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        if (mNotificationPojos != null && mNotificationPojos.size() > 0) {
            final NotificationPojo notificationPojo = mNotificationPojos.get(holder.getAdapterPosition());
            if (notificationPojo != null) {
                mThread = new Thread() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                };
                mThread.start();
                holder.messageTextView.setText(notificationPojo.getMessage());
                // The tag records which notification this row currently shows. The posted result
                // below compares against it by identity, so once the row is rebound to another
                // item, the older thread's text is discarded.
                holder.timeTextView.setTag(notificationPojo);
                new Thread() {
                    @Override
                    public void run() {
                        Date date;
                        // Parses the stored time as day/month/year followed by a 24-hour
                        // hour:minute:second. A string in any other shape throws, and the catch
                        // below handles it. SimpleDateFormat keeps mutable state, so each thread
                        // builds its own formatter instead of sharing one.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        try {
                            date = simpleDateFormat.parse(notificationPojo.getTime());
                            // PrettyTime measures from the moment this line runs, so a time two
                            // hours before that renders as something like "2 hours ago" in the
                            // device's default language.
                            PrettyTime prettyTime = new PrettyTime(new Date());
                            prettyTime.setLocale(Locale.getDefault());
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //show the time, unless the row has since been bound to another notification
                                    if (holder.timeTextView.getTag() == notificationPojo)
                                        holder.timeTextView.setText(prettyTime.format(date));
                                }
                            });
                        } catch (Exception e) {
                            // Parse or formatting failures only print a stack trace; the row keeps
                            // its message, but its time view is not updated.
                            e.printStackTrace();
                        }
                    }
                }.start();
                //set on click listener to each recycler view list (notification)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured during binding, so the
                        // listener gets the row's index in the current data even after items
                        // shift.
                        mNotificationItemOnClickListener.OnNotificationItemClickListener(holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mNotificationItemOnClickListener.OnNotificationItemLongClickListener(holder.getAdapterPosition());
                        // Returning true consumes the long press, so no tap is delivered
                        // afterward.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.mNotificationPojos != null ? this.mNotificationPojos.size() : 0;
    }

    /**
     * Stores newList itself, not a copy. notifyDataSetChanged then rebinds every visible row,
     * which starts a new time-formatting thread for each.
     */
    public void loadNewItems(List<NotificationPojo> newList) {
        this.mNotificationPojos = newList;
        notifyDataSetChanged();
    }
}
