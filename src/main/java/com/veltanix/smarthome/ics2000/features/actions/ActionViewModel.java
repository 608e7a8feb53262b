/*
 * Holds the display fields for one action row (icon resource, title, subtitle, description and
 * looper flag) together with the action itself. Static factories fill these fields from an
 * IAction. Factories that need an entity accept only Action instances and fall back to
 * unknownViewModel for anything else. Subclasses in this package add data specific to their type,
 * and the adapter chooses a row layout from the runtime class. Instances are observable so that
 * rows can be attached to them.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.Locale;

public class ActionViewModel extends SimpleObservable {

  private IAction action;
  private String title;
  private String subtitle;
  private String description;
  private boolean isMoveUpVisible;
  private int icon;
  private boolean isLooper;

  /**
   * Shows the unknown-action icon and title. In developer mode an Action also gets its index and
   * value as the description; for example, index 5 with value 200 gives "5 -> 200". Non-Action
   * inputs get no description.
   */
  public static ActionViewModel unknownViewModel(IAction action){
    ActionViewModel viewModel = new ActionViewModel();
    viewModel.setAction(action);
    viewModel.setIcon(R.drawable.icon_unknown);
    viewModel.setTitle(Resources.getString(R.string.unknown_action));

    if(action instanceof Action && Debugging.isDeveloper()){
      Action actionCasted = (Action) action;
      viewModel.setDescription(String.format(Locale.US, "%d -> %d", actionCasted.getIndex(), actionCasted.getValue()));
    }

    return viewModel;
  }

  /**
   * Takes the icon and name from the action's entity and leaves the subtitle empty, unlike
   * descriptionWithSubtitleViewModel.
   */
  public static ActionViewModel descriptionViewModel(IAction action, String description){
    if(action instanceof Action){
      Action actionCasted = (Action) action;
      Entity entity = actionCasted.getEntity();
      return descriptionViewModel(action,
          EntityUtil.getIcon(entity),
          EntityUtil.getName(entity),
          description);
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel descriptionViewModel(IAction action, int icon, String name, String description){
    ActionViewModel viewModel = new ActionViewModel();
    viewModel.setAction(action);
    viewModel.setIcon(icon);
    viewModel.setTitle(name);
    viewModel.setDescription(description);
    return viewModel;
  }

  /**
   * The message goes into the subtitle, so the row shows it under the title and hides the value
   * text.
   */
  public static ActionViewModel messageViewModel(IAction action, int icon, String title, String message){
    ActionViewModel viewModel = new ActionViewModel();
    viewModel.setAction(action);
    viewModel.setIcon(icon);
    viewModel.setTitle(title);
    viewModel.setSubtitle(message);
    return viewModel;
  }

  /**
   * Sets every text field directly without reading an entity, so it accepts any IAction.
   */
  public static ActionViewModel customViewModel(IAction action,
                                                int icon,
                                                String name,
                                                String subtitle,
                                                String description){
    ActionViewModel viewModel = new ActionViewModel();
    viewModel.setAction(action);
    viewModel.setIcon(icon);
    viewModel.setTitle(name);
    viewModel.setSubtitle(subtitle);
    viewModel.setDescription(description);
    return viewModel;
  }

  /**
   * Same as descriptionViewModel, except that the entity's area name is added as the subtitle.
   */
  public static ActionViewModel descriptionWithSubtitleViewModel(IAction action, String description){
    if(action instanceof Action){
      Action actionCasted = (Action) action;
      Entity entity = actionCasted.getEntity();

      ActionViewModel viewModel = new ActionViewModel();
      viewModel.setAction(actionCasted);
      viewModel.setIcon(EntityUtil.getIcon(entity));
      viewModel.setTitle(EntityUtil.getName(entity));
      viewModel.setSubtitle(EntityUtil.getAreaName(entity));
      viewModel.setDescription(description);
      return viewModel;
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel numberViewModel(IAction action){
    if(action instanceof Action){
      Action actionCasted = (Action) action;
      Entity entity = actionCasted.getEntity();

      ActionViewModel viewModel = new ActionViewModel();
      viewModel.setAction(actionCasted);
      viewModel.setIcon(EntityUtil.getIcon(entity));
      viewModel.setTitle(EntityUtil.getName(entity));
      viewModel.setSubtitle(EntityUtil.getAreaName(entity));
      // Shows the raw action value in decimal using Locale.US, so digits are not localised; for
      // example, 42 gives "42".
      viewModel.setDescription(String.format(Locale.US, "%d", actionCasted.getValue()));
      return viewModel;
    }
    return unknownViewModel(action);
  }

  public static ActionViewModel percentageViewModel(IAction action, int min, int max){
    if(action instanceof Action){
      Action actionCasted = (Action) action;
      Entity entity = actionCasted.getEntity();

      // Maps the value from min..max onto 0..100. The product is computed as a long, so large
      // values cannot overflow int before the float division. Example: value 128, min 0 and max
      // 255 give 12800 / 255 = 50.2, which rounds to "50%". max must differ from min.
      int percentage = Math.round((float) ((actionCasted.getValue() - min) * 100L) / (max - min));
      String percentageString = String.format(Locale.US, "%d%%", percentage);

      ActionViewModel viewModel = new ActionViewModel();
      viewModel.setAction(actionCasted);
      viewModel.setIcon(EntityUtil.getIcon(entity));
      viewModel.setTitle(EntityUtil.getName(entity));
      viewModel.setSubtitle(EntityUtil.getAreaName(entity));
      viewModel.setDescription(percentageString);
      return viewModel;
    }
    return unknownViewModel(action);
  }

  /**
   * Package-private, so only the factories here and subclasses in this package create instances.
   */
  ActionViewModel() {
  }

  public IAction getAction() {
    return action;
  }

  public void setAction(IAction action) {
    this.action = action;
  }

  public int getIcon() {
    return icon;
  }

  public void setIcon(int icon) {
    this.icon = icon;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isMoveUpVisible() {
    return isMoveUpVisible;
  }

  public void setMoveUpVisible(boolean moveUpVisible) {
    isMoveUpVisible = moveUpVisible;
  }

  public boolean isLooper() {
    return isLooper;
  }

  /**
   * When set, the row views show a red warning icon in place of the model's icon.
   */
  public void setLooper(boolean looper) {
    isLooper = looper;
  }
}
