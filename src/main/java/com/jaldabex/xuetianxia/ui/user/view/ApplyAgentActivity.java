/*
 * Form for applying to become an agent: phone, an area picked from a three-level
 * province/city/district picker, a reason, and a contact channel of email, WeChat or Weibo plus a
 * contact value. The session int "is_agent" selects the mode. At 10, the value postAgent stores
 * after a successful application, the screen loads the existing application from GET /agent, fills
 * the fields and disables the inputs, and submit only shows a toast. Otherwise the form is
 * editable, and submit validates the fields, then POSTs them to /agent. Area data is fetched from
 * /area on the first tap of the address row, and the picker's chosen indices are saved in the
 * session to preselect them next time.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.AgentInfoBean;
import com.jaldabex.xuetianxia.beans.AreaCityBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为代理的界面
 */

public class ApplyAgentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llAddress, llCheckbox;
    private TTfTextView tvAddress, tvReason, tvNum, tvType;
    private RelativeLayout rlContent;
    private CheckBox cbEmail, cbWechat, cbSina;
    private ContainsEmojiEditText etReason, etPhone, etContact;
    private OptionsPickerView mPvOptions;
    /**
     * Provinces; cList is indexed by province then city, and sList by province, city, then
     * district, so the picker's three indices address all three lists directly.
     */
    private ArrayList<AreaCityBean> mAList = new ArrayList<>();
    private ArrayList<ArrayList<AreaCityBean.CityBean>> cList = new ArrayList<>();//划分出省份的城市集合
    private ArrayList<ArrayList<ArrayList<AreaCityBean.CityBean.AreaBean>>> sList = new ArrayList<>();

    /**
     * Sent as contact_type on submit; only the checkbox clicks in onClick change it, and it starts
     * as email.
     */
    private String type = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_agent);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TTfTextView) findViewById(R.id.tv_address);
        llCheckbox = (LinearLayout) findViewById(R.id.ll_checkbox);
        tvReason = (TTfTextView) findViewById(R.id.tv_reason);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        etReason = (ContainsEmojiEditText) findViewById(R.id.et_reason);
        etPhone = (ContainsEmojiEditText) findViewById(R.id.et_phone);
        tvNum = (TTfTextView) findViewById(R.id.tv_num);
        cbEmail = (CheckBox) findViewById(R.id.cb_email);
        cbWechat = (CheckBox) findViewById(R.id.cb_wechat);
        cbSina = (CheckBox) findViewById(R.id.cb_sina);
        tvType = (TTfTextView) findViewById(R.id.tv_type);
        etContact = (ContainsEmojiEditText) findViewById(R.id.et_contact);
    }

    private void initData() {
        setTitle("申请代理人");

        // Only an account whose application is already pending loads the stored application.
        if (Session.getInt("is_agent", 0) == 10)
            fetchApplyInfo();
    }

    private void initEvent() {
        findViewById(R.id.tv_submit).setOnClickListener(this);

        // Checkbox and address listeners are attached only in editable mode; in the pending mode
        // the inputs are disabled instead.
        if (Session.getInt("is_agent", 0) != 10) {
            cbEmail.setOnClickListener(this);
            cbWechat.setOnClickListener(this);
            cbSina.setOnClickListener(this);
            //地址
            llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty area list means nothing has loaded yet, including after a failed
                    // fetch, so the tap fetches (again); once getAreaSuccess has built the picker,
                    // later taps just reopen it.
                    if (mAList.size() == 0) {
                        getArea();
                    } else {
                        mPvOptions.show();
                    }
                }
            });
        } else {
            cbEmail.setEnabled(false);
            cbWechat.setEnabled(false);
            cbSina.setEnabled(false);
            etReason.setEnabled(false);
            etContact.setEnabled(false);
            etPhone.setEnabled(false);
        }
    }

    // 账号已申请成为代理人后获取信息
    private void fetchApplyInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "teacher");
        OkHttpUtils.get().url(Config.URL_SERVER + "/agent").addHeader("Authorization", "bearer " + getPreferencesToken()).params(params).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // Only code 1 fills the form; any other code leaves the fields empty.
                            if (json.optInt("code") == 1) {
                                AgentInfoBean info = JSONUtil.jsonStrToObject(response, new TypeToken<AgentInfoBean>() {
                                }.getType());
                                showInfo(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showInfo(AgentInfoBean info) {
        tvAddress.setText(info.getResult().getArea());
        etPhone.setText(info.getResult().getPhone());
        etReason.setText(info.getResult().getMessage());
        etContact.setText(info.getResult().getContact());
        // "weibo" maps to the cbSina box; any value that matches no case is shown as email.
        switch (info.getResult().getContact_type()) {
            case "wechat":
                tvType.setText("微信");
                selectType(cbWechat);
                break;
            case "weibo":
                tvType.setText("微博");
                selectType(cbSina);
                break;
            case "email":
                tvType.setText("邮箱");
                selectType(cbEmail);
                break;
            default:
                tvType.setText("邮箱");
                selectType(cbEmail);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_email:
                type = "email";
                tvType.setText("邮箱");
                selectType(cbEmail);
                break;
            case R.id.cb_sina:
                type = "weibo";
                tvType.setText("微博");
                selectType(cbSina);
                break;
            case R.id.cb_wechat:
                type = "wechat";
                tvType.setText("微信");
                selectType(cbWechat);
                break;

            case R.id.tv_submit:
                // A pending application cannot be resubmitted or edited.
                if (Session.getInt("is_agent", 0) == 10) {
                    T.s("审核中,无法修改");
                    return;
                }
                if (CommonUtils.isEmpty(etPhone.getText().toString())) {
                    T.s("手机号不能为空");
                    return;
                }
                // Length is counted after trimming, so 10 characters like "1381234567" are
                // rejected and 11 are accepted; the emptiness check above runs on the untrimmed
                // text.
                if (etPhone.getText().toString().trim().length() <= 10) {
                    T.s("请输入完整手机号");
                    return;
                }
                // The address is empty until the picker sets it or showInfo fills it.
                if (CommonUtils.isEmpty(tvAddress.getText().toString())) {
                    T.s("地址不能为空");
                    return;
                }
                if (CommonUtils.isEmpty(etReason.getText().toString())) {
                    T.s("理由不能为空");
                    return;
                }
                // The contact field is not validated before posting.
                postAgent();
                break;
        }
    }

    public void getAreaSuccess(ArrayList<AreaCityBean> mList) {
        // Replaces the field with the fetched list; the picker and the nested lists are built from
        // it below.
        mAList = mList;
        mPvOptions = new OptionsPickerView(this);
        //数据装配
        for (AreaCityBean area : mAList) {
            ArrayList<AreaCityBean.CityBean> cl = new ArrayList<>();//该省份所有对应城市
            ArrayList<ArrayList<AreaCityBean.CityBean.AreaBean>> al = new ArrayList<>();//该省份各城市对应的区
            for (AreaCityBean.CityBean city : area.getCity()) {
                ArrayList<AreaCityBean.CityBean.AreaBean> areaList = new ArrayList<>();//该城市所有对应区
                for (AreaCityBean.CityBean.AreaBean areaBean : city.getArea()) {
                    areaList.add(areaBean);
                }
                al.add(areaList);
                cl.add(city);
            }
            sList.add(al);
            cList.add(cl);
        }
        // The final true links the wheels, so the city and district wheels follow the selected
        // province.
        mPvOptions.setPicker(mAList, cList, sList, true);
        mPvOptions.setLabels("", "", "");
        mPvOptions.setTitle("选择城市");
        mPvOptions.setCyclic(false, false, false);
        // Restores the indices saved by the last selection, or the first entry of each wheel when
        // nothing was saved.
        mPvOptions.setSelectOptions(Session.getInt("options1", 0), Session.getInt("options2", 0), Session.getInt("options3", 0));
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Joins the three names with spaces. Example: indices (2, 0, 1) give the third
                // province, its first city and that city's second district.
                String address = mAList.get(options1).getPickerViewText()
                        + " " + cList.get(options1).get(option2).getPickerViewText()
                        + " " + sList.get(options1).get(option2).get(options3).getPickerViewText();

                tvAddress.setText(address);
                // The text and the three indices are saved so that the next picker opens on this
                // choice.
                Session.setString("address", address);
                Session.setInt("options1", options1);
                Session.setInt("options2", option2);
                Session.setInt("options3", options3);
            }
        });
        mPvOptions.show();
    }

    public void getArea() {
        showProgressDialog(this, "");
        // The progress dialog is hidden on both the failure and the success path.
        OkHttpUtils.get().url(Config.URL_SERVER + "/area").build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                AppLog.e("haha", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // This local shadows the field; getAreaSuccess assigns it to the field.
                    ArrayList<AreaCityBean> mAList = JSONUtil.jsonStrToObject(json.optString("result"), new TypeToken<ArrayList<AreaCityBean>>() {
                    }.getType());
                    getAreaSuccess(mAList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void selectType(CheckBox tv) {
        // Clears all three boxes before checking one, so at most one box is ever checked.
        cbEmail.setChecked(false);
        cbWechat.setChecked(false);
        cbSina.setChecked(false);
        tv.setChecked(true);
    }

    private void postAgent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString().trim());
        // Phone, reason and contact are trimmed, but the area text is sent exactly as displayed.
        params.put("area", tvAddress.getText().toString());
        params.put("message", etReason.getText().toString().trim());
        params.put("contact_type", type);
        params.put("contact", etContact.getText().toString().trim());
        OkHttpUtils.post().url(Config.URL_SERVER + "/agent").params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                        T.s("网络异常,请重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (json.optInt("code") == 1) {
                                T.s("申请中,请等待");
                                // Marks the account as pending, so reopening this screen shows the
                                // read-only application.
                                Session.setInt("is_agent", 10);
                                finish();
                            } else {
                                // Any other code shows the server's own message as a toast and
                                // leaves the form open for another try.
                                T.s(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
