package com.cyvotia.app554829.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the submit button enabled only while the message editor holds non-whitespace text,
 * checking after each edit. The other two TextWatcher callbacks do nothing.
 */
final class MessageTextWatcher implements TextWatcher {

    final MessagePostageActivity activity;

    MessageTextWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // Whitespace-only text such as "  " disables the button, matching the content check in the
        // MessageSubmitTask constructor.
        if (text == null || text.trim().length() == 0)
            activity.submitButton.setEnabled(false);
        else
            activity.submitButton.setEnabled(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
