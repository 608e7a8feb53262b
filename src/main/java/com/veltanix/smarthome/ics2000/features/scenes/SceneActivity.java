/*
 * Edits one scene's ordered list of actions and saves it through a create or update task. The
 * scene comes in as an intent extra, and a copy is kept as the baseline that back and done compare
 * against to detect unsaved changes. Deleting, reordering and the add/edit screens all change the
 * scene's action list in place. Results from picker and editor screens are merged in
 * onActivityResult and appear when onResume rebuilds the view models. notifyDataSetChanged feeds
 * one list of view models to both a display adapter and an edit-mode adapter, and setEditing swaps
 * which adapter is shown and rewires the back and done buttons.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionViewModelFactory;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.VenetianBlind;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.tasks.CreateScene;
import com.veltanix.smarthome.commons.tasks.UpdateScene;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.loopdetection.Loops;
import com.veltanix.smarthome.commons.views.items.FooterViewWithImage;
import com.veltanix.smarthome.ics2000.features.actions.ActionAdapter;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.DelayViewModel;
import com.veltanix.smarthome.ics2000.features.actions.editing.ActionEditAdapter;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionPickerActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorLoopEffectEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorTemperatureEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.DelayEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class SceneActivity extends TraceableActivity implements ActionAdapter.Callback,
		ActionEditAdapter.Callback {
	/**
	 * Request codes that onActivityResult switches on to decide whether to append several actions,
	 * append one delay or replace the action at actionEditIndex.
	 */
	public static final int		   REQUEST_ADD_ACTIONS	= 1;
	public static final int		   REQUEST_ADD_DELAY	= 2;
	static final int			   REQUEST_EDIT_ACTION	= 3;

	private SmartHomeContext 	   controller;
	/**
	 * Snapshot taken when the screen opens; isEqualTo against it decides whether leaving needs the
	 * save/discard prompt.
	 */
	private Scene				   original;
	private Scene				   scene;
	private ActionAdapter		   actionAdapter;
	private ActionEditAdapter 	   actionEditAdapter;
	private ListView			   listView;
	private FooterViewWithImage	   footerView;
	private ImageButton			   backButton;
	private ImageButton 		   editButton;
	private ImageButton 		   doneButton;
	private Button				   addActionButton;
	private Button				   addDelayButton;
	private View.OnClickListener   back					= new Back();
	private View.OnClickListener   cancelEditing		= new CancelEditing();
	private View.OnClickListener   done					= new Done();
	private View.OnClickListener   doneEditing			= new DoneEditing();
	private ExecutorService        executor             = Injection.EXECUTOR;
	/**
	 * Position in the scene's action list of the action sent to an editor, recorded before launch
	 * so the returned action can replace it in place; it is kept in instance state because the
	 * result can arrive after the activity is recreated.
	 */
	private int					   actionEditIndex;
	/**
	 * Scroll offset and first position passed to setSelectionFromTop in onResume; they survive
	 * recreation through instance state.
	 */
	private int					   top;
	private int					   index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity);
		controller = ((ApplicationContext) getApplicationContext()).getSmartHomeContext();
		scene = (Scene) getIntent().getSerializableExtra(Extras.EXTRA_SCENE);
		// The copy keeps the baseline separate from the scene that later edits change, so
		// isEqualTo reports real changes.
		original = scene.copy();
		actionAdapter = new ActionAdapter(this);
		actionAdapter.setCallback(this);
		actionEditAdapter = new ActionEditAdapter(this);
		actionEditAdapter.setCallback(this);
		// Fills both adapters before the list view exists; onResume attaches one of them through
		// setEditing.
		notifyDataSetChanged();
		listView = findViewById(R.id.action_list);
		listView.setFooterDividersEnabled(false);
		footerView = new FooterViewWithImage(this, R.string.more_information, R.drawable.icon_info);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInformationDialog();
			}
		});
		TextView titleView = findViewById(R.id.screen_title);
		titleView.setText(scene.getName());
		editButton = findViewById(R.id.edit_button);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditing(true);
				notifyDataSetChanged();
			}
		});
		backButton = findViewById(R.id.back_button);
		ImageButton actionButton = findViewById(R.id.action_button);
		// The shared layout's generic action button is hidden, and the done button is shown in its
		// place.
		actionButton.setVisibility(View.GONE);
		doneButton = findViewById(R.id.done_button);
		doneButton.setVisibility(View.VISIBLE);
		addActionButton = findViewById(R.id.add_action_button);
		addActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-action and add-delay buttons share this limit, so a delay also counts as
				// an action.
				if (scene.isMaximumActionsReached()) {
					Toast.makeText(SceneActivity.this, R.string.rule_max_actions_reached,
							Toast.LENGTH_LONG).show();
				} else {
					navigateToActionActivity();
				}
			}
		});
		addDelayButton = findViewById(R.id.add_delay_button);
		addDelayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scene.isMaximumActionsReached()) {
					Toast.makeText(SceneActivity.this, R.string.rule_max_actions_reached,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(SceneActivity.this, DelayEditActivity.class);
					startActivityForResult(intent, REQUEST_ADD_DELAY);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the scene untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_ADD_ACTIONS:
				// The picker may return several actions; they are appended at the end in the order
				// the collection yields them.
				Collection<IAction> actionList = (Collection<IAction>) data.getSerializableExtra(Extras.EXTRA_OBJECTS);
				scene.getActions().addAll(actionList);
				break;
			case REQUEST_ADD_DELAY:
				Delay delay = (Delay) data.getSerializableExtra("action");
				scene.getActions().add(delay);
				break;
			case REQUEST_EDIT_ACTION:
				// Skips the replacement when the stored index does not point into the current
				// list, for example a negative value.
				if (actionEditIndex < 0 || actionEditIndex >= scene.getActions().size()) {
					break;
				}
				IAction action = (IAction) data.getSerializableExtra("action");
				// Remove-then-insert keeps the edited action at its old position, e.g. [A, B, C]
				// with index 1 becomes [A, B', C].
				scene.getActions().remove(actionEditIndex);
				scene.getActions().add(actionEditIndex, action);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("action_edit_index", actionEditIndex);
		outState.putInt(Extras.EXTRA_TOP, top);
		outState.putInt(Extras.EXTRA_INDEX, index);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		actionEditIndex = savedInstanceState.getInt("action_edit_index");
		top = savedInstanceState.getInt(Extras.EXTRA_TOP, 0);
		index = savedInstanceState.getInt(Extras.EXTRA_INDEX, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming always leaves edit mode, so coming back from a child screen shows the display
		// list rebuilt with any merged result.
		setEditing(false);
		notifyDataSetChanged();
		listView.setSelectionFromTop(index, top);
	}

	@Override
	public void onBackPressed() {
		// An unchanged scene closes at once with RESULT_CANCELED and no prompt.
		if (scene.isEqualTo(original)) {
			setResult(RESULT_CANCELED, null);
			super.onBackPressed();
		} else {
			displayDiscardChangesDialog();
		}
	}

	private void displayDiscardChangesDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.save_changes)
				.setMessage(R.string.do_you_want_to_save_changes);
		// The positive button is labelled discard and closes without saving; the negative button
		// is labelled save and goes through commitChangesAndFinish.
		dialog.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_CANCELED, null);
				SceneActivity.super.onBackPressed();
			}
		});
		dialog.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commitChangesAndFinish();
			}
		});
		dialog.create().show();
	}

	private void commitChangesAndFinish() {
		// The same equality check lets Done close without starting a save task when nothing
		// changed.
		if (scene.isEqualTo(original)) {
			setResult(RESULT_CANCELED, null);
			super.onBackPressed();
		} else if (scene.getActions().isEmpty()) {
			Toast.makeText(this, R.string.please_add_at_least_one_action, Toast.LENGTH_LONG).show();
		} else if (scene.getId() == 0) {
			new CreateScene(this, scene) {
				@Override
				protected void onSuccess() {
					super.onSuccess();
					onSceneSaved();
				}
			}.executeOnExecutor(executor);
		} else {
			new UpdateScene(this, scene) {
				@Override
				protected void onSuccess() {
					super.onSuccess();
					onSceneSaved();
				}
			}.executeOnExecutor(executor);
		}
	}

	private void onSceneSaved() {
		// Reuses the launching intent as the result, with the edited scene replacing the incoming
		// extra.
		Intent data = getIntent();
		data.putExtra(Extras.EXTRA_SCENE, scene);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Edit mode swaps adapters, hides the add buttons and routes both header buttons to leave edit
	 * mode; view mode restores the normal handlers.
	 */
	private void setEditing(boolean editing) {
		if (editing) {
			listView.setAdapter(actionEditAdapter);
			listView.removeFooterView(footerView);
			backButton.setOnClickListener(cancelEditing);
			editButton.setVisibility(View.GONE);
			addActionButton.setVisibility(View.INVISIBLE);
			addDelayButton.setVisibility(View.INVISIBLE);
			doneButton.setOnClickListener(doneEditing);
		} else {
			listView.setAdapter(actionAdapter);
			// Removing the footer before adding it keeps repeated calls from adding it twice.
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView);
			backButton.setOnClickListener(back);
			editButton.setVisibility(View.VISIBLE);
			addActionButton.setVisibility(View.VISIBLE);
			addDelayButton.setVisibility(View.VISIBLE);
			doneButton.setOnClickListener(done);
		}
	}

	private void notifyDataSetChanged() {
		Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
		// Loop detection runs only in developer mode and for a non-empty scene; otherwise nothing
		// is marked.
		Set<Object> loops = Debugging.isDeveloper() && !scene.isEmpty() ? Loops.findLoops(scene, home) : Collections.emptySet();
		List<ActionViewModel> actionViewModels = new ArrayList<>();
		boolean first = true;
		for (IAction action : scene.getActions()) {
			ActionViewModel viewModel = ActionViewModelFactory.getInstance().createActionViewModel(action);
			// The first row hides its move-up control, since the action at position 0 cannot move
			// higher.
			viewModel.setMoveUpVisible(!first);
			// Flags actions that are part of a detected loop so the row can mark them.
			viewModel.setLooper(loops.contains(action));
			viewModel.notifyDataChanged();
			actionViewModels.add(viewModel);
			first = false;
		}
		actionAdapter.update(actionViewModels);
		// Both adapters get the same view-model list, so switching modes needs no rebuild.
		actionEditAdapter.update(actionViewModels);
	}

	@Override
	public void onDeletePressed(int position) {
		// Deletion compares by reference, so every list entry that is this same object is removed
		// and equal but distinct objects stay.
		IAction ia = actionEditAdapter.getItem(position).getAction();
		Iterator<IAction> i = scene.getActions().iterator();
		while (i.hasNext()) {
			if (ia == i.next())
				i.remove();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onMoveUpPressed(int position) {
		// The list is rebuilt only when moveElementUp reports a move.
		if (com.veltanix.smarthome.commons.utils.Collections.moveElementUp(scene.getActions(), position)) {
			notifyDataSetChanged();
		}
	}

	private void showInformationDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.usage_information)
				.setMessage(R.string.scene_more_information)
				.setPositiveButton(R.string.ok, null)
				.setNeutralButton(R.string.online_manual, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						navigateToManual();
					}
				})
				.show();
	}

	private void showRemoveRecursiveActionsDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.failed_to_save_scene)
				.setMessage(R.string.scene_causes_a_loop)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private void navigateToManual() {
		Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.SCENES);
		Intent browse = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browse);
	}

	@Override
	public void onActionPressed(ActionViewModel actionViewModel) {
		IAction action = actionViewModel.getAction();
		// Actions on double or venetian motion blinds cannot be edited here; a toast is shown and
		// no editor opens.
		if (action instanceof Action) {
			Action openable = ((Action) action);
			if (openable.getEntity() instanceof MotionBlind) {
				MotionBlind blind = (MotionBlind) ((Action) action).getEntity();
				if (blind.isDoubleBlind() || blind instanceof VenetianBlind) {
					Toast.makeText(this, R.string.cannot_edit_action, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// Index recorded before launching so onActivityResult can put the edited action back at
		// the same place.
		actionEditIndex = scene.getIndexOfAction(action);
		Intent intent = new Intent(this, ActionEditActivity.class);
		intent.putExtra("action", action);
		startActivityForResult(intent, REQUEST_EDIT_ACTION);
	}

	@Override
	public void onActionPressed(ColorEffectActionViewModel viewModel) {
		actionEditIndex = scene.getIndexOfAction(viewModel.getAction());
		Intent intent = new Intent(this, ColorLoopEffectEditActivity.class);
		intent.putExtra("action", viewModel.getAction());
		startActivityForResult(intent, REQUEST_EDIT_ACTION);
	}

	@Override
	public void onActionPressed(ColorActionViewModel viewModel) {
		actionEditIndex = scene.getIndexOfAction(viewModel.getAction());
		// Entities with a ColorControlComponent open the color editor, and all other color actions
		// open the color-temperature editor.
		Class activity = isRgbAction(viewModel.getAction()) ? ColorEditActivity.class : ColorTemperatureEditActivity.class;
		Intent intent = new Intent(this, activity);
		intent.putExtra("action", viewModel.getAction());
		startActivityForResult(intent, REQUEST_EDIT_ACTION);
	}

	@Override
	public void onActionPressed(DelayViewModel viewModel) {
		// The delay editor receives hours, minutes and seconds instead of the object; its reply is
		// read under "action" like other edits.
		actionEditIndex = scene.getIndexOfAction(viewModel.getAction());
		Delay delay = viewModel.getDelay();
		Intent intent = new Intent(this, DelayEditActivity.class);
		intent.putExtra("hourOfDay", delay.getHours());
		intent.putExtra("minute", delay.getMinutes());
		intent.putExtra("seconds", delay.getSeconds());
		startActivityForResult(intent, REQUEST_EDIT_ACTION);
	}

	private boolean isRgbAction(IAction action) {
		// Evaluates false for any action that is not an Action, so the entity is only queried for
		// Action instances.
		return action instanceof Action && ((Action) action).getEntity().has(ColorControlComponent.class);
	}

	private void navigateToActionActivity() {
		Intent intent = new Intent(this, ActionPickerActivity.class);
		intent.putExtra(Extras.EXTRA_HOME_ID, controller.getHome().getId());
		// The picker receives a one-element class list holding Notification under the
		// entity-classes extra.
		List<Class<?>> excludedServices = Collections.singletonList(Notification.class);
		intent.putExtra(Extras.EXTRA_ENTITY_CLASSES, (Serializable) excludedServices);
		// Outside developer mode, the scene's own id is also passed under the entity-ids extra.
		if (Debugging.isDeveloper() == false) {
			List<Long> deviceIds = Collections.singletonList(
				scene.getId()
			);
			intent.putExtra(Extras.EXTRA_ENTITY_IDS, (Serializable) deviceIds);
		}
		startActivityForResult(intent, REQUEST_ADD_ACTIONS);
	}

	/**
	 * The header back button goes through onBackPressed, so it shares the unsaved-changes check.
	 */
	private class Back implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * Leaving edit mode does not undo deletes or moves, because those already changed the scene's
	 * list.
	 */
	private class CancelEditing implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setEditing(false);
		}
	}
	
	/**
	 * The done button in view mode saves through commitChangesAndFinish.
	 */
	private class Done implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			commitChangesAndFinish();
		}
	}
	
	private class DoneEditing implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setEditing(false);
		}
	}

}
