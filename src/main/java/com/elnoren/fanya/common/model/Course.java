/*
 * Models a course with its chapter tree, teachers, articles and classes; it is built from JSON and
 * passed between Android components as a Parcelable. parseJsonData fills chapterList, then
 * sortKnowledge links each Knowledge to its parent, sorts every level and flattens the tree back
 * into chapterList in depth-first order. The counting, status and lookup methods work on these
 * lists. countJobs caches its total and rewrites each node's jobUnfinishedCount, and the
 * show-status methods rely on chapterList being in flattened order.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class Course extends BaseGearBean implements Parcelable{

	private static final long serialVersionUID = -7256814249329496276L;

	public String name;
	public String imageurl;
	public String state;//课程状态
	public String provideschool;
	public long lastmodifytime;
	public long createtime;
	public long recomtime;
	public int studycount;
	public String department;
	public String studymoudle;
	public String major;
	public String description;	// 课程简介
	public int chapterCount;	// 课程章节数
	public long lastedittime;	// 课程最后修改时间
	public int viewtimes;		// 课程浏览次数
	public String belongschoolid;	// 创建课程的学校ID
	public int origincourseid;	// 原课 ID
	public String app; // APP 信息
	public String appinfo; // APP 相关信息
	public String teacherfactor; // 教师工号名称
	public String creatorId; // 创建者学校ID
	public String creatorid; // 创建人fid
	public String creator; // 创建人
	public int jobcount; // 课程任务数量
	public boolean showWork; // 是否显示作业
	public boolean showExam; // 是否显示考试
	public int isMirror; // 是否为镜像课程
	public int privately;	// 是否私有课程
	public int isfiled; // 是否归档
	public int classscore;
	
	private boolean selected;
	public int unfinishedJobcount;
	public boolean canStudy; // 是否能开始学习
	public int mappingcourseid;
	public ArrayList<Teacher> teacherList; //教师团队
	public ArrayList<Article> articleList; //云课堂相关变量
	public ArrayList<Attachment> attachmentOtherList;
	public ArrayList<Knowledge> chapterList;
	public ArrayList<Knowledge>  chapterRootList;//根node列表
	public HashMap<String, Knowledge> chapterMap;
	public ArrayList<Clazz> clazzList;

	/**
	 * Every collection starts empty so the tree and status methods can iterate without null
	 * checks; the Parcel constructor calls this() to get the same state.
	 */
	public Course(){
		this.selected = false;
		this.unfinishedJobcount=0;
		this.teacherList = new ArrayList<Teacher>();
		this.articleList = new ArrayList<Article>();
		this.attachmentOtherList  = new ArrayList<Attachment>();
		this.chapterList  = new ArrayList<Knowledge>();
		this.chapterRootList  = new ArrayList<Knowledge>();
		this.chapterMap   = new HashMap<String, Knowledge>();
		this.clazzList    = new ArrayList<Clazz>();
		this.totalCountJobs = -1; // -1 表示尚未统计
		this.canStudy = false; // 一开始是否能学习
	}
	
	/**
	 * 重组内部链表
	 */
	public void sortKnowledge(){
		// The map is rebuilt from scratch; if two nodes share an id, the later one in chapterList
		// wins.
		this.chapterMap.clear();
		for(Knowledge knowledge : this.chapterList){
			this.chapterMap.put(knowledge.id, knowledge);
		}
		// 先组织树结构
		for(Knowledge knowledge:this.chapterList){
			if(!"0".equals(knowledge.parentnodeid)){
				
				Knowledge pKnowledge = this.chapterMap.get(knowledge.parentnodeid);
				if(pKnowledge == null){
					// A node whose parent id is not found gets no parent and is not a root either.
					// The flattening below therefore never reaches it, and it drops out of
					// chapterList.
					Log.e("Course", "sortKnowledge error!parentnode not exist!parentnodeid="+knowledge.parentnodeid);
					continue;
				}
				knowledge.parentKnowledge = pKnowledge;
				pKnowledge.childList.add(knowledge);
			}
		}
		// 获取rootList 
		this.chapterRootList.clear();
		for(Knowledge knowledge : this.chapterList){
			if("0".equals(knowledge.parentnodeid)){
				this.chapterRootList.add(knowledge);
			}
		}
		sortKnowledge(this.chapterRootList);
		
		this.chapterList.clear(); // 记得要清空列表
		// Refills chapterList in pre-order: roots A (children A1, A2) and B give A, A1, A2, B.
		// listKnowledge only appends, which is why the list is cleared first.
		Course.listKnowledge(this.chapterRootList, this.chapterList);
		
		int position = 0;
		for(Knowledge knowledge : this.chapterList){
			Knowledge tKnowledge = knowledge.parentKnowledge;
			while (tKnowledge != null) {
				tKnowledge = tKnowledge.parentKnowledge;
			}
			// listPosition ends up equal to each node's index in the flattened chapterList,
			// starting at 0.
			knowledge.listPosition = position++;
		}
	}
	
	/**
	 * 正序排列
	 * @param dstList
	 */
	public static void listKnowledge(ArrayList<Knowledge> toList, ArrayList<Knowledge> dstList){
		
		// Appends each node and then its whole subtree before moving to the next sibling. dstList
		// is never cleared here, so the caller decides whether it starts empty.
		for(Knowledge knowledge : toList){
			dstList.add(knowledge);
			if(!knowledge.childList.isEmpty()){
				listKnowledge(knowledge.childList, dstList);
			}
		}
	}
	
	/**
	 * 排序
	 * @param kList
	 */
	private static void sortKnowledge(ArrayList<Knowledge> kList){
		// Sorts in place and recurses into every child list, so each level of the tree is ordered
		// by KnowledgeSortComparator.
		Collections.sort(kList, new KnowledgeSortComparator());
		for(Knowledge knowledge : kList){
			sortKnowledge(knowledge.childList);
		}
	}

	/**
	 * Cached result of countJobs, with -1 meaning not yet counted. It is also written to and read
	 * from the Parcel, so a rebuilt Course keeps the cached value.
	 */
	private int totalCountJobs = -1;
	
	/**统计作业数*/
	public synchronized int countJobs(){
		
		// Computed once per object. The private overload adds child totals into each node's
		// jobUnfinishedCount, so running it again would count children twice. synchronized keeps
		// two threads from both doing the first computation.
		if(totalCountJobs == -1){
			
			totalCountJobs = countJobs(this.chapterRootList);
		}
		
		return totalCountJobs;
	}
	
	/**
	 * 统计作业的方法
	 * @param kList
	 * @return
	 */
	private int countJobs(ArrayList<Knowledge> kList){
		
		int countJobs = 0;
		
		if(kList == null){
			return countJobs;
		}
		
		for(Knowledge knowledge : kList){
			
			// Example: a chapter with 1 own job whose children hold 2 and 3 becomes 6, and 6 is
			// added to the caller's sum. A null list or null childList contributes 0.
			int jobCount = knowledge.jobUnfinishedCount;
			
			if(knowledge.childList != null){
				
				jobCount += countJobs(knowledge.childList);
			}
			
			knowledge.jobUnfinishedCount = jobCount;
			
			countJobs += jobCount;
		}
		
		return countJobs;
	}

	/* 计算各知识点的显示状态 */
	public void calShowStatus(){
		// Once this flag is set, every later node above layer 1 is marked LOCK, whatever its own
		// status.
		boolean lock = false; // 到哪里是锁住的
		this.unfinishedJobcount=0;

		for(Knowledge k : chapterList){
			if(k.layer <= 1){
				continue;
			}

			if(lock){
				k.setShowStatus(KnowledgeShowStatus.LOCK);
				continue;
			}
			// 不能被看到
			if("close".equals(k.status) || "time".equals(k.status)){
				k.setShowStatus(KnowledgeShowStatus.LOCK);
				continue;
			}

            if("open".equals(k.status)||"task".equals(k.status)){
				// 是否完成
				if(k.jobUnfinishedCount > 0){
					k.setShowStatus(KnowledgeShowStatus.JOB_NOT_OVER);
					unfinishedJobcount=unfinishedJobcount+k.jobUnfinishedCount;

					// 是否解锁
					if("task".equals(k.status) && k.openlock == 0){// 设置锁住
						lock = true;
					}

				}else{ // 如果无任务
					if(k.clickcount == 0){
						k.setShowStatus(KnowledgeShowStatus.OPEN);
						// 是否解锁
						if("task".equals(k.status) && k.openlock == 0){// 设置锁住
							lock = true;
						}
					}else{
						// A clicked task node with no unfinished jobs is ALREADY_READ and does not
						// set the lock, even when openlock is 0.
						k.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
					}
				}
			}
		}
	}

	/* 仅查看时各知识点的显示状态 */
	public void justSeeStatus(){

		for(Knowledge k : chapterList){

			if(k.layer <= 1){
				continue;
			}
			// 不能被看到
			if(StringUtils.isEqual("close",k.status)){
				k.setShowStatus(KnowledgeShowStatus.CAN_NOT_LOOK);
			}else{
				k.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
			}
		}
	}

	/* 关闭所有知识点 */
	public void closeStatus(){

		for(Knowledge k : chapterList){

			if(k.layer <= 1){
				continue;
			}

			k.setShowStatus(KnowledgeShowStatus.CAN_NOT_LOOK);
		}
	}
	
	public Knowledge getKnowledgeById(final String knowledgeId){
		// Returns null for an id that StringUtil.isEmpty rejects. Otherwise it scans chapterList
		// linearly and returns the first match, so only nodes kept by sortKnowledge can be found.
		if(com.android.common.utils.StringUtil.isEmpty(knowledgeId)){
			return null;
		}
		for(Knowledge knowledge : chapterList){
			if(knowledgeId.equals(knowledge.id)){
				return knowledge;
			}
		}
		return null;
	}

	@Override
	public void parseJsonData(){
		JsonModelParser<Knowledge> knowledgeParser = new JsonModelParser<Knowledge>(Knowledge.class);
		JsonModelParser<Article> articleParser = new JsonModelParser<Article>(Article.class);
		JsonModelParser<Clazz> clazzParser = new JsonModelParser<Clazz>(Clazz.class);
		JsonModelParser<Teacher> teacherParser = new JsonModelParser<Teacher>(Teacher.class);

		JSONObject jsonObject = getJsonData();

		// The parser may return null; chapterList then becomes an empty list and sortKnowledge is
		// skipped.
		this.chapterList = knowledgeParser.parseList(jsonObject, "knowledge");
		if (this.chapterList == null)
		{
			this.chapterList = new ArrayList<Knowledge>();
		}
		if (!this.chapterList.isEmpty())
		{
			this.sortKnowledge();
		}

		this.articleList = articleParser.parseList(jsonObject, "staticarticle");
		this.teacherList = teacherParser.parseList(jsonObject, "teamteacher");
		if(this.teacherList != null && !this.teacherList.isEmpty()){
			// creator is overwritten with the first team teacher's personname, with "等" appended
			// when there is more than one; for example, teachers X, Y and Z give "X等". A null or
			// empty teacher list leaves creator as it was.
			creator = this.teacherList.get(0).personname;
			if(this.teacherList.size() > 1){
				creator = creator + "等";
			}
		}
		this.clazzList = clazzParser.parseList(jsonObject, "clazz");
	}

	@Override
	public String appendUrlParms(){
		JsonModelParser<Knowledge> knowledgeParser = new JsonModelParser<Knowledge>(Knowledge.class);
		JsonModelParser<Article> articleParser = new JsonModelParser<Article>(Article.class);
		JsonModelParser<Clazz> clazzParser = new JsonModelParser<Clazz>(Clazz.class);
		// Produces
		// ",person.fields(username),knowledge.fields(…),staticarticle.fields(…),clazz.fields(…)",
		// with each parser's reported field list inside its parentheses.
		StringBuilder builder = new StringBuilder(",person.fields(username)");
		builder.append(",knowledge.fields(").append(knowledgeParser.getFields())
				.append("),staticarticle.fields(").append(articleParser.getFields())
				.append("),clazz.fields(").append(clazzParser.getFields()).append(")");

		return builder.toString();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	protected Course(Parcel in) {
		// this() runs first so all lists are non-null. Only clazzList is parceled, so chapterList,
		// chapterRootList, chapterMap, teacherList, articleList and attachmentOtherList come back
		// empty.
		this();
		this.id=in.readString();
		this.name=in.readString();
		this.imageurl=in.readString();
		this.state=in.readString();
		this.provideschool=in.readString();
		this.lastmodifytime=in.readLong();
		this.createtime=in.readLong();
		this.recomtime=in.readLong();
		this.studycount=in.readInt();
		this.department=in.readString();
		this.studymoudle=in.readString();
		this.major=in.readString();
		this.description=in.readString();
		this.chapterCount=in.readInt();
		this.lastedittime=in.readLong();
		this.viewtimes=in.readInt();
		this.belongschoolid=in.readString();
		this.origincourseid=in.readInt();
		this.app=in.readString();
		this.appinfo=in.readString();
		this.teacherfactor=in.readString();
		this.selected=in.readByte() != 0;
		this.showWork=in.readByte() != 0;
		this.showExam=in.readByte() != 0;
		this.isMirror=in.readInt();
		this.creatorId=in.readString();
		this.creatorid=in.readString();
		this.creator=in.readString();
		this.jobcount=in.readInt();
		this.unfinishedJobcount=in.readInt();
		// createTypedArrayList with Clazz.CREATOR pairs with writeTypedList in writeToParcel.
		// Every read here must stay at the same position as its write.
		this.clazzList=in.createTypedArrayList(Clazz.CREATOR);
		this.totalCountJobs=in.readInt();
		this.privately=in.readInt();
		this.canStudy = in.readByte() != 0;
		this.isfiled = in.readInt();
		this.classscore = in.readInt();
		this.mappingcourseid = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(imageurl);
		dest.writeString(state);
		dest.writeString(provideschool);
		dest.writeLong(lastmodifytime);
		dest.writeLong(createtime);
		dest.writeLong(recomtime);
		dest.writeInt(studycount);
		dest.writeString(department);
		dest.writeString(studymoudle);
		dest.writeString(major);
		dest.writeString(description);
		dest.writeInt(chapterCount);
		dest.writeLong(lastedittime);
		dest.writeInt(viewtimes);
		dest.writeString(belongschoolid);
		dest.writeInt(origincourseid);
		dest.writeString(app);
		dest.writeString(appinfo);
		dest.writeString(teacherfactor);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (showWork ? 1 : 0));
		dest.writeByte((byte) (showExam ? 1 : 0));
		dest.writeInt(isMirror);
		dest.writeString(creatorId);
		dest.writeString(creatorid);
		dest.writeString(creator);
		dest.writeInt(jobcount);
		dest.writeInt(unfinishedJobcount);
		dest.writeTypedList(clazzList);
		dest.writeInt(totalCountJobs);
		dest.writeInt(privately);
		dest.writeByte((byte) (canStudy ? 1 : 0));
		dest.writeInt(isfiled);
		dest.writeInt(classscore);
		dest.writeInt(mappingcourseid);
	}

	public static final Parcelable.Creator<Course> CREATOR
			   = new CourseCreator();
}
