/*
 * Holds the display settings of one menu entry and carries them through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (four ints, a
 * float, then the margins array), because the CREATOR rebuilds each entry through that
 * constructor.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a bottom menu: text, background, text colour and appearance, size and margins.
 * A resource id of 0 and a size of -1 mean "not set"; margins are left, top, right, bottom.
 */
public class CommonMenu4Lc implements Parcelable {

    private int stringId;
    private int drawId;
    private int colorId;
    private int textAppearance;
    private float textSize = -1f;
    /**
     * The default is four zeros, so an entry whose margins are never set has no margin on any
     * side.
     */
    private int[] margins = new int[]{0, 0, 0, 0};

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        drawId = in.readInt();
        colorId = in.readInt();
        textAppearance = in.readInt();
        textSize = in.readFloat();
        // The int array is read last because writeToParcel writes it last; reordering either side
        // would shift every value that follows.
        margins = in.createIntArray();
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            // The new array holds only nulls, to be filled by the caller.
            return new CommonMenu4Lc[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(drawId);
        dest.writeInt(colorId);
        dest.writeInt(textAppearance);
        dest.writeFloat(textSize);
        dest.writeIntArray(margins);
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int[] getMargins() {
        // This is the stored array itself, so writing into it changes this entry.
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // A new array replaces the old one, so an array taken earlier from getMargins no longer
        // follows this entry.
        this.margins = new int[]{left, top, right, bottom};
    }
}
