/*
 * Shows each switch operation log row as a coloured dot plus the operation's name and time.
 */
package com.valdanix.electricityplatform.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.SwitchLogBean;

import java.util.List;

public class LogAdapter extends BaseQuickAdapter<SwitchLogBean.RowsEntity, BaseViewHolder> implements LoadMoreModule {
    public LogAdapter(int layoutResId, List<SwitchLogBean.RowsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SwitchLogBean.RowsEntity entity) {

        // Only "合闸" (closing the switch) gets the green dot; every other value, including null,
        // gets red.
        if (TextUtils.equals(entity.operateType, "合闸")) {
            baseViewHolder.setImageResource(R.id.iv_state, R.drawable.shape_round_green8);
        } else {
            baseViewHolder.setImageResource(R.id.iv_state, R.drawable.shape_round_red8);
        }
        baseViewHolder.setText(R.id.tv_name, entity.operateType);
        baseViewHolder.setText(R.id.tv_time, entity.operateTime);
    }
}
