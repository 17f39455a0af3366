/*
 * Lets a user set up and pay for a red packet in a live room, in one of two modes held in mType:
 * in lucky mode the user types a total to be split across packets, and in normal mode the user
 * types a per-packet amount that is multiplied by the count. Three text watchers, on the count,
 * total and per-packet fields, keep allEditPrice, singleEditPrice and allPrice in step. After each
 * update they call isSendEnable to gate the send button, isNoLegal to flag over-limit amounts and
 * changeParams to show allPrice. Tapping send checks the stored balance and the per-packet minimum
 * before sendRedPacket posts the packet and, on success, returns RESULT_OK to the caller.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.CashierInputFilter;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import me.drakeet.uiview.UIButton;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间红包
 */

public class LiveRedPacketActivity extends BaseActivity implements View.OnClickListener {

    private UIButton btnCharge;
    private TTfTextView tvNowType;
    private UIButton btnType;
    private TTfTextView tvPriceType;
    private LinearLayout llCharge;
    private Button btnSend;
    private String mCourse_id;
    private ContainsEmojiEditText etPacketNum;
    private TTfTextView textviewNum;
    private ContainsEmojiEditText etAllPrice;
    private ContainsEmojiEditText etSinglePrice;
    private TTfTextView textviewPrice;
    private ContainsEmojiEditText etDesc;
    private RelativeLayout rlTitle;
    private TTfTextView tvAllPrice;
    private RelativeLayout rlSingle;
    private RelativeLayout rlAll;
    private int mType = 1//1拼手气红包，2普通红包
            ;
    /**
     * Shared state written by all three watchers and by the mode toggle: packetNum is the parsed
     * count (0 when the field is empty), allEditPrice and singleEditPrice hold the total and
     * per-packet values whether typed or derived, and allPrice is the amount that is displayed,
     * compared with the balance and sent to the server.
     */
    private int packetNum = 0;
    private float allEditPrice = 0;
    private float singleEditPrice = 0;
    private float allPrice;
    /**
     * 初始化布局组件
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_red_packet);

        // initView must run first because initEvent attaches listeners and filters to the views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("人气红包");
        etPacketNum = (ContainsEmojiEditText) findViewById(R.id.et_packet_num);
        textviewNum = (TTfTextView) findViewById(R.id.textview_num);
        etAllPrice = (ContainsEmojiEditText) findViewById(R.id.et_packet_price);
        etSinglePrice = (ContainsEmojiEditText) findViewById(R.id.et_packet_single_price);
        textviewPrice = (TTfTextView) findViewById(R.id.textview_price);
        tvNowType = (TTfTextView) findViewById(R.id.tv_now_type);
        tvPriceType = (TTfTextView) findViewById(R.id.tv_price_type);
        etDesc = (ContainsEmojiEditText) findViewById(R.id.et_desc);
        llCharge = (LinearLayout) findViewById(R.id.ll_charge);
        btnCharge = (UIButton) findViewById(R.id.btn_charge);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvAllPrice = (TTfTextView) findViewById(R.id.tv_all_price);
        btnSend = (Button) findViewById(R.id.btn_send_money);
        btnType = (UIButton) findViewById(R.id.btn_type);
        rlSingle = (RelativeLayout) findViewById(R.id.rl_single);
        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        // The title bar takes the same live_red_packet color that setStatusBar applies to the
        // status bar.
        rlTitle.setBackgroundColor(getResources().getColor(R.color.live_red_packet
        ));
    }


    private void initData() {
        // The course id read here is sent as target_id by sendRedPacket; it is null if the caller
        // supplied no course_id extra.
        mCourse_id = getIntent().getStringExtra("course_id");
    }

    private void initEvent() {
        btnSend.setOnClickListener(this);

        // Only the total field gets a CashierInputFilter, built with 20000; the per-packet field
        // has no filter, and its watcher catches NumberFormatException when parsing.
        InputFilter[] filters = {new CashierInputFilter(20000d)};
        etAllPrice.setFilters(filters);
        etPacketNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A count above 100 is still stored in packetNum but shown in red, and
                // isSendEnable then disables sending; an empty field resets the count to 0.
                if (!CommonUtils.isEmpty(etPacketNum.getText().toString().trim())) {
                    packetNum = Integer.parseInt(etPacketNum.getText().toString().trim());
                    if (100 < packetNum) {
                        T.s("不能超过100个");
                        etPacketNum.setTextColor(getResources().getColor(R.color.text_red));
                    } else {
                        etPacketNum.setTextColor(getResources().getColor(R.color.text_black));
                    }

                } else {
                    packetNum = 0;
                }
                isSendEnable();
                // With no count, the typed field of the current mode stands for a single packet:
                // in lucky mode the total and the single value match and allPrice is the total,
                // while in normal mode allPrice drops to 0 until a count is entered.
                if (packetNum == 0) {
                    if (mType == 1) {
                        singleEditPrice = allEditPrice;
                        allPrice = allEditPrice;
                    } else {
                        allEditPrice = singleEditPrice;
                        allPrice = 0;
                    }
                } else {

                    // Lucky mode keeps the typed total and derives the per-packet value, raised to
                    // at least 0.01; e.g. a total of 0.05 over 10 packets gives 0.005, which is
                    // stored as 0.01.
                    if (mType == 1) {
                        singleEditPrice = ArithUtils.div(allEditPrice, packetNum) <0.01?0.01f:
                                ArithUtils.div(allEditPrice, packetNum);
                        allPrice = allEditPrice;
                        isNoLegal();
                    } else {
                        // Normal mode keeps the typed per-packet value and derives the total; e.g.
                        // 2.5 each over 4 packets makes both allEditPrice and allPrice 10.0.
                        allEditPrice = ArithUtils.mul(singleEditPrice, packetNum);
                        allPrice = allEditPrice;
                        isNoLegal();
                    }
                }
                changeParams();

            }
        });

        etAllPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!CommonUtils.isEmpty(etAllPrice.getText().toString())) {
                    allEditPrice = Float.parseFloat(etAllPrice.getText().toString());

                    if (packetNum == 0) {
                        singleEditPrice = allEditPrice;
                    } else {
                        // The per-packet value is derived with the same 0.01 floor as in the count
                        // watcher, or equals the total when no count is set.
                        singleEditPrice = ArithUtils.div(allEditPrice, packetNum) <0.01?0.01f:ArithUtils.div(allEditPrice, packetNum);
                        isNoLegal();
                    }

                    allPrice = allEditPrice;
                    isNoLegal();
                } else {
                    // Clearing the total zeroes both amounts, which makes isSendEnable disable
                    // sending.
                    allEditPrice = 0;
                    singleEditPrice = 0;
                    allPrice = allEditPrice;
                }
                isSendEnable();
                changeParams();
            }
        });
        etSinglePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!CommonUtils.isEmpty(etSinglePrice.getText().toString())) {
                    try {
                        // Text that does not parse, such as a lone ".", is treated as 0 rather
                        // than thrown.
                        singleEditPrice = Float.parseFloat(etSinglePrice.getText().toString());
                    } catch (NumberFormatException e) {
                        singleEditPrice = 0;
                    }
                    if (packetNum == 0) {
                        allEditPrice = singleEditPrice;
                    } else {
                        // The total is the per-packet value times the count; with no count the
                        // single value is taken as the total, and allPrice follows allEditPrice in
                        // both cases.
                        allEditPrice = ArithUtils.mul(singleEditPrice, packetNum);
                        isNoLegal();
                    }
                    allPrice = allEditPrice;
                    isNoLegal();
                } else {
                    singleEditPrice = 0;
                    allEditPrice = 0;
                    allPrice = allEditPrice;
                }

                isSendEnable();
                changeParams();
            }

        });

        btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to normal mode: with no count the displayed total is cleared, which
                // matches the count watcher's normal-mode rule.
                if (mType == 1) {
                    if (packetNum == 0) {
                        allPrice = 0;
                    }
                    tvNowType.setText("当前为普通红包,");
                    mType = 2;
                    rlAll.setVisibility(View.GONE);
                    rlSingle.setVisibility(View.VISIBLE);
                    btnType.setText("改为拼手气红包");
                    // Refilling the field that is now visible fires its watcher, which recomputes
                    // the other amount from the carried-over value; refilling with an empty string
                    // zeroes both amounts.
                    etSinglePrice.setText(0 != singleEditPrice ? Float.toString(singleEditPrice) : "");
                    // The cursor goes to the end of the text but never past position 4; e.g. "2.5"
                    // puts it at 3 and "200.0" at 4.
                    etSinglePrice.setSelection(0 != singleEditPrice ? Float.toString(singleEditPrice).length() > 4 ? 4 : Float.toString(singleEditPrice).length() : 0);
                } else {
                    // Switching back to lucky mode: with no count the displayed total becomes the
                    // stored total again.
                    if (packetNum == 0) {
                        allPrice = allEditPrice;
                    }
                    tvNowType.setText("当前为拼手气红包,");
                    mType = 1;
                    rlAll.setVisibility(View.VISIBLE);
                    rlSingle.setVisibility(View.GONE);
                    btnType.setText("改为普通红包");
                    etAllPrice.setText(0 != allEditPrice ? Float.toString(allEditPrice) : "");
                    etAllPrice.setSelection(0 != allEditPrice ? Float.toString(allEditPrice).length() : 0);
                }
            }
        });

        btnCharge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(LiveRedPacketActivity.this, ChargeActivity.class);
                startActivity(intent);
            }
        });



    }

    /**
     * Send is enabled only when the total is nonzero, the per-packet value is at most 200 and the
     * count is between 1 and 100; each of the three watchers calls this.
     */
    private void isSendEnable() {
        if (allEditPrice == 0 || singleEditPrice > 200 ||
                packetNum == 0 || packetNum > 100) {
            btnSend.setEnabled(false);
        } else {
            btnSend.setEnabled(true);
        }
    }

    /**
     * Colors both amount fields red when the per-packet value exceeds 200 or the total exceeds
     * 20000, and black otherwise.
     */
    private void isNoLegal() {
        if (200 < singleEditPrice) {
            T.s("单个红包金额不可超过200元");
            etSinglePrice.setTextColor(getResources().getColor(R.color.text_red));
            etAllPrice.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            etSinglePrice.setTextColor(getResources().getColor(R.color.text_black));
            etAllPrice.setTextColor(getResources().getColor(R.color.text_black));
        }

        if (20000 < allEditPrice) {
            T.s("单个支付总额不可超过20000元");
            etSinglePrice.setTextColor(getResources().getColor(R.color.text_red));
            etAllPrice.setTextColor(getResources().getColor(R.color.text_red));
        } else if (200 >= singleEditPrice) {
            etSinglePrice.setTextColor(getResources().getColor(R.color.text_black));
            etAllPrice.setTextColor(getResources().getColor(R.color.text_black));
        }

    }

    /**
     * Writes allPrice into the total label and logs the mode and all amounts; each watcher calls
     * it last, so the label reflects the values just computed.
     */
    private void changeParams() {
        tvAllPrice.setText(Float.toString(allPrice));
        AppLog.e("gaga", "当前红包类型:" + (mType == 1 ? "拼手气红包" : "普通红包"));
        AppLog.e("gaga", "总红包输入框:" + allEditPrice);
        AppLog.e("gaga", "单个红包输入框:" + singleEditPrice);
        AppLog.e("gaga", "总金额:" + allPrice);
        AppLog.e("gaga", "红包数量:" + packetNum);
        AppLog.e("gaga","------------------------");

    }


    /**
     * 按钮点击事件回调接口
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_money:
                // The balance is read from Session under account_remain and compared with
                // allPrice; sendRedPacket reduces that same stored value on success.
                float account_remain = Session.getFloat("account_remain");
                if (account_remain < allPrice) {
                    T.s("余额不足,请充值后重新操作");
                } else if (ArithUtils.sub(ArithUtils.div(allEditPrice, packetNum),0.01f)  < 0) {
                    T.s("每个红包单价不能少于0.01");
                } else {
                    sendRedPacket();
                }
                break;
            case R.id.ll_charge:
                // Opens ChargeActivity, as the btnCharge listener does.
                Intent intent = new Intent(this, ChargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void sendRedPacket() {
        HashMap<String, String> params = new HashMap<>();
        // marketing_type and pay_type are fixed at 1 and 2, type carries mType, and total_user is
        // the raw text of the count field rather than packetNum.
        params.put("marketing_type", "1");
        params.put("target_id", mCourse_id);
        params.put("total_amount", Float.toString(allPrice));
        params.put("pay_type", "2");
        params.put("type", Integer.toString(mType));
        params.put("total_user", etPacketNum.getText().toString());
        // An empty description falls back to the field's hint text.
        params.put("content", CommonUtils.isEmpty(etDesc.getText().toString())?etDesc.getHint().toString():etDesc.getText().toString());

        // The request sends the token from getPreferencesToken as a bearer Authorization header.
        OkHttpUtils.post().url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/red_packet")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s(e.toString());
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // On code 1 the stored account_remain is reduced by allPrice so the next
                    // balance check sees the spend, and the caller receives RESULT_OK with
                    // postsuccess set to true before the screen closes; any other code passes the
                    // server's message to T.s.
                    if (code == 1) {
                        Session.setFloat("account_remain", ArithUtils.sub(Session.getFloat("account_remain"), allPrice));
                        Intent intent = new Intent();
                        intent.putExtra("postsuccess", true);
                        LiveRedPacketActivity.this.setResult(RESULT_OK, intent);
                        LiveRedPacketActivity.this.finish();
                    } else {
                        T.s(jsonObject.optString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    protected void setStatusBar() {
        // Colors the status bar with the same live_red_packet color as the title bar.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.live_red_packet));
    }
}
