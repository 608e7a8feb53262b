/*
 * Builds the data an action row shows: icon, title, subtitle and description, plus the wrapped
 * IAction. Static factories fill these from an action's entity through EntityUtil. Each factory
 * that needs an Action falls back to unknownViewModel for any other IAction. Callers set
 * isMoveUpVisible and isLooper afterwards, and the views receive the finished model as an EventBus
 * event.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.utils.Debugging;

import java.util.Locale;

/**
 * Transform an {@link IAction} to an {@link ActionView}
 */
public class ActionViewModel extends SimpleObservable {
  /**
   * Fields are package-private so the factories here and the subclasses in this package set them
   * directly, and the views in this package read them the same way.
   */
  IAction action;
  int icon;
  String title;
  String subtitle;
  String description;
  /**
   * Both flags default to false and are set by callers outside the factories. The edit views map
   * isMoveUpVisible to the up button, and the read-only views map isLooper to the warning icon.
   */
  public boolean isMoveUpVisible;
  public boolean isLooper;

  public static ActionViewModel unknownViewModel(IAction action) {
    ActionViewModel actionViewModel = new ActionViewModel();
    actionViewModel.action = action;
    actionViewModel.icon = R.drawable.icon_unknown;
    ApplicationContext context = ApplicationContext.getInstance();
    actionViewModel.title = context.getString(R.string.unknown_action);
    if (action instanceof Action && Debugging.isDeveloper()) {
      Action derivedAction = (Action) action;
      // Only for developers: shows the raw pair, e.g. index 3 and value 1 give "3 -> 1".
      actionViewModel.description = String.format(Locale.US, "%d -> %d", derivedAction.index, derivedAction.value);
    }
    return actionViewModel;
  }

  public static ActionViewModel descriptionViewModel(IAction action, String description) {
    if (action instanceof Action) {
      Entity entity = ((Action) action).entity;
      // Takes icon and title from the action's entity and leaves subtitle empty, so the views hide
      // the subtitle line.
      return descriptionViewModel(action,
          EntityUtil.getIcon(entity),
          EntityUtil.getName(entity),
          description);
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel descriptionViewModel(IAction action, int icon, String title, String description) {
    ActionViewModel actionViewModel = new ActionViewModel();
    actionViewModel.action = action;
    actionViewModel.icon = icon;
    actionViewModel.title = title;
    actionViewModel.description = description;
    return actionViewModel;
  }

  public static ActionViewModel messageViewModel(IAction action, String title, String message) {
    ActionViewModel actionViewModel = new ActionViewModel();
    actionViewModel.action = action;
    actionViewModel.icon = R.drawable.icon_notification;
    actionViewModel.title = title;
    // The message goes into subtitle, not description, so it shows on the subtitle line and the
    // value text stays empty.
    actionViewModel.subtitle = message;
    return actionViewModel;
  }

  public static ActionViewModel descriptionWithSubtitleViewModel(IAction action, String description) {
    if (action instanceof Action) {
      Action derivedAction = (Action) action;
      Entity entity = derivedAction.entity;
      ActionViewModel actionViewModel = new ActionViewModel();
      actionViewModel.action = derivedAction;
      actionViewModel.icon = EntityUtil.getIcon(entity);
      actionViewModel.title = EntityUtil.getName(entity);
      actionViewModel.subtitle = EntityUtil.getAreaName(entity);
      actionViewModel.description = description;
      return actionViewModel;
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel numberViewModel(IAction action) {
    if (action instanceof Action) {
      Action derivedAction = (Action) action;
      Entity entity = derivedAction.entity;
      ActionViewModel actionViewModel = new ActionViewModel();
      actionViewModel.action = derivedAction;
      actionViewModel.icon = EntityUtil.getIcon(entity);
      actionViewModel.title = EntityUtil.getName(entity);
      actionViewModel.subtitle = EntityUtil.getAreaName(entity);
      actionViewModel.description = String.format(Locale.US, "%d", derivedAction.value);
      return actionViewModel;
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel percentageViewModel(IAction action, int lowest, int highest) {
    if (action instanceof Action) {
      Action derivedAction = (Action) action;
      Entity entity = derivedAction.entity;

      long value = derivedAction.value;
      // Maps value from lowest..highest onto 0..100 in float and rounds. For example lowest 0,
      // highest 255 and value 128 give 12800 / 255 = 50.2, shown as "50%". Values outside the
      // range give results below 0 or above 100.
      int percentage = Math.round((float) ((value - lowest) * 100) / (highest - lowest));
      String description = String.format(Locale.US, "%d%%", percentage);

      ActionViewModel actionViewModel = new ActionViewModel();
      actionViewModel.action = derivedAction;
      actionViewModel.icon = EntityUtil.getIcon(entity);
      actionViewModel.title = EntityUtil.getName(entity);
      actionViewModel.subtitle = EntityUtil.getAreaName(entity);
      actionViewModel.description = description;
      return actionViewModel;
    }
    return unknownViewModel(action);
  }

  ActionViewModel() {
  }

  public IAction getAction() {
    return action;
  }
}
