package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to attaching a red packet to a note, notice or reply: {"result":1,"msg":...}.
 */
public class RedpacketAttchResult implements Parcelable {
    private int result;
    private String msg;
    private String errorMsg;

    public RedpacketAttchResult() {
    }

    protected RedpacketAttchResult(Parcel in) {
        result = in.readInt();
        msg = in.readString();
        errorMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(msg);
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedpacketAttchResult> CREATOR = new RedpacketAttchResultCreator();

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
