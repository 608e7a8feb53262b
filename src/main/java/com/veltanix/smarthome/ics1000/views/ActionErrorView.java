/*
 * Inflates the action error layout into this LinearLayout and fills its three text views with the
 * three messages passed in.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

public class ActionErrorView extends LinearLayout {

	public ActionErrorView(Context context, String msg1, String msg2, String msg3) {
		super(context);
		View content = inflate(context, R.layout.action_error_view, this);
		TextView msg1_txt = content.findViewById(R.id.msg1_txt);
		TextView msg2_txt = content.findViewById(R.id.msg2_txt);
		TextView msg4_txt = content.findViewById(R.id.msg4_txt);

		msg1_txt.setText(msg1);
		msg2_txt.setText(msg2);
		// The third message is shown in the view with id msg4_txt.
		msg4_txt.setText(msg3);

	}
}
