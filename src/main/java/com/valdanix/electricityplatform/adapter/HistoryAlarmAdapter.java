/*
 * Lists past alarms with the signal name, device, alarm time and a two-level location path.
 * Tapping a row opens AlarmDetail2Activity, passing the whole row entity.
 */
package com.valdanix.electricityplatform.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.alarm.AlarmDetail2Activity;
import com.valdanix.electricityplatform.bean.HistoryAlarmBean;

import java.util.List;

public class HistoryAlarmAdapter extends BaseQuickAdapter<HistoryAlarmBean.DataEntity.RowsEntity, BaseViewHolder> implements LoadMoreModule {
    public HistoryAlarmAdapter(int layoutResId, List<HistoryAlarmBean.DataEntity.RowsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HistoryAlarmBean.DataEntity.RowsEntity entity) {
        baseViewHolder.setText(R.id.title, entity.signalName);
        // The location path reads parent first, then child, joined by ">>", for example "Building
        // A>>Room 3".
        baseViewHolder.setText(R.id.position, entity.parentLocationName + ">>" + entity.locationName);
        baseViewHolder.setText(R.id.title2, entity.deviceName);
        baseViewHolder.setText(R.id.time, entity.alarmTime);
        // The ok control is hidden on every bind, so no row in this list ever shows it.
        baseViewHolder.getView(R.id.ok).setVisibility(View.GONE);

        baseViewHolder.itemView.setOnClickListener(v->{
            Intent intent = new Intent(getContext(),AlarmDetail2Activity.class);
            // Putting the entity in the intent works only because it is Serializable or
            // Parcelable; it travels under the key "bean".
            intent.putExtra("bean",entity);
            getContext().startActivity(intent);

        });
    }
}
