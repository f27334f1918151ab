/*
 * Wraps each UserService endpoint in a static method that takes request data and a BaseObserver,
 * so screens never touch Retrofit themselves. Every method takes the same two steps: it asks the
 * RetrofitManager singleton for a UserService proxy and calls one endpoint to get an Observable,
 * then hands that Observable and the caller's observer to RetrofitManager.toSubscribe. The methods
 * return nothing, so results and errors reach the caller only through the observer. Most methods
 * pass the caller's map on unchanged. toLogout, the two bill-list methods and the two order-detail
 * methods build their map from values held by Global.getSpGlobalUtil(), so those calls depend on
 * that state being filled.
 */
package com.lorrovex.insist.wxfacepay.http;

import com.lorrovex.insist.wxfacepay.bean.AdvertBean;
import com.lorrovex.insist.wxfacepay.bean.BaseResponse;
import com.lorrovex.insist.wxfacepay.bean.CheckUpdateBean;
import com.lorrovex.insist.wxfacepay.bean.DayReportBean;
import com.lorrovex.insist.wxfacepay.bean.ForgetCodeBean;
import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.HandoverListBean;
import com.lorrovex.insist.wxfacepay.bean.JurisdictionBean;
import com.lorrovex.insist.wxfacepay.bean.LoginBean;
import com.lorrovex.insist.wxfacepay.bean.QueryOrderBean;
import com.lorrovex.insist.wxfacepay.bean.RechargeRecordBean;
import com.lorrovex.insist.wxfacepay.bean.SHPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.TurnDetailBean;
import com.lorrovex.insist.wxfacepay.bean.TurnoverBean;
import com.lorrovex.insist.wxfacepay.bean.VipBean;
import com.lorrovex.insist.wxfacepay.bean.VipPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.WXAuthInfoBean;
import com.lorrovex.insist.wxfacepay.bean.WXFacePayInfoBean;
import com.lorrovex.insist.wxfacepay.utils.Global;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields. RetrofitManager.getInstance().create(UserService.class)
 * is called inside every method rather than kept, so each call uses whatever RetrofitManager
 * returns at that moment.
 */
public class UserApi {

    public static void checkUpdate(String url, BaseObserver<CheckUpdateBean> subscriber) {
        Observable<BaseResponse<CheckUpdateBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .checkUpdate(url);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Posts the caller's map unchanged as the login body. The LoginBean arrives through the
     * subscriber, and this class stores none of it.
     */
    public static void toLogin(Map<String, Object> params, BaseObserver<LoginBean> subscriber) {
        Observable<BaseResponse<LoginBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .toLogin(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Takes no request data from the caller. The logout body is built from the values
     * Global.getSpGlobalUtil() holds at call time, so it must run while those values still
     * describe the signed-in user.
     */
    public static void toLogout(BaseObserver<String> subscriber) {
        Map<String, Object> map = new HashMap<>();
        // The stored login name is sent under the key phone.
        map.put("phone", Global.getSpGlobalUtil().getLoginName());
        map.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("userType", Global.getSpGlobalUtil().getUserType());
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("storeNumber", Global.getSpGlobalUtil().getStoreNumber());
        // equipmentType is always the integer 2 for every logout, whatever the caller does.
        map.put("equipmentType", 2);
        Observable<BaseResponse<String>> observable = RetrofitManager.getInstance().create(UserService.class)
                .logout(map);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Forwards params as the body of the forgetPassword POST. The server's reply is delivered as a
     * String.
     */
    public static void forgetPassword(Map<String, Object> params, BaseObserver<String> subscriber) {
        Observable<BaseResponse<String>> observable = RetrofitManager.getInstance().create(UserService.class)
                .forgetPassword(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends params as query parameters of a GET, so each value goes out in its string form. The
     * result is a ForgetCodeBean.
     */
    public static void getCode(Map<String, Object> params, BaseObserver<ForgetCodeBean> subscriber) {
        Observable<BaseResponse<ForgetCodeBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getCode(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * The equipment result is typed Object, so the observer gets whatever the converter produced
     * and must inspect or cast it itself.
     */
    public static void getFaceEquipment(Map<String, Object> params, BaseObserver<Object> subscriber) {
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getFaceEquipment(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Passes params through as query parameters and delivers the WXFacePayInfoBean to the
     * subscriber.
     */
    public static void getFacePayInfo(Map<String, Object> params, BaseObserver<WXFacePayInfoBean> subscriber) {
        Observable<BaseResponse<WXFacePayInfoBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getFacePayInfo(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Delivers a List of AdvertBean. The subscriber must handle any list length the server
     * returns, including zero.
     */
    public static void getFaceAdvert(Map<String, Object> params, BaseObserver<List<AdvertBean>> subscriber) {
        Observable<BaseResponse<List<AdvertBean>>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getFaceAdvert(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * Returns the permission entries as a List of JurisdictionBean, with params sent as query
     * parameters.
     */
    public static void getMerJurisdic(Map<String, Object> params, BaseObserver<List<JurisdictionBean>> subscriber) {
        Observable<BaseResponse<List<JurisdictionBean>>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getMerJurisdic(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * The caller builds the whole query. Unlike getBillList, nothing is added from Global.
     */
    public static void getTodaySummary(Map<String,Object> map , BaseObserver<HandoverBean> subscriber){
        Observable<BaseResponse<HandoverBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getTodaySummary(map);
        RetrofitManager.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * The endpoint is a GET, so the map values travel in the query string rather than in a body.
     */
    public static void addSummary(Map<String,Object> map, BaseObserver<HandoverBean> subscriber){
        Observable<BaseResponse<HandoverBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .addSummary(map);
        RetrofitManager.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * Fetches the shift history as one HandoverListBean. Any paging keys must be in the caller's
     * map.
     */
    public static void getShifts(Map<String,Object> map,BaseObserver<HandoverListBean> subscriber){
        Observable<BaseResponse<HandoverListBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getShifts(map);
        RetrofitManager.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 账单列表
     *
     */
    public static void getBillList(Map<String, Object> params, BaseObserver<TurnoverBean> observer) {
        // Builds a new map of the stored identity fields on every call, so the caller's params map
        // is never modified.
        Map<String, Object> map = new HashMap<>();
        map.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("storeNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("userType", Global.getSpGlobalUtil().getUserType());
        // clerkNumber is added only when the stored user type equals the string "5", and it gets
        // the same user number. For example, userType "5" with userNumber "U7" sends both
        // userNumber=U7 and clerkNumber=U7. A user type that is not a String never matches.
        if("5".equals(Global.getSpGlobalUtil().getUserType())){
            map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        }

        // Sets a default page size of 20 before the caller's entries are applied.
        map.put("pageCount", 20);
        // Merged last so the caller's keys win: passing pageCount=50 replaces the 20, and passing
        // userNumber overrides the stored one. params must not be null, because HashMap.putAll
        // throws NullPointerException on null.
        map.putAll(params);

        Observable<BaseResponse<TurnoverBean>> homeInfo = RetrofitManager.getInstance().create(UserService.class)
                .getBillList(map);
        RetrofitManager.getInstance().toSubscribe(homeInfo, observer);
    }

    /**
     * 异常账单列表
     *
     */
    public static void getErrorBillList(Map<String, Object> params, BaseObserver<TurnoverBean> observer) {
        // Uses the same defaults, clerkNumber rule for user type "5" and merge order as
        // getBillList. Only the endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("storeNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("userType", Global.getSpGlobalUtil().getUserType());
        if("5".equals(Global.getSpGlobalUtil().getUserType())){
            map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        }

        map.put("pageCount", 20);
        // Caller entries override the defaults above, including pageCount and the stored identity
        // fields.
        map.putAll(params);

        Observable<BaseResponse<TurnoverBean>> homeInfo = RetrofitManager.getInstance().create(UserService.class)
                .getErrorBillList(map);
        RetrofitManager.getInstance().toSubscribe(homeInfo, observer);
    }

    /**
     * 查询订单详情
     *
     */
    public static void getOrderDetails(String code, BaseObserver<TurnDetailBean> observer) {
        // Only three keys are sent and no caller map is merged, so nothing else can be added to
        // the detail query.
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        // institutionNumber is the fixed string "1029" for every detail query and is not read from
        // Global.
        map.put("institutionNumber", "1029");
        // code must be non-null, because Retrofit rejects null values in a query map when it
        // builds the request.
        map.put("orderNumber", code);
        Observable<BaseResponse<TurnDetailBean>> homeInfo = RetrofitManager.getInstance().create(UserService.class)
                .getOrderDetails(map);
        RetrofitManager.getInstance().toSubscribe(homeInfo, observer);
    }

    /**
     * 查询异常订单详情
     */
    public static void getErrorOrderDetails(String code, BaseObserver<TurnDetailBean> observer) {
        // Builds the same three-key map as getOrderDetails, including the fixed institutionNumber,
        // but calls the error-order endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("institutionNumber", "1029");
        map.put("orderNumber", code);
        Observable<BaseResponse<TurnDetailBean>> homeInfo = RetrofitManager.getInstance().create(UserService.class)
                .getErrorOrderDetails(map);
        RetrofitManager.getInstance().toSubscribe(homeInfo, observer);
    }

    /**
     * Forwards map unchanged. The DayReportBean arrives through observer.
     */
    public static void getStoreKnots(Map<String, Object> map, BaseObserver<DayReportBean> observer) {
        Observable<BaseResponse<DayReportBean>> homeInfo = RetrofitManager.getInstance().create(UserService.class)
                .getStoreKnots(map);
        RetrofitManager.getInstance().toSubscribe(homeInfo, observer);
    }
    /**
     * Posts params as the body. The reply is typed Object and is handed on uncast.
     */
    public static void updateRunMode(Map<String, Object> params, BaseObserver<Object> subscriber) {
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .updateRunMode(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Member lookup: params become query parameters on a GET tagged vip, and the VipBean reaches
     * the subscriber.
     */
    public static void getFaceMemberInfo(Map<String, Object> params, BaseObserver<VipBean> subscriber) {
        Observable<BaseResponse<VipBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getFaceMemberInfo(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Posts params as the body of the consum call and delivers a VipPaymentBean.
     */
    public static void consum(Map<String, Object> params, BaseObserver<VipPaymentBean> subscriber) {
        Observable<BaseResponse<VipPaymentBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .consum(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Queries p-member/turnover/getTurnovers and delivers the result as a RechargeRecordBean.
     */
    public static void getRecord(Map<String, Object> params, BaseObserver<RechargeRecordBean> subscriber) {
        Observable<BaseResponse<RechargeRecordBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getRecord(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * Posts params as the body. The reply is typed Object and is passed to the subscriber uncast.
     */
    public static void updateStateByOrderNo(Map<String, Object> params, BaseObserver<Object> subscriber) {
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .updateStateByOrderNo(params);
        RetrofitManager.getInstance().toSubscribe(observable, subscriber);
    }
    //下单
    public static void pay(Map<String, Object> params, BaseObserver<SHPaymentBean> observer) {
        // Calls the payRoute endpoint. The wrapper is named pay, so search for payRoute when
        // tracing this request.
        Observable<BaseResponse<SHPaymentBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .payRoute(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //查询订单
    public static void queryOrder(Map<String, Object> params, BaseObserver<QueryOrderBean> observer) {
        // Unlike pay, this is a GET, so params travel as query parameters.
        Observable<BaseResponse<QueryOrderBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .queryOrder(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //获取人脸凭证
    public static void getFaceToken(Map<String, Object> params, BaseObserver<WXAuthInfoBean> observer) {
        // Posts params and returns a WXAuthInfoBean. The wrapper adds nothing to the map.
        Observable<BaseResponse<WXAuthInfoBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .getFaceToken(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //人脸支付
    public static void facePay(Map<String, Object> params, BaseObserver<SHPaymentBean> observer) {
        // Returns the same SHPaymentBean type as pay, so one result handler can serve both payment
        // paths.
        Observable<BaseResponse<SHPaymentBean>> observable = RetrofitManager.getInstance().create(UserService.class)
                .facePay(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //退款
    public static void refund(Map<String, Object> params, BaseObserver<Object> observer) {
        // The refund reply is typed Object, so every refund field must come from the caller's
        // params.
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .refund(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //预授权下单
    public static void preAuthPay(Map<String, Object> params, BaseObserver<Object> observer) {
        // Posts params to the pre-authorisation order endpoint. The reply is typed Object.
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .preAuthPay(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }

    /**
     * Posts params to the pre-authorisation consumePay endpoint and gets the same untyped reply as
     * preAuthPay.
     */
    public static void preAuthConsumePay(Map<String, Object> params, BaseObserver<Object> observer) {
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .preAuthConsumePay(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
    //预授权退款
    public static void preAuthRefund(Map<String, Object> params, BaseObserver<Object> observer) {
        // Posts params to the pre-authorisation refund endpoint, which is separate from the path
        // refund uses.
        Observable<BaseResponse<Object>> observable = RetrofitManager.getInstance().create(UserService.class)
                .preAuthRefund(params);
        RetrofitManager.getInstance().toSubscribe(observable, observer);
    }
}
