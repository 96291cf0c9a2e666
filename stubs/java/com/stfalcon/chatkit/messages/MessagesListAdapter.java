// Stand-in for the ChatKit library, which no registry serves: holds the messages newest first,
// shows the sender's own on the right, and lets a long press select messages to copy or delete.
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;

        Holder(LinearLayout row, ImageView avatar, TextView text) {
            super(row);
            this.avatar = avatar;
            this.text = text;
        }
    }

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<MESSAGE> selected = new ArrayList<>();
    private SelectionListener selectionListener;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
    }

    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void clear() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void deleteSelectedMessages() {
        items.removeAll(selected);
        unselectAllItems();
    }

    public void copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean reverse) {
        List<MESSAGE> copied = new ArrayList<>();
        for (MESSAGE message : items) {
            if (selected.contains(message)) copied.add(message);
        }
        if (reverse) {
            Collections.reverse(copied);
        }
        StringBuilder text = new StringBuilder();
        for (MESSAGE message : copied) {
            if (text.length() > 0) text.append("\n\n");
            text.append(formatter != null ? formatter.format(message) : message.getText());
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("messages", text.toString()));
        unselectAllItems();
    }

    public void unselectAllItems() {
        selected.clear();
        notifyDataSetChanged();
        if (selectionListener != null) selectionListener.onSelectionChanged(0);
    }

    private void toggle(MESSAGE message) {
        if (!selected.remove(message)) selected.add(message);
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selected.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(16, 8, 16, 8);
        ImageView avatar = new ImageView(parent.getContext());
        row.addView(avatar, new LinearLayout.LayoutParams(64, 64));
        TextView text = new TextView(parent.getContext());
        text.setPadding(16, 8, 16, 8);
        row.addView(text);
        return new Holder(row, avatar, text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MESSAGE message = items.get(position);
        boolean outgoing = message.getUser().getId().equals(senderId);
        ((LinearLayout) holder.itemView).setGravity(outgoing ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(imageLoader != null && !outgoing ? View.VISIBLE : View.GONE);
        if (imageLoader != null && !outgoing) {
            imageLoader.loadImage(holder.avatar, message.getUser().getAvatar());
        }
        holder.text.setText(message.getText() + "\n" + DateFormat.format("HH:mm", message.getCreatedAt()));
        holder.text.setBackgroundColor(outgoing ? Color.parseColor("#D7E8F7") : Color.parseColor("#EEEEEE"));
        holder.itemView.setBackgroundColor(selected.contains(message) ? Color.parseColor("#90CAF9") : Color.TRANSPARENT);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener == null) return false;
                if (!selected.contains(message)) toggle(message);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null && !selected.isEmpty()) toggle(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
