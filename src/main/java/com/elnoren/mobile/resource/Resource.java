/*
 * Parcelable node for one resource entry, which can form a tree through its parent and subResource
 * links. Twelve persisted fields are written and read in one fixed order. parent, subResource and
 * contents are transient and never enter the parcel, so an unparcelled copy starts with them null.
 * getContents resolves its value through ResourceUtils on first use and caches it, and setContent
 * drops that cache. equals and hashCode look only at cataid, cataName, key, topsign, content and
 * cfid.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Resource implements Parcelable {

    /** Category of folders. */
    public static final String CATA_FOLDER = "100000017";
    /** Category of the entries of one's published data: one's folders. */
    public static final String CATA_MY_PUBDATA = "100000017";

    private String cataid;
    private String cataName;
    private String key;
    private int topsign;
    private String content;
    private String owner;
    private String unitId;
    /**
     * Starts at -1 when no cfid is set; the parcel keeps whatever value it holds.
     */
    private long cfid = -1L;
    private int subscriberCnt;
    private int praiseCnt;
    private String id;
    private int order;

    /**
     * These fields are transient for Java serialization and are also left out of writeToParcel, so
     * tree links and cached contents never travel with the object.
     */
    private transient Resource parent;
    private transient List<Resource> subResource;
    private transient Object contents;

    public Resource() {
    }

    /**
     * Reads the twelve fields in the exact order writeToParcel writes them; reordering either side
     * shifts the remaining values.
     */
    protected Resource(Parcel in) {
        this.cataid = in.readString();
        this.cataName = in.readString();
        this.key = in.readString();
        this.topsign = in.readInt();
        this.content = in.readString();
        this.owner = in.readString();
        this.unitId = in.readString();
        this.cfid = in.readLong();
        this.subscriberCnt = in.readInt();
        this.praiseCnt = in.readInt();
        this.id = in.readString();
        this.order = in.readInt();
    }

    public static final Creator<Resource> CREATOR = new ResourceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cataid);
        dest.writeString(this.cataName);
        dest.writeString(this.key);
        dest.writeInt(this.topsign);
        dest.writeString(this.content);
        dest.writeString(this.owner);
        dest.writeString(this.unitId);
        dest.writeLong(this.cfid);
        dest.writeInt(this.subscriberCnt);
        dest.writeInt(this.praiseCnt);
        dest.writeString(this.id);
        dest.writeInt(this.order);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource resource = (Resource) o;

        // Two resources with the same cataid, cataName, key, content, topsign and cfid are equal
        // even when id, owner, unitId, order or the counts differ. hashCode covers that same set
        // of fields.
        return topsign == resource.topsign && cfid == resource.cfid
                && !(cataid != null ? !cataid.equals(resource.cataid) : resource.cataid != null)
                && !(cataName != null ? !cataName.equals(resource.cataName) : resource.cataName != null)
                && !(key != null ? !key.equals(resource.key) : resource.key != null)
                && !(content != null ? !content.equals(resource.content) : resource.content != null);

    }

    @Override
    public int hashCode() {
        int result = cataid != null ? cataid.hashCode() : 0;
        result = 31 * result + (cataName != null ? cataName.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + topsign;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        // Folds the 64-bit cfid into 32 bits by XOR of its two halves. The default -1 gives -1 ^
        // 0xFFFFFFFF = 0xFFFFFFFF00000000, whose int cast is 0.
        result = 31 * result + (int) (cfid ^ (cfid >>> 32));
        return result;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public String getCataName() {
        return cataName;
    }

    public String getCataid() {
        return cataid;
    }

    public String getKey() {
        return key;
    }

    public int getTopsign() {
        return topsign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Drops the cached contents, so that the next getContents resolves again instead of
        // returning the object built from the old text.
        this.contents = null;
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public int getSubscriberCnt() {
        return subscriberCnt;
    }

    public void setSubscriberCnt(int subscriberCnt) {
        this.subscriberCnt = subscriberCnt;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Object getContents() {
        // Resolved once and then cached. If resolveContents yields null, the next call resolves
        // again.
        if (contents == null) {
            contents = ResourceUtils.resolveContents(this);
        }
        return contents;
    }

    public void setContents(Object contents) {
        // Replaces the cache directly without changing the content string; a later setContent
        // discards it.
        this.contents = contents;
    }
}
