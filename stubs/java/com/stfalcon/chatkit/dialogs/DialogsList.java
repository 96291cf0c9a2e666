// Stand-in for the ChatKit library, which no registry serves: a vertical list of conversations.
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DialogsList extends RecyclerView {
    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
