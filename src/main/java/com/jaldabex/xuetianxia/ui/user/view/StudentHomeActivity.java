/*
 * Shows another user's profile page: a header filled from a user-info fetch, a works tab and a
 * course tab in a pager, and a bottom bar to follow or message that user. The user id and an
 * initial works-follow flag arrive as Intent extras, and onCreate runs initView, initData and
 * initEvent in that order. Follow state is kept twice: video_is_follow drives the works tab
 * through ShortVideoModel, while is_follow mirrors FetchUserInfo for the course tab, and
 * tabPosition picks which of the two the shared follow button and its label use. Following and
 * messaging need a login, and coming back from the login screen with the FOLLOW request code
 * reloads the course follow state.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.jaldabex.xuetianxia.ChatUI.chat.ChatActivity;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.home.view.ReportActivity;
import com.jaldabex.xuetianxia.ui.home.view.WorkFragment;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment list is a raw ArrayList, so its add calls are unchecked, which this annotation
 * silences; the class is also the callback target for FetchUserInfo follow queries and
 * ShortVideoModel follow posts.
 */
@SuppressWarnings("unchecked")
public class StudentHomeActivity extends BaseFragmentActivity implements View.OnClickListener,
        FetchUserInfo.StudentHomeFetchFollow, ShortVideoModel.FollowListener {

    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout llUserBg;
    private ImageView ivUserBg;
    private RelativeLayout llIdentify;
    private CircleImageView ivUserHome;
    private TTfTextView tvUserName;
    private TTfTextView tvUserIntro;
    private LinearLayout llStudentInfo;
    private RelativeLayout rlStudy;
    private TTfTextView tvStudy;
    private TTfTextView tvStudyDuration;
    private RelativeLayout rlFollowing;
    private TTfTextView tvFollowing;
    private TTfTextView tvFollowingDuration;
    private RelativeLayout rlFans;
    private TTfTextView tvFans;
    private TTfTextView tvFansDuration;
    private Toolbar toolbar;
    private CollapsingToolbarLayout ctlLayout;
    private TabLayout tabLayoutStudentHome;
    private ViewPager viewPagerStudentHome;
    private WorkFragment workFragment;
    private StudentCourseFragment studentCourseFragment;
    private LinearLayout llBottom;
    private RelativeLayout rlFollow;
    private IconFontTextView ifFollow;
    private TTfTextView tvFollow;
    private TTfTextView tvSendMessage;
    /**
     * Pager fragments in tab order: index 0 is the works fragment and index 1 the course fragment,
     * matching titles.
     */
    private ArrayList mFragments;
    /**
     * Profile owner's id from the "user_id" extra; it is 0 when the extra is missing.
     */
    private int mUser_id;
    /**
     * Selected tab, 0 for works and 1 for course; it starts at 0 like the pager, and every follow
     * branch keys off it.
     */
    private int tabPosition;
    private LinearLayout ll_point;
    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    /**
     * Works-tab follow flag: 1 means followed, and any other value is shown as not followed. It is
     * changed before the request completes and restored by postFollowFail.
     */
    private int video_is_follow;
    /**
     * Course-tab follow flag, copied from mFetchUserInfo.is_follow only inside showTvFollow, so it
     * stays false until a course fetch, post or delete has succeeded.
     */
    private boolean is_follow = false;
    /**
     * Request codes for startActivityForResult; every login detour from the bottom bar uses
     * FOLLOW.
     */
    private final int FOLLOW = 1;
    private final int PRIVATE_MESSAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);
        // initView must run first because initData already paints the follow label, and initEvent
        // needs the mFragments list that initData builds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        llUserBg = (RelativeLayout) findViewById(R.id.ll_user_bg);
        ivUserBg = (ImageView) findViewById(R.id.iv_user_bg);
        llIdentify = (RelativeLayout) findViewById(R.id.ll_identify);
        ivUserHome = (CircleImageView) findViewById(R.id.iv_user_home);
        tvUserName = (TTfTextView) findViewById(R.id.tv_user_name);
        tvUserIntro = (TTfTextView) findViewById(R.id.tv_user_intro);
        llStudentInfo = (LinearLayout) findViewById(R.id.ll_student_info);
        rlStudy = (RelativeLayout) findViewById(R.id.rl_study);
        tvStudy = (TTfTextView) findViewById(R.id.tv_study);
        tvStudyDuration = (TTfTextView) findViewById(R.id.tv_study_duration);
        rlFollowing = (RelativeLayout) findViewById(R.id.rl_following);
        tvFollowing = (TTfTextView) findViewById(R.id.tv_following);
        tvFollowingDuration = (TTfTextView) findViewById(R.id.tv_following_duration);
        rlFans = (RelativeLayout) findViewById(R.id.rl_fans);
        tvFans = (TTfTextView) findViewById(R.id.tv_fans);
        tvFansDuration = (TTfTextView) findViewById(R.id.tv_fans_duration);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        tabLayoutStudentHome = (TabLayout) findViewById(R.id.tab_layout_student_home);
        viewPagerStudentHome = (ViewPager) findViewById(R.id.view_pager_student_home);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rlFollow = (RelativeLayout) findViewById(R.id.rl_follow);
        ifFollow = (IconFontTextView) findViewById(R.id.if_follow);
        tvFollow = (TTfTextView) findViewById(R.id.tv_follow);
        tvSendMessage = (TTfTextView) findViewById(R.id.tv_send_message);
    }

    private int page = 1;

    private void initData() {
        // Missing extras default to 0: for user_id the fragments then get the id from
        // mUserInfoBean, and for is_follow the works tab starts unfollowed.
        mUser_id = this.getIntent().getIntExtra("user_id", 0);
        video_is_follow = this.getIntent().getIntExtra("is_follow", 0);
        fetchUserInfo();
        mFragments = new ArrayList();
        // titles has two entries, so exactly two fragments are built: index 0 a WorkFragment with
        // flag 0, index 1 a StudentCourseFragment.
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            if (i == 0) {
                workFragment = WorkFragment.newInstance(i, false);
                if (mUser_id != 0) {
                    bundle.putInt("user_id", mUser_id);
                } else {
                    // With no id extra, the id is read from mFetchUserInfo.mUserInfoBean at this
                    // moment, right after fetchUserInfo was started.
                    bundle.putInt("user_id", mFetchUserInfo.mUserInfoBean.getId());
                }
                bundle.putInt("flag", 0);
                workFragment.setArguments(bundle);
                mFragments.add(i, workFragment);
            } else {
                studentCourseFragment = StudentCourseFragment.newInstance(i, true);
                if (mUser_id != 0) {
                    bundle.putInt("user_id", mUser_id);
                } else {
                    bundle.putInt("user_id", mFetchUserInfo.mUserInfoBean.getId());
                }
                studentCourseFragment.setArguments(bundle);
                mFragments.add(i, studentCourseFragment);
            }
            // tabPosition is still 0 here, so the label starts from the works flag taken from the
            // Intent.
            if (tabPosition == 0) {
                showShortVideoTvFollow();
            }
        }
    }

    /**
     * Tab titles, "works" and "courses". Field initializers run at construction, so the array
     * exists before onCreate reads titles.length even though it is declared below initData.
     */
    private String titles[] = {"作品", "课程"};

    private void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_point.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                reportUser();
            }
        });

        // A limit equal to the tab count keeps both fragments alive while the user swipes between
        // them.
        viewPagerStudentHome.setOffscreenPageLimit(titles.length);
        ViewPagerFragmentAdapter fragmentAdapter
                = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, mFragments);
        tabLayoutStudentHome.setTabsFromPagerAdapter(fragmentAdapter);
        viewPagerStudentHome.setAdapter(fragmentAdapter);
        tabLayoutStudentHome.setupWithViewPager(viewPagerStudentHome);
        tabLayoutStudentHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs swaps which flag the shared button shows: works repaints from the
                // local flag, and course asks the server and repaints in fetchFollowSuccess.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    showShortVideoTvFollow();
                } else {
                    mFetchUserInfo.fetchFollow(getPreferencesToken(), mUser_id, StudentHomeActivity.this);
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        rlFans.setOnClickListener(this);
        rlFollow.setOnClickListener(this);
        rlFollowing.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
    }

    private void fetchUserInfo() {
        // Only the header depends on this fetch; on failure the header keeps its inflated content.
        mFetchUserInfo.fetchUserInfo(mUser_id, new FetchUserInfo.StudentHomeFetchUserInfo() {
            @Override public void fetchUserInfoSuccess() {
                showUserInfo();
            }

            @Override public void fetchUserInfoFail() {
            }

            // No such user: toast "this user does not exist", open the 404 screen, and finish so
            // this profile is removed from the back stack.
            @Override public void res404() {
                T.s("该用户不存在");
                Intent intent = new Intent(StudentHomeActivity.this, Response404Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showUserInfo() {
        // The same gravatar URL fills both the round avatar and the header background.
        GlideImgManager.loadImageCircle(this, mFetchUserInfo.mUserInfoBean.getGravatar(), ivUserHome);
        GlideImgManager.loadImage(this, mFetchUserInfo.mUserInfoBean.getGravatar(), ivUserBg);
        tvUserName.setText(mFetchUserInfo.mUserInfoBean.getName());
        // Without a profile object, the slogan, study time and counts keep their layout text.
        if (mFetchUserInfo.mUserInfoBean.getProfile() != null) {
            // An empty slogan falls back to the null_slogan string resource.
            tvUserIntro.setText(CommonUtils.isEmpty(mFetchUserInfo.mUserInfoBean.getProfile().getSlogan()) ?
                    getResources().getString(R.string.null_slogan) : mFetchUserInfo.mUserInfoBean.getProfile().getSlogan());
            tvStudyDuration.setText(TimeUtil.fomateForCustomFormate2(mFetchUserInfo.mUserInfoBean.getProfile().getStudy_duration()));
            // Following and follower counts are shown as plain integers, while study duration goes
            // through TimeUtil formatting.
            tvFollowingDuration.setText(Integer.toString(mFetchUserInfo.mUserInfoBean.getProfile().getFollowing_count()));
            tvFansDuration.setText(Integer.toString(mFetchUserInfo.mUserInfoBean.getProfile().getFollower_count()));
        }
    }

    private void showTvFollow() {
        // The local copy is refreshed first, so the next tap on the follow button branches on the
        // state just loaded.
        is_follow = mFetchUserInfo.is_follow;
        AppLog.i("是否已关注课程=" + is_follow);
        // Followed shows "已关注" in dark grey; not followed shows "关注" in the my_course_org colour,
        // for both the text and the icon glyph.
        tvFollow.setText(is_follow ? "已关注" : "关注");
        ifFollow.setText(getResources().getString(is_follow ? R.string.yiguanzhu : R.string.guanzhu));
        tvFollow.setTextColor(getResources().getColor(is_follow ? R.color.text_dark_grey : R.color.my_course_org));
        ifFollow.setTextColor(getResources().getColor(!is_follow ? R.color.my_course_org : R.color.text_dark_grey));
    }

    @Override public void fetchFollowSuccess() {
        // The answer is the course tab's follow state, so the works tab keeps its own label.
        if (tabPosition == 1) {
            showTvFollow();
        }
    }

    /**
     * On failure the course label keeps whatever it last showed.
     */
    @Override public void fetchFollowFail() {

    }

    private void showShortVideoTvFollow() {
        AppLog.i("是否已关注作品=" + video_is_follow);
        // Only exactly 1 counts as followed, so 0 or 2 both render the unfollowed label.
        tvFollow.setText(video_is_follow == 1 ? "已关注" : "关注");
        ifFollow.setText(getResources().getString(video_is_follow == 1 ? R.string.yiguanzhu : R.string.guanzhu));
        tvFollow.setTextColor(getResources().getColor(video_is_follow == 1 ? R.color.text_dark_grey : R.color.my_course_org));
        ifFollow.setTextColor(getResources().getColor(video_is_follow != 1 ? R.color.my_course_org : R.color.text_dark_grey));
    }

    /**
     * The label is repainted from the flag that was already changed before posting, then an
     * "is_follow_refresh" event goes out on the default EventBus for other subscribers.
     */
    @Override public void postFollowSuccess() {
        showShortVideoTvFollow();
        EventBus.getDefault().post(new TTEvent("is_follow_refresh"));
    }

    @Override public void postFollowFail(String message) {
        // Undoes the early change: a follow that set 0 to 1 returns to 0, and an unfollow that set
        // 1 to 0 returns to 1. The label needs no reset because it only changes on success.
        video_is_follow = video_is_follow == 1 ? 0 : 1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The fans list opens AllFansActivity with flag 1, and the following list below uses
            // flag 2 for the same user id.
            case R.id.rl_fans:
                intent.setClass(this, AllFansActivity.class);
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.rl_follow:
                if (tabPosition == 0) {
                    if (isLogin()) {
                        // Only 0 follows directly; the flag is set to 1 before posting so the
                        // request carries the new state. Any other value asks for confirmation to
                        // unfollow.
                        if (video_is_follow == 0) {
                            video_is_follow = 1;
                            shortVideoModel.postFollow(getPreferencesToken(), mUser_id, video_is_follow, this);
                        } else {
                            delDetailsDialog();
                        }
                    } else {
                        // When logged out, login is started for FOLLOW, and onActivityResult then
                        // only reloads the course follow state; the follow tap itself is not
                        // repeated.
                        Intent loginIntent = new Intent(StudentHomeActivity.this, LoginActivity.class);
                        loginIntent.putExtra("check_login", true);
                        startActivityForResult(loginIntent, FOLLOW);
                    }
                } else if (tabPosition == 1) {
                    if (isLogin()) {
                        // Course follow goes through FetchUserInfo; on success showTvFollow reads
                        // the model's is_follow instead of flipping the local flag.
                        if (!is_follow) {
                            mFetchUserInfo.postFollow(getPreferencesToken(), mUser_id, new FetchUserInfo.StudentHomePostFollow() {
                                @Override public void postFollowSuccess() {
                                    showTvFollow();
                                }

                                @Override public void postFollowFail() {

                                }
                            });
                        } else {
                            delDetailsDialog();
                        }
                    } else {
                        Intent loginIntent = new Intent(StudentHomeActivity.this, LoginActivity.class);
                        loginIntent.putExtra("check_login", true);
                        startActivityForResult(loginIntent, FOLLOW);
                    }
                }
                break;
            case R.id.rl_following:
                intent.setClass(this, AllFansActivity.class);
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.tv_send_message:
                // Messaging one's own profile is refused with a toast, comparing the profile id
                // with the session "id".
                if (mUser_id == Session.getInt("id")) {
                    T.s("无法自言自语哦！");
                    return;
                }
                if (isLogin()) {
                    intent.setClass(this, ChatActivity.class);
                    // The chat target is the id from the loaded user bean, as a string, not
                    // mUser_id.
                    intent.putExtra("target", "" + mFetchUserInfo.mUserInfoBean.getId());
                    intent.putExtra("single_name", mFetchUserInfo.mUserInfoBean.getName());
                    intent.putExtra("gravater", mFetchUserInfo.mUserInfoBean.getGravatar());
                    startActivity(intent);
                } else {
                    // This login also uses FOLLOW, so returning reloads the follow state instead
                    // of opening the chat.
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("check_login", true);
                    startActivityForResult(intent, FOLLOW);
                }
                break;
        }
    }

    /**
     * 取消关注确认对话框
     */
    public void delDetailsDialog() {
        // In the item array "取消" (cancel) is position 0 and "确定" (confirm) position 1.
        new AlertView("确定取消关注?", null, null, new String[]{"取消", "确定"}, null,
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // On cancel the works flag is kept at 1, so the profile stays followed.
                        if (tabPosition == 0) {
                            video_is_follow = 1;
                        }
                        break;
                    case 1:
                        if (tabPosition == 0) {
                            // Works unfollow works like follow: the flag goes to 0 before posting
                            // and postFollowFail restores it.
                            video_is_follow = 0;
                            shortVideoModel.postFollow(getPreferencesToken(), mUser_id, video_is_follow, StudentHomeActivity.this);
                        } else if (tabPosition == 1) {
                            // Course unfollow; the label is updated only on success, through
                            // showTvFollow.
                            mFetchUserInfo.deleteFollow(getPreferencesToken(), mUser_id, new FetchUserInfo.StudentHomeDeleteFollow() {
                                @Override public void deleteFollowSuccess() {
                                    showTvFollow();
                                }

                                @Override public void deleteFollowFail() {

                                }
                            });
                        }
                        break;
                }
            }
        }).show();
    }

    public void reportUser() {
        // A single "举报" (report) item at position 0, plus a separate cancel button.
        new AlertView(null, null, "取消", new String[]{"举报"}, null,
                this, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        // The session "islogin" flag is read directly. Logged-out users get a
                        // plain login start, not for result, so nothing runs when they come back.
                        if (Session.getBoolean("islogin", false)) {
                            intent.setClass(mActivity, ReportActivity.class);
                            // ReportActivity receives the profile id and the flag "user" to say
                            // what kind of thing is reported.
                            intent.putExtra("id", mUser_id);
                            intent.putExtra("flag", "user");
                            startActivity(intent);
                        } else {
                            intent.setClass(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                        break;
                }
            }
        }).show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no data Intent reloads nothing.
        if (data != null) {
            switch (requestCode) {
                case FOLLOW:
                    // After login the course follow state is fetched, and fetchFollowSuccess
                    // repaints only while the course tab is selected.
                    mFetchUserInfo.fetchFollow(getPreferencesToken(), mUser_id, this);
                    break;
                case PRIVATE_MESSAGE:
                    break;
            }
        }
    }
}
