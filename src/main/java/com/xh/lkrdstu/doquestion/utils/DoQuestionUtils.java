/*
 * Helpers for a question-practice flow. They check whether every answer slot of a question is
 * filled, pack a question's results into a StudentQuestionBean as JSON, swap local handwriting
 * file paths for uploaded addresses, drop questions by id and count auto-marked correct answers.
 * Answer state lives in each question's SparseArray of QTResultEntity. dealChoiceQuestion trims
 * that array to one entry for type 1 questions, and the completion, saving and correctness checks
 * all read answers through it. Types 1, 2, 4, 7, 9, 10, 11 and 12 count as auto-marked; answers of
 * other types are written to a file whose path replaces each reply.
 */
package com.xh.lkrdstu.doquestion.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.doquestion.bean.QuestionBean;
import com.xh.lkrdstu.doquestion.bean.QuestionResultBean;
import com.xh.lkrdstu.doquestion.bean.ReDoQuestionBean;
import com.xh.lkrdstu.doquestion.bean.StudentQuestionBean;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and the class keeps no state between calls.
 */
public class DoQuestionUtils {

    /*****************************练习页面*******************************/

    public static boolean judgeDoingProblemFinish(QTQuestion mQtQuestion) {
        // Goes through dealChoiceQuestion first, so a type 1 question counts as finished once its
        // first slot has a reply.
        return judgeDoingProblemFinishIml(dealChoiceQuestion(mQtQuestion));
    }


    public static boolean judgeDoingProblemFinishForComplex(List<QTQuestion> qtQuestions) {

        // Stops at the first unfinished sub-question; an empty list returns true.
        for (int i = 0; i < qtQuestions.size(); i++) {
            // Type 10 sub-questions are judged by section index, all other types by a non-empty
            // reply.
            if (qtQuestions.get(i).getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 10) {
                //先处理小题分项题

                if (!judgeDoingForSubsection(qtQuestions.get(i).getQTQuestionEntity().getResultDataSparse())) {
                    return false;
                }
            }else{
                //任何一个小问未完成，就不能提交
                if (!judgeDoingProblemFinishIml(dealChoiceQuestion(qtQuestions.get(i)))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts entries whose section index is not -1 and reports finished only when that count
     * reaches the entry count; for example, indices 0, -1 and 2 give 2 of 3, so the result is
     * false.
     */
    private static boolean judgeDoingForSubsection(SparseArray<QTResultEntity> allDoingResultEntityList) {
        if (allDoingResultEntityList == null) {
            // A missing array is treated as unfinished, unlike an empty one.
            return false;
        }

        int size = allDoingResultEntityList.size();

        if (size == 0) {
            // With no slots there is nothing left to answer, so the question counts as done.
            return true;
        }
        int finishSectionCount = 0;
        for (int i = 0; i < size; i++) {
            // valueAt(i) reads by position. A null result counts as unfinished.
            QTResultEntity resultEntity = allDoingResultEntityList.valueAt(i);
            if (resultEntity != null) {
                if (resultEntity.getSectionIndex() != -1) {
                    finishSectionCount++;
                }
            }
        }

        return finishSectionCount >= size;
    }

    /**
     * Same counting as judgeDoingForSubsection, but a slot is finished when its reply is non-null
     * and non-empty; replies "A", "" and "B" give 2 of 3, so the result is false.
     */
    private static boolean judgeDoingProblemFinishIml(SparseArray<QTResultEntity> allDoingResultEntityList) {
        if (allDoingResultEntityList == null) {
            return false;
        }

        int size = allDoingResultEntityList.size();

        if (size == 0) {
            return true;
        }
        int doingCount = 0;
        for (int i = 0; i < size; i++) {
            // Null entries are skipped and so count as unanswered.
            QTResultEntity resultEntity = allDoingResultEntityList.valueAt(i);
            if (resultEntity != null) {
                if (!TextUtils.isEmpty(resultEntity.getStuReply())) {
                    doingCount++;
                }
            }
        }

        return doingCount >= size;
    }

    /**
     * Returns the question's own result array, except for a type 1 question with at least one
     * entry: that case gets a new array holding only the entry at the smallest key, since
     * SparseArray keeps keys in ascending order. Keys 0, 1 and 2 leave just key 0.
     */
    public static SparseArray<QTResultEntity> dealChoiceQuestion(QTQuestion question){
        //选择题只取第一个作答数据，如果有作答，就认为作答完成
        SparseArray<QTResultEntity> duQtQuestion = null;
        try {
            duQtQuestion = question.getQTQuestionEntity().getResultDataSparse();
            if (question.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1 && duQtQuestion != null && duQtQuestion.size() > 0) {
                int key = duQtQuestion.keyAt(0);
                SparseArray<QTResultEntity> newQuestionData = new SparseArray<>();
                newQuestionData.append(key, duQtQuestion.get(key));

                return newQuestionData;
            }
        }catch (Exception e){
            // An exception anywhere along the getter chain is printed, and whatever array was read
            // before it is returned, which may be null.
            e.printStackTrace();
        }
        return duQtQuestion;
    }

    /**
     * 保存学生练习结果
     */
    public static void storeStudentQuestionBean(Boolean isOperationUnedited, StudentQuestionBean studentQuestionBean, QTQuestion question) {


        int rightCount = 0;
        int allCount = 0;
        // Type 1 questions are saved with only their first slot and so count as one answer.
        SparseArray<QTResultEntity> duQtQuestion = dealChoiceQuestion(question);
        // The question content must be a QuestionBean for this cast to succeed.
        QuestionBean questionBean = (QuestionBean) question.getQTQuestionEntity().getQuestionContent();

        List<QTResultEntity> newQTResultEntities = new ArrayList<>(duQtQuestion.size());

        for (int length = 0; length < duQtQuestion.size(); length++) {
            // Each entry is copied, so the later setStuReply calls change only the saved copies
            // and not the question's live results.
            QTResultEntity tempQtResultEntity = lowCopyNewQTResultEntity(duQtQuestion.get(duQtQuestion.keyAt(length)));
            // A proofread result of 1 counts as a correct slot.
            if (tempQtResultEntity.getProofreadResult() == 1) {
                //判断是否正确
                rightCount++;
            }
            allCount++;

            newQTResultEntities.add(tempQtResultEntity);
        }
        Gson gson = new Gson();
        // At this point answer is the full JSON of the copied results; for hand-marked types this
        // is what gets written to the file.
        String answer = gson.toJson(newQTResultEntities);

        //需要批改的试题将作答数据保存到文件
        boolean isNotNeedProofread = isNotNeedProofread(questionBean.getQuestionSystemType());
        // Types outside the auto-marked set take the file branch.
        if (!isNotNeedProofread) {
            //使用缓存文件保存解析数据

            String path = FileUtils.writeHandWrite2File(answer);

            // Every copy's reply becomes the file path, so the saved JSON refers to the file
            // rather than holding the handwriting itself.
            for (int i = 0;i<newQTResultEntities.size();i++) {
                newQTResultEntities.get(i).setStuReply(path);
            }

            //手写试题结果类型
            answer = gson.toJson(newQTResultEntities);

            // Answer type 1 marks a file-backed answer, and type 2 marks an inline auto-marked
            // one.
            studentQuestionBean.setAnswerType(1);
            // A null isOperationUnedited counts as false; the proofread counts play no part in
            // this branch.
            studentQuestionBean.setPassed(isOperationUnedited != null && isOperationUnedited);
        } else {
            studentQuestionBean.setAnswerType(2);
            // Passed only if every counted slot was correct; 2 of 3 right gives false, and zero
            // slots gives 0 == 0, which is true.
            studentQuestionBean.setPassed(allCount == rightCount);
        }

        studentQuestionBean.setCount(allCount);
        studentQuestionBean.setRight(rightCount);
        studentQuestionBean.setStudentAnswer(answer);

        studentQuestionBean.setQuestionId(questionBean.getQuestionId());
        // The question id and the son question id are both set to the question's own id.
        studentQuestionBean.setSonQuestionId(questionBean.getQuestionId());

        studentQuestionBean.setParentQuestionId(questionBean.getParentQuestionId());
        studentQuestionBean.setQuestionSystemType(questionBean.getQuestionSystemType());
        studentQuestionBean.setQuestionUserType(questionBean.getQuestionUserType());

    }

    /**
     * Builds a fresh entity and copies each listed field one by one, so the caller can change the
     * copy without touching resultEntity.
     */
    private static QTResultEntity lowCopyNewQTResultEntity(QTResultEntity resultEntity){
        QTResultEntity tempQtResultEntity = new QTResultEntity();
        tempQtResultEntity.setIndex(resultEntity.getIndex());
        tempQtResultEntity.setStuReply(resultEntity.getStuReply());
        tempQtResultEntity.setStuReviseData(resultEntity.getStuReviseData());
        tempQtResultEntity.setTchCorrect(resultEntity.getTchCorrect());
        tempQtResultEntity.setTchCorrectReviseData(resultEntity.getTchCorrectReviseData());
        tempQtResultEntity.setProofreadResult(resultEntity.getProofreadResult());
        tempQtResultEntity.setInputType(resultEntity.getInputType());
        tempQtResultEntity.setShowProofreadRed(resultEntity.isShowProofreadRed());
        tempQtResultEntity.setRepeatRevise(resultEntity.isRepeatRevise());
        tempQtResultEntity.setTchRepeatRevise(resultEntity.isTchRepeatRevise());
        tempQtResultEntity.setShowAnswerImg(resultEntity.isShowAnswerImg());
        tempQtResultEntity.setSeekHelp(resultEntity.isSeekHelp());
        tempQtResultEntity.setSectionIndex(resultEntity.getSectionIndex());
        tempQtResultEntity.setSectionProofreadResult(resultEntity.getSectionProofreadResult());
        tempQtResultEntity.setAnswerImgLeftMargin(resultEntity.getAnswerImgLeftMargin());
        tempQtResultEntity.setAnswerImgTopMargin(resultEntity.getAnswerImgTopMargin());

        return tempQtResultEntity;
    }


    /**
     * 隐藏掉所有的打勾打叉图片
     */
    public static void hideProofreadImage(ViewGroup parent) {
        // Walks the view tree depth-first, recursing into each child group and checking each leaf
        // view for the three marker ids.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                hideProofreadImage((ViewGroup) childAt);
            } else {
                // On a leaf view, findViewById matches only the view itself, so a marker is hidden
                // only when the leaf carries that id.
                ImageView ivResult = (ImageView) childAt.findViewById(R.id.qt_proofread_result_iv);
                if (ivResult != null) {
                    ivResult.setVisibility(View.GONE);
                }
                ImageView ivWrong = (ImageView) childAt.findViewById(R.id.qt_proofread_wrong_iv);
                if (ivWrong != null) {
                    ivWrong.setVisibility(View.GONE);
                }
                ImageView ivRight = (ImageView) childAt.findViewById(R.id.qt_proofread_right_iv);
                if (ivRight != null) {
                    ivRight.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 判断当前题是否是有多个答案的选择题
     */
    public static boolean isMultiChoice(QTQuestion question){
        // True only for a type 1 question with more than one entry in its answer file list; a null
        // list returns false.
        List<QTQuestionAnswer> answerFileList = question.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
        if (answerFileList != null) {
            int answerLen = question.getQTQuestionEntity().getQuestionContent().getAnswerFileList().size();
            return question.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1 && answerLen > 1;
        }

        return false;
    }

    /*****************历史记录页面*********************/

    /**
     * 获得需要上传的手写题文件路径
     */
    public static List<String> needUploadPaths(List<StudentQuestionBean> mStudentQuestionBeanList) {
        // Collects reply paths that name an existing regular file ending in .hw; a null list gives
        // an empty result.
        List<String> handWrittenPaths = new ArrayList<>();

        for (int i = 0;mStudentQuestionBeanList!=null&&i<mStudentQuestionBeanList.size();i++) {
            String studentAnswer = mStudentQuestionBeanList.get(i).getStudentAnswer();
            // Parses studentAnswer back as a JSON list of QTResultEntity, the format
            // storeStudentQuestionBean writes.
            List<QTResultEntity> qtResultEntities = new Gson().fromJson(studentAnswer,new TypeToken<List<QTResultEntity>>(){}.getType());
            for (int j = 0;j<qtResultEntities.size();j++) {
                QTResultEntity qtResultEntity = qtResultEntities.get(j);

                String stuReply = qtResultEntity.getStuReply();
                if (!TextUtils.isEmpty(stuReply)) {
                    File f = new File(stuReply);
                    // Replies that do not name an existing file, such as inline answers, are
                    // skipped.
                    if (f.exists() && f.isFile() && f.getAbsolutePath().endsWith(".hw")) {
                        //以手写后缀结尾的文件
                        handWrittenPaths.add(stuReply);
                    }
                }
            }
        }

        return handWrittenPaths;
    }

    /**
     * 将本地路径替换成上传后的地址
     */
    public static List<StudentQuestionBean> convertPathsToUrls(List<StudentQuestionBean> mStudentQuestionBeanList, Map<String,String> paths) {

        // Rewrites each reply that names an existing file to the value paths maps it to, then
        // re-serializes the list. The beans are changed in place, the same list is returned, and a
        // path absent from the map turns that reply into null.
        for (int i = 0;mStudentQuestionBeanList!=null&&i<mStudentQuestionBeanList.size();i++) {

            StudentQuestionBean studentQuestionBean = mStudentQuestionBeanList.get(i);

            String studentAnswer = studentQuestionBean.getStudentAnswer();
            List<QTResultEntity> qtResultEntities = new Gson().fromJson(studentAnswer,new TypeToken<List<QTResultEntity>>(){}.getType());
            for (int j = 0;j<qtResultEntities.size();j++) {
                QTResultEntity qtResultEntity = qtResultEntities.get(j);

                String stuReply = qtResultEntity.getStuReply();
                if (!TextUtils.isEmpty(stuReply)) {
                    File f = new File(stuReply);
                    // Replies that do not name an existing file are left as they are.
                    if (f.exists()) {
                        qtResultEntity.setStuReply(paths.get(stuReply));
                    }
                }
            }

            //更新学生作答记录
            studentQuestionBean.setStudentAnswer(new Gson().toJson(qtResultEntities));
        }

        return mStudentQuestionBeanList;
    }



    /**
     * 获得本地练习id
     */
    public static String getLocalId() {
        // The student id and the current time in milliseconds are joined and passed through
        // FileUtils.getMD5Str, so the same student calling twice in one millisecond gets the same
        // id.
        String userId = "" + (StudentClassRoomConfig.getInstance().getStudentId());
        long currentTime = System.currentTimeMillis();
        String tempId = String.format(Locale.getDefault(), "%s%s", userId, currentTime);
        return FileUtils.getMD5Str(tempId);
    }




    /*********************错题重做*******************************/

    /**
     * 过滤掉错误题目列表
     */

    public static List<QTQuestion> filterWrongQuestions(List<QTQuestion> qtQuestionList, List<ReDoQuestionBean> mStudentWrongQuestionBeanList) {
        // Removes from qtQuestionList, in place, questions whose id equals a redo bean's question
        // id, and returns that same list.
        for (int i = 0;mStudentWrongQuestionBeanList!=null&&i<mStudentWrongQuestionBeanList.size();i++) {
            ReDoQuestionBean reDoQuestionBean = mStudentWrongQuestionBeanList.get(i);


            String questionId = reDoQuestionBean.getQuestionId();

            for (int j=0;j<qtQuestionList.size();j++) {
                QTQuestion qtQuestion = qtQuestionList.get(j);

                // equals is called on the bean's id, so that id must be non-null.
                if (questionId.equals(qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionId())) {
                    qtQuestionList.remove(qtQuestion);
                }
            }

        }

        return qtQuestionList;
    }


    /**
     * 计算正确率
     */
    public static QuestionResultBean calculateAccuracy(boolean isFromHomework, List<QTQuestion> duQtQuestionList) {
        //统计不需要手动批改的试题个数
        int notNeedProofreadCount = 0;
        //检测到正确试题数量
        int notNeedProofreadRightCount = 0;

        int size = duQtQuestionList.size();
        for (int i = 0; i < size; i++) {
            boolean isFirstQuestionMulLatyout = false;
            // When isFromHomework is set, the question at index 0 is left out of both counts.
            if (isFromHomework && i == 0) {
                isFirstQuestionMulLatyout = true;

            }

            if (!isFirstQuestionMulLatyout) {
                QTQuestion qtQuestion = duQtQuestionList.get(i);
                int questionSystemType = qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType();

                // Only auto-marked types are counted; hand-marked questions add to neither total.
                if (isNotNeedProofread(questionSystemType)) {
                    //自动纠错类型的题
                    if (questionSystemType == 10) {
                        // Type 10 is marked by QTDoingFactor over the whole result array, and a
                        // return of 1 counts as right.
                        int result_state = QTDoingFactor.autoProofreadMultiSubSectionType(qtQuestion.getQTQuestionEntity().getQuestionContent(),
                                qtQuestion.getQTQuestionEntity().getResultDataSparse());
                        if (result_state == 1) {
                            notNeedProofreadRightCount++;
                        }
                    } else {
                        if (isAutoProofreadRight(qtQuestion)) {
                            notNeedProofreadRightCount++;
                        }
                    }

                    // For example, three auto-marked questions with two right give counts 3 and 2.
                    notNeedProofreadCount++;
                }
            }
        }

        QuestionResultBean questionResultBean = new QuestionResultBean();
        questionResultBean.setNotNeedProofreadCount(notNeedProofreadCount);
        questionResultBean.setNotNeedProofreadRightCount(notNeedProofreadRightCount);

        return questionResultBean;
    }

    /**
     * 是否是正确的
     */
    public static boolean isAutoProofreadRight(QTQuestion question) {
        // Uses the trimmed array, so a type 1 question is right when its first slot is right.
        SparseArray<QTResultEntity> duQtQuestion = dealChoiceQuestion(question);
        if (duQtQuestion == null) return false;

        int allCount = duQtQuestion.size();
        int rightCount = 0;
        int size = duQtQuestion.size();

        for (int i = 0; i < size; i++) {
            QTResultEntity qtResultEntity = duQtQuestion.get(duQtQuestion.keyAt(i));

            if (qtResultEntity.getProofreadResult() == 1) {
                rightCount++;
            }
        }

        // True only when every slot has proofread result 1; an empty array gives 0 >= 0, which is
        // true.
        return rightCount >= allCount;
    }

    /**
     * 获得保留两位小数的正确率
     */
    public static String formatAccuracy(int rightCount, int allCount) {
        if (allCount > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            // Gives the percentage right: 2 of 3 is 66.666…, which the pattern formats as 66.67,
            // with the decimal separator taken from the default locale.
            float accuracy = (float) rightCount / allCount * 100;
            return df.format(accuracy);
        } else {
            // A total of zero or less returns the fixed string without dividing.
            return "0.00";
        }
    }


    /**
     * 判断该题型是否不需要手动批改（可自动批改）
     */
    public static boolean isNotNeedProofread(int questionSystemType) {
        // These types form the auto-marked set used both for saving and for scoring; any other
        // type is hand-marked and has its answers stored in a file.
        return 1 == questionSystemType ||
                2 == questionSystemType ||
                4 == questionSystemType ||
                7 == questionSystemType ||
                9 == questionSystemType ||
                10 == questionSystemType ||
                11 == questionSystemType ||
                12 == questionSystemType;
    }

}
