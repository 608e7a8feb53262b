package com.veltanix.smarthome.views.ics2000.actions;

import android.content.Context;
import com.veltanix.smarthome.R;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays a colour light effect action that can be edited. This action allows the following functions:
 * <ul>
 * <li>Delete using the delete button</li>
 * <li>Move up using the up button</li>
 * </ul>
 */
public final class EffectActionEditView extends RelativeLayout
{
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView effectNameTextView;
	private TextView effectDescriptionTextView;
	private ImageView effectColorImageView;
	protected ImageButton deleteButton;
	protected ImageButton upButton;

	public EffectActionEditView(Context context)
	{
		super(context);
		inflate(getContext(), R.layout.view_ics2000_action_effect_edit, this);
		iconImageView = findViewById(R.id.icon);
		titleTextView = findViewById(R.id.title);
		subtitleTextView = findViewById(R.id.subtitle);
		effectNameTextView = findViewById(R.id.effect_name);
		effectDescriptionTextView = findViewById(R.id.effect_description);
		effectColorImageView = findViewById(R.id.effect_color);
		deleteButton = findViewById(R.id.delete);
		upButton = findViewById(R.id.up);
	}

	/**
	 * Shows the ColorEffectActionViewModel.
	 * @param viewModel the ColorEffectActionViewModel to show
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(ColorEffectActionViewModel viewModel)
	{
		// Sticky subscription, so the last posted ColorEffectActionViewModel is delivered on
		// registration, and this runs on the main thread because it touches views.
		iconImageView.setImageResource(viewModel.icon);
		titleTextView.setText(viewModel.title);

		final String subtitle = viewModel.subtitle;
		subtitleTextView.setText(subtitle);
		// A null or empty subtitle hides the row with GONE so it takes no space.
		subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

		effectNameTextView.setText(viewModel.getEffectName());
		effectDescriptionTextView.setText(viewModel.getEffectDescription());

		final Integer effectColor = viewModel.getEffectColor();
		// A null colour means the effect has no colour to show, so the swatch is removed from the
		// layout.
		if (effectColor == null)
		{
			effectColorImageView.setVisibility(GONE);
		}
		else
		{
			// The swatch is shown by tinting the drawable already in the ImageView with the colour
			// as an ARGB int.
			DrawableCompat.setTint(effectColorImageView.getDrawable().mutate(), effectColor);
			effectColorImageView.setVisibility(VISIBLE);
		}

		// INVISIBLE rather than GONE keeps the up button's space, so the delete button stays in
		// the same place on every row.
		upButton.setVisibility(viewModel.isMoveUpVisible ? VISIBLE : INVISIBLE);
	}

	/**
	 * Sets the action to use for the delete button.
	 * @param listener the action to use for the delete button, or {@code null}
	 */
	public final void setDeleteAction(final View.OnClickListener listener)
	{
		// A null listener removes the click action.
		deleteButton.setOnClickListener(listener);
	}

	/**
	 * Sets the action to use for the up button.
	 * @param listener the action to use for the up button, or {@code null}
	 */
	public final void setUpAction(final View.OnClickListener listener)
	{
		upButton.setOnClickListener(listener);
	}
}
