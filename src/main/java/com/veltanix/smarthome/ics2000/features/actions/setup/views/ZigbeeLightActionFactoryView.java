/*
 * Builds the action-setup row for a light entity. Caller-supplied listeners drive the on and off
 * buttons, the dim slider and the colour ring. A sticky EventBus Entity event fills in the icon,
 * name, switch highlight, dim level and ring. The ring shows an effect label when a colour effect
 * loop is set, otherwise the current colour on an RGB or temperature ring, and it is removed when
 * the entity has neither. setPercentText updates the percentage label separately.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import com.veltanix.smarthome.R;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ZigbeeLightActionFactoryView extends RelativeLayout implements Checkable {

	private CheckBox checkBox;
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView percentText;
	private ColorRingView colorRingView;
	private ImageButton onButton;
	private ImageButton offButton;
	private SeekBar seekBar;
	private View dimLayout;
	private LayerDrawable colorRingRgb;
	private LayerDrawable colorRingTemperature;

	public ZigbeeLightActionFactoryView(Context context) {
		super(context);

		inflate(context, R.layout.view_zigbee_light_action_factory, this);

		checkBox = findViewById(R.id.checkbox);
		iconImageView = findViewById(R.id.icon);
		titleTextView = findViewById(R.id.title_text_view);
		percentText = findViewById(R.id.percent);
		// The percentage label is forced visible here, whatever the layout declares.
		percentText.setVisibility(View.VISIBLE);
		colorRingView = findViewById(R.id.colorRingView);
		onButton = findViewById(R.id.onButton);
		offButton = findViewById(R.id.offButton);
		dimLayout = findViewById(R.id.dim_layout);
		seekBar = findViewById(R.id.dimSeekBar);

		// In each ring drawable, the layer under the outerRing id is replaced by a DrawableCompat
		// wrapper of its first layer; such a wrapper accepts tinting across platform versions.
		this.colorRingRgb = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.color_ring_alert);
		this.colorRingRgb.setDrawableByLayerId(R.id.outerRing, DrawableCompat.wrap(this.colorRingRgb.getDrawable(0)));
		this.colorRingTemperature = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.color_ring);
		this.colorRingTemperature.setDrawableByLayerId(R.id.outerRing, DrawableCompat.wrap(this.colorRingTemperature.getDrawable(0)));
	}

	public void setOnAction(OnClickListener action) {
		onButton.setOnClickListener(action);
	}

	public void setOffAction(OnClickListener action) {
		offButton.setOnClickListener(action);
	}

	/**
	 * The listener sees every progress change of the slider, including the ones setProgress causes
	 * in onEventMainThread; those arrive with fromUser false.
	 */
	public void setDimAction(SeekBar.OnSeekBarChangeListener action) {
		seekBar.setOnSeekBarChangeListener(action);
	}

	public void setColorAction(OnClickListener action) {
		colorRingView.setOnClickListener(action);
	}

	@Subscribe(
			sticky = true,
			threadMode = ThreadMode.MAIN
	)
	public final void onEventMainThread(Entity entity) {
		iconImageView.setImageResource(entity.getIcon());
		titleTextView.setText(entity.getName());
		// Without a SwitchComponent neither button is selected; with one, each button follows its
		// isOn or isOff result.
		onButton.setSelected(entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOn().isTrue());
		offButton.setSelected(entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOff().isTrue());

		// The slider moves only when a DimmerComponent exists, so otherwise it keeps its previous
		// value, yet the dim row is shown for every entity.
		if (entity.has(DimmerComponent.class)) {
			int dimLevel = entity.has(DimmerComponent.class) ? entity.get(DimmerComponent.class).getDimLevelInPercent() : 0;
			seekBar.setProgress(dimLevel);
		}
		dimLayout.setVisibility(View.VISIBLE);

		// A colour effect counts only when its loop duration is non-null. It takes precedence over
		// any colour pointer and returns early with a grey RGB ring labelled with the effect text.
		boolean hasColorEffect = entity.has(ColorEffects.class) && entity.get(ColorEffects.class).getEffectLoopDurationInSeconds() != null;
		if (hasColorEffect) {
			colorRingView.setText(R.string.effect_text);
			colorRingView.setRing(ColorRingView.Ring.RGB);
			colorRingView.setColor(ContextCompat.getColor(getContext(), R.color.effect_gray));
			colorRingView.setVisibility(View.VISIBLE);
			return;
		}

		// This is reached only without an active effect. The ring needs a ColorPointer plus colour
		// or temperature control: colour control selects the RGB ring, temperature control alone
		// selects TEMPERATURE, and the ring shows the pointer's current ARGB colour.
		boolean hasColorPointer = entity.has(ColorPointer.class) && (entity.has(ColorTemperatureControlComponent.class) || entity.has(ColorControlComponent.class));
		if (hasColorPointer) {
			colorRingView.setText("");
			boolean hasColor = entity.has(ColorControlComponent.class) && entity.has(ColorPointer.class);
			colorRingView.setRing(hasColor ? ColorRingView.Ring.RGB : ColorRingView.Ring.TEMPERATURE);
			colorRingView.setColor(entity.has(ColorPointer.class) ? entity.get(ColorPointer.class).getCurrentColorInArgb() : 0xFFFFF6CF);
			colorRingView.setVisibility(View.VISIBLE);
			return;
		}

		// GONE rather than INVISIBLE, so a light without colour support gives up the ring's space.
		colorRingView.setVisibility(GONE);
	}

	/**
	 * Appends a literal percent sign; for example, 75 becomes "75%".
	 */
	public void setPercentText(int percentage) {
		String percentageFormat = "%s%%";
		percentText.setText(String.format(percentageFormat, percentage));
	}

	// region checkbox
	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
		// INVISIBLE keeps the checkbox's space while the row is unchecked.
		checkBox.setVisibility(checked? View.VISIBLE: View.INVISIBLE);
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
	// endregion
}
