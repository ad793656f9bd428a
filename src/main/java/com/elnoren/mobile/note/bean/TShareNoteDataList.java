package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of a shared-notes list: {"result":1,"msg":...,"errorMsg":...,"data":{list, nblist}}.
 */
public class TShareNoteDataList implements Parcelable {
    private int result;
    private String msg;
    private String errorMsg;
    private TShareNoteList data;

    public TShareNoteDataList() {
    }

    protected TShareNoteDataList(Parcel in) {
        result = in.readInt();
        msg = in.readString();
        errorMsg = in.readString();
        data = in.readParcelable(TShareNoteList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(msg);
        dest.writeString(errorMsg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TShareNoteDataList> CREATOR = new TShareNoteDataListCreator();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public TShareNoteList getData() {
        return data;
    }

    public void setData(TShareNoteList data) {
        this.data = data;
    }
}
