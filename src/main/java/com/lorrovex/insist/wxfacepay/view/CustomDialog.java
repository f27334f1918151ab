/*
 * Builds dialogs through a fluent Builder. The setters only store the title, message, button texts
 * and listeners, colours, cancel flags, a style and optional layout or content views; build()
 * applies all of them. build() dismisses a dialog from an earlier build that is still showing and
 * creates a new CustomDialog with the chosen theme. It then fills the layout's title, message and
 * button TextViews, hides the ones left unset, and puts any content view into the layout's content
 * container. The dialog is kept in the shared static field and returned without being shown, so
 * the caller shows it.
 */
package com.lorrovex.insist.wxfacepay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovex.insist.wxfacepay.R;

public class CustomDialog extends Dialog {

    /**
     * One instance is shared by every Builder. Building again replaces it; the button listeners
     * act on the dialog they were built with.
     */
    private static CustomDialog dialog;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    public CustomDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * 使用说明：可用setLayoutId加载自定义布局，否则使用默认布局；可用setContentView塞入内容视图
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        // 标题和消息颜色
        private int titleColor = -1;
        private int msgColor = -1;
        //点击返回按钮是否可以消失
        private boolean isCanCancel = true;
        //点击框框周边是否可以消失
        private boolean isCanceledOnTouchOutside = true;
        /**
         * If set, it replaces all children of the layout's ll_content container.
         */
        private View contentView;
        /**
         * A custom layout must contain tv_title, tv_message, tv_confirm and tv_cancel, and
         * ll_content when a content view is set, because build() calls methods on each view it
         * finds.
         */
        private View rootView;//给布局赋值
        private ViewGroup.LayoutParams layoutParams;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * -1 selects R.style.CommonDialog in build().
         */
        private int resStyle = -1;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 自定义样式
         * @param resStyle
         * @return
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        // 设置布局
        public Builder setLayoutId(int layoutId) {
            // Inflated at once without a parent, so addViewOnclick can reach its children before
            // build(). build() later attaches the root with WRAP_CONTENT params.
            rootView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        /**
         * @param v 带有文本框的布局
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * @param v
         *            带有文本框的布局
         * @param params 文本框布局
         * @return
         */
        public Builder setContentView(View v, ViewGroup.LayoutParams params) {
            this.contentView = v;
            this.layoutParams = params;
            return this;
        }

        /*
         * 为按钮添加监听
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // Only valid after setLayoutId; before build() rootView is otherwise still null.
            rootView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public Builder setTitle(int title) {
            // Resolves the string resource now, using this Builder's context.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Takes a colour resource id, resolved in build().
         */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageColor(int color) {
            this.msgColor = color;
            return this;
        }

        public Builder setCancelable(boolean b) {
            this.isCanCancel = b;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean b) {
            this.isCanceledOnTouchOutside = b;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog build() {
            // Can only happen when the Builder was created with a null context.
            if(context == null) {
                throw new IllegalStateException("context is null!");
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A still-visible dialog from any earlier build() is closed before the shared field is
            // replaced.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            // instantiate the dialog with the custom Theme
            if (resStyle == -1) {
                dialog = new CustomDialog(context, R.style.CommonDialog);
            } else {
                dialog = new CustomDialog(context, resStyle);
            }

            ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (rootView == null) {
                // 设置公共控件的布局，只需要去引用赋值就好
                rootView = inflater.inflate(R.layout.dialog_common_layout, null);
            }
            // A second build() on this Builder takes the root view out of the earlier dialog.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            dialog.addContentView(rootView, rootViewParams);
            final CustomDialog built = dialog;

            TextView tvTitle = rootView.findViewById(R.id.tv_title);
            TextView tvMsg = rootView.findViewById(R.id.tv_message);
            TextView tvConfirm = rootView
                    .findViewById(R.id.tv_confirm);
            TextView tvCancel = rootView
                    .findViewById(R.id.tv_cancel);
            LinearLayout ll_content = rootView
                    .findViewById(R.id.ll_content);

            // Called even when no title was set; the title view stays visible and shows whatever
            // null text gives.
            tvTitle.setText(title);
            // 设置了颜色
            if (titleColor != -1) {
                tvTitle.setTextColor(context.getResources().getColor(titleColor));
            }
            // set the content message
            if (message != null) {
                tvMsg.setText(message);
                // 设置了颜色
                if (msgColor != -1) {
                    tvMsg.setTextColor(context.getResources().getColor(msgColor));
                }
            } else {
                // Without a message the message view is removed from the layout instead of being
                // left blank.
                tvMsg.setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                tvConfirm.setText(positiveButtonText);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // When a listener is given, confirm only calls it and does not dismiss, so
                        // the listener must dismiss if needed. Without a listener the button just
                        // dismisses.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(built,
                                    DialogInterface.BUTTON_POSITIVE);
                        } else {
                            built.dismiss();
                        }
                    }
                });
            } else {
                tvConfirm.setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                tvCancel.setText(negativeButtonText);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(built,
                                    DialogInterface.BUTTON_NEGATIVE);

                        }
                        // Unlike confirm, cancel always dismisses after any listener has run.
                        built.dismiss();
                    }
                });
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            // set the content view
            if (contentView != null) {
                // Explicit params are used when given; otherwise the content fills the width and
                // wraps its height.
                if (this.layoutParams != null) {
                    // Clears any placeholder children the layout put in ll_content, so only the
                    // supplied view shows.
                    ll_content.removeAllViews();
                    ll_content.addView(contentView, this.layoutParams);
                } else {
                    ll_content.removeAllViews();
                    ll_content.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Sets rootView as the dialog's whole content at wrap-content size. The two flags then
            // control dismissal by the back key and by touches outside the dialog.
            dialog.setContentView(rootView, rootViewParams);
            dialog.setCancelable(isCanCancel);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            return dialog;
        }

    }

}
