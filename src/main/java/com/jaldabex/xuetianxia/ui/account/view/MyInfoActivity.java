/*
 * Shows the signed-in user's profile and lets each field be edited, reading the displayed values
 * from Session and writing accepted changes back to it. initView binds the views, builds the
 * birthday picker and fills every field from Session; initEvent attaches row handlers that open a
 * text dialog, an action sheet, a picker or a child screen. Dialog, gender and birthday edits
 * share the paramKey field: the handler sets it before submit, and submitSuccess switches on it to
 * pick the Session key and view to refresh. The area picker is built once the presenter returns
 * the area tree, and the school picker is built from a direct HTTP call filtered by the stored
 * district.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.AreaCityBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.contract.MyInfoContract;
import com.jaldabex.xuetianxia.ui.account.presenter.MyInfoPresenter;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.user.view.SetIdCardActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.EnterMyInfoUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.SettingMyInfoDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//使用MVP模式进行封装后的个人资料
public class MyInfoActivity extends BaseRetrofitActivity<MyInfoPresenter> implements MyInfoContract.MyInfoView {

    /**
     * Created once together with the dialog in popDialog and applied again after every show, so
     * the reused dialog keeps its 269 by 170 dp size.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Province tree from the presenter; while it is empty the address row fetches it instead of
     * showing a picker.
     */
    private ArrayList<AreaCityBean> mAList = new ArrayList<>();
    /**
     * Parallel to mSListId: index i holds the name of the school whose id is at index i, so the
     * picker's selected index finds both.
     */
    private ArrayList<String> mSListName = new ArrayList<>();
    private ArrayList<Integer> mSListId = new ArrayList<>();

    /**
     * cList.get(p) holds the cities of province p, and sList.get(p).get(c) holds the districts of
     * city c in that province, matching the three picker columns.
     */
    private ArrayList<ArrayList<AreaCityBean.CityBean>> cList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaCityBean.CityBean.AreaBean>>> sList = new ArrayList<>();

    private OptionsPickerView mPvOptions;
    private OptionsPickerView schoolPvOptions;
    private TimePickerView mPvTime;
    /**
     * Used both to parse the stored birthday and to format a picked date, so Session birthday must
     * be in yyyy-MM-dd form, such as 1990-05-03.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Server field of the edit in progress; submit sends it and submitSuccess reads it, so it
     * names whichever edit was started last when a reply arrives.
     */
    private String paramKey;
    /**
     * The OK callback is created only once, so it reads the current dialog title from here to
     * decide whether the nickname rule applies.
     */
    private String mPopTitle;
    private FrameLayout frameUserinfo;

    private LinearLayout llMail;
    private LinearLayout llBlog;
    private LinearLayout llQq;
    private TTfTextView tvCreateTime;
    private LinearLayout llAddress;
    private LinearLayout llSchool;
    private LinearLayout llIdCard;
    private TTfTextView tvBlog;
    private TTfTextView tvQq;
    private TTfTextView tvName;
    private TTfTextView tvAddress;
    private TTfTextView tvSchool;
    private TTfTextView tvSlogan;
    private TTfTextView tvStudyNum;
    private TTfTextView tvRank;
    private TTfTextView tvIdCard;
    private TTfTextView tvMail;
    private SettingMyInfoDialog mSettingDialog;
    private LinearLayout llName;
    private TTfTextView tvGender;
    private TTfTextView tvBirthday;
    private TTfTextView tvExperience;
    private  LinearLayout llSlogan;
    private  LinearLayout llBirthday;
    private  LinearLayout llGender;
    private  TTfTextView tvPhone;
    private  LinearLayout  ll_phone_name;

    /**
     * These are the request codes for startActivityForResult.
     */
    private final int PUPPhONE = 0X01;
    private final int IDCARD = 0X02;
    private final int SLOGEN = 0X03;



    @Override
    protected MyInfoPresenter loadPresenter() {
        return new MyInfoPresenter();
    }

    @Override
    protected void initView() {
        setTitle("个人资料");
        // Every view must be bound before initMyInfo runs, because it writes into these views.
        ll_phone_name = (LinearLayout) findViewById(R.id.ll_phone_name);
        frameUserinfo = (FrameLayout) findViewById(R.id.frame_userinfo);
        tvPhone = (TTfTextView) findViewById(R.id.tv_phone);
        tvRank = (TTfTextView) findViewById(R.id.tv_rank);
        tvStudyNum = (TTfTextView) findViewById(R.id.tv_study_num);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        llGender = (LinearLayout) findViewById(R.id.ll_gender);
        tvGender = (TTfTextView) findViewById(R.id.tv_gender);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TTfTextView) findViewById(R.id.tv_address);
        llSchool = (LinearLayout) findViewById(R.id.ll_school);
        tvSchool = (TTfTextView) findViewById(R.id.tv_school);
        llSlogan = (LinearLayout) findViewById(R.id.ll_slogan);
        tvSlogan = (TTfTextView) findViewById(R.id.tv_slogan);
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tvBirthday = (TTfTextView) findViewById(R.id.tv_birthday);
        llMail = (LinearLayout) findViewById(R.id.ll_mail);
        tvMail = (TTfTextView) findViewById(R.id.tv_mail);
        llBlog = (LinearLayout) findViewById(R.id.ll_blog);
        tvBlog = (TTfTextView) findViewById(R.id.tv_blog);
        llQq = (LinearLayout) findViewById(R.id.ll_qq);
        tvQq = (TTfTextView) findViewById(R.id.tv_qq);
        tvExperience = (TTfTextView) findViewById(R.id.tv_experience);
        tvCreateTime = (TTfTextView) findViewById(R.id.tv_create_time);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        tvIdCard = (TTfTextView) findViewById(R.id.tv_id_card);
        selectTime();
        initMyInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void initData() {
        mPresenter.getAddress(getPreferencesToken());
    }

    @Override
    protected void initEvent() {
        ll_phone_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                isNullPhone();
            }
        });
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paramKey is set first because the dialog's OK button calls submit, which reads
                // it; 15 is the maximum input length passed to the dialog.
                paramKey = "name";
                popDialog("编辑昵称", Session.getString("name"), "请输入新昵称，长度不大于15个字", 15);
            }
        });

        llGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramKey = "gender";
                // The sheet lists secret, male, female, and positions map to server codes 0, 2, 1,
                // matching initMyInfo where 2 shows male and 1 female; tapping the second item
                // sends "2".
                new AlertView("性别修改", null, "取消", new String[]{
                        "保密", "男", "女"}, null,
                        MyInfoActivity.this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                submit("0");
                                break;
                            case 1:
                                submit("2");
                                break;
                            case 2:
                                submit("1");
                                break;
                        }
                    }
                }).show();
            }
        });
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap with no area data fetches it and getAreaSuccess builds and shows
                // the picker; later taps reuse that picker.
                if (mAList.size() == 0) {
                    getArea();
                } else
                    mPvOptions.show();
            }
        });

        llSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.i("mSListName.size() = "+mSListName.size());
                // Same lazy pattern for schools; changeAreaSuccess empties the lists, so after an
                // area change the next tap fetches schools for the new district.
                if (mSListName.size() == 0) {
                    getSchool();
                } else
                    schoolPvOptions.show();
            }
        });

        llSlogan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slogan is edited on a separate screen started with request code SLOGEN; a
                // missing slogan is passed as an empty string so that screen shows its hint.
                intentToUpdate("编辑简介", "slogan", "介绍一下自己", (CommonUtils.isEmpty(Session.getString("slogan"))) ? "" : Session.getString("slogan"));
            }
        });

        llBirthday.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The picker was built in selectTime during initView, and its own listener sets
                // paramKey to birthday before submitting.
                mPvTime.show();
            }
        });

        llMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramKey = "email";
                // Email input is limited to 30 characters; blog and QQ below use 36 and 15.
                popDialog("编辑邮箱", Session.getString("email"), "例如：user@mail.example", 30);
            }
        });

        llBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramKey = "blog";
                popDialog("编辑博客", Session.getString("blog"), "例如：http://blog.sina.com.cn/sina", 36);
            }
        });

        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramKey = "qq";
                popDialog("编辑QQ", Session.getString("qq"), "例如：123456789", 15);
            }
        });

        llIdCard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The result comes back to onActivityResult under IDCARD, which reloads the ID
                // card number from Session.
                startActivityForResult(new Intent(MyInfoActivity.this, SetIdCardActivity.class), IDCARD);
            }
        });
    }

    /**
     * Fetches schools for the district id saved by the area picker and builds a one-column picker
     * from them. A reply without code 1, an empty list or unparsable JSON shows a toast or logs,
     * builds no picker and leaves the lists empty, so the next tap fetches again. A network
     * failure only hides the progress dialog.
     */
    private void getSchool() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getPreferencesToken());
        map.put("district_id", Session.getInt("district")+"");

        AppLog.i("district="+Session.getInt("district"));
        OkHttpUtils.get().url(Config.URL_SERVER + "/school/search")
                .params(map)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 means success; any other code shows the server message.
                    if (1 == jsonObject.optInt("code")) {
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        int length = jsonArray.length();
                        if (length == 0) {
                            T.s("暂无学校");
                            return;
                        }
                        // Both lists are cleared together before refilling, so repeated fetches do
                        // not duplicate entries and the indices stay aligned.
                        mSListName.clear();
                        mSListId.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                            mSListName.add(jsonObjectItem.optString("name"));
                            mSListId.add(jsonObjectItem.optInt("id"));
                            AppLog.i("学校名称 =" + jsonObjectItem.optString("name") + "  学校id =" + jsonObjectItem.optInt("id"));
                        }
                    } else {
                        T.s(jsonObject.getString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    AppLog.i("学校名称列表转换失败 = " + e.getMessage().toString());
                    e.printStackTrace();
                    return;
                }
                schoolPvOptions = new OptionsPickerView(MyInfoActivity.this);
                // Null second and third lists leave the picker with only the school column.
                schoolPvOptions.setPicker(mSListName, null, null, false);
                //设置选择的三级单位
                schoolPvOptions.setLabels("", "", "");
                schoolPvOptions.setTitle("选择学校");
                schoolPvOptions.setCyclic(false, false, false);
                // The picker starts on the first school, not on the one saved before.
                schoolPvOptions.setSelectOptions(0, 0, 0);
                schoolPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        //返回的分别是三个级别的选中位置ID和名称去向后台提交的是ID，本地需要保存显示的项目是文本名称

                        AppLog.i("options1 = "+option1);
                        // option1 indexes both parallel lists because they were filled in the same
                        // loop.
                        String  studentSchoolName= mSListName.get(option1);
                        int   studentSchoolId= mSListId.get(option1);
                        Session.setString("studentSchoolName",studentSchoolName);
                        Session.setString("studentSchoolId",Integer.toString(studentSchoolId));
                        AppLog.i("需要提交的学校ID = " +studentSchoolId +
                                "  需要保存在本的学校名称 = "  +studentSchoolName);
                        // The name is saved locally and shown right away; putSchool only logs its
                        // outcome, so the label does not wait for or react to the server reply.
                        putSchool(""+studentSchoolId);
                        showDefaultInfo(Session.getString("studentSchoolName"), tvSchool, "请选择您的学校");
                    }
                });
                //弹出学校
                schoolPvOptions.show();
            }
        });
    }

    private void initMyInfo() {
        // An empty phone shows a prompt asking the user to complete the number instead of a blank.
        tvPhone.setText((CommonUtils.isEmpty(Session.getString("phone"))) ? "请完善手机号" : Session.getString("phone"));
        tvStudyNum.setText(Session.getString("open_id"));
        // The level is shown with a "v" prefix, so level 3 becomes "v3".
        tvRank.setText("v" + Session.getInt("level_id") + "");
        showDefaultInfo(Session.getString("name"), tvName, "请输入昵称");
        showDefaultInfo(Session.getString("slogan"), tvSlogan, "介绍一下自己");
        showDefaultInfo(Session.getString("birthday"), tvBirthday, "请输入出生年月");
        showDefaultInfo(Session.getString("email"), tvMail, "请输入邮箱地址");
        showDefaultInfo(Session.getString("blog"), tvBlog, "请输入博客地址");
        showDefaultInfo(Session.getString("qq"), tvQq, "请输入QQ号");
        showDefaultInfo(Session.getString("id_card_num"), tvIdCard, "未认证");
        showDefaultInfo(Session.getString("studentSchoolName"), tvSchool, "请选择您的学校");
        // Gender codes: 2 is male, 1 is female, and any other value shows as secret.
        int gender = Session.getInt("gender");
        if (gender == 2) {
            tvGender.setText("男");
        } else if (gender == 1) {
            tvGender.setText("女");
        } else {
            tvGender.setText("保密");
        }
        tvExperience.setText(Integer.toString(Session.getInt("account_score")));
        // Keeps the first ten characters, the yyyy-MM-dd part of a timestamp stored in that form.
        tvCreateTime.setText(Session.getString("created_at").substring(0, 10));
    }

    /**
     * An empty value shows the hint in light grey, otherwise the value in black, so grey marks
     * every unset field on this screen.
     */
    private void showDefaultInfo(String session, TTfTextView editText, String hint) {
        editText.setText((CommonUtils.isEmpty(session)) ? hint : session);
        editText.setTextColor(getResources().getColor((CommonUtils.isEmpty(session)) ? R.color.text_light_grey : R.color.text_black));
    }

    @Override
    public void getArea() {
        mPresenter.getArea();
    }

    @Override
    public void getOkAddressSuccess() {
        showDefaultInfo(Session.getString("address"), tvAddress, "请选择所在地");
    }

    @Override
    public void getAreaSuccess(ArrayList<AreaCityBean> mList) {
        mAList = mList;
        mPvOptions = new OptionsPickerView(this); //创建地址选择器
        for (AreaCityBean province : mAList) {
            ArrayList<AreaCityBean.CityBean> cities = new ArrayList<>();
            ArrayList<ArrayList<AreaCityBean.CityBean.AreaBean>> areasByCity = new ArrayList<>();
            for (AreaCityBean.CityBean city : province.getCity()) {
                ArrayList<AreaCityBean.CityBean.AreaBean> areas = new ArrayList<>();
                for (AreaCityBean.CityBean.AreaBean area : city.getArea()) {
                    areas.add(area);
                }
                areasByCity.add(areas);
                cities.add(city);
            }
            sList.add(areasByCity);
            cList.add(cities);
        }
        mPvOptions.setPicker(mAList, cList, sList, true);
        //设置选择的三级单位
        mPvOptions.setLabels("", "", "");
        mPvOptions.setTitle("选择城市");
        mPvOptions.setCyclic(false, false, false);
        //加载上次所选的地区
        mPvOptions.setSelectOptions(Session.getInt("options1", 0), Session.getInt("options2", 0), Session.getInt("options3", 0));
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = mAList.get(options1).getPickerViewText()
                        + " " + cList.get(options1).get(options2).getPickerViewText()
                        + " " + sList.get(options1).get(options2).get(options3).getPickerViewText();
                tvAddress.setText(tx);
                Session.setString("address", tx);
                Session.setInt("options1", options1);
                Session.setInt("options2", options2);
                Session.setInt("options3", options3);
                showDefaultInfo(Session.getString("address"), tvAddress, "请选择所在地");
                AppLog.i("putArea----" + mAList.get(options1).getId() + "-----" + cList.get(options1).get(options2).getId() + "----" + sList.get(options1).get(options2).get(options3).getId());
                // The district id saved here is the one getSchool sends to filter schools.
                Session.setInt("province", mAList.get(options1).getId());
                Session.setInt("city", cList.get(options1).get(options2).getId());
                Session.setInt("district", sList.get(options1).get(options2).get(options3).getId());
                // Ids, not names, are sent to the server, each as a decimal string.
                mPresenter.putArea(getPreferencesToken(), Integer.toString(mAList.get(options1).getId()), Integer.toString(cList.get(options1).get(options2).getId()), Integer.toString(sList.get(options1).get(options2).get(options3).getId()));
            }
        });
        //弹出地址
        mPvOptions.show();
    }

    /**
     * Sends only school_id in a PUT form body with a bearer token; the value is encoded by
     * CommonUtils.encode and added as already encoded. Success and failure are only logged.
     */
    public void putSchool(String school_id) {
        RequestBody formBody = new FormBody.Builder()
                .addEncoded("school_id", CommonUtils.encode(school_id))
                .build();
        OkHttpUtils.put().url(Config.URL_SERVER + "/account/info")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .requestBody(formBody).
                build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e("学校ID提交失败");
            }

            @Override
            public void onSuccess(String response) {
                AppLog.e("学校ID提交成功");
            }
        });
    }

    /**
     * Always starts the child with request code SLOGEN whatever paramKey is passed, so its result
     * is handled as a slogan update.
     */
    private void intentToUpdate(String title, String paramKey, String hint, String content) {
        Intent intent = new Intent(getBaseContext(), MyInfoUpdateActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("paramKey", paramKey);
        intent.putExtra("content", content);
        startActivityForResult(intent,SLOGEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // The new values come from Session, not from the result intent, so the child screen
            // must write Session before it finishes. A result with no data intent changes nothing.
            if (requestCode == SLOGEN && data.getBooleanExtra("is_post", false)) {
                tvSlogan.setText(Session.getString("slogan"));
            }
            // The ID card and phone screens signal with is_success, while the slogan screen uses
            // is_post; a missing flag counts as false and leaves the view unchanged.
            if (requestCode == IDCARD && data.getBooleanExtra("is_success", false)) {
                tvIdCard.setText(Session.getString("id_card_num"));
            }
            if (requestCode == PUPPhONE && data.getBooleanExtra("is_success", false)) {
                tvPhone.setText(Session.getString("phone"));
            }
        }
    }

    /**
     * Years range from eighty years before the current year up to it; the picker opens on the
     * stored birthday, or today when none is stored. A birthday that fails to parse only prints a
     * trace and leaves the picker's own start date.
     */
    private void selectTime() {
        mPvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        mPvTime.setRange(calendar.get(Calendar.YEAR) - 80, calendar.get(Calendar.YEAR));
        try {
            mPvTime.setTime((CommonUtils.isEmpty(Session.getString("birthday"))) ? new Date() : format.parse(Session.getString("birthday")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mPvTime.setCyclic(false);
        mPvTime.setCancelable(true);
        //时间选择后回调
        mPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar cal = Calendar.getInstance();
                // A picked date that is not before the current moment is rejected with a toast and
                // nothing is sent.
                if (cal.getTime().after(date)) {
                    paramKey = "birthday";
                    // The label is set at once, then submitSuccess overwrites it with the birthday
                    // from the server reply.
                    tvBirthday.setText(getTime(date));
                    submit(getTime(date));
                } else {
                    T.s("请选择正确的出生日期哦!");
                }
            }
        });
    }

    public String getTime(Date date) {//可根据需要自行截取数据显示
        return format.format(date);
    }

    /**
     * One dialog is created on first use and reused; later calls hide the previous error text. The
     * title, content, hint and length are set after show on every call, so the reused dialog
     * always shows the current field.
     */
    private void popDialog(String title, String content, String hint, int content_max_length) {
        mPopTitle = title;
        if (mSettingDialog == null) {
            mSettingDialog = new SettingMyInfoDialog(this, this);
            mSettingDialog.setiOkClickCallback(new SettingMyInfoDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // Only the nickname may not be blank after trimming; other fields may be
                    // submitted empty, and the untrimmed text is what gets sent.
                    if ("编辑昵称".equals(mPopTitle) && CommonUtils.isEmpty(mSettingDialog.et_content.getText().toString().trim())) {
                        mSettingDialog.tvError.setVisibility(View.VISIBLE);
                        mSettingDialog.tvError.setText("昵称不能为空");
                    } else {
                        submit(mSettingDialog.et_content.getText().toString());
                        mSettingDialog.dismiss();
                    }
                }

                @Override
                public void cancelClick() {
                    mSettingDialog.dismiss();
                }
            });
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mSettingDialog.getWindow().getAttributes());
            // 269 by 170 dp are converted to pixels for the screen density.
            lp.width = DensityUtil.dp2px(this, 269);
            lp.height = DensityUtil.dp2px(this, 170);
        }
        else
            mSettingDialog.tvError.setVisibility(View.INVISIBLE);
        // ColorDrawable(0) is fully transparent, so only the dialog's own layout is visible.
        mSettingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mSettingDialog.show();
        mSettingDialog.setData(title, content, hint, content_max_length);
        mSettingDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void submit(String content) {
        mPresenter.postPInfo(paramKey, content, getPreferencesToken());
    }

    @Override
    public void submitSuccess(UserInfoBean userInfoBean) {
        switch (paramKey) {
            case "name":
                Session.setString("name", userInfoBean.getName());
                showDefaultInfo(Session.getString("name"), tvName, "请输入昵称");
                break;
            case "gender":
                Session.setInt("gender", userInfoBean.getProfile().getGender());
                // The same code mapping as initMyInfo; a code outside 0 to 2 leaves the previous
                // label.
                switch (Session.getInt("gender")) {
                    case 0:
                        tvGender.setText("保密");
                        break;
                    case 1:
                        tvGender.setText("女");
                        break;
                    case 2:
                        tvGender.setText("男");
                        break;
                }
                break;
            case "birthday":
                Session.setString("birthday", userInfoBean.getProfile().getBirthday());
                showDefaultInfo(Session.getString("birthday"), tvBirthday, "请输入出生年月");
                break;
            case "email":
                Session.setString("email", userInfoBean.getProfile().getEmail());
                showDefaultInfo(Session.getString("email"), tvMail, "请输入邮箱地址");
                break;
            case "blog":
                Session.setString("blog", userInfoBean.getProfile().getBlog());
                showDefaultInfo(Session.getString("blog"), tvBlog, "请输入博客地址");
                break;
            case "qq":
                Session.setString("qq", userInfoBean.getProfile().getQq());
                showDefaultInfo(Session.getString("qq"), tvQq, "请输入QQ号");
                break;
        }
    }

    @Override
    public void changeAreaSuccess() {
        tvSchool.setText("请选择学校");
        mSListName.clear();
        mSListId.clear();
        Session.setString("studentSchoolName","");
        Session.setString("studentSchoolId","0");
        putSchool("0");
    }

    /**
     * Shows a binding prompt only when EnterMyInfoUtils.enterMyInfoActivity returns true; the
     * second button opens the phone entry screen with request code PUPPhONE, and the first button
     * just closes the prompt.
     */
    private void isNullPhone() {

        if (EnterMyInfoUtils.enterMyInfoActivity(MyInfoActivity.this)) {
            new AlertView("需绑定手机号", null, null, new String[]{
                    "取消", "确定"}, null,
                    this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            break;
                        case 1:
                            Intent intent = new Intent();
                            intent.setClass(MyInfoActivity.this,PutPhoneActivity.class);
                            startActivityForResult(intent,PUPPhONE);
                            break;
                    }
                }
            }).show();
        }

    }


}
