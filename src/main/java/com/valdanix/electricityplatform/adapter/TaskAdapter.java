/*
 * Renders scheduled switch tasks, each with its name, time, whether it opens or closes the switch,
 * an on/off state image, and a schedule line. The schedule is either a single date or a list of
 * weekdays. A disabled task greys out its text and type dot.
 */
package com.valdanix.electricityplatform.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.TaskBean;
import com.valdanix.electricityplatform.network.Constant;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<TaskBean.RowsEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Indexed by the week value, with 0 as Sunday; every name except Sunday carries a trailing
     * space, and the every-day check below depends on that spacing.
     */
    final String[] weekNames = {"周日", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 "};

    public TaskAdapter(int layoutResId, List<TaskBean.RowsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TaskBean.RowsEntity entity) {
        baseViewHolder.setText(R.id.tv_task_name, entity.taskName);
        baseViewHolder.setText(R.id.tv_task_time, entity.time);
        // A switchType of 1 means opening the switch (red dot); any other value means closing it
        // (green dot).
        if (entity.switchType == 1) {
            baseViewHolder.setText(R.id.tv_task_type, "分闸");
            baseViewHolder.setImageResource(R.id.iv_task_type, R.drawable.shape_round_red8);
        } else {
            baseViewHolder.setText(R.id.tv_task_type, "合闸");
            baseViewHolder.setImageResource(R.id.iv_task_type, R.drawable.shape_round_green8);
        }
        // A disabled task (state 0) replaces the red or green dot set above with grey, so this
        // block must stay after the switch-type block.
        if (entity.taskState == 0) {
            baseViewHolder.itemView.findViewById(R.id.iv_task_status).setTag("关闭");
            baseViewHolder.setImageResource(R.id.iv_task_status,
                    R.drawable.vector_switch_off);
            baseViewHolder.setImageResource(R.id.iv_task_type,
                    R.drawable.shape_round_grey8);
            baseViewHolder.setTextColor(R.id.tv_task_type,
                    Constant.colorGrey);
            baseViewHolder.setTextColor(R.id.tv_task_name,
                    Constant.colorGrey);
            baseViewHolder.setTextColor(R.id.tv_task_time,
                    Constant.colorGrey);

        } else {
            // Enabled tasks get the deep grey text back, undoing the grey left on a recycled
            // disabled row.
            baseViewHolder.itemView.findViewById(R.id.iv_task_status).setTag("开启");
            baseViewHolder.setImageResource(R.id.iv_task_status,
                    R.drawable.vector_switch_on);
            baseViewHolder.setTextColor(R.id.tv_task_type,
                    Constant.colorGreyDeep);
            baseViewHolder.setTextColor(R.id.tv_task_name,
                    Constant.colorGreyDeep);
            baseViewHolder.setTextColor(R.id.tv_task_time,
                    Constant.colorGreyDeep);
        }


        // For a single run, the dashes in onceDate become slashes inside the label.
        if (entity.taskType == 1) {
            //单次
            baseViewHolder.setText(R.id.tv_task_date, "单次（" + entity.onceDate.replaceAll("-", "/") + "）");

        } else if (entity.taskType == 2) {
            // week is a comma-separated list of day indexes, and blank, non-numeric or
            // out-of-range entries are skipped. For example, "1,3,5" builds "周一 周三 周五 " with a
            // trailing space.
            String[] weeks = entity.week.split(",");
            StringBuilder builder = new StringBuilder();
            for (String s : weeks) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        final int i = Integer.parseInt(s);
                        if (i >= 0 && i < weekNames.length) {
                            builder.append(weekNames[i]);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // This matches only when all seven days arrive Monday first and Sunday last, as in
            // "1,2,3,4,5,6,0". The same days given as "0,1,...,6" build "周日周一 ..." and are listed
            // out instead.
            if (builder.toString().equals("周一 周二 周三 周四 周五 周六 周日")) {
                baseViewHolder.setText(R.id.tv_task_date, "每天");

            } else {
                baseViewHolder.setText(R.id.tv_task_date, builder.toString());
            }
        }
    }
}
