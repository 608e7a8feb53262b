/*
 * Row model for a notification action. It keeps the Notification and shows its title, or the push
 * notification label when that title is null or empty, with the message as the subtitle. The
 * adapter draws it as a plain text row.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.text.TextUtils;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.utils.Resources;

import java.io.Serializable;

public class NotificationViewModel extends ActionViewModel implements Serializable {

  private Notification notification;

  public NotificationViewModel(Notification notification){
    this.notification = notification;
    setAction(notification);
    setIcon(R.drawable.icon_notification);
    setTitle(TextUtils.isEmpty(notification.getTitle())
        ? Resources.getString(R.string.push_notification)
        : notification.getTitle());
    setSubtitle(notification.getMessage());
  }

  public Notification getNotification(){
    return notification;
  }
}
