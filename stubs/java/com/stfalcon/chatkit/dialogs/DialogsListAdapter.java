// Stand-in for the ChatKit library, which no registry serves: shows each conversation's name,
// last message, unread count and, with an ImageLoader, its photo.
package com.stfalcon.chatkit.dialogs;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.Holder> {

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView text;

        Holder(LinearLayout row, ImageView photo, TextView text) {
            super(row);
            this.photo = photo;
            this.text = text;
        }
    }

    private final ImageLoader imageLoader;
    private List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private OnDialogLongClickListener<DIALOG> onDialogLongClickListener;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItems(List<DIALOG> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        onDialogLongClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setPadding(16, 16, 16, 16);
        ImageView photo = new ImageView(parent.getContext());
        photo.setVisibility(imageLoader != null ? View.VISIBLE : View.GONE);
        row.addView(photo, new LinearLayout.LayoutParams(96, 96));
        TextView text = new TextView(parent.getContext());
        row.addView(text);
        return new Holder(row, photo, text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DIALOG dialog = items.get(position);
        String text = dialog.getDialogName();
        if (dialog.getLastMessage() != null) {
            text += "\n" + dialog.getLastMessage().getText();
        }
        if (dialog.getUnreadCount() > 0) {
            text += " (" + dialog.getUnreadCount() + ")";
        }
        holder.text.setText(text);
        if (imageLoader != null) {
            imageLoader.loadImage(holder.photo, dialog.getDialogPhoto());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) onDialogClickListener.onDialogClick(dialog);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onDialogLongClickListener != null) onDialogLongClickListener.onDialogLongClick(dialog);
                return onDialogLongClickListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
