/*
 * Builds a loading dialog entirely in code: a centered vertical layout with a spinner and a white
 * message line over a rounded, mostly opaque black box. The window's own background is made
 * transparent so only the rounded box shows, and a touch outside does not dismiss it. setMessage
 * swaps the default text through the kept TextView reference.
 */
package com.lorrovex.insist.wxfacepay.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框，视图在代码中创建。构造时不显示。
 */
public class LoadingDialog extends Dialog {

    private TextView mTvMessage;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density: at density 2.0 the 20 dp padding is 40 px, the text
        // gap below is 20 px and the 8 dp corner radius is 16 px.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setText("加载中...");
        mTvMessage.setPadding(0, padding / 2, 0, 0);
        layout.addView(mTvMessage);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Without this the dialog's default frame would show around the rounded box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }
}
