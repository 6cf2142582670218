/*
 * Lists note history versions by their creation time, tints the row at mSelectedIndex and hides
 * the restore button on the first row. A tap on the row or on restore goes to OnItemClickListener
 * with the bound bean and the row's position at click time. setData replaces the list, addData
 * appends to it, and both redraw the whole list.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteHistoryListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记历史版本列表：点击预览，还原按钮还原到该版本
 */
public class NoteHistoryAdapter extends RecyclerView.Adapter<NoteHistoryAdapter.ViewHolder> {
    private final Context mContext;
    private final OnItemClickListener mListener;
    /**
     * The caller's list is copied in, not kept, so later changes to it do not show here.
     */
    private final List<NoteHistoryListBean> mList = new ArrayList<>();
    /**
     * Starts at 0, so the first row is tinted until setmSelectedIndex is called. An index outside
     * the list tints no row.
     */
    private int mSelectedIndex;

    public interface OnItemClickListener {
        void onItemRestoreClick(NoteHistoryListBean noteBean, int position);

        void onItemClick(NoteHistoryListBean noteBean, int position);
    }

    public NoteHistoryAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setmSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        // A full refresh rebinds both the old and the new selected rows.
        notifyDataSetChanged();
    }

    public void setData(List<NoteHistoryListBean> list) {
        mList.clear();
        addData(list);
    }

    public void addData(List<NoteHistoryListBean> list) {
        // A null list adds nothing but still refreshes, so setData(null) empties the list.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.note_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NoteHistoryListBean bean = mList.get(position);
        holder.tvTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", bean.getCreateTime()));
        // ARGB colour with alpha 0x1A (about 10% opaque), so the selected row is only lightly
        // tinted.
        holder.itemView.setBackgroundColor(position == mSelectedIndex ? Color.parseColor("#1A1E88E5") : Color.TRANSPARENT);
        // The first row never offers restore.
        holder.tvRestore.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // getAdapterPosition is read at click time, so it follows later inserts. It can be
        // NO_POSITION (-1) during a removal. The bean is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(bean, holder.getAdapterPosition()));
        holder.tvRestore.setOnClickListener(v -> mListener.onItemRestoreClick(bean, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds both text views so binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvRestore;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_history_time);
            tvRestore = itemView.findViewById(R.id.tv_history_restore);
        }
    }
}
