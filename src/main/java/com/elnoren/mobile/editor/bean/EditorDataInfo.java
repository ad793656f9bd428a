/*
 * Holds an editor data record (a name, an id and a Card whose data list holds CardList entries
 * with order, description and id) and moves it across a Parcel. The Card goes in as one
 * Serializable value and name and id go in as strings, so the Parcel constructor must read them
 * back in the order writeToParcel writes them.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class EditorDataInfo implements Parcelable {

    private Card card;
    private String name;
    private String id;

    /**
     * Card and CardList are static nested classes, so serializing them does not serialize the
     * enclosing EditorDataInfo.
     */
    public static class Card implements Serializable {
        private List<CardList> data;

        public List<CardList> getData() {
            return data;
        }
    }

    public static class CardList implements Serializable{
        private String cardorder;
        private String description;
        private String id;

        public String getCardorder() {
            return cardorder;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Unparcelling goes through EditorDataInfoCreator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<EditorDataInfo> CREATOR = new EditorDataInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(card);
        dest.writeString(name);
        dest.writeString(id);
    }

    public EditorDataInfo(){

    }

    /**
     * The reads follow the write order of card, name, id; swapping the two string reads would
     * exchange name and id without any error.
     */
    protected EditorDataInfo(Parcel in){
        this.card = (Card) in.readSerializable();
        this.name = in.readString();
        this.id = in.readString();
    }
}
