/*
 * Renders a read-only colour effect action: the constructor inflates the layout and caches its
 * child views, and the EventBus subscriber fills them from a ColorEffectActionViewModel on the
 * main thread. Because the subscription is sticky, the most recently posted model is delivered
 * when this view registers. The subtitle and colour swatch are hidden when their values are
 * missing.
 */
package com.veltanix.smarthome.views.ics2000.actions;

import android.content.Context;
import com.veltanix.smarthome.R;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays a colour light effect action that can not be edited.
 */
public final class EffectActionView extends RelativeLayout
{
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView effectNameTextView;
	private TextView effectDescriptionTextView;
	private ImageView effectColorImageView;

	public EffectActionView(Context context)
	{
		super(context);
		// The layout is attached under this view, so the lookups below only find children after
		// this call.
		inflate(getContext(), R.layout.view_ics2000_action_effect, this);
		iconImageView = findViewById(R.id.icon);
		titleTextView = findViewById(R.id.title);
		subtitleTextView = findViewById(R.id.subtitle);
		effectNameTextView = findViewById(R.id.effect_name);
		effectDescriptionTextView = findViewById(R.id.effect_description);
		effectColorImageView = findViewById(R.id.effect_color);
	}

	/**
	 * Shows the ColorEffectActionViewModel.
	 * @param viewModel the ColorEffectActionViewModel to show
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(ColorEffectActionViewModel viewModel)
	{
		iconImageView.setImageResource(viewModel.icon);
		titleTextView.setText(viewModel.title);

		final String subtitle = viewModel.subtitle;
		subtitleTextView.setText(subtitle);
		// A null or empty subtitle uses GONE, so the row takes no space.
		subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);

		effectNameTextView.setText(viewModel.getEffectName());
		effectDescriptionTextView.setText(viewModel.getEffectDescription());

		final Integer effectColor = viewModel.getEffectColor();
		// A null colour means there is no swatch to show.
		if (effectColor == null)
		{
			effectColorImageView.setVisibility(GONE);
		}
		else
		{
			// mutate() gives this swatch its own drawable state, so the tint does not leak to
			// other views that share the same drawable resource.
			DrawableCompat.setTint(effectColorImageView.getDrawable().mutate(), effectColor);
			effectColorImageView.setVisibility(VISIBLE);
		}
	}
}
