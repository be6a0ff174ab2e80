/*
 * Holds one day cell of a calendar month: its date, the weekday derived from it, flags for
 * selection, range start and end, availability and greyed-out text, a calendar type string and the
 * MyCalender entries attached to that day. It is Parcelable, and writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order. getServerDateFormat
 * renders the date as a yyyy-MM-dd string.
 */
package com.elravo.user.calender.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppHelper;

import com.elravo.user.model.MyCalender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthDataModel implements Parcelable {

    /**
     * Stays null when built with the no-arg or boolean constructor; the parcel code encodes null
     * as -1.
     */
    public Date date;
    /**
     * Holds a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday). Only the Date
     * constructor sets it; otherwise it stays 0.
     */
    public int dayOfWeek;
    public boolean isSelected;
    public boolean isTextColorDeActivated;
    public boolean isAvailable;
    public boolean isStartDate;
    public boolean isEndDate;
    public String calendarType;

    /**
     * Created lazily by addDataInMyCalendar, so it stays null for days with no entries, and
     * getCallList can return null.
     */
    public ArrayList<MyCalender> mCallList;

    public MonthDataModel() {
    }

    /**
     * Leaves date null and dayOfWeek 0; only the text flag is set.
     */
    public MonthDataModel(boolean isTextColorDeActivated) {
        this.isTextColorDeActivated = isTextColorDeActivated;
    }

    public void addDataInMyCalendar(MyCalender myCalender) {
        if (mCallList == null) {
            mCallList = new ArrayList<>();
        }
        mCallList.add(myCalender);
    }

    /**
     * The date must be non-null, because Calendar.setTime throws on null. The weekday uses
     * Calendar.getInstance()'s default time zone, so an instant near midnight can map to a
     * different weekday in another zone. For example, a Wednesday gives dayOfWeek 4.
     */
    public MonthDataModel(Date date) {
        this.date = date;

        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        this.dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    }

    public boolean isTextColorDeActivated() {
        return isTextColorDeActivated;
    }

    public void setTextColorDeActivated(boolean textColorDeActivated) {
        isTextColorDeActivated = textColorDeActivated;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isStartDate() {
        return isStartDate;
    }

    public void setStartDate(boolean startDate) {
        isStartDate = startDate;
    }

    public boolean isEndDate() {
        return isEndDate;
    }

    public void setEndDate(boolean endDate) {
        isEndDate = endDate;
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<MyCalender> getCallList() {
        return mCallList;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Any exception from AppHelper.formatDate is printed and turned into an empty string, so
     * callers never see a throw.
     */
    public String getServerDateFormat() {
        try {
            return AppHelper.formatDate(date, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public MonthDataModel(Parcel in) {
        // Reads in the order writeToParcel writes: time, weekday, five flag bytes, type string,
        // list.
        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);
        dayOfWeek = in.readInt();
        isSelected = in.readByte() != 0;
        isTextColorDeActivated = in.readByte() != 0;
        isAvailable = in.readByte() != 0;
        isStartDate = in.readByte() != 0;
        isEndDate = in.readByte() != 0;
        calendarType = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // mCallList stays null after unparceling.
        mCallList = in.createTypedArrayList(MyCalender.CREATOR);
    }

    public static final Creator<MonthDataModel> CREATOR = new Creator<MonthDataModel>() {
        @Override
        public MonthDataModel createFromParcel(Parcel in) {
            return new MonthDataModel(in);
        }

        @Override
        public MonthDataModel[] newArray(int size) {
            return new MonthDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1L, which the Parcel constructor maps back to null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeInt(dayOfWeek);
        // Each boolean takes one byte, 1 or 0, and the reader restores it with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isTextColorDeActivated ? 1 : 0));
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isStartDate ? 1 : 0));
        dest.writeByte((byte) (isEndDate ? 1 : 0));
        dest.writeString(calendarType);
        dest.writeTypedList(mCallList);
    }
}
