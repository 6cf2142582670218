/*
 * Callbacks that a stem view sends upward: a proofread image click with its result, and changes to
 * its height.
 */
package com.xh.questiontype;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * 题干控件向题型控件报告的事件
 */
public interface IStemBridgeListener {

    void onStemProofreadImgClick(byte proofreadResult, QTResultEntity resultEntity);

    void onStemHeightChanged(int height);
}
