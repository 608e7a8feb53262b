package com.veltanix.smarthome.commons.views.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the fixed "00:12:A3:" prefix and reformats the rest into upper-case pairs split by colons.
 */
public class MacAddressWatcher implements TextWatcher {
    private EditText editText;

    private int start;
    private int before;
    private int count;

    public MacAddressWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.start = start;
        this.before = before;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removed while editing so the changes made here don't fire this watcher again.
        editText.removeTextChangedListener(this);

        final int prefixMinSelection = "00:12:A3:".length();
        // An edit that touches the prefix is undone: inserted text is removed and deleted prefix
        // characters are put back.
        if (start < prefixMinSelection) {
            if (count > 0) {
                s.delete(start, start + count);
            }

            String sub = "00:12:A3:".substring(start, Math.min(start + before, prefixMinSelection));

            // ensure prefix is not overwritable, insert any existing characters into prefix
            s.insert(start, sub);
            editText.setSelection("00:12:A3:".length());
        } else {
            // get the characters from the change position onwards without separators and convert them to a char array
            String removedPrefix = s.subSequence(start, s.length()).toString().replace(":", "");
            char[] characters = removedPrefix.toCharArray();
            boolean delete = before > count;
            int selection = start;

            // iterate over the entered characters and insert them at the correct location and insert a colon between every pair of characters.
            StringBuilder builder = new StringBuilder(s.subSequence(0, start));
            for (int i = 0; i < characters.length; ++i) {
                // the current character should be added at position start + i
                // get the location at which we should add a colon, to check if an additional colon is in place
                int index = (start + i) - 2; // group separator index (which we add to 'builder')

                if (!delete && i < count) {
                    ++selection;
                }

                // add the group separator
                if (index % 3 == 0) { // a group separator is required after every group of two characters
                    builder.append(':');
                    // Each inserted colon moves later positions one to the right.
                    start++;
                    if (!delete && i < count) {
                        ++selection;
                    }
                }

                // append the character
                builder.append(Character.toUpperCase(characters[i]));
            }

            // add a trailing colon after a completed group
            final int index = builder.length();
            // Adds a colon after a full pair, while the builder length is at most 14, and only
            // when typing, not when deleting.
            if (!delete && index <= 14 && (index - 2) % 3 == 0) {
                builder.append(':');
                if (start == index)  {
                    ++selection;
                }
            }

            // update the edit text
            String value = builder.toString();
            s.clear();
            s.insert(0, value);

            // The cursor is kept inside the new text.
            selection = selection > value.length() ? value.length() : selection;
            editText.setSelection(selection);
        }

        editText.addTextChangedListener(this);

    }
}
