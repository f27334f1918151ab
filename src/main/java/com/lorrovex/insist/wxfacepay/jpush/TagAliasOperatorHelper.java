/*
 * Logs the outcome of JPush tag, tag-check, alias and mobile-number operations through one lazily
 * created shared instance. Each handler treats error code 0 as success, logging the returned data,
 * and otherwise logs the sequence and error code. None of the handlers uses the context or takes
 * any other action.
 */
package com.lorrovex.insist.wxfacepay.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.lorrovex.insist.wxfacepay.utils.LogUtil;

/**
 * 处理极光推送标签、别名、手机号设置的结果
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";
    /**
     * volatile pairs with the double-checked lock in getInstance so that other threads never see a
     * half-built instance.
     */
    private static volatile TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 标签设置结果
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Success is logged at error level too, so every result shows up under the same log level
        // and tag.
        if (jPushMessage.getErrorCode() == 0) {
            LogUtil.e(TAG, "标签设置成功 sequence: " + jPushMessage.getSequence() + " tags: " + jPushMessage.getTags());
        } else {
            LogUtil.e(TAG, "标签设置失败 sequence: " + jPushMessage.getSequence() + " errorCode: " + jPushMessage.getErrorCode());
        }
    }

    /**
     * 查询标签绑定状态的结果
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            // Logs the whole message object, so what appears depends on JPushMessage's toString.
            LogUtil.e(TAG, "查询标签成功: " + jPushMessage);
        } else {
            LogUtil.e(TAG, "查询标签失败 sequence: " + jPushMessage.getSequence() + " errorCode: " + jPushMessage.getErrorCode());
        }
    }

    /**
     * 别名设置结果
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            // The sequence in each line identifies which request this result answers.
            LogUtil.e(TAG, "别名设置成功 sequence: " + jPushMessage.getSequence() + " alias: " + jPushMessage.getAlias());
        } else {
            LogUtil.e(TAG, "别名设置失败 sequence: " + jPushMessage.getSequence() + " errorCode: " + jPushMessage.getErrorCode());
        }
    }

    /**
     * 手机号设置结果
     */
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            // As with the tag check, the full message is logged rather than chosen fields.
            LogUtil.e(TAG, "手机号设置成功: " + jPushMessage);
        } else {
            LogUtil.e(TAG, "手机号设置失败 sequence: " + jPushMessage.getSequence() + " errorCode: " + jPushMessage.getErrorCode());
        }
    }
}
