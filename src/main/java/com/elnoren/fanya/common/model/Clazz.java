/*
 * Describes a class with a student count and an embedded Course; it is filled from JSON through
 * the parser hooks and passed between Android components as a Parcelable. parseJsonData replaces
 * the embedded course with the parsed "course" object. appendUrlParms adds that object's field
 * list to the request. The Parcel constructor and writeToParcel must keep the same field order,
 * and the two enums map server strings to constants.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Clazz extends BaseGearBean implements Parcelable{

	/**
	 * Starts with an empty Course so callers can read course fields before any JSON is parsed.
	 */
	public Clazz() {
		super();
		this.course = new Course();
	}

	private static final long serialVersionUID = -4848907305129775300L;
	public int studentcount;
	public String name;
	public boolean isstart;
	public long begindate;
	public Course course;
	public String creatorname;
	public int jobfinishcount;
	public String speakername;
	public String bbsid;
	public String courseid;
	public String chatid;
	public String speakerid;
	public int isretire;
	public int isthirdaq;
	public int state;
	public long lastUnreadTime;
	public int comeFrom;
	public int unReadNum;
	public String knowledgeId;
	public boolean hasSign; // 班级是否有签到
	public boolean showThesis; //是否显示毕业论文
	public int visiblescore;
	public int classscore;

	@Override
	public void parseJsonData(){
		JsonModelParser<Course> courseParser = new JsonModelParser<Course>(Course.class);
		// Overwrites the Course built in the constructor with what the parser returns for the
		// "course" key of this bean's JSON.
		this.course = courseParser.parseObject(getJsonData(), "course");
	}

	@Override
	public String appendUrlParms(){
		JsonModelParser<Course> courseParser = new JsonModelParser<Course>(Course.class);
		// Example: if the Course parser reports fields "id,name", the result is
		// ",course.fields(id,name)". The leading comma lets it be appended to an existing field
		// list.
		return ",course.fields("+courseParser.getFields()+")";
	}

	/**
	 * 班级类型:
	 * FREE:自由   APPLY:申请  INVIATION:邀请  IMPORT:导入 GLOBAL:全局
	 */
	public enum ClazzType{
		ClazzTypeFree("FREE"),
		ClazzTypeApply("APPLY"),
		ClazzTypeInviation("INVIATION"),
		ClazzTypeImport("IMPORT"),
		ClazzTypeGlobal("GLOBAL"),
		ClazzTypeDefault("DEFAULT");

		private String _value;
		private ClazzType(String value){
			_value = value;
		}

		/**
		 * Matches by exact, case-sensitive equality on the stored value, not on the constant name.
		 * For example, "APPLY" gives ClazzTypeApply, while "apply", null or any unknown string
		 * gives null, which callers must handle.
		 */
		public static ClazzType newInstance(String type){
			for(ClazzType tmp:values()){
				if(tmp._value.equals(type)){
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 班级状态:
	 * ClazzStatusOver:已结束
	 */
	public enum ClazzStatus{
		ClazzStatusOver("已结束");

		private String _value;
		private ClazzStatus(String value){
			_value = value;
		}

		/**
		 * Same lookup as ClazzType: only the exact stored string of ClazzStatusOver matches, and
		 * anything else returns null.
		 */
		public static ClazzStatus newInstance(String status){
			for(ClazzStatus tmp:values()){
				if(tmp._value.equals(status)){
					return tmp;
				}
			}
			return null;
		}
	}

	protected Clazz(Parcel in) {
		this.course = new Course();
		this.id = in.readString();
		this.name = in.readString();
		this.courseid = in.readString();
		this.creatorname = in.readString();
		this.speakerid = in.readString();
		this.speakername = in.readString();
		this.bbsid = in.readString();
		this.chatid = in.readString();
		this.studentcount = in.readInt();
		this.isretire = in.readInt();
		this.isthirdaq = in.readInt();
		// isstart travels as one byte, while hasSign and showThesis travel as ints. Each read must
		// use the same width as its write, or every later field shifts.
		this.isstart = in.readByte() != 0;
		this.begindate = in.readLong();
		this.state = in.readInt();
		this.jobfinishcount=in.readInt();
		// The embedded Course is read at the same position writeToParcel writes it, between
		// jobfinishcount and lastUnreadTime. It replaces the Course created at the start of this
		// constructor.
		this.course = in.readParcelable(Course.class.getClassLoader());
		this.lastUnreadTime = in.readLong();
		this.unReadNum = in.readInt();
		this.hasSign = in.readInt() != 0;
		this.showThesis = in.readInt() !=0;
		this.knowledgeId = in.readString();
		this.comeFrom = in.readInt();
		this.classscore = in.readInt();
		this.visiblescore = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(this.courseid);
		dest.writeString(this.creatorname);
		dest.writeString(this.speakerid);
		dest.writeString(this.speakername);
		dest.writeString(this.bbsid);
		dest.writeString(this.chatid);
		dest.writeInt(this.studentcount);
		dest.writeInt(this.isretire);
		dest.writeInt(this.isthirdaq);
		dest.writeByte((byte) (isstart ? 1 : 0));
		dest.writeLong(this.begindate);
		dest.writeInt(this.state);
		dest.writeInt(this.jobfinishcount);
		dest.writeParcelable(this.course, flags);
		dest.writeLong(this.lastUnreadTime);
		dest.writeInt(this.unReadNum);
		dest.writeInt(hasSign ? 1 : 0);
		dest.writeInt(showThesis ? 1 : 0);
		dest.writeString(this.knowledgeId);
		dest.writeInt(comeFrom);
		dest.writeInt(classscore);
		dest.writeInt(visiblescore);
	}

	public static final Parcelable.Creator<Clazz> CREATOR
			   = new ClazzCreator();
}
