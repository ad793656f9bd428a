/*
 * Turns a Parcel into an EditorDataInfo through its protected Parcel constructor and allocates
 * EditorDataInfo arrays; the untyped createFromParcel and newArray forward to these typed methods,
 * and EditorDataInfo.CREATOR is an instance of this class.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EditorDataInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseEditorDataInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEditorDataInfoArray(size);
    }

    public EditorDataInfo parseEditorDataInfo(Parcel source) {
        return new EditorDataInfo(source);
    }

    public EditorDataInfo[] newEditorDataInfoArray(int size) {
        return new EditorDataInfo[size];
    }
}
