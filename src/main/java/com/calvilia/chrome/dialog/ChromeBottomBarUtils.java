/*
 * Builds two bottom-anchored dialogs over an activity's fragment manager: a share/function menu
 * and a font-size slider. Each one inflates a layout, fills its views inside `convertView`, and
 * then shows full-width at the bottom, closing when the user touches outside it. Caller callbacks
 * receive the user's choice. The menu dismisses itself before forwarding a tap, while the slider
 * reports every position change as it happens.
 */
package com.calvilia.chrome.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvilia.chrome.R;
import com.calvilia.chrome.adapter.PopFuncAdapter;
import com.calvilia.chrome.bean.PopFuncBean;
import com.calvilia.chrome.seekbar.IndicatorSeekBar;
import com.calvilia.chrome.seekbar.OnSeekChangeListener;
import com.calvilia.chrome.seekbar.SeekParams;
import com.calvilia.chrome.utils.BrowserConst;
import com.calvilia.chrome.utils.PopupUtils;
import com.calvilia.common.widget.utils.XDisplayHelper;
import com.calvilia.xdialog.base.BaseDialog;
import com.calvilia.xdialog.base.BaseDialogFragment;
import com.calvilia.xdialog.base.ViewConvertListener;
import com.calvilia.xdialog.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChromeBottomBarUtils {

    /**
     * Both listeners may be null; the title is shown as given. The two item lists are rebuilt each
     * time the dialog view is converted.
     */
    public static void showBottomMenu(AppCompatActivity activity, String title, PopFuncAdapter.OnItemClickListener onShareItemClickListener, PopFuncAdapter.OnItemClickListener onFuncItemClickListener) {
        BaseDialog.init()
                .setLayoutId(R.layout.chrome_popupwindow_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseDialogFragment dialog) {
                        TextView tvTitle = holder.findViewById(R.id.tv_title);
                        RecyclerView mRvShare = holder.findViewById(R.id.recycler_view_share);
                        RecyclerView mRvFunc = holder.findViewById(R.id.recycler_view_function);
                        TextView tvCancel = holder.findViewById(R.id.tv_pop_cancel);
                        // Each list starts empty and is filled by `PopupUtils` from the activity
                        // context. The share row and the function row therefore always come from
                        // those two helpers, not from the caller.
                        List<PopFuncBean> shareList = PopupUtils.getShareListData(activity, new ArrayList<PopFuncBean>());
                        List<PopFuncBean> funcList = PopupUtils.getFuncListData(activity, new ArrayList<PopFuncBean>());
                        tvTitle.setText(title);
                        PopFuncAdapter mShareAdapter = new PopFuncAdapter(activity, shareList);
                        PopFuncAdapter mFuncAdapter = new PopFuncAdapter(activity, funcList);
                        mRvShare.setAdapter(mShareAdapter);
                        // Both rows scroll horizontally, not reversed.
                        mRvShare.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                        mRvFunc.setAdapter(mFuncAdapter);
                        mRvFunc.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

                        // With a null listener no click listener is installed on that adapter, so
                        // taps in that row do not dismiss the dialog from here.
                        if (onShareItemClickListener != null) {
                            mShareAdapter.setOnItemClickListener(new PopFuncAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, PopFuncBean data, int position) {
                                    // Dismissing first closes the menu even if the callback opens
                                    // another screen or dialog.
                                    dialog.dismiss();
                                    onShareItemClickListener.onItemClick(view, data, position);
                                }
                            });
                        }

                        if (onFuncItemClickListener != null) {
                            mFuncAdapter.setOnItemClickListener(new PopFuncAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, PopFuncBean data, int position) {
                                    dialog.dismiss();
                                    onFuncItemClickListener.onItemClick(view, data, position);
                                }
                            });
                        }

                        // Cancel only closes the dialog and notifies neither callback.
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.XP_Animation_Bottom)
                .setMargin(0)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }


    /**
     * `textSize` selects the starting thumb position. `onFontSizeChangeListener` may be null, in
     * which case slider movement has no effect outside the dialog.
     */
    public static void showFontPop(AppCompatActivity activity, int textSize, OnFontSizeChangeListener onFontSizeChangeListener) {
        BaseDialog.init().setLayoutId(R.layout.chrome_font_size_pop)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseDialogFragment dialog) {
                        IndicatorSeekBar sbFont = holder.findViewById(R.id.custom_seek_bar);
                        // One tick per entry of `FONT_SIZE_ARRAY` keeps thumb positions in range
                        // as indexes into that array.
                        sbFont.setTickCount(BrowserConst.FONT_SIZE_ARRAY.length);
                        for (int i = 0; i < BrowserConst.FONT_SIZE_ARRAY.length; i++) {
                            int size = BrowserConst.FONT_SIZE_ARRAY[i];
                            // Only an exact match moves the thumb. If `textSize` is not in the
                            // array, the progress is left at the seek bar's default.
                            if (textSize == size) {
                                // Ticks are spread evenly over 0–100. For example, with 5 sizes
                                // the step is 100/4 = 25, so index 2 gives progress 50. The float
                                // division avoids truncating steps such as 100/6.
                                sbFont.setProgress((100f / (BrowserConst.FONT_SIZE_ARRAY.length - 1)) * i);
                                break;
                            }
                        }
                        sbFont.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                if (onFontSizeChangeListener != null) {
                                    // The thumb position is the tick index, so it maps straight to
                                    // a size in the array. The callback receives the size, that
                                    // index and the tick count.
                                    int position = seekParams.thumbPosition;
                                    onFontSizeChangeListener.onChanged(BrowserConst.FONT_SIZE_ARRAY[position], position, BrowserConst.FONT_SIZE_ARRAY.length);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                            }
                        });
                    }
                })
                .setMargin(0)
                .setHeight(XDisplayHelper.dp2px(activity, 90))
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.Bottom_Enter_Anim)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Receives the chosen text size, its tick index and the total number of ticks.
     */
    public interface OnFontSizeChangeListener {

        void onChanged(int textSize, int position, int tickCount);
    }
}
