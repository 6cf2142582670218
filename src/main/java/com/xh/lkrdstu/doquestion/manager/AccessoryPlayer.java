/*
 * Plays one audio attachment with MediaPlayer inside a floating, draggable popup that has
 * play/pause, a seek bar, time labels and a close button. initView must run first, then setParams,
 * then show. show prepares the player synchronously and opens the popup only if a player survives
 * preparation. Once play starts it, a CountDownTimer polls the player every second and pushes its
 * position into the seek bar, whose listener copies it into currentPosition, so pause and play
 * resume from the same point. hide is the teardown path for close, reset, errors and failed loads.
 */
package com.xh.lkrdstu.doquestion.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.common.util.ToastUtils;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.doquestion.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * @Description: 附件播放器
 */
public class AccessoryPlayer {
    private View view;
    private PopupWindow popupWindow;
    private MediaPlayer mediaPlayer;
    private CountDownTimer mCountDownTimer;
    private static final String TAG = "AccessoryPlayer";

    //播放控件
    ImageView mPlayIv;
    SeekBar mSeekBar;
    TextView mCurProgressTv;
    TextView mTotalProgressTv;
    ImageView mCloseIv;
    //播放参数
    private String listenerUrl;
    private int totalTime; //总时间
    /**
     * In milliseconds, like totalTime and the seek bar. The seek bar listener overwrites it on
     * every progress change, including the timer's, and play seeks to it.
     */
    private int currentPosition = 0;

    //播放完成接口
    private MediaPlayer.OnCompletionListener mCompletionListener = mediaPlayer -> {
        //播放计时器取消
        cancelCountDownTimer();
        if (mPlayIv == null) return;
        //播放完成复原
        mPlayIv.setImageResource(R.mipmap.ic_play);
        mSeekBar.setProgress(totalTime);
        mCurProgressTv.setText(secondToMinute(totalTime / 1000));
        // Must follow setProgress, because its listener copies totalTime into currentPosition;
        // without this reset the next play would seek to the end.
        currentPosition = 0;
    };
    //播放错误接口
    private MediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> {
        LogUtils.e(TAG, "onError what=" + what + ",extra=" + extra);
        ToastUtils.showShort("听力播放出错!");
        // The player is in the error state, so it is released here instead of being stopped.
        if (mp == mediaPlayer) {
            // Clearing the field keeps hide from stopping and releasing this player a second time.
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            mediaPlayer = null;
        }
        mp.release();
        hide();
        return true;
    };

    //重置播放器
    public AccessoryPlayer reset() {
        hide();
        return this;
    }

    //初始化view
    public AccessoryPlayer initView(final Context context) {
        // The FrameLayout only supplies layout params during inflation; with attachToRoot false
        // the view stays detached so the PopupWindow can host it.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = LayoutInflater.from(context).inflate(R.layout.layout_accessory_player, layout, false);
        mPlayIv = view.findViewById(R.id.listening_player_play_iv);
        mSeekBar = view.findViewById(R.id.listening_player_progress_pb);
        mCurProgressTv = view.findViewById(R.id.listening_player_current_progress_tv);
        mTotalProgressTv = view.findViewById(R.id.listening_player_total_progress_tv);
        mCloseIv = view.findViewById(R.id.listening_player_close_iv);

        view.findViewById(R.id.listening_player_close_iv).setOnClickListener(view -> closePlayer());
        view.findViewById(R.id.listening_player_play_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }

        });
        return this;
    }

    //设置播放参数
    public AccessoryPlayer setParams(String listenerUrl) {
        this.listenerUrl = listenerUrl;
        return this;
    }

    public void show() {
        if (TextUtils.isEmpty(listenerUrl)) {
            ToastUtils.showShort("请设置附件的下载地址!");
            return;
        }
        showPlayerView();
    }

    private void showPlayerView() {
        if (view == null) {
            ToastUtils.showShort("内存被回收,当前播放器已失效,请重新打开听力播放器");
            return;
        }
        prepare();
        // A failed prepare nulls mediaPlayer through hide, so this check keeps the popup closed
        // for a broken file.
        if (mediaPlayer == null) {
            return;
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // measure(0, 0) passes UNSPECIFIED specs to get the natural width, and the popup is then
        // centred 200 px from the top; a screen of 1080 and a popup of 600 give distance 480 and x
        // 240.
        popupWindow.getContentView().measure(0, 0);
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int distance = XHScreenUtil.getScreenWidth() - popWidth;
        // 以距离左上角为起始
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, distance / 2, 200);
        view.setOnTouchListener(new View.OnTouchListener() {

            int lastX;
            int lastY;
            int offsetX;
            int offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //第一式，初始化动作
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //第二式，跟随移动
                        offsetX = (int) event.getRawX() - lastX;
                        // getX at ACTION_DOWN is the grab point inside the popup, so the raw
                        // screen position minus it gives the new left edge; grabbed 50 px in with
                        // the finger at raw 400 gives x 350. The -1 sizes keep width and height.
                        offsetY = (int) event.getRawY() - lastY;
                        LogUtils.d(TAG, "offsetX:" + offsetX + ",offsetY:" + offsetY);
                        //更新弹窗位置
                        popupWindow.update(offsetX, offsetY, -1, -1, true);
                        break;
                }
                //返回true，表示已处理该触摸事件
                return true;
            }
        });
    }

    private void prepare() {
        try {
            // A new player with both listeners is built on first use, or after hide or an error
            // has nulled the field; an existing player is reset to idle so setDataSource is
            // allowed again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(mCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
            } else {
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(listenerUrl);
            // Blocks the calling thread until the source is ready, including the network fetch
            // when it is a URL.
            mediaPlayer.prepare();
            //设置文件总时间
            totalTime = mediaPlayer.getDuration();
            String totalTimePlay = secondToMinute(totalTime / 1000);
            String currentTimePlay = secondToMinute(currentPosition / 1000);
            mTotalProgressTv.setText(totalTimePlay);
            mCurProgressTv.setText(currentTimePlay);
            mSeekBar.setMax(totalTime);
            mSeekBar.setProgress(currentPosition);
            mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        } catch (Exception e) {
            // Any failure, from a bad path to an unsupported format, deletes the file at
            // listenerUrl and tears down through hide.
            e.printStackTrace();
            ToastUtils.showShort("听力文件损坏或格式错误!!!");
            //删除本地听力文件
            if (!FileUtils.deleteFile(listenerUrl)) {
                LogUtils.e(TAG, "听力文件删除失败");
            }
            hide();
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentPosition = progress;
            String currentTime = secondToMinute(currentPosition / 1000);
            mCurProgressTv.setText(currentTime);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Resumes after every drag, even if playback was paused before the drag began, seeking
            // to the last dragged position.
            play();
        }
    };

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 隐藏view
     */
    private void hide() {
        Log.d(TAG, "hide");
        //播放计时器取消
        cancelCountDownTimer();
        //播放器停止
        if (mediaPlayer != null) {
            // Position is zeroed here so the next show starts from the beginning.
            currentPosition = 0;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        //popupWindow销毁
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 播放/暂停 听力
     */
    public void playOrPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) pause();
            else play();
        }
    }


    /**
     * 暂停听力
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            LogUtils.d(TAG, "pause  mPlayIv=" + mPlayIv);
            if (mPlayIv != null) {
                mPlayIv.setImageResource(R.mipmap.ic_play);
            }
        }
        // Cancelled even when there is no player, and nulled so the next play starts a fresh
        // timer.
        cancelCountDownTimer();
    }

    /**
     * 播放听力
     */
    private void play() {
        if (mediaPlayer == null) {
            return;
        }
        ToastUtils.showShort("播放");
        mediaPlayer.seekTo(currentPosition);
        mediaPlayer.start();
        //播放计时器
        if (mCountDownTimer == null) {
            // Built only when none is held, so repeated play calls never stack timers. It always
            // runs for the full duration regardless of the start offset, and onFinish does
            // nothing.
            mCountDownTimer = new CountDownTimer(totalTime, 1000) {
                public void onTick(long l) {
                    if (mediaPlayer != null) {
                        int time = mediaPlayer.getCurrentPosition();
                        String cTiming = secondToMinute(time / 1000);
                        if (mSeekBar != null) mSeekBar.setProgress(time);
                        if (mCurProgressTv != null) mCurProgressTv.setText(cTiming);
                    }
                }

                public void onFinish() {
                }
            }.start();
        }
        mPlayIv.setImageResource(R.mipmap.ic_stop);
    }


    public void stop() {
        // Keeps the player and position, so playOrPause can resume; closePlayer releases
        // everything.
        pause();
    }

    public void closePlayer() {
        hide();
    }

    public boolean isPlaying() {
        // True whenever a player instance is held, whether paused or playing.
        return mediaPlayer != null;
    }


    /**
     * Takes whole seconds: 45 gives 45" while 125 gives 2' 5", with seconds not zero-padded.
     */
    public static String secondToMinute(int secs) {
        String res;
        int minute = secs / 60;
        int second = secs % 60;
        if (minute < 1) {
            res = second + "\"";
        } else {
            res = minute + "' " + second + "\"";
        }
        return res;
    }
}
