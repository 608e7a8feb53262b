/*
 * Holds the WeekDate edited by the week-date screen, observable through SimpleObservable. It is
 * parcelled by writing its day set and then its month set as serializables, and it is restored
 * into a fresh WeekDate.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.models.time.WeekDate;

import java.io.Serializable;
import java.util.Set;

public class WeekDateViewModel extends SimpleObservable implements Parcelable {

    WeekDate weekDate;

    WeekDateViewModel(WeekDate weekDate) {
        this.weekDate = weekDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The casts require getDays and getMonths to return serializable sets. The write order
        // must match the read order in the Parcel constructor.
        dest.writeSerializable((Serializable) weekDate.getDays());
        dest.writeSerializable((Serializable) weekDate.getMonths());
    }

    private WeekDateViewModel(Parcel source) {
        Set<Day> days = (Set<Day>) source.readSerializable();
        Set<Month> months = (Set<Month>) source.readSerializable();
        // Only days and months are restored, into a new WeekDate, so no other state of the
        // original object is carried across.
        this.weekDate = new WeekDate();
        this.weekDate.setDays(days);
        this.weekDate.setMonths(months);
    }

    public static final Creator<WeekDateViewModel> CREATOR = new Creator<WeekDateViewModel>() {

        @Override
        public WeekDateViewModel createFromParcel(Parcel source) {
            return new WeekDateViewModel(source);
        }

        @Override
        public WeekDateViewModel[] newArray(int size) {
            return new WeekDateViewModel[size];
        }

    };
}
