// Stand-in for the ChatKit library, which no registry serves: a text box and a send button that
// hands the text to the InputListener and clears it when the listener accepts it.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout implements TextWatcher {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    private static final int TYPING_TIMEOUT = 1500;

    private final EditText messageInput;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;
    private final Runnable stopTyping = new Runnable() {
        @Override
        public void run() {
            typing = false;
            if (typingListener != null) typingListener.onStopTyping();
        }
    };

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageInput = new EditText(context);
        messageInput.setHint("Enter a message");
        messageInput.addTextChangedListener(this);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = messageInput.getText().toString();
                if (text.toString().trim().length() > 0 && inputListener != null && inputListener.onSubmit(text)) {
                    messageInput.setText("");
                }
            }
        });
        addView(sendButton);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) return;
        if (!typing) {
            typing = true;
            if (typingListener != null) typingListener.onStartTyping();
        }
        removeCallbacks(stopTyping);
        postDelayed(stopTyping, TYPING_TIMEOUT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
