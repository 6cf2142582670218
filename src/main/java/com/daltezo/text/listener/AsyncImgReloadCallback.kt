/*
 * Callback with one argument-free hook, onReload, for the implementer.
 */
package com.daltezo.text.listener

interface AsyncImgReloadCallback {
    fun onReload()
}
