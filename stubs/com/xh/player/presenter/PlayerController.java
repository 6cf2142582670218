// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: a plain
// player device over android.media.MediaPlayer. It plays the media a path or URL names (for an unzipped
// courseware folder, the media its path map names), and reports preparing, the position while playing
// and completion to the listeners, and a failure to the error listener.
package com.xh.player.presenter;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.alexvasilkov.gestures.GestureController;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.io.File;
import java.util.Map;

public class PlayerController implements IPlayerController {
    private static final int PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (progressListener != null) {
                    progressListener.onProgressChange(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;
    private Map<String, String> videoUrlPathMap;
    private IPlayerPrepareListener prepareListener;
    private IPlayerProgressChangeListener progressListener;
    private GestureController.OnGestureListener gestureListener;
    private Runnable errorListener;

    @Override
    public void setPptAllWaysFullScreen(boolean fullScreen) {
        // A plain video device shows each course whole; there are no slides to keep full screen.
    }

    @Override
    public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
        prepareListener = listener;
    }

    @Override
    public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnGestureListener(GestureController.OnGestureListener listener) {
        gestureListener = listener;
    }

    GestureController.OnGestureListener getOnGestureListener() {
        return gestureListener;
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrlPathMap) {
        this.videoUrlPathMap = videoUrlPathMap;
    }

    public void setErrorListener(Runnable errorListener) {
        this.errorListener = errorListener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void initCourse(String path) {
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (prepareListener != null) {
                prepareListener.onPrepareComplete();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            if (progressListener != null) {
                progressListener.onPlayComplete();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onError();
            return true;
        });
        if (prepareListener != null) {
            prepareListener.onPrepareStart();
        }
        try {
            mediaPlayer.setDataSource(mediaSource(path));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError();
        }
    }

    /** A courseware folder plays the first media its path map names; any other path plays as it is. */
    private String mediaSource(String path) {
        if (new File(path).isDirectory() && videoUrlPathMap != null) {
            for (String localPath : videoUrlPathMap.values()) {
                if (localPath != null) {
                    return localPath;
                }
            }
        }
        return path;
    }

    private void onError() {
        handler.removeCallbacks(progressTask);
        // Reported later, as a device reports it, to the listener set by then.
        handler.post(() -> {
            if (errorListener != null) {
                errorListener.run();
            }
        });
    }

    @Override
    public void startPlayer(int progress) {
        if (prepared) {
            mediaPlayer.seekTo(progress);
            resumePlayer();
        }
    }

    @Override
    public void resumePlayer() {
        if (prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    @Override
    public void pausePlayer() {
        handler.removeCallbacks(progressTask);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void pausePlayer(int progress) {
        pausePlayer();
        if (prepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (prepared) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int[] getCourseWidthHeight() {
        return prepared ? new int[]{mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight()} : new int[]{0, 0};
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
