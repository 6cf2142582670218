package com.xh.lkrdstu.studesktop.manager

import android.app.Activity
import com.xh.player.presenter.PlayerController

/**
 * The video player of the non-courseware previews. It plays through the player device's
 * PlayerController into the Surface that the screen's PlayerTextureView hands it.
 */
class ExoPlayerController(activity: Activity) : PlayerController() {
    private var useOkHttp = false

    /**
     * The device fetches network media itself, so the choice of HTTP stack is only kept.
     */
    fun setUseOkHttp(useOkHttp: Boolean) {
        this.useOkHttp = useOkHttp
    }
}
