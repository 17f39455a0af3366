/*
 * Shows a teacher's profile page. It has a header with avatar, blurred background, name and
 * slogan, a follow button, a message button and a three-tab pager holding works and two course
 * lists. The teacher data comes either as a parcelable in the launching intent or, when that is
 * absent, from a server query. Fragments are built and listeners attached only once that data is
 * present. The follow button shows two separate states through one label: an int from the intent
 * for the works tab, and a boolean fetched through the fans model for the course tabs.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.ChatUI.chat.ChatActivity;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.home.view.WorkFragment;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.teacher.model.FetchTeacherFans;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler and as the listener for both models' follow callbacks, so every
 * follow response lands back on this activity's fields and redraws the shared label.
 */
public class TeacherHomeActivity extends BaseFragmentActivity implements View.OnClickListener, FetchTeacherFans.FetchFollow, ShortVideoModel.FollowListener {

    /**
     * Tab labels. Index 0 becomes the works fragment and indexes 1 and 2 become course fragments,
     * and the count also sets the pager's offscreen limit.
     */
    private String[] titles = {"作品", "视频课", "直播课"};
    private Toolbar toolbar;
    private LinearLayout ll_point;
    private ImageView ivTeacherBg;
    private ImageView ivTeacherHome;
    private TTfTextView tvTeacherName;
    private TTfTextView tvTeacherIntro;
    private TTfTextView tvFollow;
    private RelativeLayout rl_follow;
    private IconFontTextView if_follow;
    private TTfTextView tvSendMessage;
    private TabLayout tabLayoutTeacherHome;
    private ViewPager viewPagerTeacherHome;
    /**
     * Raw list filled in title order by initData and handed to the pager adapter; it stays null
     * until teacher data is present.
     */
    private ArrayList mFragments;
    private WorkFragment workFragment;
    private TeacherCourseFragment mCFragment;
    private RelativeLayout llTeacherBg;
    private RelativeLayout llIdentify;
    /**
     * Index of the selected tab, starting at 0; it decides which of the two follow states the
     * follow button reads and changes.
     */
    private int tabPosition;
    private FetchTeacherFans teacherFans = new FetchTeacherFans();
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    private TeacherBean mTeacherBean;
    /**
     * Course-tab follow state, copied from the fans model each time showTvFollow redraws the
     * label.
     */
    private boolean is_follow = false;
    /**
     * teacher_id and organization_id come from intent extras and are 0 when absent, in which case
     * initData falls back to ids in the bean.
     */
    private int teacher_id;
    private int organization_id;
    /**
     * Works-tab follow state as 0 or 1, seeded from the intent's is_follow extra and changed
     * locally before each post.
     */
    private int video_is_follow;
    /**
     * Request code used for every login launched for a result from this screen, so
     * onActivityResult re-fetches follow state after any of them.
     */
    private final int FOLLOW = 1;
    private final int PRIVATE_MESSAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        initView();
        teacher_id = getIntent().getIntExtra("teacher_id", 0);
        organization_id = getIntent().getIntExtra("organization_id", 0);
        video_is_follow = getIntent().getIntExtra("is_follow", 0);
        AppLog.i("teacher_id = " + teacher_id);
        AppLog.i("organization_id = " + organization_id);
        // The bean decides the path: without it the teacher is looked up by id first, and initData
        // and initEvent wait for that response.
        mTeacherBean = getIntent().getParcelableExtra("teacherBean");
        if (mTeacherBean == null) {
            initWeexData();
        } else {
            initData();
            initEvent();
        }
    }

    /**
     * Requests the teacher's organization record for user_id teacher_id. When the response code is
     * 1, the first element of result is parsed as the bean and the page is then built. On network
     * failure, another code or a JSON error, the views stay unfilled and no click or tab listeners
     * are attached.
     */
    private void initWeexData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_role", "teacher");
        params.put("role", "student");
        params.put("user_id", Integer.toString(teacher_id));
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/organization_user")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                JSONArray preData = jsonObject.optJSONArray("result");
                                // get(0) throws JSONException on an empty result array, which the
                                // catch below absorbs.
                                mTeacherBean = JSONUtil.jsonStrToObject(preData.get(0).toString(),
                                        new TypeToken<TeacherBean>() {
                                        }.getType());
                                initData();
                                initEvent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    private void initView() {
        llTeacherBg = (RelativeLayout) findViewById(R.id.ll_teacher_bg);
        ivTeacherBg = (ImageView) findViewById(R.id.iv_teacher_bg);
        llIdentify = (RelativeLayout) findViewById(R.id.ll_identify);
        ivTeacherHome = (ImageView) findViewById(R.id.iv_teacher_home);
        tvTeacherName = (TTfTextView) findViewById(R.id.tv_teacher_name);
        tvTeacherIntro = (TTfTextView) findViewById(R.id.tv_teacher_intro);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        tabLayoutTeacherHome = (TabLayout) findViewById(R.id.tab_layout_teacher_home);
        viewPagerTeacherHome = (ViewPager) findViewById(R.id.view_pager_teacher_home);
        tvFollow = (TTfTextView) findViewById(R.id.tv_follow);
        rl_follow = (RelativeLayout) findViewById(R.id.rl_follow);
        if_follow = (IconFontTextView) findViewById(R.id.if_follow);
        tvSendMessage = (TTfTextView) findViewById(R.id.tv_send_message);
    }

    private void initData() {
        // Fragments are inserted at index i, so the list order matches titles and the adapter
        // pairs each title with its fragment.
        mFragments = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            if (i == 1 || i == 2) {
                mCFragment = TeacherCourseFragment.newInstance(i, true);
                bundle.putInt("position", i);
                // Course tabs use the intent ids only when both are non-zero. For example,
                // teacher_id 7 with organization_id 0 takes both the user id and the organization
                // id from the bean instead.
                if (teacher_id != 0 && organization_id != 0) {
                    bundle.putInt("user_id", teacher_id);
                    bundle.putInt("org_id", organization_id);
                } else {
                    bundle.putInt("user_id", mTeacherBean.getUser().getId());
                    bundle.putInt("org_id", mTeacherBean.getOrganization_id());
                }
                mCFragment.setArguments(bundle);
                mFragments.add(i, mCFragment);
            } else {
                workFragment = WorkFragment.newInstance(i, false);
                // The works tab needs only the user id, so a non-zero teacher_id alone is enough
                // here.
                if (teacher_id != 0) {
                    bundle.putInt("user_id", teacher_id);
                } else {
                    bundle.putInt("user_id", mTeacherBean.getUser().getId());
                }
                bundle.putInt("flag", 0);
                workFragment.setArguments(bundle);
                mFragments.add(i, workFragment);
            }
        }
        showTeacherInfo();
        // tabPosition is still 0 on first build, so the label starts from the intent's works-tab
        // state.
        if (tabPosition == 0) {
            showShortVideoTvFollow();
        }

    }

    private void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_point.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                reportUser();
            }
        });
        // A limit equal to the tab count keeps all three fragments alive while switching tabs.
        viewPagerTeacherHome.setOffscreenPageLimit(titles.length);
        ViewPagerFragmentAdapter fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, mFragments);
        tabLayoutTeacherHome.setTabsFromPagerAdapter(fragmentAdapter);
        viewPagerTeacherHome.setAdapter(fragmentAdapter);
        tabLayoutTeacherHome.setupWithViewPager(viewPagerTeacherHome);
        tabLayoutTeacherHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs redraws the shared follow label. The works tab uses the local
                // int, and the course tabs ask the server, with the answer arriving in
                // fetchFollowSuccess.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    showShortVideoTvFollow();
                } else {
                    // A bean without a user is treated as a missing teacher, so the page opens the
                    // not-found screen and closes itself.
                    if (mTeacherBean.getUser() != null) {
                        teacherFans.fetchFollow(getPreferencesToken(), mTeacherBean.getUser().getId(), TeacherHomeActivity.this);
                    } else {
                        T.s("该用户不存在");
                        Intent intent = new Intent(TeacherHomeActivity.this, Response404Activity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        rl_follow.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);


    }

    /**
     * 展示教师详情
     */
    private void showTeacherInfo() {
        GlideImgManager.loadImageCircle(this, mTeacherBean.getUser().getGravatar(), ivTeacherHome);
        // The same avatar URL with a blur query string is loaded as the header background.
        GlideImgManager.loadImage(this, mTeacherBean.getUser().getGravatar() + "?imageMogr2/blur/30x30", ivTeacherBg);
        tvTeacherName.setText(mTeacherBean.getUser().getName());
        // The slogan is read from the intent rather than from the bean, so a launch without that
        // extra shows no intro.
        tvTeacherIntro.setText(getIntent().getStringExtra("slogan"));

    }

    /**
     * 是否关注教师
     */
    private void showTvFollow() {
        // Reads the model's field instead of the callback argument, so the label reflects whatever
        // the fans model last stored.
        is_follow = teacherFans.is_follow;
        tvFollow.setText(is_follow ? "已关注" : "关注");
        if_follow.setText(getResources().getString(is_follow ? R.string.yiguanzhu : R.string.guanzhu));
        tvFollow.setTextColor(getResources().getColor(is_follow ? R.color.text_dark_grey : R.color.my_course_org));
        if_follow.setTextColor(getResources().getColor(is_follow ? R.color.text_dark_grey : R.color.my_course_org));

    }

    @Override
    public void fetchFollowSuccess(boolean is_follow) {
        // The answer is the course tabs' follow state, so the works tab keeps its own label.
        if (tabPosition != 0) {
            showTvFollow();
        }

    }

    @Override
    public void fetchFollowFail() {
        AppLog.e("获取失败");
    }

    /**
     * Draws the works-tab label and icon from video_is_follow, where 1 gives the followed look and
     * any other value the unfollowed one.
     */
    private void showShortVideoTvFollow() {
        AppLog.i("是否已关注作品=" + video_is_follow); //0未关注,1已关注

        tvFollow.setText(video_is_follow == 1 ? "已关注" : "关注");
        if_follow.setText(getResources().getString(video_is_follow == 1 ? R.string.yiguanzhu :
                R.string.guanzhu));
        tvFollow.setTextColor(getResources().getColor(video_is_follow == 1 ? R.color.text_dark_grey : R.color.my_course_org));
        if_follow.setTextColor(getResources().getColor(video_is_follow == 1 ? R.color.text_dark_grey : R.color.my_course_org));
    }

    @Override
    public void postFollowSuccess() { // 0：取消关注 1： 关注
        // video_is_follow was already set before the post, so redrawing now shows the new state; a
        // refresh event is also broadcast on the default EventBus.
        showShortVideoTvFollow();
        EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
    }

    @Override
    public void postFollowFail(String msg) { video_is_follow = video_is_follow == 1 ? 0 : 1; }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_follow: // 关注教师
                // On the works tab following happens at once, while unfollowing goes through the
                // confirmation sheet.
                if (tabPosition == 0) {
                    if (isLogin()) {
                        if (video_is_follow == 0) { //0未关注,1已关注
                            // Set before posting because postFollow is given this target value and
                            // the success callback redraws from this field.
                            video_is_follow = 1;
                            shortVideoModel.postFollow(getPreferencesToken(), mTeacherBean.getUser_id(), video_is_follow, this);
                        } else {
                            delDetailsDialog();
                        }
                    } else {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("check_login", true);
                        startActivityForResult(intent, FOLLOW);
                    }
                    // Returning here skips the course-tab handling below.
                    return;
                }

                if (isLogin()) {
                    // Course tabs branch on the fetched boolean: followed opens the confirmation
                    // sheet, unfollowed posts a follow and redraws from the model on success.
                    if (is_follow) {
                        delDetailsDialog();
                    } else {
                        teacherFans.postFollow(getPreferencesToken(), mTeacherBean.getUser_id(), new FetchTeacherFans.PostFollow() {
                            @Override
                            public void postFollowSuccess() {
                                showTvFollow();
                            }

                            @Override
                            public void postFollowFail() {
                                AppLog.e("关注失败,请重新关注");
                            }
                        });
                    }

                } else {
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("check_login", true);
                    startActivityForResult(intent, FOLLOW);
                }
                break;
            case R.id.tv_send_message:
                // Blocks chatting with oneself by comparing the teacher's user id with the
                // session's id, before the login check runs.
                if (mTeacherBean.getUser().getId() == Session.getInt("id")) {
                    T.s("无法自言自语哦！");
                    return;
                }
                if (isLogin()) {
                    intent = new Intent();
                    intent.setClass(this, ChatActivity.class);
                    intent.putExtra("flag", "TeacherHome");
                    AppLog.i("教师的ID  = " + mTeacherBean.getUser().getId());
                    // The chat target is passed as the user id converted to a string.
                    intent.putExtra("target", mTeacherBean.getUser().getId() + "");
                    intent.putExtra("single_name", mTeacherBean.getUser().getName());
                    intent.putExtra("gravater", mTeacherBean.getUser().getGravatar());
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("check_login", true);
                    // This also uses the FOLLOW code, so coming back from login re-fetches follow
                    // state rather than opening the chat.
                    startActivityForResult(intent, FOLLOW);
                }

                break;
            default:
                break;
        }

    }

    // 取消关注
    public void delDetailsDialog() {
        // Confirmation sheet for unfollowing, with cancel at position 0 and confirm at position 1.
        new AlertView("确定取消关注?", null, null, new String[]{"取消", "确定"}, null,
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // Cancel on the works tab keeps the value 1, which is the state that
                        // opened this sheet.
                        if (tabPosition == 0) {
                            video_is_follow = 1;
                        }
                        break;
                    case 1:
                        if (tabPosition == 0) {
                            // Confirm posts 0 for the works tab, and postFollowFail would put 1
                            // back. Course tabs delete the follow through the fans model and
                            // redraw from its state on success.
                            video_is_follow = 0;
                            shortVideoModel.postFollow(getPreferencesToken(), mTeacherBean.getUser_id(), video_is_follow, TeacherHomeActivity.this);
                        } else {
                            teacherFans.deleteFollow(getPreferencesToken(), mTeacherBean.getUser_id(), new FetchTeacherFans.DeleteFollow() {
                                @Override
                                public void deleteFollowSuccess() {
                                    showTvFollow();
                                }

                                @Override
                                public void deleteFollowFail() {
                                    AppLog.e("取消关注失败,请重新取消");

                                }
                            });
                        }


                        break;
                    default:
                        break;
                }
            }
        }).show();


    }

    // 举报功能
    public void reportUser() {
        // Sheet with one action at position 0 and a separate cancel button. The login check reads
        // the session's islogin flag, and the report carries teacher_id from the intent with the
        // flag user.
        new AlertView(null, null, "取消", new String[]{"举报"}, null,
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // 判断是否登录
                switch (position) {
                    case 0:
                        Intent intent;
                        boolean email = Session.getBoolean("islogin", false);
                        if (email) {
                            intent = new Intent();
                            intent.setClass(mActivity, ReportActivity.class);
                            intent.putExtra("id", teacher_id);
                            intent.putExtra("flag", "user");
                            startActivity(intent);
                        } else {
                            intent = new Intent();
                            intent.setClass(mActivity, LoginActivity.class);
                            // Login here is started without a request code, so returning from it
                            // triggers no follow refresh.
                            mActivity.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a login that returns none leaves the follow state
        // as it was.
        if (data != null) {
            switch (requestCode) {
                case FOLLOW:
                    // The re-fetched state only redraws the label while a course tab is selected,
                    // as fetchFollowSuccess checks tabPosition.
                    teacherFans.fetchFollow(getPreferencesToken(), mTeacherBean.getUser_id(), this);
                    break;
                case PRIVATE_MESSAGE:
                    T.s("还没处理呢");
                    break;
                default:
                    break;
            }
        }
    }

}
