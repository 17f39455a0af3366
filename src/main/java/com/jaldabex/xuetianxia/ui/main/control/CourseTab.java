/*
 * Builds the home course tab: a scrolling page whose empty root containers are filled one section
 * at a time by concurrent HTTP requests for banner ads, top categories, latest courses,
 * best-selling courses, recommended teachers and time-limited discounts. onCreateViewLazy first
 * inflates every section view and caches its widgets in fields, then fires the requests. Each
 * success callback hands its parsed list to addViewToRootContainer, which binds the data and
 * attaches the section to its root; failures or empty data usually hide that root instead.
 * Category lists fetched here are kept in fields that later click handlers read. Live-broadcast
 * entry from a banner passes login, teacher, runtime-permission and agreement checks, and the
 * permission flags are shared between the permission dialog and onRequestPermissionsResult.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.adapter.HotCoursesAdapter;
import com.jaldabex.xuetianxia.adapter.LatestCoursesAdapter;
import com.jaldabex.xuetianxia.adapter.TeachersAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.SearchHotBean;
import com.jaldabex.xuetianxia.beans.SellOffListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.find.control.NewFreeCourseActivity;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveCouuseListActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.OpenCourseHelperActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherJoinAgreeActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherListActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.NoItemDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.StartActivityUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.GradientTextView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.MyScrollView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.RecyclerItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each section has a prebuilt view held in an m...View field and a separate root layout found in
 * tab_course. A section appears only once a request attaches its view to its root, so the
 * on-screen order of sections comes from the order of the roots in the layout, not from which
 * response arrives first.
 */
public class CourseTab extends LazyFragment {

    private TextView tv_city;
    private RelativeLayout ll_highschool_category;
    private RelativeLayout ll_master_category;
    private RelativeLayout ll_college_category;
    private RelativeLayout ll_social_category;
    private RelativeLayout ll_teachers_category;
    private GradientTextView tv_teacher_gradient_more;
    private TextView tv_teacher_more;
    private RelativeLayout ll_live_category;
    private RelativeLayout ll_1v1_category;
    private RelativeLayout ll_examtion_category;
    private MyScrollView sv;
    private GalleryRecyclerView hot_gallery;
    private GalleryRecyclerView teacher_gallery;
    private GalleryRecyclerView latest_gallery;
    /**
     * Replaced as a whole by fetchIndexData on success. Until then it is the empty list created
     * here, so startActivityFromCategory finds no match and a category tile tap starts nothing.
     */
    public ArrayList<CategoryMainBean> categoryMainBeanslist = new ArrayList<CategoryMainBean>();
    /**
     * Permission flags shown by the permission dialog and checked by its OK button. initPermission
     * sets them from the grant state at view creation, and onRequestPermissionsResult sets the
     * matching one to true after each granted request. No code in this class sets them back to
     * false.
     */
    private boolean mIsCamera;
    private boolean mIsPhoto;
    private boolean mIsVoice;
    /**
     * Created on the first dialogPermission call and reused afterwards. onRequestPermissionsResult
     * calls setData on it without a null check, which holds here because every runtime permission
     * request in this class is issued from one of this dialog's button callbacks.
     */
    private LivePermissionDialog mLiveDialog;
    /**
     * Window layout for mLiveDialog, copied from the dialog window's own attributes once at
     * creation, then given a fixed width and height and reapplied on every show.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Request code for an activity result from a login screen. It shares the value 1 with
     * CAMERA_REQUEST, which does not clash because activity results and permission results come
     * back through separate callbacks.
     */
    private int LOGIN_CHECK = 1;
    /**
     * One request code per runtime permission; onRequestPermissionsResult compares against these
     * to decide which flag to set and which argument of setData to force to true.
     */
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;
    /**
     * Holds the background most recently built by the scroll listener, which loads a drawable on
     * every scroll event and sets its alpha before assigning it to the top bar.
     */
    private Drawable drawable;
    private TextView tv_latest_title;
    private TextView tv_hot_title;
    private TextView tv_teacher_title;
    private TextView tv_selloff_title;
    private GradientTextView tv_latest_gradient_more;
    private TextView tv_latest_more;
    private GradientTextView tv_hot_gradient_more;
    private TextView tv_hot_more;
    private IconFontTextView tv_latest_narrow;
    private IconFontTextView tv_hot_narrow;
    private IconFontTextView tv_teacher_narrow;
    private ImageView iv_latest_icon;
    private ImageView iv_hot_icon;
    private ImageView iv_teacher_icon;
    private ImageView iv_selloff_icon;
    private LatestCoursesAdapter latestCoursesAdapter;
    private HotCoursesAdapter hotCoursesAdapter;
    private TeachersAdapter teachersAdapter;
    private View mHeaderBannerView;
    private View mHeaderCategoryView;
    private View mHotCourseView;
    private View mLatestCourseView;
    private View mTeacherView;
    private View mSellOffView;
    private RelativeLayout rl_banner_root;
    private ConvenientBanner banner_home;
    /**
     * Whether the banner may loop. setBanner sets it to true only for more than one ad, and
     * onResumeLazy, onFragmentStartLazy and onFragmentStopLazy reapply it. It starts as true, so
     * those hooks allow looping before any banner data has arrived.
     */
    private boolean mBannerCanLoop = true;
    private RelativeLayout rl_category_root;
    private RelativeLayout rl_latest_root;
    private RelativeLayout rl_hot_root;
    private RelativeLayout rl_selloff_root;
    private RelativeLayout rl_teacher_root;
    /**
     * Latest parsed home payload. getHomeData replaces it on each successful response before
     * rebuilding the latest, hot and teacher sections from it.
     */
    private HomeAllBean homeAllBean = new HomeAllBean();
    private ArrayList homeAllBeansList = new ArrayList();
    private LinearLayout ll_position;
    private TTfTextView mTv_search;
    private RelativeLayout rl_search;
    private FrameLayout fl_top_bar;
    /**
     * 顶部状态栏的高度
     */
    private int statusBarHight;
    /**
     * 获取tollbar层对象
     */
    private RelativeLayout rl_toolbar;
    /**
     * 筛选按钮
     */
    private RelativeLayout rl_filter;
    /**
     * Top-level categories from fetchMainCategory. The filter button reads the children of its
     * first entry and does nothing while this is null or empty.
     */
    private ArrayList<CategoryMainBean> categoryMainBeans;
    private LinearLayout ll_selloff_container;

    /**
     * Only the lazy-load flag is placed in the fragment arguments; tabIndex is accepted but not
     * stored anywhere.
     */
    public static CourseTab newInstance(int tabIndex, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        CourseTab fragment = new CourseTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The init methods have to run before the fetch calls below, because every response
        // callback writes into widgets and section views that those methods inflate and cache.
        // initEvent also needs the cached views before it can attach listeners, so it comes after
        // them.
        super.onCreateViewLazy(savedInstanceState);
        // 初始化View
        setContentView(R.layout.tab_course);
        initHomeView();
        initBannner();
        initCategory();
        initlatestView();
        initHotView();
        initSellOffView();
        initTeacherView();
        /*-----------控制沉浸式标题栏---------*/
        /*获取顶部状态栏的高度*/
        statusBarHight = DeviceUtils.getStatusBarHeight(getActivity());
        /*重新设置rl_toolbar的位置*/
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl_toolbar.getLayoutParams();
        // Moves the toolbar down by the status bar height so its content starts below the status
        // bar area of the immersive top frame.
        layoutParams.setMargins(0, statusBarHight, 0, 0);
        rl_toolbar.setLayoutParams(layoutParams);
        /*-------初始化定位内容显示--------*/
        tv_city.setText(Session.getString("location", "选择城市"));

        // These six requests run concurrently with no ordering between them. Each callback touches
        // only its own section, so the page fills in whatever order the responses return.
        // initPermission only reads the current grant state and does not wait for any request.
        getBannerData();//banner
        fetchMainCategory();//首页第一级分类
        fetchIndexData();//分类(弹窗)
        fetchHotSerchWord();//搜索内容
        getHomeData();//最新课程，畅销排行，推荐名师
        getSellOffCourse();//限时优惠
        initPermission();
        initEvent();

    }

    /**
     * Caches the fixed top-bar and scroll widgets plus the six root containers from tab_course.
     * The roots stay empty until addViewToRootContainer attaches a section to them.
     */
    private void initHomeView() {
        /* 定位
         * 搜索
         * 筛选
         */
        ll_position = (LinearLayout) findViewById(R.id.ll_position);/*定位整体*/
        tv_city = (TextView) findViewById(R.id.tv_city);/*显示城市*/
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        fl_top_bar = (FrameLayout) findViewById(R.id.fl_top_bar);
        /* 搜索框内的显示内容 */
        mTv_search = (TTfTextView) findViewById(R.id.tv_search);
        /* 滚动的主区域*/
        sv = (MyScrollView) findViewById(R.id.sv);

        rl_banner_root = (RelativeLayout) findViewById(R.id.rl_banner_root);
        rl_category_root = (RelativeLayout) findViewById(R.id.rl_category_root);
        rl_latest_root = (RelativeLayout) findViewById(R.id.rl_latest_root);
        rl_hot_root = (RelativeLayout) findViewById(R.id.rl_hot_root);
        rl_selloff_root = (RelativeLayout) findViewById(R.id.rl_selloff_root);
        rl_teacher_root = (RelativeLayout) findViewById(R.id.rl_teacher_root);

    }

    /**
     * @Description 初始化banner
     */
    private void initBannner() {
        // Inflated without a parent so it can be attached to rl_banner_root later, once
        // getBannerData has received a non-empty list.
        mHeaderBannerView = inflater.inflate(R.layout.home_header_banner, null);
        banner_home = (ConvenientBanner) mHeaderBannerView.findViewById(R.id.banner_home);

    }

    /**
     * @Description 初始化category
     */
    private void initCategory() {
        /*首页的类别*/
        mHeaderCategoryView = inflater.inflate(R.layout.home_header_category, null);
        // Caches each category tile from the header view. initEvent later gives most of them a
        // fixed category id for startActivityFromCategory, and gives the live, 1-on-1 and teacher
        // tiles direct targets.
        ll_highschool_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_highschool_category);
        /* 考试 */
        ll_examtion_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_examtion_category);
        /* 直播课 */
        ll_live_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_live_category);
        /*1v1*/
        ll_1v1_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_1v1_category);
        ll_college_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_college_category);
        ll_master_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_master_category);
        ll_social_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_social_category);
        ll_teachers_category = (RelativeLayout) mHeaderCategoryView.findViewById(R.id.ll_teachers_category);

    }

    /**
     * @Description 初始化latestview
     */
    private void initlatestView() {
        /* base 内容 */
        mLatestCourseView = inflater.inflate(R.layout.recycle_item_latest_courses, null);
        // The ids iv_icon, tv_title, tv_more, tv_gradient_more, tv_narrow and gallery are looked
        // up inside this section's own inflated view. The hot and teacher sections use the same
        // ids and resolve them to different widgets through their own views.
        iv_latest_icon = (ImageView) mLatestCourseView.findViewById(R.id.iv_icon);
        tv_latest_title = (TextView) mLatestCourseView.findViewById(R.id.tv_title);
        tv_latest_more = (TextView) mLatestCourseView.findViewById(R.id.tv_more);
        tv_latest_gradient_more = (GradientTextView) mLatestCourseView.findViewById(R.id.tv_gradient_more);
        tv_latest_narrow = (IconFontTextView) mLatestCourseView.findViewById(R.id.tv_narrow);

        iv_latest_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.latest_courses_icon));

        tv_latest_title.setText("最新课程");
        // The plain and gradient labels get the same text. The touch listener set in
        // addViewToRootContainer swaps which one is visible while the label is pressed.
        tv_latest_more.setText("最新排行榜");
        tv_latest_gradient_more.setText("最新排行榜");

        /* 最新课程 */
        latest_gallery = (GalleryRecyclerView) mLatestCourseView.findViewById(R.id.gallery);
        // Turns on GalleryRecyclerView's alpha and scale effects with base scale 0.9 and base
        // alpha 0.5. The hot and teacher galleries repeat the same four calls.
        latest_gallery.setCanAlpha(true);
        latest_gallery.setCanScale(true);
        latest_gallery.setBaseScale(0.9f);
        latest_gallery.setBaseAlpha(0.5f);
    }

    /**
     * @Description 初始化畅销view
     */
    private void initHotView() {

        mHotCourseView = inflater.inflate(R.layout.recycle_item_hot_courses, null);
        iv_hot_icon = (ImageView) mHotCourseView.findViewById(R.id.iv_icon);
        tv_hot_title = (TextView) mHotCourseView.findViewById(R.id.tv_title);
        tv_hot_more = (TextView) mHotCourseView.findViewById(R.id.tv_more);
        tv_hot_gradient_more = (GradientTextView) mHotCourseView.findViewById(R.id.tv_gradient_more);
        tv_hot_narrow = (IconFontTextView) mHotCourseView.findViewById(R.id.tv_narrow);

        iv_hot_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.hot_courses_icon));
        tv_hot_title.setText("畅销名课");
        tv_hot_more.setText("畅销排行榜");
        tv_hot_gradient_more.setText("畅销排行榜");
        // Same gallery setup as the latest section. Here each gallery item will hold a row of up
        // to three courses, which addViewToRootContainer builds from the flat hot list.
        hot_gallery = (GalleryRecyclerView) mHotCourseView.findViewById(R.id.gallery);
        hot_gallery.setCanAlpha(true);
        hot_gallery.setCanScale(true);
        hot_gallery.setBaseScale(0.9f);
        hot_gallery.setBaseAlpha(0.5f);
    }

    /**
     * 初始化限时特惠
     */
    private void initSellOffView() {
        // The discount section has no gallery. Its course rows are inflated one by one into
        // ll_selloff_container when the discount data arrives.
        mSellOffView = inflater.inflate(R.layout.recycle_sell_off_courses, null);
        iv_selloff_icon = (ImageView) mSellOffView.findViewById(R.id.iv_icon);
        tv_selloff_title = (TextView) mSellOffView.findViewById(R.id.tv_title);
        iv_selloff_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_clock));
        tv_selloff_title.setText("限时特惠");
        ll_selloff_container = (LinearLayout) mSellOffView.findViewById(R.id.rl_selloff_container);
    }

    /**
     * @Description 初始化推荐老师view
     */
    private void initTeacherView() {

        // The teacher section uses the same header ids and gallery settings as the latest and hot
        // sections, and both of its more labels open TeacherListActivity.
        mTeacherView = inflater.inflate(R.layout.recycle_item_teachers, null);
        iv_teacher_icon = (ImageView) mTeacherView.findViewById(R.id.iv_icon);
        tv_teacher_title = (TextView) mTeacherView.findViewById(R.id.tv_title);
        tv_teacher_more = (TextView) mTeacherView.findViewById(R.id.tv_more);
        tv_teacher_gradient_more = (GradientTextView) mTeacherView.findViewById(R.id.tv_gradient_more);
        tv_teacher_narrow = (IconFontTextView) mTeacherView.findViewById(R.id.tv_narrow);

        iv_teacher_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.teachers_icon));
        tv_teacher_title.setText("推荐名师");
        tv_teacher_more.setText("更多");
        tv_teacher_gradient_more.setText("更多");
        teacher_gallery = (GalleryRecyclerView) mTeacherView.findViewById(R.id.gallery);
        teacher_gallery.setCanAlpha(true);
        teacher_gallery.setCanScale(true);
        teacher_gallery.setBaseScale(0.9f);
        teacher_gallery.setBaseAlpha(0.5f);
    }


    /**
     * 处理点击事件
     *
     * @param type_id
     */
    private void startActivityFromCategory(int type_id) {
        // Scans the list stored by fetchIndexData for entries whose id equals type_id and opens
        // the course list with that entry's id, name and child categories. The name is sent as
        // both name and pname. With no match, including the empty list before the fetch completes,
        // nothing starts. The loop does not stop at the first match, so every entry with that id
        // starts its own activity.
        for (int i = 0; i < categoryMainBeanslist.size(); i++) {
            if (categoryMainBeanslist.get(i).getId() == type_id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewFreeCourseActivity.class);
                intent.putExtra("id", categoryMainBeanslist.get(i).getId());
                intent.putExtra("name", categoryMainBeanslist.get(i).getName());
                intent.putExtra("pname", categoryMainBeanslist.get(i).getName());
                intent.putParcelableArrayListExtra("clist", categoryMainBeanslist.get(i).getChildren());
                startActivity(intent);
            }
        }
    }

    /**
     * 限时特惠
     */

    private void getSellOffCourse() {
        // The discount section is shown only when the response code is 1 and the pagination total
        // is above zero. A request failure, a non-1 code, a zero total or malformed JSON all hide
        // rl_selloff_root.
        String url = Config.URL_SERVER + "/discount";
        AppLog.i("显示优惠连接 url = " + url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        rl_selloff_root.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("获取限时优惠课程成功 response = " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when code is missing, so a response without a code
                            // takes the error branch rather than throwing.
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // The whole response, not just result, is mapped onto
                                // SellOffListBean because the bean carries both the result list
                                // and the pagination block read below.
                                SellOffListBean sellOffListBean = JSONUtil.jsonStrToObject(response, new TypeToken<SellOffListBean>() {
                                }.getType());
                                AppLog.i(" SellOffListBean 是否为空 " + (sellOffListBean != null ? false : true));
                                AppLog.i("sellOffListBean.getResult().size()= " + sellOffListBean.getResult().size());
                                // Visibility is decided by the pagination total, not by the size
                                // of the result list. The rows built by case 4 come from
                                // getResult().
                                if (sellOffListBean.getPagination().getTotal() == 0) {
                                    rl_selloff_root.setVisibility(View.GONE);
                                } else {
                                    AppLog.i("长度  sellOffBean.getResult() = " + sellOffListBean.getResult().size());
                                    if (sellOffListBean.getPagination().getTotal() > 0) {
                                        rl_selloff_root.setVisibility(View.VISIBLE);
                                        addViewToRootContainer(4, sellOffListBean.getResult());
                                    } else {
                                        rl_selloff_root.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // If message is missing, getString throws JSONException, and the
                                // catch block hides the root in the same way.
                                AppLog.i("[获取限时列表错误] " + jsonObject.getString("message"));
                                rl_selloff_root.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            rl_selloff_root.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取首页除了以上2个接口返回数据之外的数据（最新课程/畅销名课/推荐名师）
     */
    private void getHomeData() {
        // One request returns the latest courses, hot courses and teachers together. The bearer
        // token header is added only when the stored token is non-empty, so the request is still
        // sent without it.
        GetBuilder gb = OkHttpUtils.get().url(Config.URL_SERVER + "/index/mobile/v1_6");
        if (!TextUtils.isEmpty(getPreferencesToken()))
            gb.addHeader("Authorization", "bearer " + getPreferencesToken());
        gb.build()
                .execute(new CustomCallback() {
                    // A failed request changes nothing, so the three roots stay empty, or keep
                    // what an earlier load attached, until a later success.
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike the optInt calls elsewhere, getInt throws when code is
                            // missing, and the catch block only prints the stack trace.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                homeAllBean = JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<HomeAllBean>() {
                                }.getType());
                                // On code 1 the three sections are rebuilt in the order 2, 3, 5.
                                // Each of those cases clears its root before attaching, so a
                                // repeated call, such as the one onActivityResult makes for
                                // request code 2, replaces the section view instead of adding it
                                // again.
                                addViewToRootContainer(2, homeAllBean.getLatest_courses());
                                addViewToRootContainer(3, homeAllBean.getHot_courses());
                                addViewToRootContainer(5, homeAllBean.getTeachers());
                            } else {
                                // On a non-1 code the server message is passed to T.s, and the
                                // sections keep their current state.
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
    }

    /**
     * Wires the fixed top-bar controls, the category tiles and the scroll-driven top-bar fade. It
     * runs last in onCreateViewLazy, after every view it touches has been cached. The city picker
     * is started with request code 200, and onActivityResult writes the returned city into
     * tv_city.
     */
    private void initEvent() {
        /* 定位部分的点击事件 */
        ll_position.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LocationActivity.class);
                intent.putExtra("location", Session.getString("location", "选择城市"));
                startActivityForResult(intent, 200);
            }
        });
        // Passes the current search box text, normally the first hot word set by
        // fetchHotSerchWord, as the default search term, and animates the transition from
        // rl_search.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("search_type", "course");
                intent.putExtra("default_search", mTv_search.getText().toString());
                StartActivityUtil.startActivityAnimat(getActivity(), intent, rl_search);
            }
        });
        // The intent gets fixed id, name, pid and position extras plus a flag to open the filter
        // popup. It is started only once fetchMainCategory has filled categoryMainBeans, and its
        // child list always comes from the first top-level category.
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到第一页的小学的第一个
                Intent intent = new Intent(getActivity(), NewFreeCourseActivity.class);
                intent.putExtra("initShowPopWindow", true);
                intent.putExtra("id", 279);
                intent.putExtra("name", "小学");
                intent.putExtra("pname", "中小学");
                intent.putExtra("pid", 2);
                intent.putExtra("mePosition", 1);
                if (categoryMainBeans == null || categoryMainBeans.isEmpty()) {
                    return;
                }
                AppLog.i("长度为 categoryMainBeans =" + categoryMainBeans.size());
                intent.putParcelableArrayListExtra("clist", categoryMainBeans.get(0).getChildren());
                startActivity(intent);
            }
        });
        // The category tiles map to fixed ids that are looked up in categoryMainBeanslist: this
        // one 2, exam 3, college 1, master 4, social 5. A tile whose id is missing from the
        // fetched list does nothing.
        ll_highschool_category.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                startActivityFromCategory(2);
            }
        });
        ll_examtion_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startActivityFromCategory(3);
            }
        });

        // The live and 1-on-1 tiles skip the category lookup. One opens the live course list, and
        // the other opens HtmlActivity with a fixed title and link.
        ll_live_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), LiveCouuseListActivity.class);
                startActivity(intent);
            }
        });
        ll_1v1_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "好学1对1");
                intent.putExtra("link", "http://h5.example/advert/1612510974/1612513191085/index.html?act_code=20210205");
                startActivity(intent);
            }
        });
        ll_college_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startActivityFromCategory(1);
            }
        });
        ll_master_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startActivityFromCategory(4);
            }
        });
        ll_social_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startActivityFromCategory(5);
            }
        });
        // Starts the teacher list through the host activity, like the teacher more labels do.
        ll_teachers_category.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TeacherListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        /*---------设置滑动效果-------*/
        /*控制顶部状态栏的高度动态变化*/
        int topBarHight = DensityUtil.dp2px(getActivity(), 50);
        AppLog.i("---顶部状态栏----高度-" + topBarHight);
        // The fade distance is 50 dp converted to pixels in the local topBarHight, which the
        // listener below captures.
        sv.setOnScrollistener(new MyScrollView.OnScrollistener() {
            @Override
            public void onScroll(int l, int dy, int oldl, int oldt) {

                // Maps the vertical scroll to top-bar opacity. dy is capped at topBarHight, and
                // the alpha is dy*255/topBarHight with integer division. For a 150 px distance, dy
                // 75 gives 127 and any dy past 150 gives 255, so the gradient is fully opaque once
                // the page has scrolled one bar height.
                if (dy > topBarHight) {
                    dy = topBarHight;
                    DeviceUtils.setTranslucentStatus(getActivity(), false);
                }
                // A drawable is fetched on every scroll event, and its alpha is set before it
                // becomes the top frame's background.
                drawable = getActivity().getResources().getDrawable(R.drawable.bg_gradient);
                drawable.setAlpha(0 + dy * 255 / topBarHight);
                fl_top_bar.setBackground(drawable);
                DeviceUtils.setTranslucentStatus(getActivity(), true);
            }
        });


    }

    /*获取banner*/
    public void getBannerData() {
        // Requests the first page of up to 50 advertisements with type 41. Code 1 with a non-empty
        // list fills the banner and attaches its header. An empty list or another code hides
        // rl_banner_root. A failed request or bad JSON leaves the root untouched and empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("per_page", "50");
        params.put("page", "1");
        params.put("type", "41");

        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/advertise")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.largeLog("response-->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                jsonObject.getString("result");
                                final ArrayList<AdvertiseBean> bannerList = JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<ArrayList<AdvertiseBean>>() {
                                }.getType());
                                if (bannerList.size() == 0) {
                                    AppLog.i("Banner无数据");
                                    rl_banner_root.setVisibility(View.GONE);
                                } else {
                                    // setBanner sets the pages and records mBannerCanLoop before
                                    // the header view is attached, and the lifecycle hooks reapply
                                    // that loop state afterwards.
                                    setBanner(bannerList);
                                    addViewToRootContainer(0, null);
                                }
                            } else {
                                AppLog.i("Banner返回数据错误");
                                rl_banner_root.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the search box with the first hot course keyword. getFirstHotWord supplies a fixed
     * prompt when the list is empty, and a failed request leaves the box text unchanged.
     */
    private void fetchHotSerchWord() {
        String url = Config.URL_SERVER + "/search/hot?out_type=array";
        OkHttpUtils.get().url(url).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                final SearchHotBean searchHotBean = JSONUtil.jsonStrToObject(response, new TypeToken<SearchHotBean>() {
                                }.getType());
                                mTv_search.setText(getFirstHotWord(searchHotBean));
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // Restores at every resume the looping state that setBanner chose for the banner count.
        banner_home.setCanLoop(mBannerCanLoop);
    }

    //返回搜索关键字
    private String getFirstHotWord(SearchHotBean searchHotBean) {
        // Returns element 0 of result.courses when that list has any entries; otherwise it returns
        // the fixed prompt text assigned at the start.
        String hotword = "需要搜索的关键字";
        if (searchHotBean.getResult().getCourses().size() != 0) {
            hotword = searchHotBean.getResult().getCourses().get(0);
        } else {
            hotword = "需要搜索的关键字";
        }
        return hotword;
    }

    /**
     * Builds the permission dialog on first use, then shows it with the current three flags. OK
     * opens live broadcasting only when all three flags are true, going first to the agreement
     * screen with type 3 if live_agreement is not stored as true; otherwise it shows a prompt.
     * Each permission button requests only its own permission, and only when it is not already
     * granted. The answer arrives in onRequestPermissionsResult.
     */
    private void dialogPermission() {
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(getActivity(), getActivity());
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    if (mIsCamera && mIsPhoto && mIsVoice) {//去开播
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
                public void cameraClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                @Override
                public void photoClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    }
                }

                @Override
                public void voiceClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }
                }
            });
            // The dialog size, 226 by 320 dp converted to pixels, is computed once and reapplied
            // to the window after show on every call.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 226);
            lp.height = DensityUtil.dp2px(getActivity(), 320);
        }
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//重点
        mLiveDialog.show();
        //设置权限
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        mLiveDialog.getWindow().setAttributes(lp);//重点
    }

    /**
     * Only sets flags to true, for permissions already granted. It is called once from
     * onCreateViewLazy, so the dialog starts from the grant state at view creation.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            mIsCamera = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mIsPhoto = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            mIsVoice = true;
        }
    }

    /**
     * Unlike the cached flags, this asks the system each time. It is true only when camera,
     * external storage read and audio recording are all granted. The banner's live entry uses it
     * to choose between starting the broadcast and showing the permission dialog.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls the same category endpoint with the same type and role parameters as
     * fetchMainCategory, but stores the list in categoryMainBeanslist for the tile lookups and
     * changes no view. Failures are only logged.
     */
    private void fetchIndexData() {
        String url = Config.URL_SERVER_GET_COURSE_CATEGORY;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("role", "student");
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.i("获取课程分类 ======call.toString()= " + call.toString());
                        AppLog.i("获取课程分类 ======call.request().body()= " + call.request().body());
                        AppLog.i("获取课程分类 ======e.getMessage()= " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.largeLog("首页 获取课程分类信息  = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                categoryMainBeanslist = JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<ArrayList<CategoryMainBean>>() {
                                }.getType());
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
     * Each branch handles one request code. On a grant it sets the matching flag and pushes the
     * updated three flags to mLiveDialog. A denial, or an empty grantResults array such as after a
     * cancelled request, leaves the flag unchanged. The voice and gallery branches return early,
     * so only the camera code and unknown codes reach the super call.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == VOICE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsVoice = true;
                mLiveDialog.setData(mIsCamera, mIsPhoto, true);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        }
        if (requestCode == GALLERY_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsPhoto = true;
                mLiveDialog.setData(mIsCamera, true, mIsVoice);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsCamera = true;
                mLiveDialog.setData(true, mIsPhoto, mIsVoice);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Results without a data intent are ignored entirely. Code 1 after a successful login opens
     * the teacher join agreement or the course helper, depending on is_teacher. Code 2 reloads the
     * home sections, and code 200 shows the city returned by the location picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == LOGIN_CHECK) {
                if (data.getBooleanExtra("login_result", false)) {
                    //成功
                    Intent intent = new Intent();
                    Class clazz = Session.getInt("is_teacher", 0) == 0 ? TeacherJoinAgreeActivity.class
                            : OpenCourseHelperActivity.class;
                    intent.setClass(getActivity(), clazz);
                    // Started through the activity's startActivityForResult, so its result is
                    // delivered to the activity's onActivityResult rather than back to this
                    // fragment.
                    getActivity().startActivityForResult(intent, 1);
                }
            }
            if (requestCode == 2) {
                getHomeData();
            }
            if (requestCode == 200) {
                AppLog.i("---------" + data.getStringExtra("location"));
                // The returned city is shown here but not written to Session in this class. A
                // newly created view reads Session's location again for tv_city.
                tv_city.setText(data.getStringExtra("location"));
            }
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // The looping state chosen by setBanner is applied on stop as well.
        banner_home.setCanLoop(mBannerCanLoop);
    }

    /**
     * Applies the same stored loop state when the fragment starts, matching the resume and stop
     * hooks.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        banner_home.setCanLoop(mBannerCanLoop);

    }

    /**
     * Requests a garbage collection after destruction. The VM is free to ignore the request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    /**
     * The only request here that shows a progress dialog, and both callbacks hide it. On code 1
     * the list is kept in categoryMainBeans, and the category header is attached only when the
     * list is non-empty. An empty list or another code hides rl_category_root, while bad JSON
     * leaves it unchanged.
     */
    private void fetchMainCategory() {
        showProgressDialog(getActivity(), "loading...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", Integer.toString(1));
        params.put("role", "student");
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER_GET_COURSE_CATEGORY)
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
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                categoryMainBeans = JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<ArrayList<CategoryMainBean>>() {
                                }.getType());
                                if (categoryMainBeans.size() == 0) {
                                    AppLog.i("categoryMainBeans - 首页分类课程无数据");
                                    rl_category_root.setVisibility(View.GONE);
                                } else {
                                    addViewToRootContainer(1, null);
                                }
                            } else {
                                T.s(jsonObject.getString("message"));
                                rl_category_root.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 0 banner, 1 分类, 2 最新课程, 3 畅销名课, 4 限时特惠, 5 推荐名师
     */
    private void addViewToRootContainer(int itemType, final ArrayList arrayList) {
        // The switch is keyed by the section numbers in the Javadoc above. arrayList is a raw list
        // that is cast per case, so each caller must pass the element type its case expects:
        // latest courses for 2, hot courses for 3, sell-off beans for 4, teachers for 5, and null
        // for 0 and 1, which attach a prebuilt header without reading the list.
        switch (itemType) {
            case 0:

                rl_banner_root.addView(mHeaderBannerView);
                break;
            case 1:
                rl_category_root.addView(mHeaderCategoryView);
                break;
            case 2:
                // Clearing first matters because addView throws if mLatestCourseView still has a
                // parent from an earlier load. The hot, discount and teacher cases clear their
                // roots for the same reason.
                rl_latest_root.removeAllViews();
                latestCoursesAdapter = new LatestCoursesAdapter(context, arrayList);
                latest_gallery.setAdapter(latestCoursesAdapter);
                // An item tap reads the course from the adapter at that position. is_live() equal
                // to 1 opens the live detail page, and any other value opens the recorded-course
                // page, both with the course id.
                latest_gallery.addOnItemTouchListener(new RecyclerItemClickListener(context, new NoItemDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view, int position) {
                        Intent intent = new Intent();
                        final HomeAllBean.LatestCourses latestCourses = latestCoursesAdapter.getItem(position);
                        if (latestCourses.is_live() == 1) {
                            intent.putExtra("id", latestCourses.getId());
                            intent.setClass(context, LiveNewDetailActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            intent.putExtra("id", latestCourses.getId());
                            intent.setClass(context, RecordCourseActivity.class);
                            getActivity().startActivity(intent);
                        }

                    }
                }));
                tv_latest_more.setVisibility(View.VISIBLE);
                tv_latest_narrow.setVisibility(View.VISIBLE);
                // Pressing hides the plain label, shows the gradient one and tints the arrow;
                // lifting or cancelling swaps them back. Returning false leaves the event
                // unconsumed, so the click listeners still run.
                tv_latest_more.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            //判断按钮按下还是抬起
                            case MotionEvent.ACTION_DOWN:
                                tv_latest_more.setVisibility(View.GONE);
                                tv_latest_gradient_more.setVisibility(View.VISIBLE);
                                tv_latest_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                                break;
                            case MotionEvent.ACTION_UP:
                                tv_latest_more.setVisibility(View.VISIBLE);
                                tv_latest_gradient_more.setVisibility(View.GONE);
                                tv_latest_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            case MotionEvent.ACTION_CANCEL: {
                                tv_latest_more.setVisibility(View.VISIBLE);
                                tv_latest_gradient_more.setVisibility(View.GONE);
                                tv_latest_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            }
                        }
                        //调用该方法，将onTouch的控制权交给onClick
                        return false;
                    }
                });
                //更多点击
                tv_latest_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        AppLog.i("点击了最新课程的 more");
                        Intent intent = new Intent(context, RankCourseActivity.class);
                        intent.putExtra("position", 3);
                        getActivity().startActivity(intent);
                    }
                });
                // Both labels open the ranking screen with position 3, so the ranking opens from
                // whichever of the two is showing.
                tv_latest_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, RankCourseActivity.class);
                        intent.putExtra("position", 3);
                        getActivity().startActivity(intent);
                    }
                });
                rl_latest_root.addView(mLatestCourseView);
                break;
            case 3:
                /*畅销名课*/
                /*每3个课程分为一组*/
                rl_hot_root.removeAllViews();

                // Splits the hot courses into rows of three in their original order. Index i goes
                // to group i%3, and row i takes element i of each group. Rows before the last take
                // from groups two and three; the last row takes from them only if they are as long
                // as group one. For 8 courses the groups are [0,3,6], [1,4,7], [2,5], and the rows
                // become [0,1,2], [3,4,5], [6,7]. For 7 courses the last row is just [6]. An empty
                // list gives no rows.
                ArrayList<HomeAllBean.HotCourses> arrayListGroup1 = new ArrayList<>();
                ArrayList<HomeAllBean.HotCourses> arrayListGroup2 = new ArrayList<>();
                ArrayList<HomeAllBean.HotCourses> arrayListGroup3 = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    switch (i % 3) {//取余
                        case 0:
                            arrayListGroup1.add((HomeAllBean.HotCourses) arrayList.get(i));
                            break;
                        case 1:
                            arrayListGroup2.add(((HomeAllBean.HotCourses) arrayList.get(i)));
                            break;
                        case 2:
                            arrayListGroup3.add(((HomeAllBean.HotCourses) arrayList.get(i)));
                            break;
                        default:
                            break;

                    }

                }
                ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList<>();
                for (int i = 0; i < arrayListGroup1.size(); i++) {
                    ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<>();
                    arrayListTemp.add(arrayListGroup1.get(i));
                    if (i < (arrayListGroup1.size() - 1) && arrayListGroup2.size() != 0) {
                        arrayListTemp.add(arrayListGroup2.get(i));

                    }
                    if (i == (arrayListGroup1.size() - 1) && (arrayListGroup2.size() == arrayListGroup1.size())) {
                        arrayListTemp.add(arrayListGroup2.get(i));
                    }
                    if (i < (arrayListGroup1.size() - 1) && arrayListGroup3.size() != 0) {
                        arrayListTemp.add(arrayListGroup3.get(i));
                    }
                    if (i == (arrayListGroup1.size() - 1) && (arrayListGroup3.size() == arrayListGroup1.size())) {
                        arrayListTemp.add(arrayListGroup3.get(i));
                    }
                    arrayThreeGroupList.add(arrayListTemp);

                }
                // The adapter is given the row lists, not the flat course list, so each gallery
                // item corresponds to one row. No item touch listener is added for this gallery.
                hotCoursesAdapter = new HotCoursesAdapter(getActivity(), arrayThreeGroupList);
                hot_gallery.setAdapter(hotCoursesAdapter);
                tv_hot_more.setVisibility(View.VISIBLE);
                tv_hot_narrow.setVisibility(View.VISIBLE);
                tv_hot_more.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            //判断按钮按下还是抬起
                            case MotionEvent.ACTION_DOWN:
                                tv_hot_more.setVisibility(View.GONE);
                                tv_hot_gradient_more.setVisibility(View.VISIBLE);
                                tv_hot_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                                break;
                            case MotionEvent.ACTION_UP:
                                tv_hot_more.setVisibility(View.VISIBLE);
                                tv_hot_gradient_more.setVisibility(View.GONE);
                                tv_hot_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            case MotionEvent.ACTION_CANCEL: {
                                tv_hot_more.setVisibility(View.VISIBLE);
                                tv_hot_gradient_more.setVisibility(View.GONE);
                                tv_hot_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            }
                        }
                        //调用该方法，将onTouch的控制权交给onClick
                        return false;

                    }
                });
                //更多点击
                tv_hot_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Log.i("AAA", "onNoDoubleClick");
                        Intent intent = new Intent(context, RankCourseActivity.class);
                        intent.putExtra("position", 1);
                        getActivity().startActivity(intent);
                    }
                });
                tv_hot_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, RankCourseActivity.class);
                        intent.putExtra("position", 1);
                        getActivity().startActivity(intent);
                    }
                });


                rl_hot_root.addView(mHotCourseView);

                break;
            case 4:
                /*限时特惠--ItemView*/
                rl_selloff_root.removeAllViews();
                // Each discount becomes its own inflated row added to ll_selloff_container, and
                // the section view is attached to its root once, after the loop.
                ArrayList<SellOffListBean.SellOffbean> list = arrayList;
                AppLog.i("限时特惠 一共 = " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    AppLog.i("限时特惠-----i = " + i + list.get(i).getCourse().getName());
                    View view = inflater.inflate(R.layout.item_sell_off_course, null);
                    ImageView iv_course = (ImageView) view.findViewById(R.id.iv_course);
                    TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
                    TextView tv_rel_price = (TextView) view.findViewById(R.id.tv_rel_price);
                    TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                    CountdownView cv = (CountdownView) view.findViewById(R.id.cv);
                    final SellOffListBean.SellOffbean sellOffbean = list.get(i);
                    // The thumbnail path passes through ImageUtils.verifyImgUrlHeader before Glide
                    // loads it, and the placeholder is shown until the image arrives.
                    String src = ImageUtils.verifyImgUrlHeader(getActivity(), sellOffbean.getCourse().getThumb());
                    Glide.with(getContext()).load(src)
                            .placeholder(R.drawable.ease_default_expression).into(iv_course);
                    tv_course_name.setText(sellOffbean.getCourse().getName());
                    // A zero selling price shows the free label instead of an amount. A zero
                    // original price hides the struck price; otherwise that price is shown with
                    // the strike-through flag added to the paint's existing flags. For example,
                    // rel_price 0 and price 199 show the free label next to a struck ￥199.
                    if (sellOffbean.getRel_price().floatValue() == 0) {
                        tv_rel_price.setText("免费");
                    } else {
                        String rel_price = "￥" + sellOffbean.getRel_price();
                        tv_rel_price.setText(rel_price);
                    }
                    if (sellOffbean.getPrice().floatValue() == 0) {
                        tv_price.setVisibility(View.GONE);
                    } else {
                        String price = "￥" + sellOffbean.getPrice();
                        tv_price.setText(price);
                        tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间画线

                    }
                    /*限时特惠 剩余时间处理*/
                    long second = CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), sellOffbean.getExpire_at(), "yyyy-MM-dd HH:mm:ss");
                    if (second > 0) {
                        cv.start(second);
                    } else {
                        AppLog.i("结束时间在当前时间之前");
                    }
                    /*每个课程view的点击事件，跳转至此课程的详情*/
                    view.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            AppLog.i("进入课程详情页 id = " + sellOffbean.getCourse().getId());
                            // Each row's listener captures its own final sellOffbean, so a tap
                            // opens the recorded-course page for that row's course id. The start
                            // goes through the context field, and FLAG_ACTIVITY_NEW_TASK lets it
                            // work even if that context is not an activity.
                            Intent intent = new Intent();
                            intent.putExtra("id", sellOffbean.getCourse().getId());
                            intent.setClass(context, RecordCourseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });

                    /*动态添加view给父容器*/

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margins are 14 dp left and right and 10 dp top and bottom, converted
                    // with the application context.
                    layoutParams.setMargins(DeviceUtils.dip2px(MainApplication.getInstance().getApplicationContext(), 14),
                            DeviceUtils.dip2px(MainApplication.getInstance().getApplicationContext(), 10),
                            DeviceUtils.dip2px(MainApplication.getInstance().getApplicationContext(), 14),
                            DeviceUtils.dip2px(MainApplication.getInstance().getApplicationContext(), 10));
                    view.setLayoutParams(layoutParams);
                    ll_selloff_container.addView(view);
                }
                rl_selloff_root.addView(mSellOffView);
                break;
            case 5:
                // The teacher adapter gets the raw list. Unlike the latest gallery, no item tap
                // handler is added here, and both more labels open TeacherListActivity.
                rl_teacher_root.removeAllViews();
                teachersAdapter = new TeachersAdapter(getActivity(), arrayList);
                teacher_gallery.setAdapter(teachersAdapter);

                tv_teacher_more.setVisibility(View.VISIBLE);
                tv_teacher_narrow.setVisibility(View.VISIBLE);
                tv_teacher_more.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            //判断按钮按下还是抬起
                            case MotionEvent.ACTION_DOWN:
                                tv_teacher_more.setVisibility(View.GONE);
                                tv_teacher_gradient_more.setVisibility(View.VISIBLE);
                                tv_teacher_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                                break;
                            case MotionEvent.ACTION_UP:
                                tv_teacher_more.setVisibility(View.VISIBLE);
                                tv_teacher_gradient_more.setVisibility(View.GONE);
                                tv_teacher_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            case MotionEvent.ACTION_CANCEL: {
                                tv_teacher_more.setVisibility(View.VISIBLE);
                                tv_teacher_gradient_more.setVisibility(View.GONE);
                                tv_teacher_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                                break;
                            }
                        }
                        //调用该方法，将onTouch的控制权交给onClick
                        return false;
                    }
                });
                tv_teacher_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, TeacherListActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                //更多点击
                tv_teacher_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, TeacherListActivity.class);
                        getActivity().startActivity(intent);
                        AppLog.i("点击了教师的 more");
                    }
                });
                rl_teacher_root.addView(mTeacherView);
                break;
        }
    }


    /**
     * Builds one image URL per ad by joining Config.URL_IMAGE, the ad's image path and a query
     * asking for a screen-width by 390 jpg. Those URLs become the banner pages with a two-state
     * dot indicator aligned to the right. Looping, and automatic turning every 4000 ms, are
     * enabled only when there is more than one ad.
     */
    private void setBanner(final ArrayList<AdvertiseBean> bannerList) {

        ArrayList<String> mImageList = new ArrayList<String>();
        for (int i = 0; i < bannerList.size(); i++) {
            String url = Config.URL_IMAGE + bannerList.get(i).getImage() + "?imageView2/1/w/" + MainApplication.screenWidth + "/h/390/format/jpg/interlace/1/q/100";
            AppLog.i("MainApplication.screenWidth = " + MainApplication.screenWidth + "-------url = " + url);
            mImageList.add(url);
            // The click listener is set again on every pass of the loop. Each copy reads
            // bannerList by the clicked page index, so whichever is set last behaves the same as
            // the others.
            banner_home.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    final AdvertiseBean advertiseBean = bannerList.get(i);
                    // An ad with app_params opens a native screen chosen by its type string and
                    // passes the id under a type-specific extra key. An ad without them opens its
                    // link in RegisterAgreementActivity with type 7 when the link is non-empty,
                    // and otherwise does nothing.
                    if (advertiseBean.getApp_params() != null) {
                        Intent intent = new Intent();
                        AppLog.i("点击Banner类型  ---" + advertiseBean.getApp_params().getType());
                        switch (advertiseBean.getApp_params().getType()) {
                            case "course":
                                intent.putExtra("id", advertiseBean.getApp_params().getId());
                                intent.setClass(getActivity(), RecordCourseActivity.class);
                                startActivity(intent);
                                break;
                            case "organization":
                                intent.putExtra("school_id", advertiseBean.getApp_params().getId());
                                intent.setClass(getActivity(), SchoolActivity.class);
                                startActivity(intent);
                                break;
                            case "note":
                                intent.putExtra("note_id", advertiseBean.getApp_params().getId());
                                intent.setClass(getActivity(), NoteDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "qes":
                                intent.putExtra("question_id", advertiseBean.getApp_params().getId());
                                intent.setClass(getActivity(), QesAndAnswerDetailActivity.class);
                                startActivity(intent);
                                break;
                            // Live creation: a user not marked logged in through Session goes to
                            // login. VisitorUtils.isLogin returning false stops the flow. Teachers
                            // with all three permissions go to broadcasting, or first to the
                            // agreement screen with type 3 if the live agreement is not yet
                            // accepted. Teachers missing a permission get the permission dialog,
                            // and non-teachers go to the teacher join agreement.
                            case "create_live_course":
                                // 判断登陆
                                if (!Session.getBoolean("islogin", false)) {
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (!VisitorUtils.isLogin(getActivity())) {
                                        return;
                                    }
                                    if (Session.getInt("is_teacher", 0) != 0) {
                                        // 主播入口
                                        if (checkPermissions()) {
                                            // 权限已授权，服务协议同意,去开播
                                            if (Session.getBoolean("live_agreement", false)) {
                                                intent.setClass(getActivity(), LiveASFirstActivity.class);
                                                startActivity(intent);
                                            } else {
                                                // 直接跳到“主播服务协议”再开播
                                                intent.setClass(getActivity(), RegisterAgreementActivity.class);
                                                intent.putExtra("type", 3);
                                                startActivity(intent);
                                            }
                                        } else {
                                            // 权限未授权
                                            dialogPermission();
                                        }
                                    } else {
                                        intent.setClass(getActivity(), TeacherJoinAgreeActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                break;
                            // This case has no break and falls into default, which only breaks, so
                            // the outcome is the same.
                            case "live":
                                intent.putExtra("id", advertiseBean.getApp_params().getId());
                                intent.setClass(getActivity(), LiveNewDetailActivity.class);
                                startActivity(intent);
                            default:
                                break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(advertiseBean.getLink())) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), RegisterAgreementActivity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("title", advertiseBean.getTitle());
                            intent.putExtra("url", advertiseBean.getLink());
                            startActivity(intent);
                        }
                    }
                }
            });
        }


        banner_home.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public ImageViewHolder createHolder() {
                return new ImageViewHolder();
            }
        }, mImageList)
                .setPageIndicator(new int[]{R.mipmap.dark_dot, R.mipmap.light_dot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // 设置是否可手动切换，或是否自动切换
        mBannerCanLoop = bannerList.size() > 1;
        // The decision is also kept in mBannerCanLoop so the resume, start and stop hooks reapply
        // it. A single ad therefore stays non-looping across later resumes.
        if (bannerList.size() <= 1) {
            banner_home.setCanLoop(false);// 设置只后一个时禁止切换
        } else {
            banner_home.setCanLoop(true);
            // 4000 ms between automatic page turns.
            banner_home.startTurning(4000);
        }
    }

    /**
     * Banner page holder. createView makes an ImageView stretched to fill its bounds and remembers
     * it, and UpdateUI loads the page URL into that same view with Glide, so UpdateUI depends on
     * createView having already run on this holder. setBanner's creator returns a new holder each
     * time the banner asks for one.
     */
    public class ImageViewHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView image_lv;

        //没有重用的ImageView

        @Override
        public ImageView createView(Context context) {
            image_lv = new ImageView(context);
            image_lv.setScaleType(ImageView.ScaleType.FIT_XY);// 是否拉伸

            return image_lv;
        }

        //重用的ImageView
        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads into the view kept from createView, so each holder fills only the page view it
            // created.
            Glide.with(context).load(data).into(image_lv);
        }
    }
}
