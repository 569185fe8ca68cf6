/*
 * Shows each answer's content in a list row and sends taps on the row's root view to a listener
 * set separately, passing this adapter, the tapped view and the row's position.
 */
package com.dravivel.constro.test.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravivel.constro.R;
import com.dravivel.constro.test.ui.bean.BaseAnswerBean;

import java.util.List;

public class TestAnswerAdapter<T extends BaseAnswerBean> extends BaseQuickAdapter<T, BaseViewHolder> {

    private OnItemClickListener mItemClickListener;

    public TestAnswerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, BaseAnswerBean item) {
        holder.setText(R.id.tv_answer, item.getContent());
        holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until setOnAnswerClickListener is called. The listener and the
                // position are both read at tap time, so a listener set after binding still works
                // and the position follows the row's current place.
                if (mItemClickListener != null)
                mItemClickListener.onItemClick(TestAnswerAdapter.this,view, holder.getAdapterPosition());
            }
        });
    }

    public void setOnAnswerClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
