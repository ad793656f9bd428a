/*
 * Extends a TList of NoteInfo with a list of NoteBook objects and makes it Parcelable. Parceling
 * covers the nblist field, written as a typed list and read back with NoteBook.CREATOR.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.fanzhou.to.TList;

import java.util.List;

public class TShareNoteList extends TList<NoteInfo> implements Parcelable {
    private List<NoteBook> nblist;

    public List<NoteBook> getNblist() {
        return nblist;
    }

    public void setNblist(List<NoteBook> nblist) {
        this.nblist = nblist;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written with a null marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.nblist);
    }

    public TShareNoteList() {
    }

    protected TShareNoteList(Parcel in) {
        this.nblist = in.createTypedArrayList(NoteBook.CREATOR);
    }

    public static final Creator<TShareNoteList> CREATOR = new TShareNoteListCreator();
}
