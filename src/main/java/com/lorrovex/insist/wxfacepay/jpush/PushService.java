/*
 * Extends JPush's JCommonService, adding no behaviour of its own.
 */
package com.lorrovex.insist.wxfacepay.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
