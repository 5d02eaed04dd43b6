/*
 * Shows each help question with its creation time, and opens HelpViewActivity for a tapped row,
 * passing the question's id under the "id" extra.
 */
package com.valdanix.electricityplatform.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.QuestionBean;
import com.valdanix.electricityplatform.me.HelpViewActivity;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> implements LoadMoreModule {
    public HelpAdapter(int layoutResId, List<QuestionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, QuestionBean entity) {

        baseViewHolder.setText(R.id.content,entity.question);
        baseViewHolder.setText(R.id.time,entity.createTime);

        baseViewHolder.itemView.setOnClickListener(view->{
            // The intent is built from the row view's context but is started through the adapter's
            // context.
            Intent i = new Intent(baseViewHolder.itemView.getContext(),HelpViewActivity.class);
            i.putExtra("id",entity.id);
            getContext().startActivity(i);
        });


    }
}
