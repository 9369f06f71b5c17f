/*
 * Subclass of the chat library's message input that inflates its own layout and points the
 * inherited view fields at its views. Each constructor runs the superclass constructor first and
 * then init, so this layout and its listeners are set up after the parent's. The attachment button
 * and the send-button spacer are hidden, leaving the text field and send button.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.teltetia.R;
import com.stfalcon.chatkit.messages.MessageInput;

public class CardInput extends MessageInput {
    private void init(final Context context) {
        inflate(context, R.layout.view_message_input, this);

        messageInput = (EditText) findViewById(R.id.messageInput);
        messageSendButton = (ImageButton) findViewById(R.id.messageSendButton);
        attachmentButton = (ImageButton) findViewById(R.id.attachmentButton);
        sendButtonSpace = findViewById(R.id.sendButtonSpace);
        attachmentButtonSpace = findViewById(R.id.attachmentButtonSpace);

        // Passing this works because the parent class supplies the click, text-change and focus
        // listener methods; the same instance handles all three.
        messageSendButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);

        attachmentButton.setVisibility(View.GONE);
        sendButtonSpace.setVisibility(View.GONE);

        messageInput.addTextChangedListener(this);
        messageInput.setText("");
        messageInput.setOnFocusChangeListener(this);
    }

    public CardInput(Context context) {

        super(context);
        init(context);
    }

    public CardInput(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public CardInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
