/*
 * Submits payment for one order by an HTTP PUT to the server's payment endpoint and turns the
 * reply into a payment string or a set of mobile pay parameters. The constructor stores the order
 * id, token, coupon, balance and third-party choices. putPay builds the query URL from those
 * values. Its asynchronous callback fills the public fields aliPayResult, wxPay and message. Those
 * fields should be read only after the TTEvent keyed by the request URL plus "put" is posted on
 * EventBus, which happens only when the server's code is 1.
 */
package com.jaldabex.xuetianxia.ui.pay.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.WxPayContent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPayBS extends BaseModel {
    private String token;
    private String payment_id;
    public int use_coupon;
    public int coupon_id;
    public String payment_type;
    public String aliPayResult;
    public WxPayContent wxPay;
    public String message;
    private String code;
    private int use_remain;
    private int use_thirdparty;
    public String url;

    public PostPayBS() {
    }

    /**
     * The context argument is not stored; code is sent to the server as given and is separate from
     * the numeric code in the reply.
     */
    public PostPayBS(Context context, String payment_id, String token, int use_coupon, int coupon_id, String payment_type, int use_remain, int use_thirdparty, String code) {
        this.payment_id = payment_id;
        this.token = token;
        this.use_coupon = use_coupon;
        this.coupon_id = coupon_id;
        this.payment_type = payment_type;
        this.use_remain = use_remain;
        this.use_thirdparty = use_thirdparty;
        this.code = code;
    }

    public void putPay() {
        // Values are concatenated without encoding; for example payment_id "12", token "t",
        // use_coupon 0, payment_type "alimobile", use_remain 1, use_thirdparty 2 and code "c" give
        // URL_SERVER +
        // "/payment/12?token=t&payment_type=alimobile&use_remain=1&use_thirdparty=2&code=c", and
        // coupon_id is added only when use_coupon is exactly 1.
        url = Config.URL_SERVER + "/payment";
        // ?token=xx&use_coupon=1&coupon_id=1&payment_type=alimobile&use_remain=1&use_thirdparty=2
        url = url + "/" + payment_id + "?token=" + token + (use_coupon == 1 ? "&use_coupon=" + use_coupon + "&coupon_id=" + coupon_id : "") +
                (!CommonUtils.isEmpty(payment_type) ? "&payment_type=" + payment_type : "")
                + "&use_remain=" + use_remain + "&use_thirdparty=" + use_thirdparty + "&code=" + code;
        // query string carries the token and code, so only the path is logged
        AppLog.i(" 创建订单 = " + Config.URL_SERVER + "/payment/" + payment_id);
        // The body is fixed text with no media type, because every parameter travels in the query
        // string.
        OkHttpUtils
                .put()
                .url(url)
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    // A failed request leaves every field unchanged and posts no event, so
                    // listeners waiting on the event get nothing.
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("---response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            message = jsonObject.optString("message");
                            // This local int hides the String field code, so the branch below
                            // depends only on the server's reply.
                            int code = jsonObject.optInt("code");
                            // Only a reply code of exactly 1 sets result fields and posts the
                            // event; any other value, including a missing code read as 0, takes
                            // the else branch.
                            if (1 == code) {
                                if ("alimobile".equals(payment_type)) {
                                    // getString throws when "result" is absent, which jumps to the
                                    // catch and skips the event.
                                    aliPayResult = jsonObject.getString("result");
                                    AppLog.i("阿里支付成功 aliPayResult = " + aliPayResult);
                                }
                                if ("wxmobile".equals(payment_type)) {
                                    // Here "result" must be a JSON object; each of the seven keys
                                    // read below is required, and a missing one throws before
                                    // wxPay is assigned.
                                    JSONObject object = jsonObject.getJSONObject("result");
                                    AppLog.i("微信支付成功 aliPayResult");
                                    AppLog.i("sign = " + object.getString("sign"));
                                    AppLog.i("timestamp = " + object.getString("timestamp"));
                                    AppLog.i("package = " + object.getString("package"));
                                    AppLog.i("partnerid = " + object.getString("partnerid"));
                                    AppLog.i("noncestr = " + object.getString("noncestr"));
                                    AppLog.i("appid = " + object.getString("appid"));
                                    AppLog.i("prepayid =" + object.getString("prepayid"));
                                    WxPayContent pay = new WxPayContent();
                                    pay.setSign(object.getString("sign"));
                                    pay.setTimestamp(object.getString("timestamp"));
                                    pay.setPackageStr(object.getString("package"));
                                    pay.setPartnerid(object.getString("partnerid"));
                                    pay.setNoncestr(object.getString("noncestr"));
                                    pay.setAppid(object.getString("appid"));
                                    pay.setPrepayid(object.getString("prepayid"));
                                    // wxPay is replaced only after all seven values are read, so a
                                    // partial reply never leaves a half-filled object behind.
                                    wxPay = pay;
                                }
                                // The key is the full request URL plus "put", so listeners must
                                // build the same string to match; for a payment_type other than
                                // the two handled, the event still fires with neither result field
                                // set.
                                EventBus.getDefault().post(new TTEvent(url + "put"));
                            } else {
                                AppLog.i(">>>>>>>>>message = " + message);
                                T.s(message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON sets nothing and posts no event.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
