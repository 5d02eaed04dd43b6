/*
 * Hands a list of strings to BaseQuickAdapter, which makes rows from the given layout and calls
 * convert each time a row is bound to one string.
 */
package com.valdanix.electricityplatform.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;

import java.util.List;

/**
 * One row per setting name, shown in tv_title of the item layout.
 */
public class SettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SettingAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String name) {
        // The item layout passed to the constructor must contain tv_title.
        baseViewHolder.setText(R.id.tv_title, name);
    }
}
