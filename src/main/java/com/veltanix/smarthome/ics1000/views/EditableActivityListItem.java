/*
 * A list item that, on entering edit mode, shows the delete and up buttons and hides both right
 * arrows; the deprecated constructor ignores its isFirstOfSection flag.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;

import com.veltanix.smarthome.views.ListItemOperations;

public class EditableActivityListItem extends EditableListItem {

	public EditableActivityListItem(Context context, String name, ListItemOperations operations) {
		super(context, name, operations);
	}

	@Deprecated
	public EditableActivityListItem(Context context, String name, ListItemOperations operations, boolean isFirstOfSection) {
		super(context, name, operations);
	}

	public void startEdit() {
		// Sets the inherited editing flag before the visibility changes; GONE frees the arrows'
		// space in the row.
		editing = true;
		deleteButton.setVisibility(View.VISIBLE);
		upButton.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.GONE);
		rightCircleArrow.setVisibility(View.GONE);
	}

}
