/*
 * A list row with two modes: display mode shows a label with a right arrow, and edit mode shows a
 * text field with delete and move-up buttons. The constructor builds the row from the layout and
 * connects both buttons to the ListItemOperations item and the LightwaveRF controller held by the
 * application object. It ends with endEdit, so every row begins in display mode. startEdit and
 * endEdit switch modes, and endEdit pushes a changed name to the item and returns whether it did.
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

public class EditableListItem2 extends LinearLayout {
    Context context;
    EditText editItem;
    ImageButton deleteButton;
    ImageButton upButton;
    ImageView placeHolder;
    TextView itemNameView;
    ImageView rightArrow;
    ImageView rightCircleArrow;
    /**
     * Read only by endEdit to pick the circle or plain arrow. The constructor calls endEdit while
     * this is false, so setting it matters only for later endEdit calls.
     */
    boolean useCircle = false;
    boolean editing = false;
    int editWidth;
    /**
     * Last committed name: it is the old-name argument for renameFromTo and the key passed to
     * delete and moveUp.
     */
    String itemName;
    private ListItemOperations item;
    private LightwaveRFController controller;

    public EditableListItem2(Context context, String name, ListItemOperations item) {
        super(context);
        this.context = context;
        itemName = name;
        setItem(item);
        // Takes the controller from the application object, which must be an ApplicationContext
        // for the cast to succeed.
        controller = ((ApplicationContext) context.getApplicationContext()).getLightwave();
        // No parent is given here; the inflated row is added to this layout with addView below.
        View view = View.inflate(context, R.layout.editable_text_item, null);

        itemNameView = view.findViewById(R.id.item_name_view);
        itemNameView.setText(name);
        rightArrow = view.findViewById(R.id.arrow_right);
        rightCircleArrow = view.findViewById(R.id.arrow_right_circle);
        deleteButton = view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rooms are checked and confirmed; every other item type is deleted directly.
                if (item instanceof Zone) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Null entries and mood devices are skipped, so a room with nothing but moods
                    // still counts as having zero devices.
                    int numdevices = 0;
                    for (Device d : ((Zone) item).getDevices()) {
                        if (d != null) {
                            if (!d.isMood()) {
                                numdevices++;
                            }
                        }
                    }
                    // Any counted device blocks deletion: this dialog only warns, and its single
                    // OK button closes it.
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
                                        // A false result from delete keeps the row visible; only
                                        // true hides it.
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
                // The item does the reordering itself, given the controller, the current name and
                // the context.
                item.moveUp(controller, itemName, context);
            }
        });
        placeHolder = view.findViewById(R.id.place_holder);
        editItem = view.findViewById(R.id.item_view);
        editItem.setText(name);
        // Fixed at construction as 75% of the default display width; a 720-pixel-wide screen gives
        // (int)(720 * 0.75) = 540.
        editWidth = (int) (getScreenWidth(context) * 0.75);
        addView(view);
        // Name and text field hold the same value at this point, so this call switches to display
        // mode without renaming.
        endEdit();
    }

    private int getScreenWidth(Context context) {
        // Returns the default display's width in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Enters edit mode. For the top row (first true) the up button is removed and the placeholder
     * shown instead; other rows get the up button. Arrows hide in both cases.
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
     * Returns to display mode and compares the text field with itemName. Any difference, including
     * an emptied field, is sent to the item as renameFromTo(old, new) and becomes the new label
     * and itemName. The result is true only then; "Hall" renamed to "Landing" gives true, while
     * leaving "Hall" alone gives false.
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
        // The soft keyboard is dismissed on every call, renamed or not.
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
