/*
 * Binds one electricity-limit row per bean, showing a period title, the energy used, the limit, a
 * progress bar coloured by the bean's level and an edit box for a new limit. Tapping the row
 * focuses its input, and focus changes swap the row border and show or hide the soft keyboard.
 * Whatever is typed is written straight back into the bound bean's limit, so the adapter's data
 * list holds the edited values.
 */
package com.valdanix.electricityplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.ElectricAdapterBean;
import com.valdanix.electricityplatform.utils.NumberUtils;
import com.valdanix.electricityplatform.widget.CustomEditView2;

import java.util.List;

public class ElectricSettingAdapter extends BaseQuickAdapter<ElectricAdapterBean.ElectricBean, BaseViewHolder> implements LoadMoreModule {
    public ElectricSettingAdapter(int layoutResId, List<ElectricAdapterBean.ElectricBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ElectricAdapterBean.ElectricBean electricBean) {
        Context context = getContext();

        EditText editText = baseViewHolder.itemView.findViewById(R.id.et_input);
        // Tapping anywhere on the row hands focus to its input, which fires the focus listener
        // below.
        baseViewHolder.itemView.findViewById(R.id.ll_root).setOnClickListener(v -> {
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        });
        try {
            // Gaining focus gives the row a blue border and toggles the keyboard; losing it
            // restores the white shadow and hides the keyboard using the input's window token.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_radius_shadow_border_blue);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } else {
                    baseViewHolder.itemView.setBackgroundResource(R.drawable.shape_radius_shadow_white12);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
        }
        if (electricBean.getElectricType() == ElectricAdapterBean.ELECTRIC_MONTH) {
            baseViewHolder.setText(R.id.tv_title, "月用电量设置");
        } else if (electricBean.getElectricType() == ElectricAdapterBean.ELECTRIC_QUARTER) {
            baseViewHolder.setText(R.id.tv_title, "季用电量设置");
        } else if (electricBean.getElectricType() == ElectricAdapterBean.ELECTRIC_YEAR) {
            baseViewHolder.setText(R.id.tv_title, "年用电量设置");
        } else {
            baseViewHolder.setText(R.id.tv_title, "总用电量设置");

        }
        SeekBar seekBar = baseViewHolder.itemView.findViewById(R.id.seekbar);
        int levelColor = R.color.greyDeep;
        // Green and greyDeep are the defaults when level is not 1 to 4, so a recycled row does not
        // keep another level's used-text colour.
        int seekbarDrawable = R.drawable.seekbar_green;
        // Levels 1 to 4 run red, orange, yellow and blue; any other level keeps the green bar and
        // greyDeep text set above.
        switch (electricBean.getLevel()) {
            case 1:
                seekbarDrawable = R.drawable.seekbar_red;
                levelColor = R.color.airswitch_electric_level_red;
                break;
            case 2:
                seekbarDrawable = R.drawable.seekbar_orange;
                levelColor = R.color.airswitch_electric_level_orange;

                break;
            case 3:
                seekbarDrawable = R.drawable.seekbar_yellow;
                levelColor = R.color.airswitch_electric_level_yellow;

                break;
            case 4:
                seekbarDrawable = R.drawable.seekbar_blue;
                levelColor = R.color.airswitch_electric_level_blue;
                break;
        }
        seekBar.setProgressDrawable(context.getDrawable(seekbarDrawable));
        if (levelColor > 0) {
            baseViewHolder.setTextColor(R.id.tv_electric_used, context.getColor(levelColor));
        }
        CustomEditView2 customEditView = baseViewHolder.itemView.findViewById(R.id.custom_edit);
        final double used = electricBean.getElectricUsed();
        final double limit = electricBean.getElectricLimit();

        baseViewHolder.setText(R.id.tv_electric_used, String.format("%.2fKwh",used));
        // The bar is display-only, and its progress is reset before the limit check so that a
        // recycled row never shows an earlier row's fill.
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        // A limit of zero or below counts as unset. Progress stays 0, and the edit box is
        // emptied.
        if(limit <= 0){
            baseViewHolder.setText(R.id.tv_electric_limit,  "未设置");
            customEditView.setEditContent("");

        }else{
            baseViewHolder.setText(R.id.tv_electric_limit, String.format("%.0fKwh",limit));
            // Used as a truncated percentage of the limit: used 45.5 with limit 200 gives 22.75,
            // stored as 22. SeekBar clamps any value past its maximum, so usage over the limit
            // shows a full bar.
            int p = (int) (used*100/limit);
            seekBar.setProgress(p);
            // The limit is rounded up for editing, so a limit of 150.2 shows as 150Kwh in the
            // label but 151 in the box.
            customEditView.setEditContent("" + (int) Math.ceil(limit));
        }
        // An emptied box stores 0, which the next bind treats as unset.
        customEditView.setInputResultListener(result->{
            double v = TextUtils.isEmpty(result) ? 0 : NumberUtils.DoubleValueOf(result);
            electricBean.setElectricLimit(v);
        });
    }
}
