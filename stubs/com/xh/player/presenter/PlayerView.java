// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: the view
// that shows a course. Its player (PlayerController) draws into a TextureView child, and single and
// double taps go to the gesture listener set on the controller.
package com.xh.player.presenter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alexvasilkov.gestures.GestureController;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;

public class PlayerView extends FrameLayout {
    private final PlayerController playerController = new PlayerController();
    private final GestureDetector gestureDetector;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                playerController.setSurface(new Surface(surface));
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                GestureController.OnGestureListener listener = playerController.getOnGestureListener();
                return listener != null && listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GestureController.OnGestureListener listener = playerController.getOnGestureListener();
                return listener != null && listener.onDoubleTap(e);
            }
        });
    }

    public IPlayerController getPlayerController() {
        return playerController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playerController.release();
    }
}
