/*
 * Holds one question as loaded data and serves it as both IQuestionInfo and IQuestionStem, so
 * getStem returns the same object. Group questions nest through childList, which addChild fills.
 * Answers are kept as QTQuestionAnswer items; getQuestionAnswers copies them into AnswerFilesBean
 * objects and getAnswers exposes them as the interface type. Some interface methods return fixed
 * values instead of fields: isShowAnswer and isMatchCase return false, and getNumber and
 * getUserType return empty strings. Both answer conversions read answerFiles directly, so it must
 * be set before either is called.
 */
package com.xh.lkrdstu.doquestion.bean;

import com.question.format.IQTQuestionAnswer;
import com.xh.common.question.IQuestionInfo;
import com.xh.common.question.IQuestionStem;
import com.xh.questiontype.bean.QTQuestionAnswer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  class QuestionContent implements IQuestionInfo, IQuestionStem {

	/**
	 * Boxed, so null until set; separate from the string questionId.
	 */
	private Long id;
	/** 题目ID */
	private String questionId;

	/**子题目ID*/
	private Set<String> childQuestionIds;

	/** 题目系统类型 标准题 优化题*/
	private int questionSystemType;
	/** 题目系统类型 标准题 优化题, 后台接口未返回默认为标准题 */
	private int questionUserType;
	/** 子题 parentQuestionId = -1 */
	private String parentQuestionId;
	/** 题目ID全串*/
	private String sonQuestionIds;
	/** 听力文件全路径 */
	private String listeningUrl;
	/** 听力文件名 */
	private String listeningName;
	/** 作画文件全路径 */
	private String drawingUrl;
	/** 题干类型 0:文字 1:图片*/
	private int stemContentType;
	/** 题干内容 */
	private String stemContent;
	/** 答案解析类型 0:文字 1:图片 */
	private int explainContentType;
	/** 解析内容 */
	private String explainContent;
	/** 描述信息 */
	private String description;
	/** 来源；0 用户自己创建 ;1 系统题库 */
	private Long source;
	/** 正确答案审核类型 0:老师 1:ocr 2:ocr+老师 */
	private int checkType;
	/** 完成花费时间*/
	private Long costTime;
	/** 是否锁定输入方式 0:否 1:是 */
	private int lockInputType;
	/** 学校id */
	private Long schoolId;
	/** 审核状态 0未审核  1审核通过  2废题 */
	private int verifyStatus;
	/** 题目满分得分*/
	private int totalScores;
	/** 题目索引 */
	private int questionIndex;

	/**
	 * The LinkedHashMap keeps insertion order, so iteration follows the order in which indices
	 * were put in; it starts empty rather than null.
	 */
	private Map<Integer,String> indexQuestionIdsMap = new LinkedHashMap();


	/**发布状态 1   根据老师查询 是否公开题目 */
	private int publishStatus;
	/** 创建人id */
	private int createUserId;
	/** 修改人id */
	private int modifyUserId;

	private Long modifyTime;

	/** 修改题目ID */
	private String newQuestionId;

	/** 学科id */
	private int subjectId;

	/** 学科名称 */
	private String subjectName;

	/** 用户题库目录id */
	private String systemCatalogId;
	/** 来源目录id */
	private String sourceCatalogId;
	/** 来源书本id */
	private String sourceBookId;
	/** 来源书名称 */
	private String sourceBookName;

	/** 题目难度 */
	private int difficulty;

	/** 题目错误率 */
	private int errorRate;

	/** 题目节点 */
	private List<StudentTagBean> nodes;

	/** 标签id列表 */
	private String tagCodes;

	/**
	 * Null until setAnswerFiles is called; getAnswers and getQuestionAnswers both iterate it
	 * without a null check, so either throws NullPointerException while it is null.
	 */
	private List<QTQuestionAnswer> answerFiles;

	/**
	 * Defaults to 1; getQuestionLayoutType reports this same field.
	 */
	private int layoutType = 1; // 1 未切过 排版 2已排过版 1和2 都是非组题 3 组题
	/**子题集合*/
	private List<QuestionContent> childList;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTagCodes() {
		return tagCodes;
	}
	public void setTagCodes(String tagCodes) {
		this.tagCodes = tagCodes;
	}
	public int getQuestionSystemType() {
		return questionSystemType;
	}
	public void setQuestionSystemType(int questionSystemType) {
		this.questionSystemType = questionSystemType;
	}
	/**
	 * Reads questionUserType, a different field from questionSystemType, which getSystemType
	 * reports.
	 */
	@Override
	public int getQuestionUserType() {
		return questionUserType;
	}
	public void setQuestionUserType(int questionUserType) {
		this.questionUserType = questionUserType;
	}

	public String getParentQuestionId() {
		return parentQuestionId;
	}

	public void setParentQuestionId(String parentQuestionId) {
		this.parentQuestionId = parentQuestionId;
	}
	public void setSonQuestionIds(String sonQuestionIds) {
		this.sonQuestionIds = sonQuestionIds;
	}
	public void setListeningUrl(String listeningUrl) {
		this.listeningUrl = listeningUrl;
	}
	public String getListeningName() {
		return listeningName;
	}
	public void setListeningName(String listeningName) {
		this.listeningName = listeningName;
	}
	public void setDrawingUrl(String drawingUrl) {
		this.drawingUrl = drawingUrl;
	}
	@Override
	public int getStemContentType() {
		return stemContentType;
	}
	public void setStemContentType(int stemContentType) {
		this.stemContentType = stemContentType;
	}
	public void setStemContent(String stemContent) {
		this.stemContent = stemContent;
	}
	@Override
	public int getExplainContentType() {
		return explainContentType;
	}
	public void setExplainContentType(int explainContentType) {
		this.explainContentType = explainContentType;
	}
	public void setExplainContent(String explainContent) {
		this.explainContent = explainContent;
	}
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	public int getLockInputType() {
		return lockInputType;
	}
	public void setLockInputType(int lockInputType) {
		this.lockInputType = lockInputType;
	}
	public int getVerifyStatus() {
		return verifyStatus;
	}
	public void setVerifyStatus(int verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	public void setTotalScores(int totalScores) {
		this.totalScores = totalScores;
	}

	/**
	 * 获取 发布状态 1   根据老师查询 是否公开题目
	 */
	public int getPublishStatus() {
		return publishStatus;
	}

	/**
	 * 设置 发布状态 1   根据老师查询 是否公开题目
	 */
	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getSourceBookId() {
		return sourceBookId;
	}

	public void setSourceBookId(String sourceBookId) {
		this.sourceBookId = sourceBookId;
	}

	public String getSourceCatalogId() {
		return sourceCatalogId;
	}

	public void setSourceCatalogId(String sourceCatalogId) {
		this.sourceCatalogId = sourceCatalogId;
	}
	public String getSystemCatalogId() {
		return systemCatalogId;
	}

	public void setSystemCatalogId(String systemCatalogId) {
		this.systemCatalogId = systemCatalogId;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getErrorRate() {
		return errorRate;
	}
	public void setErrorRate(int errorRate) {
		this.errorRate = errorRate;
	}

	public String getSourceBookName() {
		return sourceBookName;
	}

	public void setSourceBookName(String sourceBookName) {
		this.sourceBookName = sourceBookName;
	}

	/**
	 * 获取 学科id
	 */
	public int getSubjectId() {
		return subjectId;
	}

	/**
	 * 设置 学科id
	 */
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * 获取 创建人id
	 */
	public int getCreateUserId() {
		return createUserId;
	}

	/**
	 * 设置 创建人id
	 */
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * 获取 修改人id
	 */
	public int getModifyUserId() {
		return modifyUserId;
	}

	/**
	 * 设置 修改人id
	 */
	public void setModifyUserId(int modifyUserId) {
		this.modifyUserId = modifyUserId;
	}




	/**
	 * 获取 题目索引
	 */
	public int getQuestionIndex() {
		return questionIndex;
	}

	/**
	 * 设置 题目索引
	 */
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}


	/**
	 * 获取 描述信息
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置 描述信息
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取 来源；0 用户自己创建 ;1 系统题库
	 */
	public Long getSource() {
		return source;
	}

	/**
	 * 设置 来源；0 用户自己创建 ;1 系统题库
	 */
	public void setSource(Long source) {
		this.source = source;
	}

	/**
	 * 获取 完成花费时间
	 */
	public Long getCostTime() {
		return costTime;
	}

	/**
	 * 设置 完成花费时间
	 */
	public void setCostTime(Long costTime) {
		this.costTime = costTime;
	}

	/**
	 * 获取 学校Id
	 */
	public Long getSchoolId() {
		return schoolId;
	}

	/**
	 * 设置 学校Id
	 */
	public void setSchoolId(Long schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * 获取 修改题目ID
	 */
	public String getNewQuestionId() {
		return newQuestionId;
	}

	/**
	 * 设置 修改题目ID
	 */
	public void setNewQuestionId(String newQuestionId) {
		this.newQuestionId = newQuestionId;
	}

	/**
	 * 获取 修改时间
	 */
	public Long getModifyTime() {
		return modifyTime;
	}

	/**
	 * 设置 修改时间
	 */
	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}



	public List<StudentTagBean> getNodes() {
		return nodes;
	}

	public void setNodes(List<StudentTagBean> nodes) {
		this.nodes = nodes;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by getAnswers and
	 * getQuestionAnswers.
	 */
	public List<QTQuestionAnswer> getAnswerFiles() {
		return answerFiles;
	}

	public void setAnswerFiles(List<QTQuestionAnswer> answerFiles) {
		this.answerFiles = answerFiles;
	}

	public int getTotalScores() {
		return totalScores;
	}


	/**
	 * Returns the live map, not a copy, so changes made by callers alter this object.
	 */
	public Map<Integer, String> getIndexQuestionIdsMap() {
		return indexQuestionIdsMap;
	}

	/**
	 * Replaces the default empty map; passing null makes getIndexQuestionIdsMap return null.
	 */
	public void setIndexQuestionIdsMap(Map<Integer, String> indexQuestionIdsMap) {
		this.indexQuestionIdsMap = indexQuestionIdsMap;
	}

	public void setChildQuestionIds(Set<String> childQuestionIds) {
		this.childQuestionIds = childQuestionIds;
	}

	public List<QuestionContent> getChildList() {
		return childList;
	}

	/**
	 * Replaces the whole list, dropping any children added earlier with addChild.
	 */
	public void setChildList(List<QuestionContent> childList) {
		this.childList = childList;
	}

	/**
	 * 题目总分数
	 */
	@Override
	public long getScore() {
		// Widens the int totalScores to long; getTotalScores returns the same value as an int.
		return totalScores;
	}

	/**
	 * 是否查看答案
	 */
	@Override
	public Boolean isShowAnswer() {
		// Constant false; no field controls it.
		return false;
	}

	@Override
	public String getCatalogId() {
		// Reports sourceCatalogId, not systemCatalogId.
		return sourceCatalogId;
	}

	@Override
	public String getNumber() {
		// Always an empty string.
		return "";
	}

	/**
	 * Builds a new list on each call, with one AnswerFilesBean per answerFiles entry in the same
	 * order. On each bean, score, orgQuestionId, orgIndex and the option list stay at their
	 * defaults (0, null, -1, null). An empty answerFiles gives an empty list.
	 */
	public List<AnswerFilesBean> getQuestionAnswers() {
		List<AnswerFilesBean> answerFilesBeans = new ArrayList<>();
		for (QTQuestionAnswer questionlAnswer : answerFiles) {
			AnswerFilesBean answerFilesBean = new AnswerFilesBean();
			answerFilesBean.setAnswerContent(questionlAnswer.getAnswerContent());
			answerFilesBean.setAnswerContentType(questionlAnswer.getAnswerContentType());
			answerFilesBean.setIndex(questionlAnswer.getIndex());
			answerFilesBean.setInputType(questionlAnswer.getInputType());
			// If these values arrive as null, the bean's getKeyboard and getOptionsNum later
			// report 0.
			answerFilesBean.setKeyboardType(questionlAnswer.getKeyboardType());
			answerFilesBean.setOptionNum(questionlAnswer.getOptionsNum());
			// Taken from this question, so every bean in the list carries the same id.
			answerFilesBean.setQuestionId(questionId);
			answerFilesBeans.add(answerFilesBean);
		}
		return answerFilesBeans;
	}

	@Override
	public String getUserType() {
		// Always an empty string.
		return "";
	}

	@Override
	public List<IQTQuestionAnswer> getAnswers() {
		// Copies the answers into a new list so the element type can be widened to
		// IQTQuestionAnswer; the list is new, but the answer objects are shared with answerFiles.
		List<IQTQuestionAnswer> iQuestionAnswersers = new ArrayList<>(answerFiles);
		return iQuestionAnswersers;
	}

	@Override
	public IQuestionStem getStem() {
		// Returns this object, since the class also implements IQuestionStem; the stem getters
		// read this object's fields.
		return this;
	}

	@Override
	public Set<String> getChildQuestionIds() {
		return null;
	}



	/**
	 * 题目 父id
	 */
	@Override
	public String getParentId() {
		// Same value as getParentQuestionId, exposed under the interface name.
		return parentQuestionId;
	}

	/**
	 * 获取 题目系统类型
	 */
	@Override
	public int getSystemType() {
		// Same value as getQuestionSystemType.
		return questionSystemType;
	}

	@Override
	public boolean isMatchCase() {
		// Constant false.
		return false;
	}

	/**
	 * 题目版式
	 */
	@Override
	public int getQuestionLayoutType() {
		// Same value as getLayoutType.
		return layoutType;
	}

	@Override
	public String getExplainContent() {
		return explainContent;
	}

	/**
	 * 返回题目id
	 */
	@Override
	public String getQuestionId() {
		return questionId;
	}

	/**
	 * 听力文件全路径
	 */
	@Override
	public String getListeningUrl() {
		return listeningUrl;
	}
	/**
	 * 题目ID全串
	 */
	@Override
	public String getSonQuestionIds() {
		return sonQuestionIds;
	}
	/**
	 * 作画文件全路径
	 */
	@Override
	public String getDrawingUrl() {
		return drawingUrl;
	}

	/**
	 * 题干内容，根据确定的类型来区分是文字还是文件地址
	 */
	@Override
	public String getStemContent() {
		return stemContent;
	}


	public void addChild(QuestionContent questionContent) {
		// A null child is ignored, so this method never adds a null entry.
		if (questionContent == null) {
			return;
		}
		// The list is created on the first non-null child, so getChildList returns null until a
		// child is added or a list is set.
		if (childList == null) {
			childList = new ArrayList<>();
		}
		childList.add(questionContent);
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}


}
