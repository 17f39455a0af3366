/*
 * Builds the discovery tab of the main screen. After lazy view creation it wires the views and
 * fires three independent GET requests: banner ads, recommended organizations with course
 * categories, and a six-course highlight list. Each response fills the banner carousel, the
 * organization grid, the tabbed category pager or the horizontal gallery when it arrives. The
 * "open course" and "create school" buttons pass the same gate (login, then a stored phone number,
 * then the is_teacher flag) before choosing between a teacher action and posting a teacher
 * application. Starting a live course needs camera, storage and audio access; if any is missing, a
 * reusable permission dialog lets the user grant each one, and the shared permission flags are
 * refreshed after every result.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CategoryListAdapter;
import com.jaldabex.xuetianxia.adapter.FindGalleryAdapter;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.FindCategoryBean;
import com.jaldabex.xuetianxia.beans.FindOrganizationBean;
import com.jaldabex.xuetianxia.beans.TabEntity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.find.control.FindViewPagerFragment;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveCouuseListActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.login.control.SetPhoneActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolMoreActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.CreateSchoolActivity;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;
import com.jaldabex.xuetianxia.widget.NoScrollGridView;
import com.jaldabex.xuetianxia.widget.RecyclerviewScroll;
import com.jaldabex.xuetianxia.widget.WrapContentViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindTab extends LazyFragment {

    /**
     * Top carousel. initView sizes it to full screen width and 182 dp high, setBanner adds one
     * slide per ad, and the lazy start and stop callbacks resume and pause its auto-scroll.
     */
    private InfiniteIndicatorLayout banner_find;
    private TTfTextView tvMore;
    private RecyclerviewScroll rvScroll;
    private NoScrollGridView findGridView;
    private RecyclerView rvWonderful;
    private CommonTabLayout tabs;
    private WrapContentViewPager viewPager;
    private RelativeLayout tvLive;
    private LinearLayout llLive;
    /**
     * Built on the first dialogPermission call and reused afterwards, so its click callbacks and
     * size are set up only once.
     */
    private LivePermissionDialog mLiveDialog;

    private WebView wb_url;

    private RelativeLayout rl_open_course;
    private TextView tv_open_course;
    private RelativeLayout rl_create_school;
    private TextView tv_create_school;

    /**
     * Ads parsed from the /advertise response; it stays null until that request succeeds.
     */
    private ArrayList<AdvertiseBean> bannersList;
    /**
     * Reassigned for every slide in setBanner, so after the loop it holds only the last slider
     * built.
     */
    private DefaultSliderView textSliderView;
    /**
     * Organizations from the /discovery response; setRecommend hands this list to the grid adapter
     * the first time it runs.
     */
    private ArrayList<FindOrganizationBean> findOrglists;
    /**
     * Categories from the /discovery response; setViewPager turns each entry into one tab and one
     * pager page holding that category's courses.
     */
    private ArrayList<FindCategoryBean> findCatlists;
    /**
     * Tab titles, appended in setViewPager in the same order as findCatlists and also passed to
     * the pager adapter.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Tab entries built from titles, one per category; they are given to the tab strip by
     * setTabData.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Highlight courses from the /course request, shown in the horizontal gallery.
     */
    private ArrayList<CourseBean> wCourse;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Raw list of pager fragments, rebuilt as a new list on each setViewPager call.
     */
    private ArrayList fragments;
    /**
     * Holds the page fragment most recently created in setViewPager.
     */
    private FindViewPagerFragment findFragment;
    private ViewPagerFragmentAdapter fragmentAdapter;
    /**
     * Index of the selected category. Both the tab listener and the page listener write it, and it
     * is reapplied to the tab strip after the tab data is set.
     */
    private int mFlag;
    private FindGalleryAdapter findGalleryAdapter;

    /**
     * Window size for the permission dialog: 226 by 320 dp, computed once when the dialog is
     * created and reapplied after every show.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Last known grant state of camera, storage and audio. updatePermissionFlags refreshes them
     * before the dialog shows and after each permission result, and okClick reads them to decide
     * whether to proceed.
     */
    private boolean mIsCamera, mIsPhoto, mIsVoice;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult does not branch on
     * them, because it rechecks all three permissions each time.
     */
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;
    /**
     * Header row of the highlight section; tapping it opens the course ranking screen.
     */
    private RelativeLayout rl_wonderful_rank;

    /**
     * Stores only the lazyLoad flag in the arguments bundle, under the key
     * intent_boolean_lazyLoad.
     */
    public static FindTab newInstance(int index, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        FindTab findTab = new FindTab();
        findTab.setArguments(bundle);
        return findTab;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.tab_school);
        initView();
        initData();
        initEvent();
    }


    /**
     * Looks up all views from tab_school, then fixes the banner size and sets the gallery's layout
     * manager. The adapters that need server data are attached later, inside the request
     * callbacks.
     */
    private void initView() {
        banner_find = (InfiniteIndicatorLayout) findViewById(R.id.banner_find);
        tvMore = (TTfTextView) findViewById(R.id.tv_more);
        rvScroll = (RecyclerviewScroll) findViewById(R.id.rvscroll);
        findGridView = (NoScrollGridView) findViewById(R.id.findGridView);
        rvWonderful = (RecyclerView) findViewById(R.id.rv_wonderful);
        tabs = (CommonTabLayout) findViewById(R.id.tabs);
        viewPager = (WrapContentViewPager) findViewById(R.id.viewPager);
        tvLive = (RelativeLayout) findViewById(R.id.tv_live);
        llLive = (LinearLayout) findViewById(R.id.ll_live);
        rl_wonderful_rank = (RelativeLayout) findViewById(R.id.rl_wonderful_rank);
        wb_url = (WebView) findViewById(R.id.wb_url);

        rl_create_school = (RelativeLayout) findViewById(R.id.rl_create_school);
        tv_create_school = (TextView) findViewById(R.id.tv_create_school);
        rl_open_course = (RelativeLayout) findViewById(R.id.rl_open_course);
        tv_open_course = (TextView) findViewById(R.id.tv_open_course);

        rvScroll.setVerticalScrollBarEnabled(false);
        // The 182 dp height here matches the height requested in the banner image URL in
        // setBanner, so the server returns pictures cut to the slot's size.
        banner_find.setLayoutParams(new LinearLayout.LayoutParams(MainApplication.screenWidth, DensityUtil.dp2px(context, 182)));
        initAdapter();
    }

    /**
     * Makes the highlight list scroll horizontally. Its adapter and snap helper are added later by
     * setWonderfulCourse, once the courses have loaded.
     */
    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWonderful.setLayoutManager(linearLayoutManager);
    }

    /**
     * The three requests run concurrently with no order among their responses. Only getRecommend
     * shows a progress dialog.
     */
    private void initData() {
        getBannerData();
        getRecommend();
        getWonderfulCourse();
    }

    private void initEvent() {
        // Opens the ranking screen with a position extra of 2.
        rl_wonderful_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RankCourseActivity.class);
                intent.putExtra("position", 2);

                startActivity(intent);
            }
        });
        // Opens the full organization list.
        tvMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                startActivity(new Intent(getActivity(), SchoolMoreActivity.class));
            }
        });
        // Opens the live course list.
        llLive.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), LiveCouuseListActivity.class);
                startActivity(intent);
            }
        });
        // Gives the button a pressed look: on touch-down the text loses its background and turns
        // white, and on release or cancel the white square background and green text come back.
        // Returning false leaves the event unconsumed, so the click listener below still fires.
        rl_open_course.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_open_course.setBackground(null);
                        tv_open_course.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_open_course.setBackground(getResources().getDrawable(R.drawable.bg_white_square));
                        tv_open_course.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tv_open_course.setBackground(getResources().getDrawable(R.drawable.bg_white_square));
                        tv_open_course.setTextColor(getResources().getColor(R.color.green));
                        break;
                }
                return false;
            }
        });
        // The gate runs in order. If VisitorUtils.isLogin fails, nothing more happens; a missing
        // phone number sends the user to SetPhoneActivity first; only then is the teacher flag
        // checked.
        rl_open_course.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (!VisitorUtils.isLogin(getActivity())) return;
                if (TextUtils.isEmpty(Session.getString("phone"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SetPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                // A non-zero is_teacher opens the bottom sheet for choosing a live or recorded
                // course. Zero posts a teacher application instead.
                if (Session.getInt("is_teacher", 0) != 0) {//已是老师
                    showBottomWindow();
                } else {//申请成为老师
                    applyBecomeTeacher();
                }
            }
        });

        // Same pressed-look handling as the open-course button, applied to the create-school
        // button.
        rl_create_school.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_create_school.setBackground(null);
                        tv_create_school.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_create_school.setBackground(getResources().getDrawable(R.drawable.bg_white_square));
                        tv_create_school.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tv_create_school.setBackground(getResources().getDrawable(R.drawable.bg_white_square));
                        tv_create_school.setTextColor(getResources().getColor(R.color.green));
                        break;
                }
                return false;
            }
        });
        // Same login and phone gate as the open-course button. Teachers go to
        // CreateSchoolActivity, and everyone else triggers a teacher application.
        rl_create_school.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (!VisitorUtils.isLogin(getActivity())) return;
                if (TextUtils.isEmpty(Session.getString("phone"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SetPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                if (Session.getInt("is_teacher", 0) != 0) {//已是老师
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateSchoolActivity.class);
                    startActivity(intent);
                } else {//申请成为老师
                    applyBecomeTeacher();
                }
            }
        });
    }

    /**
     * POSTs the teacher application using a bearer token read by getPreferencesToken. A code of 1
     * shows the confirmation dialog, any other code toasts the server's message, a network failure
     * toasts a fixed failure text, and a malformed body is only logged.
     */
    private void applyBecomeTeacher() {
        String url = Config.URL_SERVER + "/account/teacher_apply";
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("提交申请失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                showBecomeTeacgerDialog();
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Alert telling the user the application was submitted and qualifications must be sent from a
     * computer. Its single button's listener is empty.
     */
    private void showBecomeTeacgerDialog() {
        new AlertView("亲，您已提交申请，\n请去电脑端提交资质。", null, null, new String[]{"我知道了"}, null, getActivity(), AlertView.Style.Alert, 1, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

            }
        }).show();
    }


    /**
     * Bottom sheet offering a live or a recorded course. It spans the full screen width, sits at
     * the bottom, closes on an outside touch, and has a minimum height of 40 percent of the
     * screen; on a 1920 px tall screen that is 768 px.
     */
    private void showBottomWindow() {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        View dialogView = View.inflate(getActivity(), R.layout.view_bottomdialog, null);
        IconFontTextView mCancel = (IconFontTextView) dialogView.findViewById(R.id.if_cancel);
        RelativeLayout rl_open_live = (RelativeLayout) dialogView.findViewById(R.id.rl_open_live);
        RelativeLayout rl_opne_record = (RelativeLayout) dialogView.findViewById(R.id.rl_opne_record);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        // The float result is truncated to an int by the cast.
        dialogView.setMinimumHeight((int) (MainApplication.screenHeight * 0.4f));
        // 设置显示位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置宽度
        lp.width = MainApplication.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rl_open_live.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Passes the tapped row's view id so prepareOpenCourse can tell live from
                // recorded, then closes the sheet.
                prepareOpenCourse(view.getId());
                dialog.dismiss();
            }
        });
        rl_opne_record.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                prepareOpenCourse(view.getId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Repeats the login check, then branches on the view id. A recorded course starts
     * LiveASFirstActivity with isLive false and no permission check. A live course first needs all
     * three permissions, then a stored live_agreement flag: without the agreement it opens the
     * agreement screen (type 3), and without permissions it shows the permission dialog. Any other
     * id does nothing.
     */
    private void prepareOpenCourse(int id) {
        if (!VisitorUtils.isLogin(getActivity())) {
            return;
        }

        if (id == R.id.rl_opne_record) {
            Intent intent = new Intent(getActivity(), LiveASFirstActivity.class);
            intent.putExtra("isLive", false);
            startActivity(intent);
            return;
        }
        if (id == R.id.rl_open_live) {
            if (checkPermissions()) {
                if (Session.getBoolean("live_agreement", false)) {
                    Intent intent = new Intent(getActivity(), LiveASFirstActivity.class);
                    intent.putExtra("isLive", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RegisterAgreementActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            } else {
                dialogPermission();
            }
        }
    }

    /**
     * Loads the discovery data with role=user. The progress dialog is hidden on both success and
     * failure. Only a response code of 1 replaces both lists and rebuilds the grid and the pager;
     * any other code leaves the screen as it was.
     */
    private void getRecommend() {
        showProgressDialog(getActivity(), "");
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "user");
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/discovery")
                .params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // The organizations and categories arrays are read back as strings
                                // so JSONUtil can convert them into typed lists through Gson
                                // TypeTokens.
                                String organizations = jsonObject.optJSONObject("result").optString("organizations");
                                String categories = jsonObject.optJSONObject("result").optString("categories");
                                findOrglists = (ArrayList<FindOrganizationBean>) JSONUtil.jsonStrToObject(organizations, new TypeToken<ArrayList<FindOrganizationBean>>() {
                                }.getType());
                                findCatlists = (ArrayList<FindCategoryBean>) JSONUtil.jsonStrToObject(categories, new TypeToken<ArrayList<FindCategoryBean>>() {
                                }.getType());
                                setRecommend();
                                setViewPager();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests type 5 ads for the user role. Unlike the other calls it uses getString, so a
     * response without a result field throws a JSONException, which is logged and leaves the
     * banner empty. Failures are silently ignored.
     */
    public void getBannerData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "user");
        params.put("type", "5");
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/advertise")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.getString("result");
                                bannersList = (ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result,
                                        new TypeToken<ArrayList<AdvertiseBean>>() {
                                        }.getType());
                                setBanner();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //精彩推荐
    private void getWonderfulCourse() {
        // Asks for the first page of six courses, with the status, x_status and sort_id filters
        // passed exactly as given. A failed request leaves the gallery empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "user");
        params.put("x_status", "1");
        params.put("status", "1");
        params.put("page", "1");
        params.put("per_page", "6");
        params.put("sort_id", "4");

        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/course")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.optString("result");
                                wCourse = (ArrayList<CourseBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<CourseBean>>() {
                                }.getType());
                                setWonderfulCourse();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds one slider per ad, then configures and starts the carousel. Each call adds to whatever
     * slides the banner already holds.
     */
    private void setBanner() {
        for (int i = 0; i < bannersList.size(); i++) {

            textSliderView = new DefaultSliderView(getActivity());
            // The image path is appended to the image host with a resize query. With a screenWidth
            // of 1080 and dp2px giving 546, the suffix is
            // ?imageView2/1/w/1080/h/546/format/jpg/interlace/1/q/100.
            String url = Config.URL_IMAGE + bannersList.get(i).getImage();
            url += "?imageView2/1/w/" + MainApplication.screenWidth + "/h/" + DensityUtil.dp2px(context, 182) + "/format/jpg/interlace/1/q/100";
            // A final copy of the ad is captured by the click listener, so each slide opens its
            // own target.
            final AdvertiseBean advertiseBean = bannersList.get(i);
            textSliderView
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // When app_params is present, its type picks an in-app screen.
                            // Otherwise a non-empty link opens a web page through
                            // RegisterAgreementActivity (type 7) with the ad's title and link. An
                            // ad with neither does nothing when tapped.
                            if (advertiseBean.getApp_params() != null) {
                                Intent intent = new Intent();
                                // The switch has no default, so an unrecognized type does nothing.
                                switch (advertiseBean.getApp_params().getType()) {
                                    // Users not marked logged in by the islogin flag go to the
                                    // login screen first. Teachers then pass the same permission
                                    // and agreement checks as prepareOpenCourse, but without an
                                    // isLive extra. Non-teachers only get a toast asking them to
                                    // submit qualifications.
                                    case "create_live_course":
                                        if (!Session.getBoolean("islogin", false)) {
                                            intent.setClass(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        if (!VisitorUtils.isLogin(getActivity())) return;
                                        if (Session.getInt("is_teacher", 0) != 0) {//已是老师
                                            if (checkPermissions()) {
                                                if (Session.getBoolean("live_agreement", false)) {
                                                    intent.setClass(getActivity(), LiveASFirstActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    intent.setClass(getActivity(), RegisterAgreementActivity.class);
                                                    intent.putExtra("type", 3);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                dialogPermission();
                                            }
                                        }
                                        else{
                                            T.s("提交资质");
                                        }
                                        break;
                                    // Each target screen expects its id under its own key: id for
                                    // live and course, school_id for an organization, note_id for
                                    // a note, question_id for a question.
                                    case "live":
                                        intent.putExtra("id", advertiseBean.getApp_params().getId());
                                        intent.setClass(getActivity(), LiveNewDetailActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "course":
                                        intent.putExtra("id", advertiseBean.getApp_params().getId());
                                        intent.setClass(getActivity(), RecordCourseActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "organization":
                                        intent.putExtra("school_id",advertiseBean.getApp_params().getId());
                                        intent.setClass(getActivity(), SchoolActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "note":
                                        intent.putExtra("note_id",advertiseBean.getApp_params().getId());
                                        intent.setClass(getActivity(), NoteDetailActivity.class);
                                        startActivity(intent);
                                        break;
                                    case "qes":
                                        intent.putExtra("question_id",advertiseBean.getApp_params().getId());
                                        intent.setClass(getActivity(), QesAndAnswerDetailActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            }else if (!TextUtils.isEmpty(advertiseBean.getLink())) {

                                Intent intent=new Intent();
                                intent.setClass(getActivity(), RegisterAgreementActivity.class);
                                intent.putExtra("type",7);
                                intent.putExtra("title",advertiseBean.getTitle());
                                intent.putExtra("url",advertiseBean.getLink());
                                startActivity(intent);
                            }
                        }
                    })
                    .setOnImageLoadListener(new BaseSliderView.BitmapLoadCallBack() {
                        @Override
                        public void onLoadStart(BaseSliderView target) {
                            target.image(R.mipmap.bg_loading);
                        }

                        @Override
                        public void onLoadFail(BaseSliderView target) {
                            target.image(R.mipmap.bg_loading);
                        }

                        @Override
                        public void onLoadComplete(BaseSliderView target) {
                        }

                    });
            banner_find.addSlider(textSliderView);
        }
        // Slides advance every 5000 ms, the indicator sits centered at the bottom, and scrolling
        // pauses while the banner is touched.
        banner_find.setInterval(5000);
        banner_find.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        banner_find.setStopScrollWhenTouch(true);
        banner_find.startAutoScroll();
    }


    /**
     * True only when camera, external-storage read and audio recording are all granted. It returns
     * false at the first permission that is missing.
     */
    private boolean checkPermissions() {
        //拒绝时, 没有权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The first call builds the dialog, its callbacks and its size. Every call then clears the
     * window background, refreshes the permission flags, shows the dialog, pushes the flags into
     * it, and applies the saved size after show.
     */
    private void dialogPermission() {
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(getActivity(), getActivity());
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() { //确定
                    // Proceeds only when all three flags were true at their last refresh.
                    // Otherwise it toasts that permissions must be enabled before going live. The
                    // dialog is dismissed in both cases.
                    if (mIsCamera && mIsPhoto && mIsVoice) {
                        if (Session.getBoolean("live_agreement", false)) {
                            Intent intent = new Intent(getActivity(), LiveASFirstActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), RegisterAgreementActivity.class);
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        }
                    } else {
                        T.s("请开启权限后才能进行开播");
                    }

                    mLiveDialog.dismiss();
                }

                @Override
                public void cameraClick() { //相机
                    // Each button requests only its own permission, and only if it is not yet
                    // granted. The result arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                @Override
                public void photoClick() { //照片
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    }
                }

                @Override
                public void voiceClick() { //录音
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }

                }
            });
            // Starts from a copy of the dialog's current window attributes so that only the width
            // and height change.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 226);
            lp.height = DensityUtil.dp2px(getActivity(), 320);
        }
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updatePermissionFlags();
        mLiveDialog.show();
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        mLiveDialog.getWindow().setAttributes(lp);
    }

    /**
     * Reads the current grant state of all three permissions into the shared flags.
     */
    private void updatePermissionFlags() {
        mIsCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        mIsPhoto = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        mIsVoice = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignores which request finished and rechecks all three permissions. The result is pushed into
     * the dialog only while it is showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updatePermissionFlags();
        if (mLiveDialog != null && mLiveDialog.isShowing()) {
            mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        }
    }


    /**
     * The first call creates the grid adapter with findOrglists; later calls only notify the
     * existing adapter. The item click listener is replaced on each call, and it reads the tapped
     * organization from the adapter to open SchoolActivity with its id.
     */
    private void setRecommend() {
        if (categoryListAdapter == null) {
            categoryListAdapter = new CategoryListAdapter(getActivity(), findOrglists);
            findGridView.setAdapter(categoryListAdapter);
        } else {
            categoryListAdapter.notifyDataSetChanged();
        }
        findGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindOrganizationBean item = (FindOrganizationBean) categoryListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), SchoolActivity.class);
                intent.putExtra("school_id", item.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * For each category, in order, it creates one page fragment whose arguments carry its index
     * and that category's course list as a parcelable list, and it adds a matching title and tab
     * entry (both using the app icon).
     */
    private void setViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < findCatlists.size(); i++) {
            findFragment = new FindViewPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putParcelableArrayList("findCatlists", findCatlists.get(i).getCourses());
            findFragment.setArguments(bundle);

            fragments.add(i, findFragment);

            titles.add(findCatlists.get(i).getTitle());

            mTabEntities.add(new TabEntity(titles.get(i), R.mipmap.app_icon, R.mipmap.app_icon));
        }

        // Keeps every category page alive off screen; for example, five categories give a limit of
        // 5, so switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(findCatlists.size());
        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(fragmentAdapter);

        // A tab tap moves the pager, and a swipe moves the tab. Both listeners record the index in
        // mFlag so the two stay in step.
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                mFlag = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tab data must be in place before setCurrentTab. mFlag starts at 0, so the first fill
        // selects the first category.
        tabs.setTabData(mTabEntities);
        tabs.setCurrentTab(mFlag);
    }

    /**
     * Attaches a snap helper so a fling settles with one course aligned, then binds the loaded
     * courses to a new gallery adapter created with a mode argument of 1.
     */
    private void setWonderfulCourse() {
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rvWonderful);
        findGalleryAdapter = new FindGalleryAdapter(getActivity(), wCourse, 1);
        rvWonderful.setAdapter(findGalleryAdapter);
    }

    /**
     * Pauses the banner while the fragment is stopped.
     */
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner_find.stopAutoScroll();
    }

    /**
     * Resumes the banner when the fragment starts again. Before the ads have loaded there are no
     * slides to scroll.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        banner_find.startAutoScroll();
    }


    /**
     * Adds nothing to the parent's teardown; the banner is stopped in onFragmentStopLazy instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
