/*
 * Collects the details of a new course from a teacher, for either a live course or a recorded one,
 * checks them, and posts them to the server's course endpoint. The "isLive" intent extra chooses
 * the mode: live mode shows the start time and duration rows, while recorded mode shows an editor
 * for up to three custom labels. The organization list loads on start and the category tree loads
 * the first time its picker opens. A cover image is taken by camera or from the album, uploaded,
 * and the key that comes back becomes thumbUrl. After a successful post, a result dialog appears
 * and a delayed handler message either opens LiveCourseActivity or returns a result, and closing
 * that dialog finishes this screen.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.DeviceUtils;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jaldabex.xuetianxia.ApplicationContext;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.beans.UserOrganizationBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Img7niuHttpUploadUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.FlowGroupView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CustomHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveASFirstActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private LinearLayout ll_org_container;
    /**
     * Container that gets a highlighted stroke when the Next tap finds no category chosen; the
     * category picker's select listener sets it back to grey.
     */
    private LinearLayout ll_course_sort_container;
    /**
     * 课程价格容器
     */
    private LinearLayout ll_course_price;
    /**
     * 课程名字
     */
    private ContainsEmojiEditText etCourseName;
    /**
     * 开始时间是哪一天
     */
    private TTfTextView tvStartTime;
    /**
     * 课程分类
     */
    private TTfTextView tvCategory;
    /**
     * 组织
     */
    private TTfTextView tvOrg;
    /**
     * 课程价格
     */
    private ContainsEmojiEditText etPrice;
    /**
     * 课程介绍
     */
    private ContainsEmojiEditText et_course_description;
    /**
     * 课程详情
     */
    private ContainsEmojiEditText et_course_detail;
    /**
     * 课程须知
     */
    private ContainsEmojiEditText et_course_notice;
    private IconFontTextView ifSetTime;
    /**
     * 免费按钮
     */
    private TTfTextView tvFree;
    /**
     * 选择图片按钮
     */
    private LinearLayout llUploadPic;
    /**
     * 下一步
     */
    private TTfTextView tvNext;
    /**
     * 上传到七牛服务器返回的图片连接
     */
    private String thumbUrl;
    /**
     * 显示图片的ImageView
     */
    private ImageView ivThumb;
    /**
     * Created lazily by getTakePhoto(); always reach it through that method, because
     * onActivityResult and onSaveInstanceState can run before any photo was taken.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the pending call that invoke() saw while a permission check was in the WAIT state, so
     * onRequestPermissionsResult can hand it back once the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Built in onCreate before initEvent, because showSortDialog passes its capture settings
     * through this helper.
     */
    private CustomHelper customHelper;
    private LinearLayout ll_labels_container;
    /**
     * Holds the label chips; child 0 is always the "add label" button placed by addlabelsBut, so
     * label i sits at child index i + 1, which deletlabel relies on.
     */
    private FlowGroupView flow_view_group;
    /**
     * Shown while fewer than three labels exist and hidden once the limit of three is reached;
     * refleshUiLabels and deletlabel keep it in step.
     */
    private TextView tv_labels_tips;

    /**
     * 分类选择器
     */
    private OptionsPickerView mPvOptions;
    /**
     * 组织选择器
     */
    private OptionsPickerView mPvOptions1;
    /**
     * 开始时间容器
     */
    private LinearLayout llStartTime;
    /**
     * Divider hidden in recorded mode together with the start time row.
     */
    private View line1;
    /**
     * 分类容器
     */
    private LinearLayout llCategory;
    /**
     * 选择组织容器
     */
    private LinearLayout llOrg;
    private TTfTextView tvThumb;
    /**
     * 选择组织
     */
    private ArrayList<UserOrganizationBean.ResultBean> mOrglist;
    /**
     * The five duration options share this activity's onClick, which passes each one to
     * selectDuration with its minutes.
     */
    private TTfTextView tv_30time;
    private TTfTextView tv_45time;
    private TTfTextView tv_60time;
    private TTfTextView tv_75time;
    private TTfTextView tv_90time;
    /**
     * Duration title and option rows, hidden in recorded mode where no live duration is sent.
     */
    private LinearLayout ll_duration_title;
    private LinearLayout ll_duration_break;
    private View line2;
    /**
     * Zero means no duration chosen yet; in live mode the Next tap refuses to post while it is
     * still zero.
     */
    private int mDuration = 0; //直播课程时长
    /**
     * Second level of the category tree, one inner list per top-level category in the same order,
     * so fList.get(a).get(b) matches the picker's first two wheel indices.
     */
    private ArrayList<ArrayList<CategoryMainBean.ChildrenBean>> fList = new ArrayList<>();
    /**
     * Third level of the category tree, indexed [top][second][third] in parallel with fList; the
     * chosen leaf's id becomes category_id.
     */
    private ArrayList<ArrayList<ArrayList<CategoryMainBean.ChildrenBean.ChildrenSecondBean>>> tList = new ArrayList<>();
    /**
     * Defaults to the first valid organization once the list loads, and the organization picker
     * can change it later; sent as organization_id.
     */
    private int organization_id;
    /**
     * Zero until a leaf category is picked; the Next tap treats zero as not set and stops there.
     */
    private int category_id;
    /**
     * The three label inputs and their error tips are found again each time the add-label dialog
     * opens, so these fields always point at the dialog shown last.
     */
    private EditText et_2;
    private TextView tips2;
    private EditText et_3;
    private TextView tips3;
    private TextView tv_tips_commit;
    /**
     * Trimmed, non-empty labels in the order of the three dialog fields, at most three; rebuilt by
     * addLabelTOList, shortened by deletlabel, and joined with commas by postCourse.
     */
    private ArrayList<String> custom_labels = new ArrayList<>();
    private EditText et_1;
    private TextView tips1;

    /**
     * true为直播 false 为录播
     */
    private boolean isLive = true;
    /**
     * The result dialog from the last showFinishDialog call; message 1 dismisses it.
     */
    private AlertDialog alertDialog;
    /**
     * Shared builder for every result dialog; its dismiss listener, set in initEvent, finishes the
     * activity, so closing either a success or a failure dialog leaves this screen.
     */
    private AlertDialog.Builder customizeDialogBuilder;

    /**
     * Rebuilt each time showAddLabelsDialog runs; the commit and close buttons dismiss it.
     */
    private AlertDialog addlabelsDialog;
    private IconFontTextView if_colse;

    /**
     * Handles two messages on the main thread: 1 is posted 3000 ms after a successful post to
     * close the result dialog and move on, and 2 is sent after an upload succeeds to clear the
     * cover's highlight background.
     */
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dismissing also fires the builder's dismiss listener, which calls finish(), so
                // in both branches this screen closes.
                alertDialog.dismiss();
                if (isLive) {
                    Intent intent = new Intent();
                    intent.setClass(LiveASFirstActivity.this, LiveCourseActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // Recorded mode returns to the caller with RESULT_OK and a "result" extra of
                    // false.
                    intent.putExtra("result", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (msg.what == 2) {
                // Removes the stroke that the Next tap puts on the cover when thumbUrl is still
                // empty.
                ivThumb.setBackground(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_announce_first);
        // The order of the three init calls matters: initData creates customizeDialogBuilder, and
        // initEvent then sets a listener on it, so swapping them would dereference null.
        customHelper = CustomHelper.of();
        initView();
        initData();
        initEvent();
    }

    /**
     * Binds every view field by id; it must run before initData and initEvent, which show, hide
     * and wire these views.
     */
    private void initView() {
        ll_org_container = (LinearLayout) findViewById(R.id.ll_org_container);
        ll_course_sort_container = (LinearLayout) findViewById(R.id.ll_course_sort_container);
        ll_course_price = (LinearLayout) findViewById(R.id.ll_course_price);
        etCourseName = (ContainsEmojiEditText) findViewById(R.id.et_course_name);
        tvStartTime = (TTfTextView) findViewById(R.id.tv_start_time);
        tvCategory = (TTfTextView) findViewById(R.id.tv_category);
        tvOrg = (TTfTextView) findViewById(R.id.tv_org);
        etPrice = (ContainsEmojiEditText) findViewById(R.id.et_price);
        et_course_description = (ContainsEmojiEditText) findViewById(R.id.et_course_description);
        et_course_detail = (ContainsEmojiEditText) findViewById(R.id.et_course_detail);
        et_course_notice = (ContainsEmojiEditText) findViewById(R.id.et_course_notice);
        ifSetTime = (IconFontTextView) findViewById(R.id.if_set_time);
        tvFree = (TTfTextView) findViewById(R.id.tv_free);
        llUploadPic = (LinearLayout) findViewById(R.id.ll_upload_pic);
        ll_labels_container = (LinearLayout) findViewById(R.id.ll_labels_container);
        flow_view_group = (FlowGroupView) findViewById(R.id.flow_view_group);
        tvNext = (TTfTextView) findViewById(R.id.tv_next);
        ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        line1 = findViewById(R.id.line1);
        ll_duration_title = (LinearLayout) findViewById(R.id.ll_duration_title);
        ll_duration_break = (LinearLayout) findViewById(R.id.ll_duration_break);
        line2 = findViewById(R.id.line2);
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        llOrg = (LinearLayout) findViewById(R.id.ll_org);
        tvThumb = (TTfTextView) findViewById(R.id.tv_thumb);
        tv_labels_tips = (TextView) findViewById(R.id.tv_labels_tips);

        tv_30time = (TTfTextView) findViewById(R.id.tv_30time);
        tv_45time = (TTfTextView) findViewById(R.id.tv_45time);
        tv_60time = (TTfTextView) findViewById(R.id.tv_60time);
        tv_75time = (TTfTextView) findViewById(R.id.tv_75time);
        tv_90time = (TTfTextView) findViewById(R.id.tv_90time);
    }

    private void initData() {
        // A missing extra counts as live mode.
        isLive = getIntent().getBooleanExtra("isLive", true);
        if (isLive) {
            setTitle("发布直播课程");
            ll_labels_container.setVisibility(View.GONE);
            tv_labels_tips.setVisibility(View.GONE);
        } else {
            setTitle("发布录播课程");
            ll_labels_container.setVisibility(View.VISIBLE);
            llStartTime.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            ll_duration_title.setVisibility(View.GONE);
            ll_duration_break.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            // Only recorded mode gets the label area; this puts the add button at child 0 of the
            // flow group before any label chip is added.
            addlabelsBut();
            tv_labels_tips.setVisibility(View.VISIBLE);
        }
        // The organization list loads straight away so a default organization can be shown, and
        // the org row and Next button call this again if it has not arrived.
        getOrgData();
        //是否发布成功
        customizeDialogBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg);

    }

    /**
     * Wires all listeners; most use NoDoubleClickListener so a rapid second tap does not start a
     * second screen or request.
     */
    private void initEvent() {
        tv_30time.setOnClickListener(this);
        tv_45time.setOnClickListener(this);
        tv_60time.setOnClickListener(this);
        tv_75time.setOnClickListener(this);
        tv_90time.setOnClickListener(this);

        tvThumb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(LiveASFirstActivity.this, RegisterAgreementActivity.class);
                // Type 5 is passed to the agreement screen as given; this activity does not read
                // it back.
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
        llStartTime.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Request code 101 is matched in onActivityResult to read the chosen start time.
                startActivityForResult(new Intent(LiveASFirstActivity.this, SyllabusActivity.class), 101);
            }
        });
        llCategory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The first tap builds the picker, from the category list cached on the
                // application object if it has one and from the server if not; later taps reuse
                // the picker.
                if (mPvOptions == null) {
                    if (ApplicationContext.getInstance().cList == null || ApplicationContext.getInstance().cList.size() == 0) {
                        getCategoryData();
                    } else {
                        showCategory(ApplicationContext.getInstance().cList);
                    }
                } else {
                    mPvOptions.show();
                }
            }
        });
        llOrg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A null list means the organization request has not succeeded yet, so this tap
                // only requests it again; an empty list means the teacher has no valid
                // organization.
                if (mPvOptions1 == null) {
                    if (mOrglist == null) {
                        getOrgData();
                        return;
                    }
                    if (mOrglist.size() == 0) {
                        T.s("请至少加入一个机构");
                        return;
                    }
                    // Disabled while showOrg builds and shows the picker, and showOrg enables it
                    // again at its end.
                    llOrg.setEnabled(false);
                    showOrg(mOrglist);
                } else {
                    mPvOptions1.show();
                }
            }
        });
        tvNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Checks run in the order of the form and stop at the first gap, highlighting that
                // field where one is named; only when all pass does postCourse run.
                if (mOrglist == null) {
                    getOrgData();
                    return;
                }
                if (mOrglist.size() == 0) {
                    T.s("请至少加入一个机构");
                    return;
                }
                if (category_id == 0) {
                    ll_course_sort_container.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请设置课程分类");
                    return;
                }
                if (CommonUtils.isEmpty(etCourseName.getText().toString())) {
                    etCourseName.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请填写课程名称");
                    return;
                }
                // This compares against the placeholder text still on the label, so it catches an
                // unset start time only in live mode; recorded mode hides that row.
                if ("请设定开始时间".equals(tvStartTime.getText().toString()) && isLive) {
                    T.s("请设置开始时间");
                    return;
                }
                if (mDuration == 0 && isLive) {
                    T.s("请选择直播时长");
                    return;
                }
                if (CommonUtils.isEmpty(etPrice.getText().toString())) {
                    ll_course_price.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请设置课程价格");
                    return;
                }
                // Accepts a whole number without a leading zero, or 0, optionally followed by a
                // dot and up to two digits: "12.50", "0.5" and "5." match, while "012" and "1.234"
                // do not.
                Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); //正则表达式效验输入带小数点的问题
                Matcher match = pattern.matcher(etPrice.getText().toString().trim());
                if (!match.matches()) {   //价格格式不正确
                    ll_course_price.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("输入正确的价格");
                    return;
                }
                // A missing cover only gets the highlight stroke, with no message; message 2
                // clears it after an upload succeeds.
                if (CommonUtils.isEmpty(thumbUrl)) {
                    ivThumb.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    return;
                }

                // The notice field is the only text field not required here.
                if (CommonUtils.isEmpty(et_course_description.getText().toString())) {
                    et_course_description.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请完善课程概述");
                    return;
                }
                if (CommonUtils.isEmpty(et_course_detail.getText().toString())) {
                    et_course_detail.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    T.s("请完善课程详情");
                    return;
                }
                postCourse();
            }
        });
        llUploadPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showSortDialog();
            }
        });
        ivThumb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showSortDialog();
            }
        });
        // Toggles free mode: selected sets the price to "0", which passes the price pattern, and
        // locks the field; deselected clears and unlocks it.
        tvFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFree.setSelected(!tvFree.isSelected());
                etPrice.setText(tvFree.isSelected() ? "0" : "");
                etPrice.setEnabled(tvFree.isSelected() ? false : true);
            }
        });
        // The four text watchers below reset the highlight that the Next tap may have set once
        // their field has text again.
        etCourseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    etCourseName.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ll_course_price.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });
        et_course_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    et_course_description.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });
        et_course_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    et_course_detail.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                }
            }
        });
        // Set on the shared builder, so it applies to every result dialog built from it, whether
        // the post failed or succeeded.
        customizeDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {  //设置Dialog 销毁监听
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Fetches the category tree with type 1 and role student and opens the picker on success; a
     * failed request is ignored, so the tap does nothing visible.
     */
    private void getCategoryData() {
        String url = Config.URL_SERVER_GET_COURSE_CATEGORY;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("role", "student");

        OkHttpUtils.get().url(url).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A code of 1 marks success; the "result" field holds the JSON array of
                    // top-level categories.
                    if (1 == jsonObject.optInt("code")) {
                        ArrayList<CategoryMainBean> categoryMainBeanslist = JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<ArrayList<CategoryMainBean>>() {
                        }.getType());
                        showCategory(categoryMainBeanslist);
                    } else {
                        T.s(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the three wheels from the category tree and shows them; fList and tList are filled in
     * the same order as list, so the three indices from the select listener address one path
     * through the tree.
     */
    private void showCategory(final ArrayList<CategoryMainBean> list) {
        mPvOptions = new OptionsPickerView(this);

        for (CategoryMainBean category : list) {
            ArrayList<CategoryMainBean.ChildrenBean> children = new ArrayList<>();
            ArrayList<ArrayList<CategoryMainBean.ChildrenBean.ChildrenSecondBean>> grandchildrenByChild = new ArrayList<>();
            // For each second-level child, its third-level children go into a matching list,
            // keeping grandchildrenByChild and children the same length.
            for (CategoryMainBean.ChildrenBean child : category.getChildren()) {
                ArrayList<CategoryMainBean.ChildrenBean.ChildrenSecondBean> grandchildren = new ArrayList<>();
                for (CategoryMainBean.ChildrenBean.ChildrenSecondBean grandchild : child.getChildren()) {
                    grandchildren.add(grandchild);
                }
                grandchildrenByChild.add(grandchildren);
                children.add(child);
            }
            tList.add(grandchildrenByChild);
            fList.add(children);
        }
        //选项选择器

        mPvOptions.setPicker(list, fList, tList, true);
        //设置选择的三级单位
        mPvOptions.setLabels("", "", "");
        mPvOptions.setTitle("课程分类");
        mPvOptions.setCyclic(false, false, false);
        //联动监听
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // For example, indices (1, 0, 2) give the names of list[1], fList[1][0] and
                // tList[1][0][2] joined by spaces, and category_id becomes that third-level item's
                // id.
                String tx = list.get(options1).getName() + " "
                        + fList.get(options1).get(options2).getName() + " "
                        + tList.get(options1).get(options2).get(options3).getName();
                tvCategory.setText(tx);
                // Only a third-level id is kept, so category_id is the leaf the teacher picked.
                category_id = tList.get(options1).get(options2).get(options3).getId();
                ll_course_sort_container.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
            }
        });

        //点击弹出选项选择器
        mPvOptions.show();
    }

    /**
     * Loads the teacher's organizations, keeps those whose organization status is above zero, and
     * makes the first one the default choice; the org row and the Next tap read mOrglist after
     * this.
     */
    private void getOrgData() {
        String userSchoolUrl = Config.URL_SERVER + "/organization_user";
        HashMap<String, String> params = new HashMap<>();


        params.put("role", "teacher");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        params.put("x_status", "1");
        // Asks for up to 999 memberships with these status values in one page, so no further pages
        // are requested.
        params.put("status", "2,3,4,5");
        params.put("per_page", "999");


        OkHttpUtils.get().url(userSchoolUrl).params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s("获取机构失败，请稍候重试");
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    // Runs on every successful response, including ones whose code is not 1.
                    hideProgressDialog();
                    jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        UserOrganizationBean userOrganizationBean = JSONUtil.jsonStrToObject(response, new TypeToken<UserOrganizationBean>() {
                        }.getType());
                        mOrglist = userOrganizationBean.getResult();
                        filterInvalidOrg();/*过滤无效的组织*/
                        // With an empty list no default is chosen, and organization_id keeps its
                        // last value.
                        if (mOrglist.size() != 0) {
                            if (mOrglist.get(0) != null) {
                                organization_id = mOrglist.get(0).getOrganization().getId();
                                tvOrg.setText(mOrglist.get(0).getOrganization().getName());
                            }
                        }
                    } else {
                        T.s(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Removes in place and steps back after each removal, so the element that shifts into
            // slot i is checked too; for statuses [1, 0, -1, 2] the loop leaves the first and
            // last.
            private void filterInvalidOrg() {
                for (int i = 0; i < mOrglist.size(); i++)   //  /*过滤无效的组织*/Status
                {
                    if (mOrglist.get(i).getOrganization().getStatus() <= 0) {
                        mOrglist.remove(i);
                        i--;
                    }
                }
            }
        });
    }

    /**
     * Builds a one-wheel picker over the given list; the selected index gives the organization's
     * name and id.
     */
    private void showOrg(final ArrayList<UserOrganizationBean.ResultBean> oList) {
        mPvOptions1 = new OptionsPickerView(this);
        mPvOptions1.setPicker(oList);
        mPvOptions1.setLabels("");
        mPvOptions1.setTitle("选择学校");
        mPvOptions1.setCyclic(false);
        //联动监听
        mPvOptions1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                String tx = oList.get(options1).getOrganization().getName();
                tvOrg.setText(tx);
                organization_id = oList.get(options1).getOrganization().getId();
            }
        });

        //点击弹出选项选择器
        mPvOptions1.show();
        llOrg.setEnabled(true);
    }

    /**
     * Opens an action sheet with two choices: position 0 takes a photo and position 1 picks from
     * the album. Both pass the same settings to the helper and differ only in the first argument;
     * the result arrives in takeSuccess, takeFail or takeCancel.
     */
    private void showSortDialog() {
        new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册选择"},
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        customHelper.onClick(true, getTakePhoto(),
                                true,
                                false,
                                true,
                                true,
                                false,
                                true,
                                true,
                                false,
                                false,
                                false,
                                DeviceUtils.dip2px(LiveASFirstActivity.this, 500),
                                DeviceUtils.dip2px(LiveASFirstActivity.this, 300),
                                1, 1024 * 100);
                        break;
                    case 1:
                        customHelper.onClick(false, getTakePhoto(),
                                true,
                                false,
                                true,
                                true,
                                false,
                                true,
                                true,
                                false,
                                false,
                                false,
                                DeviceUtils.dip2px(LiveASFirstActivity.this, 500),
                                DeviceUtils.dip2px(LiveASFirstActivity.this, 300),
                                1, 1024 * 100);
                        break;
                }
            }
        }).show();
    }

    /**
     * 上传到七牛云
     *
     * @param path
     */
    public void upLoad(String path) {
        // Shows a progress dialog, uploads the file at path and, on success, keeps the returned
        // key as thumbUrl and loads it into the cover view.
        showProgressDialog(this, "正在上传 请稍后...");
        Img7niuHttpUploadUtil.uploadImg(Config.URL_SERVER + "/file/file_uptoken",
                path,
                getPreferencesToken(), "image", 0, new Img7niuHttpUploadUtil.CompleteListener() {
                    @Override
                    public void completeSuccess(String key) {
                        hideProgressDialog();
                        // Each "?" in the key becomes "%3F", so "a?b" is stored and sent as
                        // "a%3Fb".
                        thumbUrl = key.replace("?", "%3F");
                        AppLog.i("--ccccccccccccccccc");
                        // Message 2 clears any missing-cover highlight; the post goes through the
                        // handler so that view change runs on the main thread.
                        mhandler.sendEmptyMessage(2);
                        GlideImgManager.loadImage(LiveASFirstActivity.this, thumbUrl, ivThumb);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.e("result", "requestCode:" + requestCode);
        // Every result first goes to the photo library so camera and album returns are handled;
        // request code 101 from the start time screen is then checked here.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The start time is set only when the result says a choice was made, which replaces the
        // placeholder text that the Next tap checks for.
        if (data != null && requestCode == 101) {
            boolean isSelect = data.getBooleanExtra("is_select", false);
            if (isSelect) {
                tvStartTime.setText(data.getStringExtra("data_time"));
                tvStartTime.setTextColor(getResources().getColor(R.color.text_light_grey));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_30time:
                selectDuration(tv_30time, 30);
                break;
            case R.id.tv_45time:
                selectDuration(tv_45time, 45);
                break;
            case R.id.tv_60time:
                selectDuration(tv_60time, 60);
                break;
            case R.id.tv_75time:
                selectDuration(tv_75time, 75);
                break;
            case R.id.tv_90time:
                selectDuration(tv_90time, 90);
                break;
        }
    }

    /**
     * Radio behavior: clears all five options, selects the tapped one and stores its minutes, so
     * tapping 45 then 90 leaves only 90 selected and mDuration at 90.
     */
    private void selectDuration(View v, int duratiuon) {
        tv_30time.setSelected(false);
        tv_45time.setSelected(false);
        tv_60time.setSelected(false);
        tv_75time.setSelected(false);
        tv_90time.setSelected(false);
        v.setSelected(true);
        mDuration = duratiuon; //直播时长
    }

    /**
     * 保存拍照的 Uri
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the photo library save its state, such as the capture Uri, before the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the user's answer to a permission type and lets the manager resume the call held in
        // invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * The proxy from the invocation handler routes TakePhoto calls through invoke(), where
     * permissions are checked before the real call runs.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(final TResult result) {

        // Hides the upload prompt, starts the upload and shows the local compressed file at once;
        // the loaded remote image takes over once the upload succeeds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llUploadPic.setVisibility(View.GONE);
                upLoad(result.getImage().getCompressPath());
                Glide.with(LiveASFirstActivity.this).load(new File(result.getImage().getCompressPath())).into(ivThumb);
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("result", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.e("result", getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The type returned here decides whether the call runs now; WAIT means a permission
        // request is open, so the call is kept for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 提交课程信息，is_live: 1 直播 0 录播
     */
    private void postCourse() {
        AppLog.i("category_id = " + Integer.toString(category_id));
        AppLog.i("organization_id = " + Integer.toString(organization_id));
        AppLog.i("description = " + et_course_description.getText().toString());
        AppLog.i("introduction = " + et_course_detail.getText().toString());
        AppLog.i("notice = " + et_course_notice.getText().toString());
        AppLog.i("is_live = 1");
        AppLog.i("live_at = " + tvStartTime.getText().toString());
        AppLog.i("live_duration = " + String.valueOf(mDuration));
        AppLog.i("name = " + etCourseName.getText().toString());
        AppLog.i("rel_price = " + etPrice.getText().toString());
        AppLog.i("role = teacher");
        AppLog.i("thumb = " + thumbUrl);


        // Live mode sends the start time text and duration; recorded mode sends custom_labels
        // joined by commas, so ["a", "b", "c"] becomes "a,b,c" and no labels give "".
        HashMap<String, String> params = new HashMap<>();

        params.put("category_id", Integer.toString(category_id));
        params.put("organization_id", Integer.toString(organization_id));
        params.put("description", et_course_description.getText().toString());
        params.put("introduction", et_course_detail.getText().toString());
        params.put("notice", et_course_notice.getText().toString());
        // is_live is 1 for live mode and 0 for recorded mode.
        params.put("is_live", isLive ? Integer.toString(1) : Integer.toString(0));
        if (isLive) {
            params.put("live_at", tvStartTime.getText().toString());
            params.put("live_duration", String.valueOf(mDuration));//直播时长
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < custom_labels.size(); i++) {
                sb.append(custom_labels.get(i));
                if (i != custom_labels.size() - 1) {
                    sb.append(",");
                }
            }
            params.put("custom_labels", sb.toString());
        }
        params.put("name", etCourseName.getText().toString());
        params.put("rel_price", etPrice.getText().toString());
        params.put("role", "teacher");
        params.put("thumb", thumbUrl);

        // The post carries the bearer token; a network failure, a non-1 code and unparsable JSON
        // all show the same failure text for the mode.
        OkHttpUtils.post().url(Config.URL_SERVER + "/course").addHeader("Authorization", "bearer " + getPreferencesToken()).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                if (isLive) {
                    showFinishDialog("发布直播课程公告失败，\n请稍候重试！");
                } else {
                    showFinishDialog("发布录播课程公告失败，\n请稍候重试！");
                }
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        //发布成功
                        if (isLive) {
                            showFinishDialog("您已发布直播课程公告！");
                        } else {
                            showFinishDialog("您已成功发布录播课程！ \n 请前往学天下网站补充上传录播视频！");
                        }
                        // Only success schedules message 1, which dismisses the dialog after 3000
                        // ms and moves on; a failure dialog stays until the user closes it.
                        mhandler.sendEmptyMessageDelayed(1, 3000);
                    } else {
                        if (isLive) {
                            showFinishDialog("发布直播课程公告失败，\n请稍候重试！");
                        } else {
                            showFinishDialog("发布录播课程公告失败，\n请稍候重试！");
                        }
                    }
                } catch (JSONException e) {
                    if (isLive) {
                        showFinishDialog("发布直播课程公告失败，\n请稍候重试！");
                    } else {
                        showFinishDialog("发布录播课程公告失败，\n请稍候重试！");
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills a fresh dialog view with the given text and shows it through the shared builder,
     * keeping the new dialog in alertDialog for the handler to dismiss.
     */
    private void showFinishDialog(String result) {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.layout_ceate_school_finish, null);
        customizeDialogBuilder.setView(dialogView);
        TextView tv_create_result = (TextView) dialogView.findViewById(R.id.tv_create_result);
        tv_create_result.setText(result);
        alertDialog = customizeDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a pending message 1 so it cannot open LiveCourseActivity or set a result after the
        // user has left.
        mhandler.removeMessages(1);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending message 1 so the handler does not touch this activity's dialog after
        // it is destroyed.
        mhandler.removeMessages(1);
    }

    /**
     * Adds one label chip to the end of the flow group; tapping it removes that label by its text.
     */
    private void addTextView(final String str) {
        View ll_labels_root = LayoutInflater.from(this).inflate(R.layout.item_custom_label, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(this, 24));
        // Margins are raw pixels while the height is 24 dp converted to pixels.
        params.setMargins(0, 20, 35, 20);//子View2 间距
        ll_labels_root.setLayoutParams(params);
        TextView tv_label = (TextView) ll_labels_root.findViewById(R.id.tv_label);
        tv_label.setText(str);
        ll_labels_root.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                deletlabel(str);
            }
        });
        flow_view_group.addView(ll_labels_root);
    }

    /**
     * Adds the "add label" chip that opens the label dialog; refleshUiLabels calls this first
     * after clearing, so it always ends up at child 0.
     */
    private void addlabelsBut() {
        View ll_add_labels_root = LayoutInflater.from(this).inflate(R.layout.item_add_label, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(this, 24));
        params.setMargins(0, 20, 35, 20); //子View2 间距
        ll_add_labels_root.setLayoutParams(params);
        ll_add_labels_root.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showAddLabelsDialog();
            }
        });
        flow_view_group.addView(ll_add_labels_root);
    }

    /**
     * Opens the label dialog with three fields prefilled from custom_labels in order. Each watcher
     * limits its field to five characters and turns the commit button on or off, and commit checks
     * for duplicates before saving.
     */
    private void showAddLabelsDialog() {
        addlabelsDialog = new AlertDialog.Builder(this).create();
        addlabelsDialog.setCanceledOnTouchOutside(false);   //去除对话框外部的触摸事件
        addlabelsDialog.show();
        // The dialog's content is set after show() and holds EditTexts; clearing this flag lets
        // the soft keyboard appear for them.
        addlabelsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = addlabelsDialog.getWindow();
        window.setContentView(R.layout.layout_add_dialog);
        IconFontTextView if_colse = (IconFontTextView) window.findViewById(R.id.if_colse);
        et_1 = (EditText) window.findViewById(R.id.et_1);
        tips1 = (TextView) window.findViewById(R.id.tips1);
        et_2 = (EditText) window.findViewById(R.id.et_2);
        tips2 = (TextView) window.findViewById(R.id.tips2);
        et_3 = (EditText) window.findViewById(R.id.et_3);
        tips3 = (TextView) window.findViewById(R.id.tips3);
        tv_tips_commit = (TextView) window.findViewById(R.id.tv_tips_commit);
        // Prefills one field per saved label; with two labels et_3 stays empty.
        for (int i = 0; i < custom_labels.size(); i++) {
            if (i == 0) {
                et_1.setText(custom_labels.get(i));
            }
            if (i == 1) {
                et_2.setText(custom_labels.get(i));
            }
            if (i == 2) {
                et_3.setText(custom_labels.get(i));
            }
        }
        if_colse.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                addlabelsDialog.dismiss();
            }
        });
        et_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables commit at once; afterTextChanged then makes the final decision for this
                // edit.
                et_1.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                tips1.setVisibility(View.INVISIBLE);
                tv_tips_commit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Up to five characters is valid, but commit stays off while all three fields are
                // blank or either other field is over five; "abcdef" in this field shows the tip
                // and disables commit.
                if (s.length() <= 5) {
                    et_1.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                    tips1.setVisibility(View.INVISIBLE);

                    if (((et_3.getText().toString().trim().length() == 0) && (et_2.getText().toString().trim().length() == 0) && (s.length() == 0)) || et_2.length() > 5 || et_3.length() > 5) {
                        tv_tips_commit.setEnabled(false);
                    } else {
                        tv_tips_commit.setEnabled(true);
                    }
                } else {
                    et_1.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    tips1.setVisibility(View.VISIBLE);
                    tips1.setText("不能超过5个字");
                    tv_tips_commit.setEnabled(false);
                }

            }
        });  //EDIT TEXT 的监听
        et_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_2.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                tips2.setVisibility(View.INVISIBLE);
                tv_tips_commit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 5) {
                    et_2.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                    tips2.setVisibility(View.INVISIBLE);


                    if (((et_1.getText().toString().trim().length() == 0) && (et_3.getText().toString().trim().length() == 0) && (s.length() == 0)) || et_1.length() > 5 || et_3.length() > 5) {
                        tv_tips_commit.setEnabled(false);
                    } else {
                        tv_tips_commit.setEnabled(true);
                    }
                } else {
                    et_2.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    tips2.setVisibility(View.VISIBLE);
                    tips2.setText("不能超过5个字");
                    tv_tips_commit.setEnabled(false);
                }

            }
        });  //EDIT TEXT 的监听
        et_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                tips3.setVisibility(View.INVISIBLE);
                tv_tips_commit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 5) {
                    et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_grey));
                    tips3.setVisibility(View.INVISIBLE);
                    if (((et_1.getText().toString().trim().length() == 0) && (et_2.getText().toString().trim().length() == 0) && (s.length() == 0)) || et_1.length() > 5 || et_2.length() > 5) {
                        tv_tips_commit.setEnabled(false);
                    } else {
                        tv_tips_commit.setEnabled(true);
                    }
                } else {
                    et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                    tips3.setVisibility(View.VISIBLE);
                    tips3.setText("不能超过5个字");
                    tv_tips_commit.setEnabled(false);
                }
            }
        });  //EDIT TEXT 的监听
        tv_tips_commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Lengths are raw and not trimmed, so a field of only spaces counts as filled
                // here, yet addLabelTOList later drops it.
                int label_1_length = et_1.length();
                int label_2_length = et_2.length();
                int label_3_length = et_3.length();
                AppLog.i("label_1_length = " + label_1_length);
                AppLog.i("label_2_length = " + label_2_length);
                AppLog.i("label_3_length = " + label_3_length);
                // The three blocks with one filled field need no duplicate check and commit
                // straight away.
                if (label_1_length != 0 && label_2_length == 0 && label_3_length == 0) {
                    AppLog.i("提交");
                    addlabelsDialog.dismiss();
                    addLabelTOList(et_1, et_2, et_3);
                }
                if (label_1_length == 0 && label_2_length != 0 && label_3_length == 0) {
                    AppLog.i("提交");
                    addlabelsDialog.dismiss();
                    addLabelTOList(et_1, et_2, et_3);
                }
                if (label_1_length == 0 && label_2_length == 0 && label_3_length != 0) {
                    AppLog.i("提交");
                    addlabelsDialog.dismiss();
                    addLabelTOList(et_1, et_2, et_3);
                }
                // With two fields filled, their trimmed texts are compared, and a match marks the
                // later field, shows the tip and disables commit instead of saving.
                if (label_1_length != 0 && label_2_length != 0 && label_3_length == 0) {
                    if (et_1.getText().toString().trim().equals(et_2.getText().toString().trim())) {
                        et_2.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tips2.setVisibility(View.VISIBLE);
                        tips2.setText("请不要重复输入标签");
                        tv_tips_commit.setEnabled(false);
                    } else {
                        AppLog.i("提交");
                        addlabelsDialog.dismiss();
                        addLabelTOList(et_1, et_2, et_3);
                    }
                }
                if (label_1_length != 0 && label_2_length == 0 && label_3_length != 0) {
                    if (et_1.getText().toString().trim().equals(et_3.getText().toString().trim())) {
                        et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tv_tips_commit.setEnabled(false);
                        tips3.setVisibility(View.VISIBLE);
                        tips3.setText("请不要重复输入标签");
                    } else {
                        AppLog.i("提交");
                        addlabelsDialog.dismiss();
                        addLabelTOList(et_1, et_2, et_3);
                    }
                }
                if (label_1_length == 0 && label_2_length != 0 && label_3_length != 0) {
                    if (et_2.getText().toString().trim().equals(et_3.getText().toString().trim())) {
                        et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tv_tips_commit.setEnabled(false);
                        tips3.setVisibility(View.VISIBLE);
                        tips3.setText("请不要重复输入标签");
                    } else {
                        AppLog.i("提交");
                        addlabelsDialog.dismiss();
                        addLabelTOList(et_1, et_2, et_3);
                    }
                }
                // With all three filled, the pairs are checked in the order 1-2, 1-3, 2-3 and only
                // the first clash is reported; "a", "b", "a" flags et_3.
                if (label_1_length != 0 && label_2_length != 0 && label_3_length != 0) {
                    if (et_1.getText().toString().trim().equals(et_2.getText().toString().trim())) {
                        et_2.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tips2.setVisibility(View.VISIBLE);
                        tips2.setText("请不要输入重复标签");
                        tv_tips_commit.setEnabled(false);
                    } else if (et_1.getText().toString().trim().equals(et_3.getText().toString().trim())) {
                        et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tips3.setVisibility(View.VISIBLE);
                        tips3.setText("请不要输入重复标签");
                        tv_tips_commit.setEnabled(false);
                    } else if (et_2.getText().toString().trim().equals(et_3.getText().toString().trim())) {
                        et_3.setBackground(getResources().getDrawable(R.drawable.bg_stroke_main));
                        tips3.setVisibility(View.VISIBLE);
                        tips3.setText("请不要输入重复标签");
                        tv_tips_commit.setEnabled(false);
                    } else {
                        AppLog.i("提交");
                        addlabelsDialog.dismiss();
                        addLabelTOList(et_1, et_2, et_3);
                    }
                }


            }
        });
    }

    /**
     * Rebuilds custom_labels from the trimmed, non-empty fields in field order: "", " A ", "B"
     * give ["A", "B"]. It then redraws the chips.
     */
    private void addLabelTOList(EditText et_1, EditText et_2, EditText et_3) {
        custom_labels.clear();
        if (et_1.getText().toString().trim().length() != 0) {
            custom_labels.add(et_1.getText().toString().trim());
        }
        if (et_2.getText().toString().trim().length() != 0) {
            custom_labels.add(et_2.getText().toString().trim());
        }
        if (et_3.getText().toString().trim().length() != 0) {
            custom_labels.add(et_3.getText().toString().trim());
        }
        refleshUiLabels();
    }

    /**
     * Redraws the whole label area: clear it, put the add button back at child 0, and at three
     * labels disable and grey that button and hide the tip, then add one chip per label in list
     * order.
     */
    private void refleshUiLabels() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flow_view_group.removeAllViews();
                addlabelsBut();
                if (custom_labels.size() >= 3) {
                    flow_view_group.getChildAt(0).setEnabled(false);
                    flow_view_group.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.bg_4corner_3_dedede_solid));
                    tv_labels_tips.setVisibility(View.GONE);
                } else {
                    flow_view_group.getChildAt(0).setEnabled(true);
                    flow_view_group.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.bg_4corner_3_3f8cfd_solid));
                    tv_labels_tips.setVisibility(View.VISIBLE);

                }
                for (int i = 0; i < custom_labels.size(); i++) {
                    addTextView(custom_labels.get(i));
                }
            }
        });
    }

    /**
     * Removes the first label equal to the given text and its chip at child i + 1, since child 0
     * is the add button; with one fewer label the add button and tip come back.
     */
    private void deletlabel(String labes_info) {
        for (int i = 0; i < custom_labels.size(); i++) {
            if (labes_info.equals(custom_labels.get(i))) {
                custom_labels.remove(i);
                flow_view_group.getChildAt(0).setEnabled(true);
                tv_labels_tips.setVisibility(View.VISIBLE);
                flow_view_group.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.bg_4corner_3_3f8cfd_solid));
                flow_view_group.removeViewAt(i + 1);
                return;
            }
        }

    }

}
