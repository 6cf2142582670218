// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: the
// controls of a player. Positions and durations are in ms.
package com.xh.player.presenter;

import com.alexvasilkov.gestures.GestureController;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.Map;

public interface IPlayerController {
    void setPptAllWaysFullScreen(boolean fullScreen);

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    void setOnGestureListener(GestureController.OnGestureListener listener);

    void setVideoUrlPathMap(Map<String, String> videoUrlPathMap);

    void initCourse(String path);

    void startPlayer(int progress);

    void resumePlayer();

    void pausePlayer();

    void pausePlayer(int progress);

    void setSpeed(float speed);

    void setVolume(float volume);

    int getDuration();

    int[] getCourseWidthHeight();
}
