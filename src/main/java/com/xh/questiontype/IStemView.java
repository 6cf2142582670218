/*
 * Contract for a question's stem view: it takes a question of type Q, loads data, switches the
 * answer display, reports through bridge listeners and is released when done.
 */
package com.xh.questiontype;

import android.view.View;

import com.xh.questiontype.bean.QTQuestion;

/**
 * 题干控件
 */
public interface IStemView<Q extends QTQuestion> {

    View getStemImplView();

    View getStemView();

    void setQuestion(Q question);

    void getQuestion();

    void addStemBridge(IStemBridgeListener stemBridge);

    void load(String data);

    void switchShowAnswer(boolean showAnswer);

    void onHideKeyboard();

    void release();
}
