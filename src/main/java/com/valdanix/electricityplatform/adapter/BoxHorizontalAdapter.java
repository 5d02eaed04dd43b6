/*
 * Drives a horizontal strip of circuit tabs, each showing a location name. currPosition marks the
 * selected tab, which is drawn in blue bold text with a visible indicator. Every other tab is grey
 * and has no indicator. A tap stores the tapped position, redraws the whole strip so the old
 * highlight clears, then reports the position and item to the listener. The adapter owns its list,
 * which starts empty and changes only through the add methods, each followed by a full refresh.
 */
package com.valdanix.electricityplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.BoxInfoBean;
import com.valdanix.electricityplatform.network.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 回路水平导航栏的适配器
 */
public class BoxHorizontalAdapter extends RecyclerView.Adapter<BoxHorizontalAdapter.HorizontalHolder> {
    private List<BoxInfoBean.BoxInfo> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Starts at 0, so the first tab is highlighted before any tap. It is public and not
     * range-checked; a value outside 0..size-1 simply highlights no tab.
     */
    public int currPosition;

    public BoxHorizontalAdapter() {
        this.list = new ArrayList<>();
    }

    @Override
    public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.box_horizontal_item, parent, false);
        return new HorizontalHolder(rootView);
    }

    @Override
    public void onBindViewHolder(HorizontalHolder holder, int position) {
        TextView textView = holder.textView;
        ImageView imageView = holder.imageView;
        BoxInfoBean.BoxInfo boxInfo = list.get(position);
        textView.setText(boxInfo.locationName);
        // Colour, bold and indicator are reset in both branches because recycled holders keep
        // whatever the previous tab set.
        if (position == currPosition) {
            textView.setTextColor(Constant.colorBlue);
            textView.getPaint().setFakeBoldText(true);
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Constant.colorGreyDeep);
            textView.getPaint().setFakeBoldText(false);
            imageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position captured at bind time is used. The full refresh that follows rebinds
            // every tab so that only the new one is highlighted.
            currPosition = position;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                // The listener is optional; with none set, a tap still moves the highlight.
                onItemClickListener.onClick(position, list.get(position));
            }
        });
    }

    public void setOnItemListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the contents by clearing the adapter's own list and copying the elements in. The
     * caller's list object itself is not kept.
     */
    public void addWithClearDatas(List<BoxInfoBean.BoxInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<BoxInfoBean.BoxInfo> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(BoxInfoBean.BoxInfo data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(int position, BoxInfoBean.BoxInfo boxInfo);
    }

    class HorizontalHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public HorizontalHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_indicator);
            textView = itemView.findViewById(R.id.tv_title);
        }
    }
}
