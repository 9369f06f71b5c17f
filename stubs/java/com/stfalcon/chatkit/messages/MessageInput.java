// Stand-in for ChatKit (com.stfalcon:chatkit): a small replacement written for this project.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

/**
 * A message bar: attachment button, text field and send button in a row. Send hands the text to
 * the InputListener and clears the field when it answers true; the send button is enabled only
 * while there is text. Subclasses may inflate their own row and point the fields at it.
 */
public class MessageInput extends RelativeLayout
        implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    public interface InputListener {
        /** Returns true when the text was accepted, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    protected EditText messageInput;
    protected ImageButton messageSendButton;
    protected ImageButton attachmentButton;
    protected View sendButtonSpace;
    protected View attachmentButtonSpace;

    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButtonSpace = new Space(context);
        messageInput = new EditText(context);
        sendButtonSpace = new Space(context);
        messageSendButton = new ImageButton(context);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        int space = (int) (8 * getResources().getDisplayMetrics().density);
        row.addView(attachmentButton);
        row.addView(attachmentButtonSpace, space, 0);
        row.addView(messageInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(sendButtonSpace, space, 0);
        row.addView(messageSendButton);
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        messageSendButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
        messageSendButton.setEnabled(false);
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public ImageButton getButton() {
        return messageSendButton;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    @Override
    public void onClick(View view) {
        if (view == messageSendButton) {
            if (inputListener != null && inputListener.onSubmit(messageInput.getText().toString())) {
                messageInput.setText("");
            }
        } else if (view == attachmentButton && attachmentsListener != null) {
            attachmentsListener.onAddAttachments();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        messageSendButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
