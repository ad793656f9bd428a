/*
 * Travels between Android components as a Parcelable: writeToParcel writes the six fields, and the
 * protected constructor, reached through CREATOR, reads them back. Only imgs and expire have
 * setters, so id, title, url and duration have no setter here and come from a parcel or from a
 * reader that fills the fields directly.
 */
package com.elnoren.mobile.main.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A start-screen advertisement as the server sends it and the splash cache keeps it (JSON):
 * its images, the time in milliseconds after which it is no longer shown, the page a tap opens,
 * its title and how many seconds it stays.
 */
public class SplashAdvertisement implements Parcelable {
    private String id;
    private String title;
    private String url;
    private ArrayList<String> imgs = new ArrayList<>();
    private long expire;
    private int duration;

    public SplashAdvertisement() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, url, imgs, expire, duration.
     * Adding or moving a field in one method without the other misaligns every later read.
     */
    protected SplashAdvertisement(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        // createStringArrayList returns null when a null list was written, so imgs can be null
        // after a round trip even though the field starts as an empty list.
        imgs = in.createStringArrayList();
        expire = in.readLong();
        duration = in.readInt();
    }

    public static final Creator<SplashAdvertisement> CREATOR = new Creator<SplashAdvertisement>() {
        @Override
        public SplashAdvertisement createFromParcel(Parcel in) {
            return new SplashAdvertisement(in);
        }

        @Override
        public SplashAdvertisement[] newArray(int size) {
            return new SplashAdvertisement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeStringList(imgs);
        dest.writeLong(expire);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getDuration() {
        return duration;
    }
}
