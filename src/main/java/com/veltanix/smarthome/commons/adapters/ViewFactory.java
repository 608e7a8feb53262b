/*
 * Builds a list row view, then fills an existing row for a position.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;

public interface ViewFactory {

    public View createView(Context context);

    public void updateView(View view, int position);

}
