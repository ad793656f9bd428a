/*
 * Carries one contact person between the server's JSON, the local store and Android components.
 * The Parcel constructor and writeToParcel move the same fields in the same order, so a person
 * crosses Intents and Bundles intact, except for the three transient display fields. equals
 * decides identity from uid, from puid, or from phone plus email for entries typed in by hand, and
 * hashCode returns a constant so hashed collections stay consistent with it. Helpers convert from
 * a PraiseUser and to a UserInfo, and getShowName picks the label that lists display.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;

/**
 * One person of the contacts: a colleague of the organisation, a friend (follow) or a member of a
 * person group. Parsed from the server's JSON by field name and stored in ContactPersonTable.
 */
public class ContactPersonInfo implements Parcelable {

    private int id;
    private String uid;
    private String puid;
    private String fid;
    private String dxfid;
    private String ppfid;
    private String name;
    private String nick;
    /**
     * ContactSyncTask sets cata to 8 for followed persons that it stores outside the roster.
     */
    private int cata;
    private String phone;
    private String email;
    private String fullpinyin;
    private String simplepinyin;
    private String dept;
    private String rights;
    private String pic;
    private int type;
    private int sex;
    private int status;
    private String schoolname;
    private int topsign;
    private long insertTime;
    private long attentionTime;
    private String alias;
    private int gid;
    private int eachother;
    private String classId;
    private int friendState;
    /** 1 for a group manager, 5 for its owner, 0 for a plain member */
    private int manager;
    private int memberType;
    private long readerTime;
    private int resCount;
    private UserFlowerData userFlowerData;
    // set by the lists that show a person, not sent by the server
    private transient String showDesc;
    private transient int showType;
    /**
     * canDel, like showDesc and showType, is not written by writeToParcel, so a parceled copy
     * loses it.
     */
    private transient boolean canDel;

    public ContactPersonInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later read
     * and corrupts the object. The transient showDesc, showType and canDel are not read, and they
     * come back as null, 0 and false.
     */
    protected ContactPersonInfo(Parcel in) {
        id = in.readInt();
        uid = in.readString();
        puid = in.readString();
        fid = in.readString();
        dxfid = in.readString();
        ppfid = in.readString();
        name = in.readString();
        nick = in.readString();
        cata = in.readInt();
        phone = in.readString();
        email = in.readString();
        fullpinyin = in.readString();
        simplepinyin = in.readString();
        dept = in.readString();
        rights = in.readString();
        pic = in.readString();
        type = in.readInt();
        sex = in.readInt();
        status = in.readInt();
        schoolname = in.readString();
        topsign = in.readInt();
        insertTime = in.readLong();
        attentionTime = in.readLong();
        alias = in.readString();
        gid = in.readInt();
        eachother = in.readInt();
        classId = in.readString();
        friendState = in.readInt();
        manager = in.readInt();
        memberType = in.readInt();
        readerTime = in.readLong();
        resCount = in.readInt();
        // The class loader of UserFlowerData is passed so the nested parcelable can be
        // instantiated; readParcelable gives null back when null was written.
        userFlowerData = in.readParcelable(UserFlowerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field; a new field needs a write here and a
        // read there at the same position.
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(fid);
        dest.writeString(dxfid);
        dest.writeString(ppfid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeInt(cata);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(fullpinyin);
        dest.writeString(simplepinyin);
        dest.writeString(dept);
        dest.writeString(rights);
        dest.writeString(pic);
        dest.writeInt(type);
        dest.writeInt(sex);
        dest.writeInt(status);
        dest.writeString(schoolname);
        dest.writeInt(topsign);
        dest.writeLong(insertTime);
        dest.writeLong(attentionTime);
        dest.writeString(alias);
        dest.writeInt(gid);
        dest.writeInt(eachother);
        dest.writeString(classId);
        dest.writeInt(friendState);
        dest.writeInt(manager);
        dest.writeInt(memberType);
        dest.writeLong(readerTime);
        dest.writeInt(resCount);
        // The flags are passed on so the nested object is written under the same rules as this
        // one.
        dest.writeParcelable(userFlowerData, flags);
    }

    /**
     * Builds a partial person from a PraiseUser. Only uid, name, pic and insertTime are set, and
     * the rest keep their defaults, such as cata 0 and a null puid. The uid goes through
     * String.valueOf so that it compares as a string with other uids in equals.
     */
    public static ContactPersonInfo fromPraiseUser(PraiseUser user) {
        ContactPersonInfo contact = new ContactPersonInfo();
        contact.setUid(String.valueOf(user.getUid()));
        contact.setName(user.getUname());
        contact.setPic(user.getUphoto());
        contact.setInsertTime(user.getInsertTime());
        return contact;
    }

    /**
     * Copies only uid, puid, name and pic into a new UserInfo. name, not getShowName(), becomes
     * the real name, so an alias is not carried over.
     */
    public UserInfo toUserInfo() {
        UserInfo user = new UserInfo();
        user.setId(uid);
        user.setPuid(puid);
        user.setRealName(name);
        user.setAvatarUrl(pic);
        return user;
    }

    /**
     * The remark given to the person, else the name, else the nick.
     */
    public String getShowName() {
        // Example: alias "" and name "Li" gives "Li", because TextUtils.isEmpty treats an empty
        // string like null. When alias and name are both empty or null, the nick is returned even
        // if it is null.
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return nick;
    }

    /**
     * The same person: same uid where both have one, else the same puid; two entries typed in by
     * hand are the same when their phone and email are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactPersonInfo)) {
            return false;
        }
        ContactPersonInfo other = (ContactPersonInfo) o;
        // The shared uid "-1" is checked first; otherwise any two entries typed in by hand would
        // match each other through their identical uid in the next branch.
        if ("-1".equals(uid) && "-1".equals(other.uid)) {
            // entries typed in by hand (uid -1): the same phone and email
            return TextUtils.equals(phone, other.phone) && TextUtils.equals(email, other.email);
        }
        // When both persons have a uid, only the uids decide, even if the puids differ: uid "12"
        // against "13" is false whatever the puids are. If either uid is empty, the check falls
        // through to puid; for example, uids null and "12" with puid "p9" on both gives true.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(other.uid)) {
            return uid.equals(other.uid);
        }
        // An empty or null puid on this object makes the result false, so two persons with neither
        // uid nor puid are equal only when they are the same instance.
        return !TextUtils.isEmpty(puid) && puid.equals(other.puid);
    }

    /**
     * equals matches on uid or else on puid, so no one field gives a hash that agrees with it.
     */
    @Override
    public int hashCode() {
        // The constant keeps equal objects on equal hashes. The cost is that every person in a
        // HashSet or HashMap lands in one bucket, and each lookup scans the entries with equals.
        return 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild a person, and arrays of persons,
     * from a Parcel.
     */
    public static final Parcelable.Creator<ContactPersonInfo> CREATOR = new Parcelable.Creator<ContactPersonInfo>() {
        public ContactPersonInfo createFromParcel(Parcel source) {
            return new ContactPersonInfo(source);
        }

        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public String getPpfid() {
        return ppfid;
    }

    public void setPpfid(String ppfid) {
        this.ppfid = ppfid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getCata() {
        return cata;
    }

    public void setCata(int cata) {
        this.cata = cata;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public void setFullpinyin(String fullpinyin) {
        this.fullpinyin = fullpinyin;
    }

    public String getSimplepinyin() {
        return simplepinyin;
    }

    public void setSimplepinyin(String simplepinyin) {
        this.simplepinyin = simplepinyin;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(long attentionTime) {
        this.attentionTime = attentionTime;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getEachother() {
        return eachother;
    }

    public void setEachother(int eachother) {
        this.eachother = eachother;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * friendState, readerTime and resCount have getters but no setters here, so they get their
     * values only from parsing or from the Parcel.
     */
    public int getFriendState() {
        return friendState;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public long getReaderTime() {
        return readerTime;
    }

    public int getResCount() {
        return resCount;
    }

    public UserFlowerData getUserFlowerData() {
        return userFlowerData;
    }

    public void setUserFlowerData(UserFlowerData userFlowerData) {
        this.userFlowerData = userFlowerData;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }
}
