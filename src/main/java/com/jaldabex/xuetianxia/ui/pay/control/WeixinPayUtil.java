/*
 * Starts a WeChat Pay request. The constructor creates the WeChat API object for the activity.
 * wxPay first copies the server-supplied order fields (app id, partner id, prepay id, package,
 * nonce, timestamp and signature) into a PayReq, then registers the app id and sends the request.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldabex.xuetianxia.beans.WxPayContent;

/**
 * 微信支付工具类
 */
public class WeixinPayUtil {

    final IWXAPI msgApi;
    private StringBuffer sb = new StringBuffer();
    /**
     * One request object is kept per instance, and each wxPay call overwrites all of its fields.
     */
    private PayReq req = new PayReq();
    private Activity activity;
    private WxPayContent wxPayContent;

    public WeixinPayUtil(Activity activity, WxPayContent wxPayContent) {
        this.activity = activity;
        this.wxPayContent = wxPayContent;
        msgApi = WXAPIFactory.createWXAPI(activity, null);
    }

    public void wxPay() {
        // The fields must be filled before sending, because sendPayReq sends req as it is.
        genPayReq();
        sendPayReq();
    }

    private void genPayReq() {

        req.appId = wxPayContent.getAppid();
        req.partnerId = wxPayContent.getPartnerid();
        req.prepayId = wxPayContent.getPrepayid();
        req.packageValue = wxPayContent.getPackageStr();
        req.nonceStr = wxPayContent.getNoncestr();
        req.timeStamp = wxPayContent.getTimestamp();
        req.sign = wxPayContent.getSign();

        sb.append("sign\n" + req.sign + "\n\n");

    }

    private void sendPayReq() {

        // Registration uses the same app id that was put into the request.
        msgApi.registerApp(wxPayContent.getAppid());
        msgApi.sendReq(req);
    }
}
