/*
 * Holds a section title, given either as literal text or as an Android string resource id, and
 * notifies observers on each change.
 */
package com.veltanix.smarthome.commons.models;

import android.content.Context;

import java.io.Serializable;

public class SectionHeader extends SimpleObservable implements Serializable {

	private String title;
	private int resourceId;

	public SectionHeader(String title) {
		setTitle(title);
	}
	
	public SectionHeader(int resourceId) {
		setTitle(resourceId);
	}

	public String getTitle(Context context) {
		// A positive resource id takes priority over any text, and the context is used only in
		// that case.
		if (resourceId > 0) return context.getString(resourceId);
		else return title;
	}

	public void setTitle(String title) {
		this.title = title;
		notifyDataChanged();
	}

	public void setTitle(int resourceId) {
		this.resourceId = resourceId;
		notifyDataChanged();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof SectionHeader) {
			SectionHeader header = (SectionHeader) o;
			// Headers match on a shared positive resource id or on equal non-null text, so two
			// headers with id 0 and null text are equal only when they are the same object.
			return resourceId > 0 && resourceId == header.resourceId ||
					title != null && title.equals(header.title);
		} else return false;
	}
}
