/*
 * Shows a list of PopFuncBean items as TextViews. Each bound row takes the bean's name, its icon
 * above the text and a selected state. A tap hands the view, bean and position to the listener set
 * through setOnItemClickListener.
 */
package com.calvilia.chrome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvilia.chrome.R;
import com.calvilia.chrome.bean.PopFuncBean;

import java.util.List;

/**
 * A row of bottom-sheet items, each an icon above its name.
 */
public class PopFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<PopFuncBean> mData;
    private OnItemClickListener mListener;

    public PopFuncAdapter(Context context, List<PopFuncBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolder is an anonymous subclass because RecyclerView.ViewHolder is abstract. The
        // layout's root must be a TextView, since onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chrome_item_pop_func, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PopFuncBean bean = mData.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(bean.name);
        // The icon goes in the top slot and the other three slots get 0, meaning no drawable, so
        // bean.icon must be a drawable resource id.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, bean.icon, 0, 0);
        // Only state 1 selects the row, so selector drawables or colours in the layout can style
        // it.
        tv.setSelected(bean.state == 1);
        tv.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after binding. The position
            // passed on is the one captured when the row was bound.
            if (mListener != null) mListener.onItemClick(v, bean, position);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PopFuncBean data, int position);
    }
}
