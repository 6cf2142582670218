/*
 * Feeds a ViewPager with one question page per QTQuestion in the list, inflating a fresh page on
 * each instantiateItem. Live pages are tracked in two SparseArrays keyed by position, and
 * destroyItem clears those entries. setHandWritingToolMoreConfig, getQuestion and reloadQuestions
 * therefore walk only pages that currently exist. Each new page takes its handwriting settings
 * from the shared HandWritingToolView, when one was given. setHandWringConfig translates the
 * tool's config into the question view's own config.
 */
package com.xh.lkrdstu.doquestion.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.doquestion.utils.DoQuestionUtils;
import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;

import java.util.ArrayList;
import java.util.List;

public class SonQuestionPagerAdapter extends PagerAdapter {
    private List<QTQuestion> dataList;
    private SparseArray<View> viewList;
    private SparseArray<ViewHolder> viewHolderList;
    private HandWritingToolView paintsView;

    public SonQuestionPagerAdapter(
            List<QTQuestion> dataList, HandWritingToolView handWritingToolView
    ) {
        this.dataList = dataList;
        // The list size at construction is only an initial capacity; the arrays grow as pages are
        // added.
        viewList = new SparseArray<>(getCount());
        viewHolderList = new SparseArray<>(getCount());
        paintsView = handWritingToolView;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder viewHolder =
                position < viewHolderList.size() ? viewHolderList.get(position) : null;
        // Any older holder stored here is dropped. A new page is always inflated, and it replaces
        // that entry in both arrays below.
        if (viewHolder != null) {
            viewHolderList.remove(position);
            viewList.remove(position);
        }
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_son_question, container, false);
        viewHolder = new ViewHolder(itemView);

        QTQuestion question = dataList.get(position);
        // If setQuestion throws, the error is printed and the page is still added, showing
        // whatever state the view reached.
        try {
            viewHolder.qtSonQuestionView.setQuestion(question);
            viewHolder.qtSonQuestionView.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Clearing the listeners on detach stops a removed page's view from
                            // keeping them referenced.
                            if (v instanceof QTQuestionView) {
                                ((QTQuestionView) v).setStemImgListener(null);
                                ((QTQuestionView) v).setQTListeningClickListener(null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(itemView);

        viewHolderList.put(position, viewHolder);
        viewList.put(position, itemView);
        if (this.paintsView != null) {
            HandWritingToolMoreConfig config = paintsView.getHandWritingConfig();
            setHandWringConfig(viewHolder.qtSonQuestionView, config);

        }

        // The page view itself serves as the key object, which isViewFromObject checks by
        // identity.
        return itemView;
    }

    public void setHandWritingToolMoreConfig(HandWritingToolMoreConfig config) {

        if (viewHolderList != null) {
            for (int i = 0; i < viewHolderList.size(); i++) {
                // Applies the same config to every live page, visiting them in ascending position
                // order.
                setHandWringConfig(viewHolderList.get(viewHolderList.keyAt(i)).qtSonQuestionView, config);
            }
        }

    }

    private void setHandWringConfig(
            QTQuestionView qtSonQuestionView, HandWritingToolMoreConfig config
    ) {
        if (config != null) {
            QTHWHelper.HWConfig hwConfig = new QTHWHelper.HWConfig();
            // A non-null graphics type takes precedence over the line type.
            hwConfig.setDrawType(config.getDrawGraphicsType() == null ? config.getDrawLineType() :
                    config.getDrawGraphicsType());
            hwConfig.setPenColor(config.getPenColorRes());
            hwConfig.setGeometryPaintColor(config.getPenColorRes());
            hwConfig.setPaintSizeThreshold(config.getPenSize());
            // Tool index 1 maps to action type 1, and every other index maps to 0.
            hwConfig.setActionType(config.getSelectToolIndex() == 1 ? 1 : 0);
            qtSonQuestionView.setHWConfig(hwConfig);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page is found by position in viewList, not through the object argument.
        View sonQuestionView = viewList.get(position);
        container.removeView(sonQuestionView);
        viewHolderList.remove(position);
        viewList.remove(position);
    }

    public List<QTQuestion> getQuestion() {
        if (viewHolderList == null) return new ArrayList<QTQuestion>();
        List<QTQuestion> sonQuestionList = new ArrayList<>();
        for (int i = 0; i < viewHolderList.size(); i++) {
            ViewHolder questionView = viewHolderList.get(viewHolderList.keyAt(i));
            // The result has one question per live page in ascending position order, not one per
            // entry of dataList.
            sonQuestionList.add(questionView.qtSonQuestionView.getQuestion());
        }

        return sonQuestionList;
    }

    /**
     * 重新加载全部题目,需要校对的题目隐藏校对图片
     */
    public void reloadQuestions() {
        for (int i = 0; (null != viewHolderList && i < viewHolderList.size()); i++) {
            ViewHolder questionView = viewHolderList.get(viewHolderList.keyAt(i));
            try {
                QTQuestion questionData = questionView.qtSonQuestionView.getQuestion();
                // Each question is read back from its view and set again. Question types that need
                // proofreading then have their proofreading image hidden.
                questionView.qtSonQuestionView.setQuestion(questionData);
                if (!DoQuestionUtils.isNotNeedProofread(questionData.getQTQuestionEntity().getQuestionContent().getQuestionSystemType())) {
                    DoQuestionUtils.hideProofreadImage(questionView.qtSonQuestionView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure on one page shows its message as a long toast and the loop continues
                // with the next page.
                ToastUtils.showLong(e.getMessage());
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    static class ViewHolder {
        QTQuestionView qtSonQuestionView;

        ViewHolder(View view) {
            // Assumes the inflated layout contains a view with id qt_son_question_view; every
            // other use dereferences it without a null check.
            qtSonQuestionView = view.findViewById(R.id.qt_son_question_view);
        }
    }
}
