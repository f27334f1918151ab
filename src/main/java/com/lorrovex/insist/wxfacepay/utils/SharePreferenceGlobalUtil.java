/*
 * Process-wide wrapper around one private SharedPreferences file named after the package plus
 * ".shareMsg". It holds login, merchant, store, device, printer, push and payment settings.
 * getInstance builds the single object from the application context, and the constructor keeps one
 * editor that every setter reuses. Each setter puts one value under a fixed key and calls commit,
 * which writes synchronously on the calling thread. Each getter reads the same key with its own
 * default, which is returned when the key was never written.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrovex.insist.wxfacepay.base.BaseApplication;

import java.util.Set;

/**
 * description：sp工具类
 */

public class SharePreferenceGlobalUtil {
    /**
     * One editor shared by all setters. Each setter commits right after its put, so no staged
     * change is left behind for a later setter to write.
     */
    private SharedPreferences.Editor editor;
    /**
     * Static and assigned only in the constructor, so getInstance treats null here as not yet
     * built.
     */
    private static SharedPreferences sp;
    private static SharePreferenceGlobalUtil instance;


    /**
     * Double-checked creation under the class lock. The object is rebuilt if either sp or instance
     * is null, so once both are set every caller receives the same object.
     */
    public static SharePreferenceGlobalUtil getInstance() {
        if (sp == null || instance == null) {
            synchronized (SharePreferenceGlobalUtil.class) {
                if (sp == null || instance == null) {
                    // Built from the application object, so the instance holds no activity and
                    // lives as long as the process.
                    instance = new SharePreferenceGlobalUtil(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }


    private SharePreferenceGlobalUtil(Context context) {
        sp = context.getSharedPreferences(context.getPackageName() + ".shareMsg", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Returns commit's result, which is true when the write reached storage. A key written here as
     * a long must be read with get(String, long); reading it through get(String) throws
     * ClassCastException, and the reverse holds for string keys.
     */
    public boolean set(String tag, long time) {
        return editor.putLong(tag, time).commit();
    }

    /**
     * Returns defValue when tag has never been written.
     */
    public long get(String tag, long defValue) {
        return sp.getLong(tag, defValue);
    }

    /**
     * Generic string setter that ignores commit's result. Any fixed key used by the named setters
     * below can also be overwritten through it.
     */
    public void set(String tag, String time) {
        editor.putString(tag, time);
        editor.commit();
    }

    /**
     * An absent key and a stored empty string both come back as the empty string.
     */
    public String get(String tag) {
        return sp.getString(tag, "");
    }

    /**
     * 存放启动页广告的显示日期
     *
     * @param time
     */
    public void setAdDate(String time) {
        // setAdDate and getAdDate must use the same literal key. The same pairing holds for every
        // setter and getter below, so renaming a key in only one of them breaks the pair.
        editor.putString("advert_insert_time", time);
        editor.commit();
    }

    public String getAdDate() {
        return sp.getString("advert_insert_time", "");
    }

    /**
     * 存放启动页广告的路径
     *
     * @param path
     */
    public void setAdPath(String path) {
        editor.putString("advert_path", path);
        editor.commit();
    }

    public String getAdPath() {
        return sp.getString("advert_path", "");
    }

    public void setCheckLogin(boolean isOpen) {
        editor.putBoolean("checkLogin", isOpen);
        editor.commit();
    }

    public boolean getCheckLogin() {
        return sp.getBoolean("checkLogin", false);
    }

    public void setCheckPassword(boolean isOpen) {
        editor.putBoolean("checkPassword", isOpen);
        editor.commit();
    }

    /**
     * Defaults to true, while getCheckLogin defaults to false, so on a fresh install the two flags
     * start in opposite states.
     */
    public boolean getCheckPassword() {
        return sp.getBoolean("checkPassword", true);
    }

    /**
     * 用户姓名
     *
     * @param userName
     */
    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    /**
     * 用户名
     *
     * @param loginName
     */
    public void setLoginName(String loginName) {
        editor.putString("loginName", loginName);
        editor.commit();
    }

    public String getLoginName() {
        return sp.getString("loginName", "");
    }

    /**
     * 用户密码
     *
     * @param password
     */
    public void setPassword(String password) {
        editor.putString("password", password);
        editor.commit();
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    /**
     * 自动登录
     *
     * @param isOpen
     */
    public void setAutoLogin(boolean isOpen) {
        editor.putBoolean("autoLogin", isOpen);
        editor.commit();
    }

    public boolean getAutoLogin() {
        // Automatic login stays off until it is explicitly enabled.
        return sp.getBoolean("autoLogin", false);
    }


    /**
     * 登录获取的token
     *
     * @param token
     */
    public void setToken(String token) {
        // Stored under the key loginKey rather than token, which matters to anything reading the
        // file by key.
        editor.putString("loginKey", token);
        editor.commit();
    }

    public String getToken() {
        return sp.getString("loginKey", "");
    }

    public void setCode(String code) {
        // Uses its own key, separate from ali_code and wecharCode, so the three codes never
        // overwrite each other.
        editor.putString("code", code);
        editor.commit();
    }

    public String getCode() {
        return sp.getString("code", "");
    }

    /**
     * 极光的收款msg的alias
     *
     * @param jPushAlias
     */
    public void setJPushAlias(String jPushAlias) {
        editor.putString("jpush_alias", jPushAlias);
        editor.commit();
    }

    public String getJPushAlias() {
        return sp.getString("jpush_alias", "");
    }

    /**
     * 极光的收款msg tag
     *
     * @param tag
     */
    public void setJPushTag(String tag) {
        editor.putString("jpush_tag", tag);
        editor.commit();
    }

    public String getJPushTag() {
        return sp.getString("jpush_tag", "");
    }


    /**
     * 当前设备品牌
     *
     * @param brand
     */
    public void setPosBRAND(String brand) {
        editor.putString("brand", brand);
        editor.commit();
    }

    public String getPosBRAND() {
        return sp.getString("brand", "");
    }

    /**
     * 设置当前刷脸设备
     *
     * @param brand
     */
    public void setFaceEquipment(int brand) {
        editor.putInt("faceEquipment", brand);
        editor.commit();
    }

    /**
     * Reads as 0 when no face device has been chosen.
     */
    public int getFaceEquipment() {
        return sp.getInt("faceEquipment", 0);
    }

    /**
     * 支付宝码
     *
     * @param code
     */
    public void setAliCode(String code) {
        editor.putString("ali_code", code);
        editor.commit();
    }

    public String getAliCode() {
        return sp.getString("ali_code", "");
    }

    /**
     * 门店号
     *
     * @param storeNumber
     */
    public void setStoreNumber(String storeNumber) {
        // Separate from the combined value kept by setMerchantLastStore, so updating one does not
        // change the other.
        editor.putString("storeNumber", storeNumber);
        editor.commit();
    }

    public String getStoreNumber() {
        return sp.getString("storeNumber", "");
    }

    /**
     * 门店名
     *
     * @param storeName
     */
    public void setStoreName(String storeName) {
        editor.putString("storeName", storeName);
        editor.commit();
    }

    public String getStoreName() {
        return sp.getString("storeName", "");
    }

    /**
     * 用户编号
     *
     * @param number
     */
    public void setUserNumber(String number) {
        editor.putString("userNumber", number);
        editor.commit();
    }

    public String getUserNumber() {
        return sp.getString("userNumber", "");
    }

    /**
     * 退款权限
     *
     * @param number
     */
    public void setRefundAuthority(String number) {
        editor.putString("refundAuthority", number);
        editor.commit();
    }

    public String getRefundAuthority() {
        return sp.getString("refundAuthority", "");
    }

    /**
     * 用户类型
     *
     * @param userType
     */
    public void setUserType(String userType) {
        editor.putString("userType", userType);
        editor.commit();
    }

    public String getUserType() {
        return sp.getString("userType", "");
    }

    /**
     * 工作站验证
     *
     * @param workCode
     */
    public void setVerifyCode(String workCode) {
        editor.putString("verifyCode", workCode);
        editor.commit();
    }

    /**
     * Unlike most string getters here, the default is a fixed non-empty value, so an unset code
     * cannot be told apart from that value.
     */
    public String getVerifyCode() {
        return sp.getString("verifyCode", "qwer");
    }

    /**
     * 商户编号
     *
     * @param number
     */
    public void setMerchantNumber(String number) {
        editor.putString("merchantNumber", number);
        editor.commit();
    }

    public String getMerchantNumber() {
        return sp.getString("merchantNumber", "");
    }

    /**
     * 商户名
     *
     * @param name
     */
    public void setMerchantName(String name) {
        editor.putString("merchantName", name);
        editor.commit();
    }

    public String getMerchantName() {
        return sp.getString("merchantName", "");
    }

    /**
     * 收款商户方
     */
    public void setPaymentUser(String userName) {
        editor.putString("paymentUser", userName);
        editor.commit();
    }

    public String getPaymentUser() {
        return sp.getString("paymentUser", "");
    }

    /**
     * 机构号
     *
     * @param institutionNumber
     */
    public void setInstitutionNumber(String institutionNumber) {
        editor.putString("institutionNumber", institutionNumber);
        editor.commit();
    }

    public String getInstitutionNumber() {
        return sp.getString("institutionNumber", "");
    }

    /**
     * 费率类型
     *
     * @param rateType
     */
    public void setRateType(String rateType) {
        editor.putString("rateType", rateType);
        editor.commit();
    }

    public String getRateType() {
        return sp.getString("rateType", "");
    }

    /**
     * @param tag
     * @param storeNumber
     * @param storeName
     * @Description 保存上次登录的门店信息
     */
    public void setMerchantLastStore(String tag, String storeName, String storeNumber) {
        // Writes only when both parts are non-empty; otherwise the previous value under tag stays.
        // The value is stored as name#number, so storeName "Main" and storeNumber "001" give
        // "Main#001". The parameter order is name first, then number.
        if (!TextUtils.isEmpty(storeName) && !TextUtils.isEmpty(storeNumber)) {
            editor.putString(tag, storeName + "#" + storeNumber);
            editor.commit();
        }
    }

    /**
     * Returns the joined name#number string, or empty when unset; splitting it is left to the
     * caller.
     */
    public String getMerchantLastStore(String tag) {
        return sp.getString(tag, "");
    }


    public void setWecharCode(String number) {
        editor.putString("wecharCode", number);
        editor.commit();
    }

    public String getWecharCode() {
        return sp.getString("wecharCode", "");
    }

    /**
     * 台牌二维码
     *
     * @param code
     */
    public void setTaikaerweima(String code) {
        editor.putString("taikaerweima", code);
        editor.commit();
    }

    public String getTaikaerweima() {
        return sp.getString("taikaerweima", "");
    }

    /**
     * 设置自定义用户界面中关闭app声音及消息是否显示
     *
     * @param isVoiceConfig
     */
    public void setVoiceAndMsg(boolean isVoiceConfig) {
        editor.putBoolean("voiceAndMsg", isVoiceConfig);
        editor.commit();
    }

    public boolean getVoiceAndMsg() {
        // Defaults to true, as getVoice does, while getJPushMsgVoice defaults to false.
        return sp.getBoolean("voiceAndMsg", true);
    }

    /**
     * 极光的声音
     */
    public void setVoice(boolean isVoiceConfig) {
        editor.putBoolean("voice", isVoiceConfig);
        editor.commit();
    }

    public boolean getVoice() {
        return sp.getBoolean("voice", true);
    }

    /**
     * 极光的消息
     */
    public void setJPushMsgVoice(boolean isVoiceConfig) {
        editor.putBoolean("msgVoice", isVoiceConfig);
        editor.commit();
    }

    public boolean getJPushMsgVoice() {
        return sp.getBoolean("msgVoice", false);
    }


    /**
     * 打印联数
     *
     * @param count
     */
    public void setPrinterCount(int count) {
        editor.putInt("printerCount", count);
        editor.commit();
    }

    public int getPrinterCount() {
        // Defaults to one printed copy when no count was saved.
        return sp.getInt("printerCount", 1);
    }

    /**
     * 订单查询条件表头
     * @param tag
     */
    public void setConfig(Set<String> tag) {
        editor.putStringSet("config", tag);
        editor.commit();
    }
    public Set<String> getConfig() {
        // Returns null, not an empty set, when never written. Callers must not modify the returned
        // set; they should copy it before making changes.
        return sp.getStringSet("config", null);
    }


    /**
     * 蓝牙打印开关
     *
     * @param isOpen
     */
    public void setBluetoothOpen(boolean isOpen) {
        editor.putBoolean("openBluetooth", isOpen);
        editor.commit();
    }

    public boolean getBluetoothOpen() {
        // Bluetooth printing defaults to off. The address and name below are stored whatever this
        // flag says.
        return sp.getBoolean("openBluetooth", false);
    }

    /**
     * 更新开关
     *
     * @param isOpen
     */
    public void setAutoUpdate(boolean isOpen) {
        editor.putBoolean("autoUpdate", isOpen);
        editor.commit();
    }

    public boolean getAutoUpdate() {
        return sp.getBoolean("autoUpdate", false);
    }

    /**
     * 蓝牙打印地址
     *
     * @param address
     */
    public void setBluetoothAddress(String address) {
        editor.putString("bluetoothAddress", address);
        editor.commit();
    }

    public String getBluetoothAddress() {
        return sp.getString("bluetoothAddress", "");
    }

    public void setBluetoothName(String name) {
        editor.putString("bluetoothName", name);
        editor.commit();
    }

    public String getBluetoothName() {
        return sp.getString("bluetoothName", "");
    }

    /**
     * 微信公众号通知接口
     *
     * @param interfaceUrl
     */
    public void setWXBindUrl(String interfaceUrl) {
        editor.putString("setWXBindUrl", interfaceUrl);
        editor.commit();
    }

    public String getWXBindUrl() {
        // The key is the literal setWXBindUrl, the same as the setter's name.
        return sp.getString("setWXBindUrl", "");
    }

    /**
     * 会员id
     *
     * @param memberId
     */
    public void setMemberId(String memberId) {
        editor.putString("memberId", memberId);
        editor.commit();
    }

    public String getMemberId() {
        return sp.getString("memberId", "");
    }

    /**
     * 关注链接
     *
     * @param focusLink
     */
    public void setFocusLink(String focusLink) {
        editor.putString("focusLink", focusLink);
        editor.commit();
    }

    public String getFocusLink() {
        return sp.getString("focusLink", "");
    }


    /**
     * 存放服务器ip
     *
     * @param ip
     */
    public void setIp(String ip) {
        editor.putString("shanhe_ip_", ip);
        editor.commit();
    }

    public String getIp() {
        // Empty when no server address was saved.
        return sp.getString("shanhe_ip_", "");
    }

    /**
     * 微信刷脸appId
     *
     * @param appId
     */
    public void setWXFaceAppId(String appId) {
        editor.putString("wx_face_app_id", appId);
        editor.commit();
    }

    public String getWXFaceAppId() {
        return sp.getString("wx_face_app_id", "");
    }

    /**
     * 子账户号
     *
     * @param number
     */
    public void setSubAccountNumber(String number) {
        editor.putString("wx_face_sub_mch_id", number);
        editor.commit();
    }

    public String getSubAccountNumber() {
        // Stored under wx_face_sub_mch_id, even though the methods speak of a sub account number.
        return sp.getString("wx_face_sub_mch_id", "");
    }

    /**
     * appSecret
     *
     * @param secret
     */
    public void setAppSecret(String secret) {
        editor.putString("wx_face_app_secret", secret);
        editor.commit();
    }

    public String getAppSecret() {
        return sp.getString("wx_face_app_secret", "");
    }


    /**
     * 支付通道
     *
     * @param channel
     */
    public void setPaymentChannel(String channel) {
        editor.putString("paymentChannel", channel);
        editor.commit();
    }

    public String getPaymentChannel() {
        return sp.getString("paymentChannel", "");
    }

    /**
     * pay_rate
     * 支付费率
     *
     * @param rate
     */
    public void setPayRate(String rate) {
        editor.putString("pay_rate", rate);
        editor.commit();
    }

    public String getPayRate() {
        // Defaults to the string "0" rather than empty, so an unset rate reads as zero.
        return sp.getString("pay_rate", "0");
    }

    /**
     * 设置已入网
     *
     * @param status
     */
    public void setPreLicensing(String status) {
        editor.putString("preLicensing", status);
        editor.commit();
    }

    public String getPreLicensing() {
        // Stored as a string status, not a boolean. It is empty until something sets it.
        return sp.getString("preLicensing", "");
    }

    public void setHuaBai(String status) {
        editor.putString("huaBai", status);
        editor.commit();
    }

    public String getHuaBai() {
        return sp.getString("huaBai", "");
    }

    /**
     * @param tag
     * @description 设置会员标签
     */
    public void setMemberTag(String tag) {
        editor.putString("memberTag", tag);
        editor.commit();
    }

    public String getMemberTag() {
        // Returns the empty string when no member tag was saved.
        return sp.getString("memberTag", "");
    }
}
