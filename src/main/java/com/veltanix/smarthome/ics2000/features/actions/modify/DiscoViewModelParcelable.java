/*
 * Carries a disco view model through an Android Parcel across activity recreation. Only the
 * effect's playing flag and duration are stored. On restore they fill a new DiscoEffect, which is
 * wrapped in a new view model.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltanix.smarthome.ics2000.features.effects.DiscoEffect;
import com.veltanix.smarthome.ics2000.features.effects.DiscoViewModel;

class DiscoViewModelParcelable implements Parcelable {

    private DiscoViewModel viewModel;

    DiscoViewModelParcelable(DiscoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public DiscoViewModel getViewModel() {
        return viewModel;
    }

    // Parcelable

    protected DiscoViewModelParcelable(Parcel in) {
        // Reads must follow the write order: playing, then duration.
        DiscoEffect effect = new DiscoEffect();
        effect.setPlaying((Boolean) in.readValue(Boolean.class.getClassLoader()));
        effect.setDuration(in.readInt());
        // The restored view model is built from the effect alone, with no action.
        viewModel = new DiscoViewModel(effect);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // playing is boxed by writeValue, so the read side casts readValue back to Boolean.
        dest.writeValue(viewModel.getEffect().isPlaying());
        dest.writeInt(viewModel.getEffect().getDuration());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework to rebuild instances written by writeToParcel.
     */
    public static final Creator<DiscoViewModelParcelable> CREATOR = new Creator<DiscoViewModelParcelable>() {
        @Override
        public DiscoViewModelParcelable createFromParcel(Parcel in) {
            return new DiscoViewModelParcelable(in);
        }

        @Override
        public DiscoViewModelParcelable[] newArray(int size) {
            return new DiscoViewModelParcelable[size];
        }
    };
}
