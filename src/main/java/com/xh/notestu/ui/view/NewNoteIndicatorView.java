/*
 * A horizontal indicator that shows the current page as "current/total" and offers an add control.
 * setIndex stores the position and refreshes the counter text and the add control's enabled state.
 * A click on the add control goes to IndicatorClickListener.addClick. A click on the counter goes
 * to the thumbnail listener, but is dropped when NetWorkCheckHelper reports true.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.notestu.R;

public class NewNoteIndicatorView extends LinearLayout implements View.OnClickListener {
    private TextView tvNoteNumber;
    private TextView ivNoteAdd;

    private IndicatorClickListener mOnClickListener;
    private IndicatorShowThumbClickListener mIndicatorShowThumbClickListener;

    private int mCurrentIndex;
    private int mTotalCount;
    private int maxNumber;

    public NewNoteIndicatorView(Context context) {
        this( context, null );
    }

    public NewNoteIndicatorView(Context context, AttributeSet attrs) {
        super( context, attrs );
        setOrientation( HORIZONTAL );
        LayoutInflater.from( context ).inflate( R.layout.new_note_indicator_layout, this );
        tvNoteNumber = findViewById( R.id.tv_note_number );
        ivNoteAdd = findViewById( R.id.iv_note_add );

        ivNoteAdd.setOnClickListener( this );
        tvNoteNumber.setOnClickListener( this );
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, since it takes an
     * IndicatorClickListener, so the constructor's registration of this view on both children
     * stays in place.
     */
    public void setOnClickListener(IndicatorClickListener listener) {
        mOnClickListener = listener;
    }

    public void setIndicatorShowThumbClickListener(IndicatorShowThumbClickListener indicatorShowThumbClickListener) {
        mIndicatorShowThumbClickListener = indicatorShowThumbClickListener;
    }

    public interface IndicatorClickListener {
        void addClick();

        void reduceClick();
    }

    public interface IndicatorShowThumbClickListener {
        void onShowThumbClick();
    }

    public void setMaxNumber(int number) {
        maxNumber = number;
    }

    /**
     * Both values are used as given with no range check. For example, setIndex(3, 5) shows "3/5"
     * and disables add, while setIndex(5, 5) shows "5/5" and enables it.
     */
    public void setIndex(int current, int totalCount) {
        mCurrentIndex = current;
        mTotalCount = totalCount;
        initData();
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    private void initData() {
        tvNoteNumber.setText( mCurrentIndex + "/" + mTotalCount );
        HLog.e( "NoteIndicatorView", "mTotalCount:" + mTotalCount );
        // A total of 20 or more pages disables add whatever the current page is.
        if (mTotalCount >= 20) {
            ivNoteAdd.setEnabled( false );
        } else {

            // Below the cap, add is enabled only on the last page or past it, so a new page can
            // only be appended at the end.
            boolean isLast = mCurrentIndex >= mTotalCount;
            ivNoteAdd.setEnabled( isLast );
        }

    }

    /**
     * 设置加号View是否显示
     */
    public void setAddViewVisibility(boolean visibility) {
        ivNoteAdd.setVisibility( visibility ? VISIBLE : GONE );
    }

    @Override
    public void onClick(View v) {
        if (v == ivNoteAdd) {
            if (mOnClickListener != null) {
                mOnClickListener.addClick();
            }
        } else if (v == tvNoteNumber) {
            // Returns before the thumbnail listener runs whenever noNetWorkCheck() is true, so the
            // counter does nothing in that state.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (mIndicatorShowThumbClickListener != null) {
                mIndicatorShowThumbClickListener.onShowThumbClick();
            }
        }

    }
}
