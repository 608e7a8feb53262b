/*
 * Caps the combined UTF-8 byte size of several text fields that share one map of sizes keyed by
 * their Editable. After each change it records this field's size and tells the callback whether
 * the total has reached the maximum. When the total exceeds the maximum, it trims characters
 * backwards from the end of the inserted text until this field fits its share. All map access is
 * synchronized on the map.
 */
package com.veltanix.smarthome.commons.views.input;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.util.Map;

public class MaximumByteLengthTextWatcher implements TextWatcher {
    private EditText editText;

    private int start;
    private int before;
    private int count;

    /**
     * Shared between the watchers of different fields; each entry holds one field's current byte
     * size.
     */
    private final Map<Spannable, Integer> sizeMap;
    private int maximumSize;

    public Callback callback;

    public interface Callback {
        void onSizeChanged(boolean over);
    }

    public MaximumByteLengthTextWatcher(EditText editText, Map<Spannable, Integer> sizeMap, int maximumSize) {
        this.editText = editText;
        this.sizeMap = sizeMap;
        this.maximumSize = maximumSize;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.start = start;
        this.before = before;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        synchronized (sizeMap) {
            int size = s.toString().getBytes(StandardCharsets.UTF_8).length;
            sizeMap.put(s, size);
            int totalSize = getTotalSize();

            if (callback != null) {
                // Reports true already at exactly the maximum, before any trimming.
                callback.onSizeChanged(totalSize >= maximumSize);
            }

            if (totalSize > maximumSize) {
                // Byte budget left for this field: a maximum of 20, another field at 12 and this
                // one at 10 give a total of 22 and a target of 8.
                int targetSize = size - (totalSize - maximumSize);
                Log.d("size: " + size + ", total size: " + totalSize + ", maximum size: " + maximumSize +  ", target size: " + targetSize + ", start: " + start + ", count: " + count);

                // Trimming starts at the end of the inserted range, so newly typed text goes
                // first. The do-while deletes at least one char per pass, one UTF-16 unit at a
                // time, and a single step can remove several bytes.
                int i = start + count;

                do {
                    Log.d("position: " + i + ", current size: " + s.toString().getBytes(StandardCharsets.UTF_8).length + ", current length: " + s.length());
                    s.delete(i - 1, i--);
                    Log.d("position: " + i + ", current size: " + s.toString().getBytes(StandardCharsets.UTF_8).length + ", current length: " + s.length());
                } while (i > 0 && s.toString().getBytes(StandardCharsets.UTF_8).length > targetSize);

                editText.setSelection(i);
                // Stores the trimmed size so that later totals see the reduced value.
                sizeMap.put(s, s.toString().getBytes(StandardCharsets.UTF_8).length);
            }
        }
    }

    private int getTotalSize() {
        int size = 0;

        for (Integer length : sizeMap.values()) {
            size += length;
        }

        return size;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
}
