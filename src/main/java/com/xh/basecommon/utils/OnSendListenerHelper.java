/*
 * Fan-out list that forwards send commands and note-save signals to each registered OnSendListener
 * in the order they were added. Each dispatch loops over a copy, so a listener may add or remove
 * listeners during a callback without a ConcurrentModificationException; such changes apply from
 * the next dispatch.
 */
package com.xh.basecommon.utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送指令的监听集合: 把指令转发给每个已添加的监听
 */
public class OnSendListenerHelper {
    private final List<OnSendListener> mListenerList = new ArrayList<>();

    public void addSendListener(OnSendListener listener) {
        // Null listeners and ones already present (by equals) are ignored, so each listener is
        // called at most once per dispatch.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeSendListener(OnSendListener listener) {
        mListenerList.remove(listener);
    }

    public void clearListenerList() {
        mListenerList.clear();
    }

    public void doSend(JSONObject jsonObject) {
        for (OnSendListener listener : new ArrayList<>(mListenerList)) {
            listener.onSend(jsonObject);
        }
    }

    public void needSaveNoteTip(boolean isTrue) {
        for (OnSendListener listener : new ArrayList<>(mListenerList)) {
            listener.needSaveNoteTip(isTrue);
        }
    }

    public void autoSaveNote() {
        for (OnSendListener listener : new ArrayList<>(mListenerList)) {
            listener.autoSaveNote();
        }
    }

    public interface OnSendListener {
        void onSend(JSONObject jsonObject);

        void needSaveNoteTip(boolean isTrue);

        void autoSaveNote();
    }
}
