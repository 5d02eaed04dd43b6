/*
 * Bottom-anchored checklist dialog that adds one row from item_multiple_choice per item to the
 * shared single-choice layout. Tapping a row flips its entry in checkedItems and swaps its box
 * image. That boolean array is the dialog's only selection state and is the caller's own array, so
 * taps change it in place. OK closes and hands the same array to the listener; cancel only closes.
 */
package com.valdanix.electricityplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;

public class MulitpleChoiceDialog extends Dialog {

    private Context context;
    private String title;
    private String[] items;
    /**
     * Must have at least items.length entries; index i matches items[i].
     */
    private boolean[] checkedItems;
    private OnMulitpleChooseListener onMulitpleChooseListener;

    public MulitpleChoiceDialog(Context context, String title, String[] items, boolean[] checkedItems,
                                OnMulitpleChooseListener onMulitpleChooseListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.checkedItems = checkedItems;
        this.onMulitpleChooseListener = onMulitpleChooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_single_choice);

        // Overridden by setCanceledOnTouchOutside(true) further down, so outside taps do close
        // this dialog.
        this.setCanceledOnTouchOutside(false);

        ViewGroup lineMain;

        TextView btnCancel = this.findViewById(R.id.cancel);
        TextView btnSave = this.findViewById(R.id.ok);

        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = this.findViewById(R.id.title);
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);

        } else {
            // With no title, the top divider is made transparent instead of showing the title.
            this.findViewById(R.id.topLine).setBackgroundColor(Color.TRANSPARENT);
        }

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Same placement as the other bottom dialogs: 20dp via dp2px plus the navigation bar
        // height, measured up from the screen bottom.
        lp.y = DensityUtil.dp2px(20)+ DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(context);
        dialogWindow.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);
        lineMain = this.findViewById(R.id.lineMain);
        if (items != null && items.length > 0) {
            int itemCount = items.length;
            // More than seven rows caps the scroll area at 365dp so the list scrolls, as with
            // eight items; seven or fewer keep the layout's height.
            if (itemCount > 7) {
                ScrollView scrollView = this.findViewById(R.id.scrollView);
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = DensityUtil.dp2px(365);
            }
            for (int i = 0; i < itemCount; i++) {
                // Rows are inflated with lineMain as parent only for layout params, then added
                // explicitly; each row's child 0 must be the label and child 1 the check image.
                ViewGroup checkLineView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.item_multiple_choice,
                        lineMain, false);
                lineMain.addView(checkLineView);

                TextView text = (TextView) checkLineView.getChildAt(0);
                text.setText(items[i]);
                final ImageView checkImage = (ImageView) checkLineView.getChildAt(1);
                if (checkedItems[i]) {
                    checkImage.setImageResource(R.drawable.vector_square_checked);
                } else {
                    checkImage.setImageResource(R.drawable.vector_square_uncheck);
                }
                // Copied into a final local so each row's click handler toggles its own index.
                final int index = i;
                checkLineView.setOnClickListener(view -> {
                    if(checkedItems[index]){
                        checkedItems[index]=false;
                        checkImage.setImageResource(R.drawable.vector_square_uncheck);
                    }else{
                        checkedItems[index]=true;
                        checkImage.setImageResource(R.drawable.vector_square_checked);
                    }
                });

            }

        }

        btnCancel.setOnClickListener(view -> {
            dismiss();
        });

        btnSave.setOnClickListener(view -> {

            // Cancel leaves any toggles already written into checkedItems; OK returns the array as
            // it stands.
            dismiss();
            if (onMulitpleChooseListener != null) {
                onMulitpleChooseListener.onMulitpleChoose(checkedItems);
            }
        });

    }

    public interface OnMulitpleChooseListener {
        void onMulitpleChoose(boolean[] checkedItems);
    }
}
