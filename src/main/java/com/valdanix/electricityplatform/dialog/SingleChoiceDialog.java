/*
 * Bottom-anchored single-choice dialog that gives each item a row with a label and a radio button.
 * Because the radios sit in separate rows, oldBtn and checkedItem enforce one selection by hand.
 * OK requires a selection when there are items, then closes and passes this dialog and the chosen
 * index to the DialogInterface.OnClickListener; cancel only closes.
 */
package com.valdanix.electricityplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.MyToast;

public class SingleChoiceDialog extends Dialog {

    Context context;
    String title;
    String[] items;
    /**
     * -1 means nothing is chosen; a row tap sets it to that row's index.
     */
    int checkedItem = -1;
    DialogInterface.OnClickListener listener;
    /**
     * The radio currently checked; it is unchecked when another one is checked.
     */
    RadioButton oldBtn;

    public SingleChoiceDialog(Context context, String title, String[] items, int checkedItem,
                              DialogInterface.OnClickListener listener){
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.checkedItem = checkedItem;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_single_choice);

        // Unlike the multiple-choice dialog, this is not reversed later, so outside taps do not
        // close it.
        this.setCanceledOnTouchOutside(false);

        LinearLayout lineMain;

        TextView btnCancel = this.findViewById(R.id.cancel);
        TextView btnSave = this.findViewById(R.id.ok);

        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = this.findViewById(R.id.title);
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);

        } else {
            this.findViewById(R.id.topLine).setBackgroundColor(Color.TRANSPARENT);
        }

        Window dialogWindow = getWindow();
        //设置背景
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
        //设置位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // 20dp via dp2px plus the navigation bar height, measured up from the screen bottom.
        lp.y = DensityUtil.dp2px(20)+ DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(context);
        dialogWindow.setAttributes(lp);


        lineMain = (LinearLayout) this.findViewById(R.id.lineMain);
        if (items != null && items.length > 0) {
            int itemCount = items.length;
            // More than seven items fixes the scroll area at 365dp; fewer keep the layout's
            // height.
            if (itemCount > 7) {
                ScrollView scrollView = this.findViewById(R.id.scrollView);
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = DensityUtil.dp2px(365);
            }

            for (int i = 0; i < itemCount; i++) {
                ViewGroup checkLineView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_single_choice,
                        lineMain, false);
                lineMain.addView(checkLineView);

                TextView text = (TextView) checkLineView.getChildAt(0);
                text.setText(items[i]);
                final RadioButton radio = (RadioButton) checkLineView.getChildAt(1);
                // The initial row is checked before its change listener is attached, so no
                // callback runs and oldBtn is set by hand.
                if (checkedItem == i) {
                    radio.setChecked(true);
                    oldBtn = radio;
                }

                // Tapping anywhere on the row checks its radio, which reaches the listener below.
                checkLineView.setOnClickListener(view -> radio.setChecked(true));

                final int selectedIndex = i;
                radio.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Unchecking the previous radio fires its own listener with false, which is
                    // ignored; then the new index and radio are stored. If row 1 is checked and
                    // row 3 is tapped, row 1 is cleared and checkedItem becomes 3.
                    if (isChecked) {
                        if (oldBtn != null) {
                            oldBtn.setChecked(false);
                        }
                        checkedItem = selectedIndex;
                        oldBtn = radio;
                    }
                });
            }

        }

        btnCancel.setOnClickListener(view -> {
            dismiss();
        });

        btnSave.setOnClickListener(view -> {
            // With no items the check is skipped, and the listener gets checkedItem as given,
            // possibly -1.
            if (items != null && items.length > 0 && checkedItem < 0) {
                MyToast.showDefaultPostion("请选择一个选项");
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onClick(this, checkedItem);
            }
        });

    }

}
