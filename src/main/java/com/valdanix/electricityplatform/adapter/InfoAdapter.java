/*
 * Renders notification messages, each with a time, an unread marker, and a title, icon and
 * sentence. The title, icon and sentence depend on whether the message is an alarm or an
 * electricity overrun warning.
 */
package com.valdanix.electricityplatform.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.AlarmBean;
import com.valdanix.electricityplatform.utils.MyDate;

import java.util.List;

public class InfoAdapter extends BaseQuickAdapter<AlarmBean.ResultEntity, BaseViewHolder> implements LoadMoreModule {
    public InfoAdapter(int layoutResId, List<AlarmBean.ResultEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlarmBean.ResultEntity resultEntity) {
        // Messages from today are formatted with hourSdf; all older ones use longSdf.
        if (MyDate.isToday(resultEntity.createTime)) {
            baseViewHolder.setText(R.id.tv_alarm_time, MyDate.hourSdf.format(resultEntity.createTime));
        } else {
            baseViewHolder.setText(R.id.tv_alarm_time, MyDate.longSdf.format(resultEntity.createTime));
        }

        // An isRead of "0" marks the message unread and shows the red dot; any other value hides
        // it, which also clears the dot on a recycled row.
        if (resultEntity.isRead.equals("0")) {
            baseViewHolder.setVisible(R.id.red_dot,true);
        } else {
            baseViewHolder.setVisible(R.id.red_dot,false);
        }
        // Only the exact type "告警消息" (alarm message) gets the alarm-notice title and icon, with
        // text reading "<path> generated a <signal>, please handle it promptly". Every other type
        // is shown as an overrun warning built from the path, device and alarm content.
        if ("告警消息".equals(resultEntity.messageType)) {
            baseViewHolder.setText(R.id.tv_alarm_title,"告警通知");
            baseViewHolder.setBackgroundResource(R.id.iv_alarm,R.drawable.vector_alarm_info);
            baseViewHolder.setText(R.id.tv_alarm, resultEntity.pathName+"产生一条"+resultEntity.signalName+"，请及时处理。");
        }else {
            baseViewHolder.setText(R.id.tv_alarm_title,"电量超限预警");
            baseViewHolder.setBackgroundResource(R.id.iv_alarm,R.drawable.vector_overrun_warning);
            baseViewHolder.setText(R.id.tv_alarm, resultEntity.pathName + ">>" + resultEntity.deviceName+resultEntity.alarmContent);

        }
    }
}
