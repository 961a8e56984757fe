/*
 * Screen with a message field whose Send button checks the text and, if it is not empty, starts a
 * mailto intent addressed to the publisher_email resource, carrying the feedback_subject and the
 * message.
 */
package com.minolio.qrcode.design;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.minolio.qrcode.R;

/**
 * A message field and a Send button that hands the message to an e-mail app.
 */
public class ActivityFeedback extends BaseActivity {

    EditText feedbackEditText;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseActivity's onCreate looks up
        // the views right after it.
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidgetReference() {
        feedbackEditText = findViewById(R.id.feedbackText);
        sendButton = findViewById(R.id.sendBtn);
    }

    @Override
    public void bindWidgetEvents() {
        sendButton.setOnClickListener(v -> sendfeedback());
    }

    public void sendfeedback() {
        String message = feedbackEditText.getText().toString();
        // Only zero-length text is refused; a message of spaces is sent.
        if (message.isEmpty()) {
            feedbackEditText.setError(getString(R.string.message_error));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.publisher_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(intent);
    }
}
