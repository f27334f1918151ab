/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method's annotations give the verb and
 * relative path, and each returns an RxJava Observable that emits the reply wrapped in
 * BaseResponse, or the raw ResponseBody for getGoods. @POST methods send their map as a serialized
 * body, and @GET methods with @QueryMap turn the map into query parameters. Many methods carry a
 * url_name header that matches their path prefix: main only on p-server paths, pay on p-pay and
 * p-order, and vip on p-member. UserApi calls these methods through a proxy obtained from
 * RetrofitManager.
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at run time from these annotations. A method with missing or
 * conflicting annotations fails when it is first called, not at compile time.
 */
public interface UserService {
    //登陆
    @POST("p-server/user/login")
    Observable<BaseResponse<LoginBean>> toLogin(@Body Map<String, Object> map);

    @GET
    Observable<BaseResponse<CheckUpdateBean>> checkUpdate(@Url String url);
    //登出
    @POST("p-server/user/logout")
    Observable<BaseResponse<String>> logout(@Body Map<String, Object> map);
    //修改密码
    @Headers({"url_name:main"})
    @POST("p-server/user/forgetPassword")
    Observable<BaseResponse<String>> forgetPassword(@Body Map<String, Object> map);
    //获取验证码
    @Headers({"url_name:main"})
    @GET("p-server/user/getCode")
    Observable<BaseResponse<ForgetCodeBean>> getCode(@QueryMap Map<String, Object> map);

    /**
     * This call and the next two p-server calls carry no url_name header, unlike getMerJurisdic
     * and the shift calls. The payload is typed Object.
     */
    @GET("p-server/appServer/getFaceEquipment")
    Observable<BaseResponse<Object>> getFaceEquipment(@QueryMap Map<String, Object> map);

    @GET("p-server/appServer/getFacePayInfo")
    Observable<BaseResponse<WXFacePayInfoBean>> getFacePayInfo(@QueryMap Map<String, Object> map);

    /**
     * The payload is a List of AdvertBean inside BaseResponse, so the data part of the response
     * must be a list.
     */
    @GET("p-server/appServer/getFaceAdvert")
    Observable<BaseResponse<List<AdvertBean>>> getFaceAdvert(@QueryMap Map<String, Object> map);

    //获取商户可查看当前账号权限
    @Headers({"url_name:main"})
    @GET("p-server/user/getMerJurisdic")
    Observable<BaseResponse<List<JurisdictionBean>>> getMerJurisdic(@QueryMap Map<String, Object> map);
    //获取当天交班信息
    @Headers({"url_name:main"})
    @GET("p-server/shift/getSummary")
    Observable<BaseResponse<HandoverBean>> getTodaySummary(@QueryMap Map<String,Object> map);
    //增加一笔交班信息
    @Headers({"url_name:main"})
    @GET("p-server/shift/addNewSummary")
    Observable<BaseResponse<HandoverBean>> addSummary(@QueryMap Map<String,Object> map);

    /**
     * 交班历史记录
     */
    @Headers({"url_name:main"})
    @GET("p-server/shift/getShifts")
    Observable<BaseResponse<HandoverListBean>> getShifts(@QueryMap Map<String,Object> map);

    //获取账单列表
    @GET("p-server/bill/getBillList")
    Observable<BaseResponse<TurnoverBean>> getBillList(@QueryMap Map<String, Object> map);


    //获取异常账单列表
    @GET("p-server/bill/getErrorBillList")
    Observable<BaseResponse<TurnoverBean>> getErrorBillList(@QueryMap Map<String, Object> map);

    //查询订单详情
    @GET("p-server/bill/getOrderDetails")
    Observable<BaseResponse<TurnDetailBean>> getOrderDetails(@QueryMap Map<String, Object> map);

    //查询异常订单详情
    @GET("p-server/bill/getErrorOrderDetails")
    Observable<BaseResponse<TurnDetailBean>> getErrorOrderDetails(@QueryMap Map<String, Object> map);


    //获取节点统计信息
    @GET("p-server/shift/getStoreKnots")
    Observable<BaseResponse<DayReportBean>> getStoreKnots(@QueryMap Map<String, Object> map);
    //运营模式回调服务器
    @POST("p-server/user/updateRunMode")
    Observable<BaseResponse<Object>> updateRunMode(@Body Map<String, Object> map);
    //下单
    @Headers({"url_name:pay"})
    @POST("p-pay/pay/payRoute")
    Observable<BaseResponse<SHPaymentBean>> payRoute(@Body Map<String, Object> map);
    //查询订单
    @Headers({"url_name:pay"})
    @GET("p-order/query/order")
    Observable<BaseResponse<QueryOrderBean>> queryOrder(@QueryMap Map<String, Object> map);
    //心跳
    @Headers({"url_name:pay"})
    @POST("p-pay/heart/revice")
    Observable<BaseResponse> revice(@Body Map<String, Object> map);
    //获取人脸凭证
    @Headers({"url_name:pay"})
    @POST("p-pay/wechatPay/getFaceToken")
    Observable<BaseResponse<WXAuthInfoBean>> getFaceToken(@Body Map<String, Object> map);
    //人脸支付
    @Headers({"url_name:pay"})
    @POST("p-pay/wechatPay/facePay")
    Observable<BaseResponse<SHPaymentBean>> facePay(@Body Map<String, Object> map);
    //退款
    @Headers({"url_name:pay"})
    @POST("p-pay/refund/money")
    Observable<BaseResponse<Object>> refund(@Body Map<String, Object> map);
    //预授权下单
    @Headers({"url_name:pay"})
    @POST("p-pay/weChatPreAuth/preAuthPay")
    Observable<BaseResponse<Object>> preAuthPay(@Body Map<String, Object> map);
    //预授权完成接口
    @Headers({"url_name:pay"})
    @POST("p-pay/weChatPreAuth/consumePay")
    Observable<BaseResponse<Object>> preAuthConsumePay(@Body Map<String, Object> map);
    //预授权退款
    @Headers({"url_name:pay"})
    @POST("p-pay/weChatPreAuth/refund")
    Observable<BaseResponse<Object>> preAuthRefund(@Body Map<String, Object> map);
    //================ 会员 ===================
    @Headers({"url_name:vip"})
    @GET("p-member/server/getFaceMemberInfo")
    Observable<BaseResponse<VipBean>> getFaceMemberInfo(@QueryMap Map<String, Object> map);
    //会员支付
    @Headers({"url_name:vip"})
    @POST("p-member/consumption/consum")
    Observable<BaseResponse<VipPaymentBean>> consum(@Body Map<String, Object> map);
    /**
     * Named getRecord here and in UserApi although the path is getTurnovers. Like the other
     * p-member calls it is tagged vip, and its parameters are sent in the query string.
     */
    @Headers({"url_name:vip"})
    @GET("p-member/turnover/getTurnovers")
    Observable<BaseResponse<RechargeRecordBean>> getRecord(@QueryMap Map<String, Object> map);
    //会员同步
    @Headers({"url_name:vip"})
    @POST("p-member/recharge/updateStateByOrderNo")
    Observable<BaseResponse<Object>> updateStateByOrderNo(@Body Map<String, Object> map);
    //商品条码查询
    @GET
    Observable<ResponseBody> getGoods(@Url String url);
}
