/*
 * Routes events for several TextWatchers per EditText through one TextWatcher. Each callback finds
 * the EditText whose current Editable is the very object passed in, then forwards the event to
 * that field's watchers in insertion order. add only records watchers, so the container itself
 * must still be registered on each EditText for events to arrive.
 */
package com.veltanix.smarthome.commons.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextWatcherContainer implements TextWatcher {

  private Map<EditText, List<TextWatcher>> map = new HashMap<>();

  public void add(EditText editText, TextWatcher... watchers) {

    // Arrays.asList gives a fixed-size view, hence the copy into an ArrayList so that later addAll
    // calls succeed; duplicates are kept.
    List<TextWatcher> list = Arrays.asList(watchers);

    if (map.containsKey(editText)) {
      map.get(editText).addAll(list);
    } else {
      map.put(editText, new ArrayList<>(list));
    }
  }

  public void remove(EditText editText) {
    // Drops the field's watchers but leaves the container attached, so later events on that field
    // are ignored.
    map.remove(editText);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    Map.Entry<EditText, List<TextWatcher>> entry = getEntry(s);

    if (entry != null) {

      EditText editText = entry.getKey();
      List<TextWatcher> watchers = entry.getValue();

      // Detaching during dispatch keeps edits made by the delegated watchers from re-entering the
      // container; it is reattached afterwards, at the end of the field's listener list.
      editText.removeTextChangedListener(this);

      for (TextWatcher watcher : watchers) {
        watcher.beforeTextChanged(s, start, count, after);
      }

      editText.addTextChangedListener(this);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

    Map.Entry<EditText, List<TextWatcher>> entry = getEntry(s);

    if (entry != null) {

      EditText editText = entry.getKey();
      List<TextWatcher> watchers = entry.getValue();

      editText.removeTextChangedListener(this);

      for (TextWatcher watcher : watchers) {
        watcher.onTextChanged(s, start, before, count);
      }

      editText.addTextChangedListener(this);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

    Map.Entry<EditText, List<TextWatcher>> entry = getEntry(s);

    if (entry != null) {

      EditText editText = entry.getKey();
      List<TextWatcher> watchers = entry.getValue();

      editText.removeTextChangedListener(this);

      for (TextWatcher watcher : watchers) {
        watcher.afterTextChanged(s);
      }

      editText.addTextChangedListener(this);
    }
  }

  private Map.Entry<EditText, List<TextWatcher>> getEntry(int hashCode) {
    for (Map.Entry<EditText, List<TextWatcher>> entry : map.entrySet()) {
      if (hashCode == entry.getKey().getText().hashCode()) {
        return entry;
      }
    }

    return null;
  }

  private Map.Entry<EditText, List<TextWatcher>> getEntry(CharSequence s) {
    for (Map.Entry<EditText, List<TextWatcher>> entry : map.entrySet()) {
      // Compares by identity, so it matches only when s is the same Editable instance the EditText
      // currently holds.
      if (entry.getKey().getText() == s) {
        return entry;
      }
    }

    return null;
  }

}
