/*
 * Keeps one shared player for listening audio. play() records the caller's context and URL, stops
 * any audio that is playing, and asks ResourceDownloadManager for the file; the download callback
 * then opens the player on the local path. playUrl is the shared state that lets a late download
 * result be dropped when another URL was requested since, or after onStop cleared it. Progress
 * show and hide reach the context only when it is a BaseActivity, and subclasses may override both
 * hooks.
 */
package com.xh.lkrdstu.doquestion.manager

import android.content.Context
import com.xh.common.base.BaseActivity
import com.xh.common.util.ToastUtils
import com.xh.xhcore.common.http.strategy.LogUtils

/**
 * description：听力播放器
 */
open class PlayListenerManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first accesses still get a single instance,
         * which the private constructor makes the only one.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayListenerManager()
        }
    }

    //播放器
    private var player: AccessoryPlayer? = null
    private var context: Context? = null;
    private var playUrl: String? = null

    fun play(context: Context, url: String) {
        this.context = context
        // A repeated request for the same URL is refused only while it is playing; if it is paused
        // or finished, the file is downloaded and shown again.
        if (playUrl == url) {
            if (player != null && player!!.isPlaying()) {
                ToastUtils.showShort("正在播放听力")
                return
            }
        }
        this.playUrl = url
        // Old audio is stopped before the download starts, but the player object is kept and
        // reused later by showPlayer.
        if (player != null && player!!.isPlaying()) {
            player?.stop()
            player?.closePlayer()
        }
        downloadFile(url)
    }

    private fun downloadFile(url: String) {
        // Copies the context of this play() call, so its progress callbacks still reach that
        // context after onStop clears the field.
        val context = context
        ResourceDownloadManager().downloadListenerFile(url, object : ResourceDownloadManager.ResourceDownloadListener {
            override fun onSuccess(filePath: String?) {
                LogUtils.d("PlayListenerManager:path:${filePath}")
                // Example: play(A) and then play(B); when A's download finishes, playUrl is B, so
                // A is not shown.
                if (url != playUrl) return
                filePath?.let {
                    showPlayer(it)
                }
            }

            override fun onError(throwable: Throwable?) {
                ToastUtils.showShort(throwable?.message)
            }

            override fun hideProgress() {
                context?.let {
                    hideProgress(it)
                }
            }

            override fun showProgress(vararg args: String) {
                context?.let { showProgress(it) }
            }

        })
    }

    open fun hideProgress(context: Context) {
        if (context is BaseActivity<*, *>) {
            context.hideProgress()
        }
    }

    open fun showProgress(context: Context) {
        if (context is BaseActivity<*, *>) {
            context.showProgress()
        }
    }

    /**
     * One AccessoryPlayer is created on first use; later calls reset it before binding the current
     * context and the new path.
     */
    private fun showPlayer(url: String) {
        if (player == null) {
            player = AccessoryPlayer()
        }
        player?.reset()?.initView(context)?.setParams(url)?.show()
        player?.playOrPause()
    }

    /**
     * Clearing context means the singleton no longer refers to the activity once it has stopped.
     */
    fun onStop() {
        LogUtils.d("OnLifecycleEvent:onStop")
        player?.stop()
        player?.closePlayer()
        // A download still running for this URL is then dropped instead of shown.
        playUrl = null
        context = null
    }
}
