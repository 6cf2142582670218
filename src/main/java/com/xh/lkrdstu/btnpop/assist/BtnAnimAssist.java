/*
 * Keeps the floating menu's open or folded flag and applies it in two ways. switchNextStatus
 * animates the button column and its background over 200 ms and turns the handle, while
 * refreshMenuStatus applies the flag at once. Both do nothing unless btnLayout reports the body as
 * shown for that activity. clearAll cancels running animations and sets the flag back to open, so
 * the next refresh shows the menu.
 */
package com.xh.lkrdstu.btnpop.assist;

import android.app.Activity;
import android.view.View;

import com.xh.lkrdstu.btnpop.BtnLayout;
import com.xh.lkrdstu.btnpop.BtnTopLayout;
import com.xh.lkrdstu.btnpop.view.BtnContentView;
import com.xh.lkrdstu.btnpop.view.KeepSizeGroup;
import com.xh.lkrdstu.btnpop.view.StretchImgView;
import com.xh.lkrdstu.btnpop.view.base.RadiusView;

/**
 * The menu opens and folds: a tap on the handle switches to the other state, the buttons and
 * their background fading in or out and the handle turning round.
 */
public class BtnAnimAssist {
    private static final long DURATION = 200;
    private final BtnLayout btnLayout;
    private final KeepSizeGroup ksgParent;
    private final RadiusView rvDirectBg;
    private final StretchImgView sivDirect;
    /**
     * Starts open; switchNextStatus flips it before animating, so the animations always aim at the
     * new state.
     */
    private boolean isOpen = true;

    public BtnAnimAssist(BtnLayout btnLayout, Activity activity, BtnContentView contentView, BtnTopLayout btnTopLayout,
                         KeepSizeGroup ksgParent, RadiusView rvDirectBg, StretchImgView sivDirect) {
        this.btnLayout = btnLayout;
        this.ksgParent = ksgParent;
        this.rvDirectBg = rvDirectBg;
        this.sivDirect = sivDirect;
    }

    public void switchNextStatus(Activity activity) {
        if (!btnLayout.isShowBody(activity)) {
            return;
        }
        isOpen = !isOpen;
        for (View view : new View[]{ksgParent, rvDirectBg}) {
            // Cancelling first drops a running fade-out, so its GONE end action cannot hide a menu
            // that is being reopened.
            view.animate().cancel();
            if (isOpen) {
                // Starting from alpha 0 makes the fade-in begin from invisible even when a
                // fade-out was cut off partway.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                // withEndAction(null) makes sure this fade-in ends with no end action.
                view.animate().alpha(1f).setDuration(DURATION).withEndAction(null).start();
            } else {
                // GONE is set only after the fade ends, so the views fade out and only then stop
                // taking layout space and touches.
                view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> view.setVisibility(View.GONE)).start();
            }
        }
        // 0° points the handle right while open; 180° turns it round while folded.
        sivDirect.animate().rotation(isOpen ? 0f : 180f).setDuration(DURATION).start();
    }

    /**
     * Sets the menu to its state at once, on a new activity or after the top strip changed.
     */
    public void refreshMenuStatus(Activity activity) {
        if (activity == null || !btnLayout.isShowBody(activity)) {
            return;
        }
        int visibility = isOpen ? View.VISIBLE : View.GONE;
        // Alpha goes back to 1 because a fade that was cut off or ran to its end can leave it at 0
        // or partway.
        ksgParent.setAlpha(1f);
        rvDirectBg.setAlpha(1f);
        ksgParent.setVisibility(visibility);
        rvDirectBg.setVisibility(visibility);
        sivDirect.setRotation(isOpen ? 0f : 180f);
    }

    public void clearAll() {
        ksgParent.animate().cancel();
        rvDirectBg.animate().cancel();
        sivDirect.animate().cancel();
        isOpen = true;
    }
}
