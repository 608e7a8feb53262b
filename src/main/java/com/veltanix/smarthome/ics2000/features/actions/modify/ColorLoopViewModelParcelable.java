/*
 * Carries a colour-loop view model through an Android Parcel across activity recreation. Only four
 * effect fields are stored: whether it plays, its duration, its direction and its hue. On restore
 * a new ColorLoopEffect is filled from them and wrapped in a new view model.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopEffect;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopViewModel;

class ColorLoopViewModelParcelable implements Parcelable {

    private ColorLoopViewModel viewModel;

    ColorLoopViewModelParcelable(ColorLoopViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ColorLoopViewModel getViewModel() {
        return viewModel;
    }

    // Parcelable

    protected ColorLoopViewModelParcelable(Parcel in) {
        // Fields must be read in exactly the order writeToParcel wrote them: playing, duration,
        // direction, hue.
        ColorLoopEffect effect = new ColorLoopEffect();
        effect.setPlaying((Boolean) in.readValue(Boolean.class.getClassLoader()));
        effect.setDuration(in.readInt());
        effect.setDirection((ColorEffectValue.Direction) in.readValue(ColorEffectValue.Direction.class.getClassLoader()));
        effect.setHue((Float) in.readValue(Float.class.getClassLoader()));
        // The restored view model is built from the effect alone, with no action.
        viewModel = new ColorLoopViewModel(effect);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes playing, direction and hue, so readValue must cast them back to the
        // same types.
        dest.writeValue(viewModel.getEffect().isPlaying());
        dest.writeInt(viewModel.getEffect().getDuration());
        dest.writeValue(viewModel.getEffect().getDirection());
        dest.writeValue(viewModel.getEffect().getHue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework to rebuild instances written by writeToParcel.
     */
    public static final Creator<ColorLoopViewModelParcelable> CREATOR = new Creator<ColorLoopViewModelParcelable>() {
        @Override
        public ColorLoopViewModelParcelable createFromParcel(Parcel in) {
            return new ColorLoopViewModelParcelable(in);
        }

        @Override
        public ColorLoopViewModelParcelable[] newArray(int size) {
            return new ColorLoopViewModelParcelable[size];
        }
    };
}
