// Stand-in for the maker's ExoPlayer fork (com.xh.android.exoplayer2), which no registry serves: the
// TextureView a player draws video into.
package com.xh.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class PlayerTextureView extends TextureView {
    public PlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
