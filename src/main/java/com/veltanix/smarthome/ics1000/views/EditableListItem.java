/*
 * A list row that flips between a display mode, showing a label and a right arrow, and an edit
 * mode, showing a text field, a delete button and a move-up button. The constructor inflates the
 * row layout and wires the delete and move-up buttons to the ListItemOperations item and the
 * LightwaveRF controller taken from the application object. It finishes by calling endEdit, so the
 * row starts in display mode. Callers toggle the row with startEdit and endEdit, and endEdit
 * commits any changed name through the item and reports whether a rename took place.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.Zone;
import com.veltanix.smarthome.views.ListItemOperations;

/* Helper class for making list items editable */

public class EditableListItem extends LinearLayout {
    Context context;
    EditText editItem;
    ImageButton deleteButton;
    ImageButton upButton;
    ImageView placeHolder;
    TextView itemNameView;
    ImageView rightArrow;
    ImageView rightCircleArrow;
    /**
     * Chooses which arrow endEdit shows. The constructor's own endEdit call runs while this is
     * still false, so a true value only takes effect on a later endEdit.
     */
    boolean useCircle = false;
    boolean editing = false;
    int editWidth;
    /**
     * The name the item currently holds. endEdit compares the text field against it to detect a
     * rename and passes it as the old name.
     */
    String itemName;
    private ListItemOperations item;
    private LightwaveRFController controller;

    public EditableListItem(Context context, String name, ListItemOperations item) {
        super(context);
        this.context = context;
        itemName = name;
        setItem(item);
        // The application object must be an ApplicationContext, or this cast throws.
        controller = ((ApplicationContext) getContext().getApplicationContext()).getLightwave();
        // Inflated with no parent, so the row is attached as a child through addView further down.
        View view = View.inflate(context, R.layout.editable_text_item, null);

        itemNameView = view.findViewById(R.id.item_name_view);
        itemNameView.setText(name);
        rightArrow = view.findViewById(R.id.arrow_right);
        rightCircleArrow = view.findViewById(R.id.arrow_right_circle);
        deleteButton = view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rooms get a dialog first; any other item is deleted at once, without
                // confirmation.
                if (item instanceof Zone) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Counts only non-null devices that are not moods, so a room holding only
                    // moods or null slots counts as empty and may be deleted.
                    int numdevices = 0;
                    for (Device d : ((Zone) item).getDevices()) {
                        if (d != null) {
                            if (!d.isMood()) {
                                numdevices++;
                            }
                        }
                    }
                    // A room with at least one such device is not deleted here: the warning dialog
                    // offers only OK, which just closes it.
                    if (numdevices > 0) {
                        builder.setTitle(String.format("%s!", Home.getString(R.string.warning)));
                        builder.setMessage(Home.getString(R.string.ics1000_this_room_has_devices)).setCancelable(false)
                                .setPositiveButton(Home.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    } else {
                        builder.setTitle(String.format("%s %s?", Home.getString(R.string.delete), Home.getString(R.string.room)));
                        builder.setMessage(Home.getString(R.string.rooms_delete_message)).setCancelable(false)
                                .setNegativeButton(Home.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton(Home.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The row hides itself only when delete reports success;
                                        // on false it stays in the list.
                                        if (item.delete(controller, itemName)) {
                                            setVisibility(GONE);
                                        }
                                        dialog.cancel();
                                    }
                                });
                    }
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    if (item.delete(controller, itemName)) {
                        setVisibility(GONE);
                    }
                }
            }
        });
        upButton = view.findViewById(R.id.up_button);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reordering is left to the item, which receives the current name and the context.
                item.moveUp(controller, itemName, context);
            }
        });
        placeHolder = view.findViewById(R.id.place_holder);
        editItem = view.findViewById(R.id.item_view);
        editItem.setText(name);
        // Three quarters of the default display width in pixels, computed once; a 1080-pixel-wide
        // screen gives (int)(1080 * 0.75) = 810.
        editWidth = (int) (getScreenWidth(context) * 0.75);
        addView(view);
        // The text field was just filled with the same name, so this call only sets display mode
        // and never renames.
        endEdit();
    }

    private int getScreenWidth(Context context) {
        // Reads the default display's size in pixels and returns only the width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * The first row cannot move up, so its up button is removed and the placeholder is shown in
     * its place; other rows show the up button instead. Both arrows are hidden while editing.
     */
    public void startEdit(boolean first) {
        editing = true;
        itemNameView.setVisibility(GONE);
        deleteButton.setVisibility(VISIBLE);
        editItem.setVisibility(VISIBLE);
        rightArrow.setVisibility(GONE);
        rightCircleArrow.setVisibility(GONE);
        if (first) {
            upButton.setVisibility(GONE);
            if (placeHolder != null) {
                placeHolder.setVisibility(VISIBLE);
            }
        } else {
            if (placeHolder != null) {
                placeHolder.setVisibility(GONE);
            }
            upButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Restores display mode, then commits the text field. If its text differs from itemName, even
     * when empty, the item gets renameFromTo(old, new) and the label and itemName take the new
     * value. Returns true only in that case, so editing "Kitchen" to "Kitchen 2" gives true and
     * unchanged text gives false.
     */
    public boolean endEdit() {
        editing = false;
        itemNameView.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
        editItem.setVisibility(GONE);
        placeHolder.setVisibility(GONE);
        if (useCircle) {
            rightCircleArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        } else {
            rightArrow.setVisibility(VISIBLE);
            rightCircleArrow.setVisibility(GONE);
        }
        upButton.setVisibility(GONE);
        boolean renamed = false;
        String newName = editItem.getText().toString();
        if (!itemName.equals(newName)) {
            getItem().renameFromTo(itemName, newName);
            itemName = newName;
            itemNameView.setText(newName);
            renamed = true;
        }
        // Hides the soft keyboard tied to the text field's window, whether or not a rename
        // happened.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editItem.getWindowToken(), 0);
        return renamed;
    }

    public ListItemOperations getItem() {
        return item;
    }

    public void setItem(ListItemOperations item) {
        this.item = item;
    }
}
