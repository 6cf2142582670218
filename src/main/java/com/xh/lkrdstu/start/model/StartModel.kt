/*
 * Keeps a mutable reference to the start page presenter and a log tag, and declares nothing else.
 */
package com.xh.lkrdstu.start.model

import com.xh.lkrdstu.start.presenter.StartPagePresenter

class StartModel(var presenter: StartPagePresenter) {
    val TAG = "StartModel"

}
