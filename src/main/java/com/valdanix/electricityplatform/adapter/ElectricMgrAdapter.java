/*
 * Binds electricity quota rows. The type picks the icon and title for month, quarter or year, and
 * any other type is treated as the total. The level picks the seek bar drawable and the colour of
 * the used-amount text. Used energy is shown to two decimals. The limit is shown to whole units,
 * or as "未设置" when it is not positive. The seek bar is read-only and shows used energy as a
 * whole-number percentage of the limit.
 */
package com.valdanix.electricityplatform.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.ElectricAdapterBean;

import java.util.List;

/**
 * “电量设置”的适配器
 */
public class ElectricMgrAdapter
        extends BaseQuickAdapter<ElectricAdapterBean.ElectricBean, BaseViewHolder>
        implements LoadMoreModule {

    public ElectricMgrAdapter(int layoutResId, List<ElectricAdapterBean.ElectricBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElectricAdapterBean.ElectricBean bean) {
        // Context comes from the adapter and is needed to resolve the drawables and colours below.
        Context context = getContext();

        //设置类型/设置title
        if (bean.getElectricType() == ElectricAdapterBean.ELECTRIC_MONTH) {
            holder.setImageResource(R.id.iv_electric_type, R.drawable.vector_electric_month);
            holder.setText(R.id.tv_title, "月用电量设置");
        } else if (bean.getElectricType() == ElectricAdapterBean.ELECTRIC_QUARTER) {
            holder.setImageResource(R.id.iv_electric_type, R.drawable.vector_electric_quarter);
            holder.setText(R.id.tv_title, "季用电量设置");
        } else if (bean.getElectricType() == ElectricAdapterBean.ELECTRIC_YEAR) {
            holder.setImageResource(R.id.iv_electric_type, R.drawable.vector_electric_year);
            holder.setText(R.id.tv_title, "年用电量设置");
        } else {
            holder.setImageResource(R.id.iv_electric_type, R.drawable.vector_electric_total);
            holder.setText(R.id.tv_title, "总用电量设置");
        }

        //设置resource
        Drawable resource;
        // Levels outside 1–4 keep this grey default.
        int color = R.color.greyDeep;

        SeekBar seekBar = holder.itemView.findViewById(R.id.seekbar);//seekbar
        // Levels 1 to 4 map to red, orange, yellow and blue. Any other level gets green and the
        // default greyDeep text.
        switch (bean.getLevel()) {
            default:
                resource = context.getDrawable(R.drawable.seekbar_green);
                break;
            case 1:
                resource = context.getDrawable(R.drawable.seekbar_red);
                color = R.color.airswitch_electric_level_red;
                break;
            case 2:
                resource = context.getDrawable(R.drawable.seekbar_orange);
                color = R.color.airswitch_electric_level_orange;
                break;
            case 3:
                resource = context.getDrawable(R.drawable.seekbar_yellow);
                color = R.color.airswitch_electric_level_yellow;
                break;
            case 4:
                resource = context.getDrawable(R.drawable.seekbar_blue);
                color = R.color.airswitch_electric_level_blue;
                break;
        }
        // Always set, because every branch of the switch assigns a drawable, so a recycled row
        // never keeps the previous row's bar.
        seekBar.setProgressDrawable(resource);
        // Resource ids are positive, so every level sets the color and a recycled row does not
        // keep its earlier one.
        if (color > 0) {
            holder.setTextColor(R.id.tv_electric_used, context.getColor(color));
        }

        //数值等
        double electricUsed = bean.getElectricUsed();//已用
        double electricLimit = bean.getElectricLimit();//总量

        // With the default locale, 12.5 shows as "12.50Kwh". Both format calls use the default
        // locale, so the decimal separator follows the device setting.
        holder.setText(R.id.tv_electric_used, String.format("%.2f" + "Kwh", electricUsed));//已用
        // Disabled so the user cannot drag it. Progress is reset to 0 first so a recycled row with
        // no limit shows an empty bar.
        seekBar.setEnabled(false);
        seekBar.setProgress(0);

        //未设置
        if (electricLimit <= 0) {
            holder.setText(R.id.tv_electric_limit, "未设置");
        } else {
            holder.setText(R.id.tv_electric_limit, String.format("%.0f" + "Kwh", electricLimit));//总量

            // Used 30 and limit 120 give 25.0, so the progress is 25. The int cast truncates, so
            // 33.9 becomes 33, and values beyond the bar's maximum are clamped by ProgressBar.
            double progress = electricUsed * 100 / electricLimit;
            seekBar.setProgress((int) progress);//进度
        }
    }
}
