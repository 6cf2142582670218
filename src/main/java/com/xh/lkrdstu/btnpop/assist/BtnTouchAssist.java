/*
 * Turns touches on the direction handle into either a vertical drag of the button or a tap.
 * ACTION_DOWN records the raw Y and the button's current translation. A move beyond the system
 * touch slop starts a drag, and from then on each move sets the translation to that start value
 * plus the finger's travel, clamped by moveTo. An up with no drag runs onClick. hasTouch tells
 * whether a gesture is in progress, and releaseMinTop clamps the current translation again.
 */
package com.xh.lkrdstu.btnpop.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xh.lkrdstu.btnpop.BtnTopLayout;
import com.xh.lkrdstu.btnpop.view.BtnContentView;
import com.xh.lkrdstu.btnpop.view.StretchImgView;

/**
 * Touches on the button's handle: a drag moves the button up or down the screen's edge, kept
 * inside the layer (below the top strip while it shows); a tap runs onClick.
 */
public class BtnTouchAssist {
    private final BtnContentView contentView;
    private final BtnTopLayout btnTopLayout;
    private final View button;
    private final Runnable onClick;
    private final int touchSlop;
    private boolean touching, dragged;
    private float downY, downTranslation;

    @SuppressLint("ClickableViewAccessibility")
    public BtnTouchAssist(Activity activity, BtnContentView contentView, BtnTopLayout btnTopLayout,
                          StretchImgView sivDirect, Runnable onClick) {
        this.contentView = contentView;
        this.btnTopLayout = btnTopLayout;
        // The layer's first child is taken as the button; it is the view that gets translated, not
        // the handle.
        this.button = contentView.getChildAt(0);
        this.onClick = onClick;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        sivDirect.setOnTouchListener((v, event) -> onTouch(event));
    }

    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragged = false;
                // Raw screen Y is used because the handle moves with the button, so view-local Y
                // would shift under the finger.
                downY = event.getRawY();
                downTranslation = button.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Once dragged is set it stays set for the gesture, so moves back inside the slop
                // still follow the finger and the up is not taken as a tap.
                if (dragged || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    // Example: down at translation 100 and the finger now 30 px higher gives dy
                    // -30, so 70 before clamping.
                    moveTo(downTranslation + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (!dragged) {
                    onClick.run();
                }
                return true;
            // A cancel ends the gesture without a click and keeps the position the drag reached.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float translationY) {
        // While the top strip shows, the button cannot rise above its laid-out top; otherwise -top
        // lets it reach the layer's top edge.
        float minTop = btnTopLayout.isVisibility() ? 0 : -button.getTop();
        // The largest translation that keeps the button's bottom inside the layer; a layer 1000
        // high with the button's bottom at 900 gives 100.
        float maxBottom = contentView.getHeight() - button.getBottom();
        button.setTranslationY(Math.max(minTop, Math.min(translationY, maxBottom)));
    }

    public boolean hasTouch() {
        return touching;
    }

    /**
     * Puts the button back inside the layer of the activity it is now shown on.
     */
    public void releaseMinTop() {
        touching = false;
        moveTo(button.getTranslationY());
    }
}
