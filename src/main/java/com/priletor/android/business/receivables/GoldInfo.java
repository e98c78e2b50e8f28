/*
 * Holds one preset amount as a string, plus a flag for whether its cell is in delete mode. It
 * implements Parcelable so it can be carried in Intents and Bundles.
 */
package com.priletor.android.business.receivables;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldInfo implements Parcelable {

    private String gold;
    private boolean isDel;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gold);
        // The flag is written as one byte, 1 or 0, right after the amount. The Parcel constructor
        // must read the same fields in the same order.
        dest.writeByte(this.isDel ? (byte) 1 : (byte) 0);
    }

    public GoldInfo() {
    }

    protected GoldInfo(Parcel in) {
        this.gold = in.readString();
        // Any nonzero byte reads back as true, so 1 gives isDel true.
        this.isDel = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoldInfo> CREATOR = new Parcelable.Creator<GoldInfo>() {
        @Override
        public GoldInfo createFromParcel(Parcel source) {
            return new GoldInfo(source);
        }

        @Override
        public GoldInfo[] newArray(int size) {
            return new GoldInfo[size];
        }
    };
}
