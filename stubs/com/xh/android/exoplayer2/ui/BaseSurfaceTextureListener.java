// Stand-in for the maker's ExoPlayer fork (com.xh.android.exoplayer2), which no registry serves: a
// SurfaceTextureListener whose users override only what they need.
package com.xh.android.exoplayer2.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public abstract class BaseSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
