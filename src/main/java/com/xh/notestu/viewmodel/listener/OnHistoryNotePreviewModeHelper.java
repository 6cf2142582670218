/*
 * Keeps a list of preview-mode listeners and calls each one when the mode changes.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录预览模式的监听
 */
public class OnHistoryNotePreviewModeHelper {
    private final List<OnPreviewHistoryModeListener> mListeners = new ArrayList<>();

    public interface OnPreviewHistoryModeListener {
        void onPreviewModeChanged(boolean isPreview);
    }

    public void addListener(OnPreviewHistoryModeListener listener) {
        // A listener already present is not added again, so it is called once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnPreviewHistoryModeListener listener) {
        mListeners.remove(listener);
    }

    public void notifyChanged(boolean isPreview) {
        // Iterates over a copy, so a listener may remove itself during its callback without
        // breaking the loop.
        for (OnPreviewHistoryModeListener listener : new ArrayList<>(mListeners)) {
            listener.onPreviewModeChanged(isPreview);
        }
    }
}
