/*
 * Wraps a PopupWindow whose content is inflated from a layout id, set up through a fluent Builder
 * that collects context, layout, size, focus and outside-touch settings. builder() then constructs
 * the window. After that, getItemView reaches views inside the content, and showAtLocation anchors
 * the window on the decor view of the context, which must therefore be an Activity.
 */
package com.lorrovex.insist.wxfacepay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 封装，用 Builder 创建
 */
public class CustomPopupWindow {

    private PopupWindow mPopupWindow;
    private View contentView;
    private Context mContext;

    public CustomPopupWindow(Builder builder) {
        mContext = builder.context;
        // Inflating with a null parent means the layout root's own size attributes are not
        // applied, so the popup size comes only from the builder's width and height.
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        if (builder.outsideCancel) {
            // 点击外部取消需要设置背景
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupWindow.setOutsideTouchable(true);
        } else {
            // With outside cancel off, no background is set and outside touches do not dismiss the
            // window.
            mPopupWindow.setOutsideTouchable(false);
        }
    }

    /**
     * 显示在指定布局上
     *
     * @param rootViewId 父布局的layout id
     */
    public CustomPopupWindow showAtLocation(int rootViewId, int gravity, int x, int y) {
        // rootViewId 是当前界面的布局: 弹窗挂在该界面的窗口上
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), gravity, x, y);
        // Returns itself so further calls can be chained after showing.
        return this;
    }

    /**
     * 根据id获取弹窗中的控件
     */
    public View getItemView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Unset fields keep Java defaults: size 0, not focusable and no outside cancel. Context and
     * layout must be set before builder(), because the constructor inflates at once.
     */
    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;
        private boolean focusable;
        private boolean outsideCancel;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFouse(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutSideCancel(boolean outsideCancel) {
            this.outsideCancel = outsideCancel;
            return this;
        }

        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }
    }
}
