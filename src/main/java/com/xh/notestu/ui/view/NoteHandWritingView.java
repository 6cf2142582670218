/*
 * Builds one notebook page as a white frame holding an image layer under a handwriting layer, both
 * filling the page. The constructor loads the page's saved pictures and strokes from the NoteBean
 * it keeps. Later pictures come in through setBotImgPhoto, which records them in the same bean, so
 * the bean's picture list and the image layer stay in step. The bean is what gets saved.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.zhitongyunle.xh_handwriting.HWGenerator;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.io.File;

/**
 * 一页笔记：底图(最多三张)上覆盖书写层，打开时还原已保存的笔迹
 */
public class NoteHandWritingView extends FrameLayout {
    private static final int MAX_IMG = 3;
    private final NoteBean mNoteBean;
    private final FrameLayout mImgLayout;
    private final HandWritingView mHandWritingView;

    public NoteHandWritingView(Context context, NoteBean noteBean) {
        super(context);
        mNoteBean = noteBean;
        setBackgroundColor(Color.WHITE);
        mImgLayout = new FrameLayout(context);
        // The image layer is added first and the handwriting view second, so strokes are drawn
        // over the pictures.
        addView(mImgLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mHandWritingView = new HandWritingView(context);
        addView(mHandWritingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (NoteImgBean img : noteBean.getImgList()) {
            addImgView(img);
        }
        // Strokes are restored only when a paint file exists, as for a page that was saved before
        // or restored from history.
        if (noteBean.getPaintPath() != null && new File(noteBean.getPaintPath()).isFile()) {
            mHandWritingView.restoreToImage(HWGenerator.generateHWInfo(noteBean.getPaintPath()));
        }
    }

    public int getIndex() {
        return mNoteBean.getIndex();
    }

    public NoteBean getNoteBean() {
        return mNoteBean;
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public void revokeStrokesChanged() {
        mHandWritingView.undo();
    }

    public void clearBitmapPaint() {
        mHandWritingView.clear();
    }

    /** Images are placed as they come, with no edit step. */
    public boolean isInEdit() {
        return false;
    }

    /**
     * Caps a page at three pictures; setBotImgPhoto does not check this itself, so callers ask
     * here first.
     */
    public boolean isCanAddImg() {
        return mNoteBean.getImgList().size() < MAX_IMG;
    }

    /** The position the next image takes. */
    public int getCurImgPosition() {
        // Equals the current count, so with two pictures the next one takes position 2.
        return mNoteBean.getImgList().size();
    }

    public void setBotImgPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded here, to learn the size without loading the pixels; the full
        // decode happens in addImgView.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        NoteImgBean img = new NoteImgBean();
        img.setImgPath(path);
        img.setWidth(options.outWidth);
        img.setHeight(options.outHeight);
        mNoteBean.getImgList().add(img);
        addImgView(img);
    }

    private void addImgView(NoteImgBean img) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(BitmapFactory.decodeFile(img.getImgPath()));
        // A size of zero or less, as after a failed decode, falls back to WRAP_CONTENT; the saved
        // offsets become margins that place the picture on the page.
        LayoutParams params = new LayoutParams(img.getWidth() > 0 ? img.getWidth() : LayoutParams.WRAP_CONTENT,
                img.getHeight() > 0 ? img.getHeight() : LayoutParams.WRAP_CONTENT);
        params.leftMargin = img.getTransX();
        params.topMargin = img.getTransY();
        mImgLayout.addView(imageView, params);
    }
}
