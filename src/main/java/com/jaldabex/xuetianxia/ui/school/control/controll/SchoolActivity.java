package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.FindOrganizationBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.school.control.model.FetchOrganizationInfo;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one organization's profile page: a header with logo, name, score and slogan, a follow
 * toggle, and three tabs (home, courses, teachers) in a ViewPager. initData builds the three
 * fragments and asks FetchOrganizationInfo to load the organization. The result arrives as an
 * EventBus TTEvent on the main thread. Only then does fillData create the pager adapter, set the
 * tab titles with counts and attach the click listeners. The home fragment's "big_banner" event
 * supplies the blurred background image. mIsFollowed is the shared follow state: showOrgInfo seeds
 * it from the server, and postFollow and deleteFollow flip it after a successful reply.
 */
public class SchoolActivity extends BaseFragmentActivity {

    private Toolbar toolbar;
    private ImageView iv_school_main;
    private TTfTextView tv_school_name;
    private TabLayout tab_layout_school_main;
    private ViewPager view_pager_school_main;
    private RelativeLayout ll_school_bg;
    private ImageView iv_school_bg;
    private TTfTextView tv_school_score;
    private TTfTextView tv_school_theme;
    private IconFontTextView ifFollow;
    private TTfTextView tvFollow;
    private LinearLayout llFollow;
    /**
     * Receives this activity as its context. showOrgInfo later reads the bean it fills once the
     * info event has been posted.
     */
    private FetchOrganizationInfo fetchOrganizationInfo = new FetchOrganizationInfo(this);
    private List<Fragment> fragments;
    private String[] titles;
    private ViewPagerFragmentAdapter viewPagerAdapter;
    private Fragment mFragment;
    private SchoolMainFragment schoolMainFragment;
    /**
     * Read from the "school_id" extra, with -1 when the extra is missing. The same id is used for
     * the info request, the fragments' "org_id" argument and both follow URLs.
     */
    private int mOrganizationId;
    /**
     * A value of 1 means followed, and any other value means not followed. showStyle and the
     * follow click both branch on this.
     */
    private int mIsFollowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        EventBus.getDefault().register(this);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_school_main = (ImageView) findViewById(R.id.iv_school_main);
        tv_school_name = (TTfTextView) findViewById(R.id.tv_school_name);
        tab_layout_school_main = (TabLayout) findViewById(R.id.tab_layout_school_main);
        view_pager_school_main = (ViewPager) findViewById(R.id.view_pager_school_main);
        ll_school_bg = (RelativeLayout) findViewById(R.id.ll_school_bg);
        iv_school_bg = (ImageView) findViewById(R.id.iv_school_bg);
        tv_school_score = (TTfTextView) findViewById(R.id.tv_school_score);
        tv_school_theme = (TTfTextView) findViewById(R.id.tv_school_theme);
        ifFollow = (IconFontTextView) findViewById(R.id.if_follow);
        tvFollow = (TTfTextView) findViewById(R.id.tv_follow);
        llFollow = (LinearLayout) findViewById(R.id.ll_follow);

        tv_school_name.getPaint().setFakeBoldText(true);
    }

    private void initData() {
        mOrganizationId = getIntent().getIntExtra("school_id", -1);
        fetchOrganizationInfo();

        // ViewPager滑动的数量，默认为1。这里写成3，是保证3个Fragment同时存在。
        view_pager_school_main.setOffscreenPageLimit(3);
        fragments = new ArrayList<>();
        final int len = 3;
        // One Bundle instance carrying "org_id" is handed to all three fragments through
        // setArguments.
        Bundle bundle = new Bundle();
        bundle.putInt("org_id", mOrganizationId);
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                // The home fragment is also kept in schoolMainFragment, because fillData reads its
                // big_banner field when the "big_banner" event arrives.
                mFragment = schoolMainFragment = SchoolMainFragment.newInstance(0, true);
            } else if (i == 1) {
                mFragment = SchoolCourseFragment.newInstance(1, false);
            } else {
                mFragment = SchoolTeacherFragment.newInstance(2, false);
            }
            mFragment.setArguments(bundle);
            fragments.add(mFragment);
        }
    }

    private void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llFollow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A visitor who is not logged in is stopped here. VisitorUtils decides what
                // happens in that case, and the follow state is left unchanged.
                if (!VisitorUtils.isLogin(SchoolActivity.this))
                    return;
                if (mIsFollowed == 1)
                    deleteFollow();
                else
                    postFollow();
            }
        });
        final TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout
                .TabLayoutOnPageChangeListener(tab_layout_school_main);
        view_pager_school_main.addOnPageChangeListener(onPageChangeListener);
    }

    private void fetchOrganizationInfo() {
        fetchOrganizationInfo.fetchOrganizationInfo(mOrganizationId, getPreferencesToken());
    }

    private void showOrgInfo() {
        // This bean must already be filled by FetchOrganizationInfo. The "get/organization/info"
        // event is the only caller, so the bean is read only after the fetch is reported.
        final FindOrganizationBean organizationBean = fetchOrganizationInfo.mOrganizationBean;
        tv_school_score.setText((organizationBean.getAvg_score()) + "分");
        tv_school_theme.setText(organizationBean.getSlogan());
        GlideImgManager.loadImageCircle(this, organizationBean.getLogo(), iv_school_main);
        tv_school_name.setText(organizationBean.getName());
        mIsFollowed = organizationBean.is_followed();
        showStyle();
        // 标题
        titles = new String[]{"主页", "课程(" + organizationBean.getCourse_count() + ")",
                "讲师(" + organizationBean.getTeacher_count() + ")"};
        // The tab titles embed the counts, e.g. a course_count of 12 gives "课程(12)". The pager has
        // no adapter until this runs, so the tabs stay empty until the info arrives.
        viewPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tab_layout_school_main.setTabsFromPagerAdapter(viewPagerAdapter);
        view_pager_school_main.setAdapter(viewPagerAdapter);
        tab_layout_school_main.setupWithViewPager(view_pager_school_main);
    }

    private void showStyle() {
        // A value of 1 shows the followed text and the R.string.right icon. Anything else,
        // including the initial 0, shows the follow text and the R.string.guanzhu icon.
        tvFollow.setText(mIsFollowed == 1 ? "已关注" : "关注");
        ifFollow.setText(getResources().getString(mIsFollowed == 1 ? R.string.right : R.string.guanzhu));
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so events are handled only while this
     * activity is alive. MAIN delivery lets the views be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        switch (event.getMessage()) {
            case "big_banner":
                // Appends an image-processing suffix to the banner URL and loads the result into
                // the header background.
                GlideImgManager.loadImage(this, schoolMainFragment.big_banner + "?imageMogr2/blur/10x10", iv_school_bg);
                break;
            case "get/organization/info":
                showOrgInfo();
                // The back button, follow toggle and page listener are attached only here, after
                // the info arrives. Each repeat of this event adds another page change listener to
                // the ViewPager.
                initEvent();
                break;
            default:
                break;
        }
    }

    //关注
    private void postFollow() {
        // Follows the organization with a POST that sends the token as a bearer Authorization
        // header.
        String url = Config.URL_SERVER + "/favorite/organization/" + mOrganizationId;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                T.s("关注成功");
                                // The state and the button change only on code 1. Any other reply
                                // leaves the button showing "not followed".
                                mIsFollowed = 1;
                                showStyle();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //取关
    private void deleteFollow() {
        // Unfollows through a DELETE to the same URL. Here the token travels as a query parameter
        // and a placeholder body is attached, unlike the header used in postFollow.
        String url = Config.URL_SERVER + "/favorite/organization/" + mOrganizationId;
        OkHttpUtils
                .delete()
                .url(url + "?token=" + getPreferencesToken())
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                T.s("取消成功");
                                // The state resets to 0 only when the server answers with code 1,
                                // after which showStyle restores the follow text and icon.
                                mIsFollowed = 0;
                                showStyle();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
