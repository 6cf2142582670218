/*
 * A counter bar with reduce and add buttons around a "current/total" label, drawn over a fixed
 * background. setIndex refreshes the label and both buttons' enabled states. Clicks on the two
 * buttons are forwarded to IndicatorClickListener's addClick and reduceClick; the label itself has
 * no click handler.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.log.HLog;
import com.xh.notestu.R;

public class NoteIndicatorView extends RelativeLayout implements View.OnClickListener {
    private ImageView ivPageReduce;
    private TextView tvNoteNumber;
    private ImageView ivNoteAdd;

    private int mCurrentIndex;
    private int mTotalCount;
    private int maxNumber;
    private IndicatorClickListener mOnClickListener;
    private boolean isAddable = false;

    public NoteIndicatorView(Context context) {
        this( context, null );
    }

    public NoteIndicatorView(Context context, AttributeSet attrs) {
        super( context, attrs );
        // The background is set before inflation, and the inflated children are laid out inside
        // this RelativeLayout on top of it.
        setBackgroundResource( R.drawable.blank_index_bg_icon );
        LayoutInflater.from( context ).inflate( R.layout.note_indicator_layout, this );
        ivPageReduce = findViewById( R.id.iv_page_reduce );
        tvNoteNumber = findViewById( R.id.tv_note_number );
        ivNoteAdd = findViewById( R.id.iv_note_add );

        ivNoteAdd.setOnClickListener( this );
        ivPageReduce.setOnClickListener( this );
    }

    /**
     * Takes the custom listener type, so it is an overload of View.setOnClickListener and leaves
     * the children's click wiring alone.
     */
    public void setOnClickListener(IndicatorClickListener listener) {
        mOnClickListener = listener;
    }

    public interface IndicatorClickListener {
        void addClick();

        void reduceClick();
    }

    public void setMaxNumber(int number) {
        maxNumber = number;
    }

    public void setIndex(int current, int totalCount) {
        mCurrentIndex = current;
        mTotalCount = totalCount;
        initData();
    }

    private void initData() {
        tvNoteNumber.setText( mCurrentIndex + "/" + mTotalCount );
        // Reduce is enabled only when more than one page exists. With totalCount 1 it is disabled,
        // and with 2 it is enabled.
        ivPageReduce.setEnabled( mTotalCount > 1 );
        HLog.e( "NoteIndicatorView", "mTotalCount:" + mTotalCount );
        // Same rule as the add control elsewhere: 20 or more pages disables add, otherwise add is
        // enabled only when current is at least total, e.g. 4/4 enables and 2/4 disables.
        if (mTotalCount >= 20) {
            ivNoteAdd.setEnabled( false );
        } else {
            boolean isLast = mCurrentIndex >= mTotalCount;
            ivNoteAdd.setEnabled( isLast );
        }

    }

    @Override
    public void onClick(View v) {
        if (v == ivNoteAdd) {
            if (mOnClickListener != null) {
                mOnClickListener.addClick();
            }
        } else if (v == ivPageReduce) {
            if (mOnClickListener != null) {
                mOnClickListener.reduceClick();
            }
        }

    }
}
