/*
 * Renders the profile tab of the main screen: a header with avatar, name and slogan, the study,
 * following and fan counts, three money or card cells, and a grid of shortcuts whose labels and
 * targets switch between a student mode and a teacher mode held in isTeacher. Lazy creation sets
 * the layout, then calls initView, initData, initEvent and initStudentOrTeacherStyle in that
 * order, and every lazy start re-reads the session and refetches. State is shared through the
 * Session key-value store: network callbacks write login status, counts and balances there, and
 * the view methods read them back. Opening a live course checks three runtime permissions and may
 * show a permission dialog, whose grant results return through onRequestPermissionsResult and
 * update the cached mIsCamera, mIsPhoto and mIsVoice flags.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.gen.PriMsgBeanDao;
import com.jaldabex.xuetianxia.trade.course.view.NewCourseBuyActivity;
import com.jaldabex.xuetianxia.ui.account.view.FansOrFollowingActivity;
import com.jaldabex.xuetianxia.ui.account.view.ForgetGetMessageActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyGravatarActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyHistoryActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInviteActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyMessageActivity;
import com.jaldabex.xuetianxia.ui.home.view.MyCommentActivity;
import com.jaldabex.xuetianxia.ui.home.view.MySettingActivity;
import com.jaldabex.xuetianxia.ui.home.view.MyWorkActivity;
import com.jaldabex.xuetianxia.ui.income.control.MyBalanceActivity;
import com.jaldabex.xuetianxia.ui.income.control.MyIncomeNewActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveCourseActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.login.control.SetPhoneActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolStudentActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.UserSchoolActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.SoldOutCourseActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherCommentManagerActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherJoinAgreeActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherReadyCourseActivity;
import com.jaldabex.xuetianxia.ui.user.view.MyFavoriteActivity;
import com.jaldabex.xuetianxia.ui.user.view.MyStudyCardActivity;
import com.jaldabex.xuetianxia.ui.user.view.OtherNoteActivity;
import com.jaldabex.xuetianxia.ui.user.view.OtherQesActivity;
import com.jaldabex.xuetianxia.util.ActivityUtils;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.EnterMyInfoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.util.UpdateUtil;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.customview.UpdateDialog;
import com.jaldabex.xuetianxia.weex.v.IntegralWeexActivity;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permission requests are made through the fragment's own requestPermissions, so their results
 * come back to this class's onRequestPermissionsResult and not to the host activity's.
 */
public class MeTab extends LazyFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    private LinearLayout llMyMessage, llUserSchool, ll_change_role;
    private LinearLayout llMyWork;
    private LinearLayout llMyComments;
    private LinearLayout llResetPassword, ll_invite;
    private LinearLayout llMySetting, ll_update;
    private LinearLayout rlPlayHistory, rlMyCourse, rlMyFavorite, rlMyNote, rlMyQuestion;
    private IconFontTextView ifMyHistory, ifMyCourse, ifMyFavorite, ifMyQuestion, ifMyNote, if_pen, if_server, ifTeachOrStudy;
    private CircleImageView ivMessageCircle;
    private TextView tvPart1, tv_change_role_tip;
    private TTfTextView tvUpdate;
    private TTfTextView tvStudyDuration, tvFollowingDuration, tvFansDuration;
    private TTfTextView tvMyCourse, tvNote, tvQes, tvFavorite, tvSchoolNum;
    private TTfTextView tvName, tvSlogan, tvMessageNum;
    private TTfTextView tvFirstProperty, tvSecondProperty, tvThirdProperty, tvFirstPropertyTips, tvSecondPropertyTips, tvThirdPropertyTips, tv_my_school, tv_history;
    private RelativeLayout rlStudy;
    private RelativeLayout rlFans, rlFollowing, rl_msg;
    private LinearLayout llFirstPropertyContainer, llSecondPropertyContainer, llThirdpropertyContainer;
    private View line1;
    private TextView tv_unLogin;
    private ImageView iv_line, iv_message_more, iv_work_more, iv_comments_more, iv_school_more;
    private final int FANS = 1;
    private CircleImageView gravatarImageView;
    /**
     * Display mode only, not the account's status: it starts false, flips on each tap of
     * ll_change_role and is forced back to false by initData when logged out. Whether the account
     * really is a teacher is read from Session "is_teacher".
     */
    private boolean isTeacher = false;
    /**
     * Request codes for startActivityForResult; onActivityResult matches them. CAMERA_REQUEST and
     * the others below travel through the separate permission-result channel, so equal numbers
     * across the two groups do not clash.
     */
    private int LOGIN_CHECK = 1;
    private int PUT_PHONE_CHECK = 2;
    private int QUIT_CHECK = 3;
    private int mDuration = 700;
    /**
     * Created on first need by dialogPermission and reused afterwards; onRequestPermissionsResult
     * pushes new grant states into it.
     */
    private LivePermissionDialog mLiveDialog;
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;
    /**
     * The three flags start from initPermission's checks and are set to true by a granted request.
     * The OK button of the permission dialog reads these cached values rather than querying the
     * system again.
     */
    private boolean mIsCamera;
    private boolean mIsPhoto;
    private boolean mIsVoice;
    /**
     * Window size for mLiveDialog, built once when the dialog is created and applied again after
     * every show.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Only the lazy-load flag goes into the argument bundle, under the key
     * intent_boolean_lazyLoad.
     */
    public static MeTab newInstance(int position, boolean isLazyLoad) {

        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        MeTab fragment = new MeTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be in place before initView, because every findViewById in initView
        // resolves against it.
        setContentView(R.layout.tab_me);
        // initView must run before initData and initEvent, since both use the fields it fills.
        // initStudentOrTeacherStyle runs last and paints the labels for the starting mode, where
        // isTeacher is false.
        initView();//控件初始化
        initData();//数据初始化
        initEvent();//添加事件监听
        initStudentOrTeacherStyle();
    }

    /**
     * Binds every widget field, sets the update row's text and records the current permission
     * state. Nothing is drawn from session data here.
     */
    private void initView() {
        gravatarImageView = (CircleImageView) findViewById(R.id.gravatarImageView);
        ll_change_role = (LinearLayout) findViewById(R.id.ll_change_role);
        tv_change_role_tip = (TextView) findViewById(R.id.tv_change_role_tip);
        if_server = (IconFontTextView) findViewById(R.id.if_server);
        ivMessageCircle = (CircleImageView) findViewById(R.id.iv_message_circle);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        tv_unLogin = (TextView) findViewById(R.id.tv_unLogin);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        tvSlogan = (TTfTextView) findViewById(R.id.tv_slogan);
        if_pen = (IconFontTextView) findViewById(R.id.if_pen);
        rlStudy = (RelativeLayout) findViewById(R.id.rl_study);
        tvStudyDuration = (TTfTextView) findViewById(R.id.tv_study_duration);
        rlFollowing = (RelativeLayout) findViewById(R.id.rl_following);
        tvFollowingDuration = (TTfTextView) findViewById(R.id.tv_following_duration);
        rlFans = (RelativeLayout) findViewById(R.id.rl_fans);
        tvFansDuration = (TTfTextView) findViewById(R.id.tv_fans_duration);
        ifTeachOrStudy = (IconFontTextView) findViewById(R.id.if_teach_or_study);
        tvPart1 = (TextView) findViewById(R.id.tv_part1);
        rlPlayHistory = (LinearLayout) findViewById(R.id.rl_play_history);
        ifMyHistory = (IconFontTextView) findViewById(R.id.if_my_history);
        tv_history = (TTfTextView) findViewById(R.id.tv_history);
        rlMyCourse = (LinearLayout) findViewById(R.id.rl_my_course);
        ifMyCourse = (IconFontTextView) findViewById(R.id.if_my_course);
        tvMyCourse = (TTfTextView) findViewById(R.id.tv_my_course);
        rlMyNote = (LinearLayout) findViewById(R.id.rl_my_note);
        ifMyNote = (IconFontTextView) findViewById(R.id.if_my_note);
        tvNote = (TTfTextView) findViewById(R.id.tv_note);
        rlMyQuestion = (LinearLayout) findViewById(R.id.rl_my_question);
        ifMyQuestion = (IconFontTextView) findViewById(R.id.if_my_question);
        tvQes = (TTfTextView) findViewById(R.id.tv_qes);
        rlMyFavorite = (LinearLayout) findViewById(R.id.rl_my_favorite);
        ifMyFavorite = (IconFontTextView) findViewById(R.id.if_my_favorite);
        tvFavorite = (TTfTextView) findViewById(R.id.tv_favorite);
        llFirstPropertyContainer = (LinearLayout) findViewById(R.id.ll_first_property_conatiner);
        tvFirstProperty = (TTfTextView) findViewById(R.id.tv_first_property);
        tvFirstPropertyTips = (TTfTextView) findViewById(R.id.tv_first_property_tips);
        llSecondPropertyContainer = (LinearLayout) findViewById(R.id.ll_second_property_conatiner);
        tvSecondProperty = (TTfTextView) findViewById(R.id.tv_second_property);
        tvSecondPropertyTips = (TTfTextView) findViewById(R.id.tv_second_property_tips);
        llThirdpropertyContainer = (LinearLayout) findViewById(R.id.ll_third_property_conatiner);
        tvThirdProperty = (TTfTextView) findViewById(R.id.tv_third_property);
        tvThirdPropertyTips = (TTfTextView) findViewById(R.id.tv_third_property_tips);
        line1 = findViewById(R.id.line1);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        llUserSchool = (LinearLayout) findViewById(R.id.ll_user_school);
        tv_my_school = (TTfTextView) findViewById(R.id.tv_my_school);
        tvSchoolNum = (TTfTextView) findViewById(R.id.tv_school_num);
        iv_school_more = (ImageView) findViewById(R.id.iv_school_more);
        llMyMessage = (LinearLayout) findViewById(R.id.ll_my_message);
        tvMessageNum = (TTfTextView) findViewById(R.id.tv_message_num);
        iv_message_more = (ImageView) findViewById(R.id.iv_message_more);
        llMyWork = (LinearLayout) findViewById(R.id.ll_my_work);
        iv_work_more = (ImageView) findViewById(R.id.iv_work_more);
        llMyComments = (LinearLayout) findViewById(R.id.ll_my_comments);
        iv_comments_more = (ImageView) findViewById(R.id.iv_comments_more);
        llResetPassword = (LinearLayout) findViewById(R.id.ll_reset_password);
        llMySetting = (LinearLayout) findViewById(R.id.ll_my_setting);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        tvUpdate = (TTfTextView) findViewById(R.id.tv_update);
        // The update row shows the installed version name taken from UpdateUtil, which ll_update's
        // listener later compares against the server.
        tvUpdate.setText("检查更新(" + UpdateUtil.getVersionName() + ")");


        initPermission();
    }

    /**
     * Each flag is only ever raised here, never cleared, so a permission revoked later keeps its
     * flag true until the fragment is recreated.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mIsCamera = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mIsPhoto = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mIsVoice = true;
        }

    }

    /**
     * Wires every tap. Most handlers go through ActivityUtils.checkLoginAndNetStartActivity, and
     * the target class is picked from isTeacher at the moment of the tap, so toggling the mode
     * changes where a cell leads without re-registering listeners. All handlers use
     * NoDoubleClickListener to ignore rapid repeat taps.
     */
    private void initEvent() {
        gravatarImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), MyGravatarActivity.class);
            }
        });
        tv_unLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                // The check_login extra tells LoginActivity that it was opened from a login
                // prompt; onActivityResult relies on the same extra's companion result,
                // login_result, for the note cell.
                intent.putExtra("check_login", true);
                getActivity().startActivity(intent);
            }
        });
        if_server.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), DialogServerActivity.class);
                // dialogType 3 selects which kind of dialog DialogServerActivity shows.
                intent.putExtra("dialogType", 3);
                getActivity().startActivity(intent);
            }
        });
        rl_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // flag 0 is the same value the ll_my_message row sends, so both entry points open
                // MyMessageActivity in the same state.
                intent.putExtra("flag", 0);
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, MyMessageActivity.class);
            }
        });
        ll_change_role.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only the local mode changes; studentOrTeacherStyle then refreshes labels, the
                // school badge and the property cells to match.
                if (isTeacher) {
                    isTeacher = false;
                } else {
                    isTeacher = true;
                }
                studentOrTeacherStyle();
            }
        });
        if_pen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), MyInfoActivity.class);
            }
        });
        rlPlayHistory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // The title extra is sent only for the student history screen; the teacher target,
                // SoldOutCourseActivity, gets an empty intent.
                if (!isTeacher) {
                    intent.putExtra("title", "学习轨迹");
                }
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, isTeacher ? SoldOutCourseActivity.class : MyHistoryActivity.class);
            }
        });
        rlMyCourse.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), isTeacher ? TeacherReadyCourseActivity.class : NewCourseBuyActivity.class);
            }
        });
        rlMyNote.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // In teacher mode this cell leads to live courses. When logged out it opens login
                // for LOGIN_CHECK, and onActivityResult continues to the same destination once
                // login_result is true. When logged in, any nonzero is_teacher opens
                // LiveCourseActivity; otherwise it opens TeacherJoinAgreeActivity.
                if (isTeacher) {
                    if (!Session.getBoolean("islogin", false)) {
                        Intent login_intent = new Intent(context, LoginActivity.class);
                        login_intent.putExtra("check_login", true);
                        startActivityForResult(login_intent, LOGIN_CHECK);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), Session.getInt("is_teacher", 0) != 0 ? LiveCourseActivity.class : TeacherJoinAgreeActivity.class);
                        // This is the activity's startActivityForResult, so its result goes to the
                        // host activity's onActivityResult and not to this fragment's.
                        getActivity().startActivityForResult(intent, 1);
                    }

                } else {
                    // VisitorUtils.isLogin returns false for a visitor, and the tap then does
                    // nothing further here.
                    if (!VisitorUtils.isLogin(getActivity()))
                        return;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OtherNoteActivity.class);
                    startActivity(intent);
                }
            }
        });

        rlMyQuestion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This login gate covers both modes. In teacher mode a missing phone in the
                // session sends the user to SetPhoneActivity first. Otherwise a nonzero is_teacher
                // opens the bottom sheet to start a course, and a zero value posts a teacher
                // application.
                if (!VisitorUtils.isLogin(getActivity()))
                    return;
                if (isTeacher) {
                    if (TextUtils.isEmpty(Session.getString("phone"))) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SetPhoneActivity.class);
                        startActivity(intent);
                    } else {
                        //是老师 => 弹出底部窗口
                        if (Session.getInt("is_teacher", 0) != 0) {
                            showBottomWindow();
                        } else {  //申请成为老师
                            applyBecomeTeacher();
                        }
                    }

                } else { // 看别人的问答
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OtherQesActivity.class);
                    startActivity(intent);
                }

            }
        });

        rlMyFavorite.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                if (!isTeacher) {
                    // flag 2 is added only for the student favorites screen;
                    // TeacherCommentManagerActivity gets no extras.
                    intent.putExtra("flag", 2);
                }
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, isTeacher ? TeacherCommentManagerActivity.class : MyFavoriteActivity.class);
            }
        });
        rlFollowing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // FansOrFollowingActivity tells the lists apart by the flags extra: 2 here for
                // following, 1 in the fans handler below.
                intent.putExtra("flags", 2);
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, FansOrFollowingActivity.class);
            }
        });
        rlFans.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flags", 1);
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, FansOrFollowingActivity.class);
            }
        });

        // These three cells follow the labels set by changeMyProperty. In teacher mode they open
        // income, balance and study cards; in student mode they open balance, study cards and
        // IntegralWeexActivity. Changing one mapping means changing the matching label there as
        // well.
        llFirstPropertyContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), isTeacher ? MyIncomeNewActivity.class : MyBalanceActivity.class);
            }
        });
        llSecondPropertyContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), isTeacher ? MyBalanceActivity.class : MyStudyCardActivity.class);
            }
        });
        llThirdpropertyContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                if (!isTeacher) {
                    // type 1 is sent only to IntegralWeexActivity; MyStudyCardActivity in teacher
                    // mode gets an empty intent.
                    intent.putExtra("type", 1);
                }
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, isTeacher ? MyStudyCardActivity.class : IntegralWeexActivity.class);
            }
        });
        ll_invite.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), MyInviteActivity.class);
            }
        });
        llUserSchool.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), new Intent(), isTeacher ? UserSchoolActivity.class : SchoolStudentActivity.class);
            }
        });
        llMyMessage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", 0);
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, MyMessageActivity.class);
            }
        });
        llMyWork.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, MyWorkActivity.class);
            }
        });
        llMyComments.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                ActivityUtils.checkLoginAndNetStartActivity(getActivity(), intent, MyCommentActivity.class);
            }
        });
        llResetPassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When logged in, isNullPhone either shows the bind-phone prompt and returns true,
                // which stops here, or sets this intent's target and extras so it can be started.
                // When logged out, the login screen opens with check_login instead.
                if (Session.getBoolean("islogin", false)) {
                    AppLog.i("修改密码！是否登录 = " + Session.getBoolean("islogin", false));
                    Intent intent = new Intent();
                    if (isNullPhone(intent))
                        return;
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("check_login", true);
                    getActivity().startActivity(intent);
                }
            }
        });
        llMySetting.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Settings opens only for a logged-in user.
                if (!VisitorUtils.isLogin(getActivity()))
                    return;
                Intent intent = new Intent();
                intent.setClass(getActivity(), MySettingActivity.class);
                // A result from the settings screen carrying quit_success is handled by the
                // QUIT_CHECK branch of onActivityResult.
                startActivityForResult(intent, QUIT_CHECK);

            }
        });
        ll_update.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // UpdateUtil.update fetches version data and answers through this listener. The
                // listener decides between the upgrade dialog and a toast, and a failed check
                // shows a server-error toast.
                UpdateUtil.update(getContext(), new UpdateUtil.CheckVersionListener() {
                    @Override
                    public void checkVersionSuccess(int latestVersion, int baseVersion, final int currentVersion, String versionName, int apkSize, final String downLoadUrl, String updateMsg) {
                        AppLog.i("latestVersion =  " + latestVersion + "  baseVersion = " + baseVersion + "  currentVersion = " + currentVersion);
                        // The dialog appears only when the server's latest version is newer than
                        // the installed one and the base version does not exceed it. For example,
                        // latest 12, current 10, base 8 shows the dialog, while latest 10 with
                        // current 10 takes the else branch and reports the app as up to date.
                        if (latestVersion > currentVersion && baseVersion <= latestVersion) {
                            final UpdateDialog updateDialog = new UpdateDialog(getContext(), versionName, apkSize, updateMsg);
                            AppLog.i(" ---------非强制升级 ");
                            // Touching outside does not dismiss it, so the user must press one of
                            // the two buttons.
                            updateDialog.setCanceledOnTouchOutsideAble(false);
                            updateDialog.setNegitiveButton("暂不升级");
                            updateDialog.setPositiveButton("立即升级");
                            updateDialog.setDownloadUrl(downLoadUrl);
                            updateDialog.setUpdateDialogInterface(new UpdateDialog.UpdateDialogInterface() {
                                @Override
                                public void OnIgnoreClick() {
                                }

                                @Override
                                public void OnUpdateClick() {
                                    // An empty download URL shows a toast instead of starting the
                                    // download, so startDownLoad is never called without a link.
                                    if (TextUtils.isEmpty(downLoadUrl)) {
                                        T.s("非法下载链接，请联系客服");
                                    } else {
                                        updateDialog.startDownLoad();
                                    }
                                }
                            });
                            updateDialog.showUpdateDiaglog();
                        } else {
                            AppLog.i(" ---------已是最新版本 ");
                            T.s("已是最新版本");
                        }
                    }

                    @Override
                    public void checkVersionFail() {
                        T.s("服务器异常请联系客服！");
                    }
                });
            }
        });

    }

    /**
     * Paints the labels, icons, colours and sizes for the current mode. It nearly matches
     * studentOrTeacherStyle, but it does not set tv_change_role_tip or the school badge. It also
     * uses person_opened for the course icon and person_comment_manager for the favorite icon in
     * teacher mode, where studentOrTeacherStyle uses person_course and person_note. Style edits
     * must be made in both methods.
     */
    public void initStudentOrTeacherStyle() {
        tvPart1.setText(isTeacher ? "我的教学" : "我的学习");
        ll_invite.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        iv_line.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        ifMyHistory.setText(isTeacher ? getResources().getString(R.string.teacher_sold) : getResources().getString(R.string.my_history));
        ifMyHistory.setTextColor(isTeacher ? getResources().getColor(R.color.red_commitable) : getResources().getColor(R.color.person_history));
        tv_history.setText(isTeacher ? "已售课程" : "轨迹");
        // setTextSize with a bare number is in scaled pixels, so 18 and 16 follow the user's
        // font-size setting.
        ifMyHistory.setTextSize(isTeacher ? 18 : 16);
        ifMyCourse.setText(isTeacher ? getResources().getString(R.string.teacher_open_course) : getResources().getString(R.string.my_course));
        ifMyCourse.setTextColor(isTeacher ? getResources().getColor(R.color.person_opened) : getResources().getColor(R.color.red_commitable));
        tvMyCourse.setText(isTeacher ? "已开课程" : "课程");
        ifMyCourse.setTextSize(isTeacher ? 18 : 16);
        ifMyNote.setText(isTeacher ? getResources().getString(R.string.teacher_live) : getResources().getString(R.string.my_note));
        ifMyNote.setTextColor(isTeacher ? getResources().getColor(R.color.person_live) : getResources().getColor(R.color.person_note));
        tvNote.setText(isTeacher ? "我的直播" : "笔记");
        ifMyNote.setTextSize(isTeacher ? 20 : 16);
        ifMyQuestion.setText(isTeacher ? getResources().getString(R.string.open_course) : getResources().getString(R.string.my_question));
        ifMyQuestion.setTextColor(isTeacher ? getResources().getColor(R.color.red_commitable) : getResources().getColor(R.color.person_question));
        tvQes.setText(isTeacher ? "我要开课" : "问答");
        ifMyQuestion.setTextSize(isTeacher ? 20 : 18);
        ifMyFavorite.setText(isTeacher ? getResources().getString(R.string.teacher_comment) : getResources().getString(R.string.my_collection));
        ifMyFavorite.setTextColor(isTeacher ? getResources().getColor(R.color.person_comment_manager) : getResources().getColor(R.color.person_collection));
        tvFavorite.setText(isTeacher ? "评价管理" : "收藏");
        ifMyFavorite.setTextSize(isTeacher ? 18 : 18);
        tv_my_school.setText(isTeacher ? "我的院校" : "收藏学校");
        ifTeachOrStudy.setText(isTeacher ? getResources().getString(R.string.my_teach) : getResources().getString(R.string.my_study));
        // The property cells depend on the mode too, so they are refreshed last.
        changeMyProperty();
    }

    /**
     * Builds a bottom sheet with cancel, live and record options. Each option passes its own view
     * id to prepareOpenCourse and then dismisses the sheet, and touching outside also closes it.
     */
    private void showBottomWindow() {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        View dialogView = View.inflate(getActivity(), R.layout.view_bottomdialog, null);
        IconFontTextView mCancel = (IconFontTextView) dialogView.findViewById(R.id.if_cancel);
        RelativeLayout rl_open_live = (RelativeLayout) dialogView.findViewById(R.id.rl_open_live);
        RelativeLayout rl_opne_record = (RelativeLayout) dialogView.findViewById(R.id.rl_opne_record);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        // The sheet is at least 40% of the screen height; on a 1920-pixel-tall screen that is
        // (int)(1920 × 0.4) = 768 pixels.
        dialogView.setMinimumHeight((int) (MainApplication.screenHeight * 0.4f));
        Window dialogWindow = dialog.getWindow();
        // This local lp is separate from the lp field used by the permission dialog. It sets full
        // screen width, height that wraps the content, and anchoring to the bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
            protected void onNoDoubleClick(View v) {
                // v.getId() is R.id.rl_open_live here and R.id.rl_opne_record in the next handler,
                // which is how prepareOpenCourse tells the two apart.
                prepareOpenCourse(v.getId());
                dialog.dismiss();

            }
        });
        rl_opne_record.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                prepareOpenCourse(v.getId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requires login, then routes by the session's is_teacher. For a teacher, recording goes
     * straight to LiveASFirstActivity with isLive false and no permission check. Going live first
     * needs all three permissions, then a stored live_agreement: with it the user reaches
     * LiveASFirstActivity, and without it the agreement screen with type 3. Missing permissions
     * open the permission dialog. A non-teacher is sent to TeacherJoinAgreeActivity.
     */
    private void prepareOpenCourse(int id) {
        if (!VisitorUtils.isLogin(getActivity()))
            return;
        if (Session.getInt("is_teacher", 0) != 0) {
            if (id == R.id.rl_opne_record) {
                //录制视频
                Intent intent = new Intent(getActivity(), LiveASFirstActivity.class);
                intent.putExtra("isLive", false);
                startActivity(intent);
            } else if (id == R.id.rl_open_live) {
                // checkPermissions queries the system now, so a permission granted outside the app
                // is seen even if the cached flags still say false.
                if (checkPermissions()) {
                    if (Session.getBoolean("live_agreement", false)) {
                        Intent intent = new Intent(getActivity(), LiveASFirstActivity.class);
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

        } else {// 不是老师
            Intent intent = new Intent();
            intent.setClass(getActivity(), TeacherJoinAgreeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the permission dialog, creating it and its size only on the first call. Each item
     * button requests one permission if it is not yet granted, and the answer arrives in
     * onRequestPermissionsResult, which raises the flag and redraws the dialog. The OK button
     * repeats prepareOpenCourse's granted branch, but judges by the cached flags.
     */
    private void dialogPermission() {
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(getActivity(), getActivity());
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // All three cached flags must be true. For example, camera and storage granted
                    // but audio denied gives the toast, and the live screen does not open.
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
                    // The dialog closes whether or not the live screen was started.
                    mLiveDialog.dismiss();
                }

                @Override
                public void cameraClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Nothing is requested when the permission is already held, so a tap on an
                        // already-granted item has no effect.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                @Override
                public void photoClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    }
                }

                @Override
                public void voiceClick() {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }
                }
            });
            // Copies the window's current attributes, then overrides only width and height: 226 by
            // 320 dp, converted to pixels for this screen's density.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 226); // 宽度
            lp.height = DensityUtil.dp2px(getActivity(), 320); // 高度
        }
        // The transparent background is set before show(). Data and size are applied after show(),
        // on each call, so a reused dialog gets the current flags and the stored size again.
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLiveDialog.show();
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);

        mLiveDialog.getWindow().setAttributes(lp);

    }

    /**
     * True only when camera, external-storage read and audio recording are all granted at the
     * moment of the call. The cached flags are neither read nor updated here.
     */
    private boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Works by side effect on the caller's intent. When EnterMyInfoUtils.enterMyInfoActivity
     * returns true, it shows a two-button alert and returns true, leaving the intent untouched;
     * the second button, index 1, opens PutPhoneActivity for PUT_PHONE_CHECK. Otherwise it points
     * the intent at ForgetGetMessageActivity with isForget false and returns false, so the caller
     * can start it.
     */
    private boolean isNullPhone(Intent intent) {
        if (EnterMyInfoUtils.enterMyInfoActivity(getActivity())) {
            new AlertView("需绑定手机号", null, null, new String[]{"取消", "确定"}, null, getActivity(),
                    AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 1:
                            // This intent is a new local one, not the parameter; its result comes
                            // back to onActivityResult under PUT_PHONE_CHECK.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PutPhoneActivity.class);
                            startActivityForResult(intent, PUT_PHONE_CHECK);
                            break;
                    }
                }
            }).show();
            return true;
        }
        intent.putExtra("isForget", false);
        intent.setClass(getActivity(), ForgetGetMessageActivity.class);
        return false;
    }

    /**
     * Fetches server-side message counts with a bearer token and adds the local unread
     * private-message count. Both totals are stored in Session, a TTEvent("msg_num") is posted for
     * other subscribers, and the badge is redrawn. A failed request is ignored, so the stored
     * counts keep their last values.
     */
    private void getMessageData() {
        String url = Config.URL_SERVER + "/account/message/prompt";
        OkHttpUtils.get().addHeader("Authorization", "bearer " + getPreferencesToken()).url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray array = new JSONObject(response).optJSONArray("result");
                    int msgNum = 0;
                    for (int i = 0; i < array.length(); i++) {
                        // Sums each entry's number, and optInt gives 0 for a missing field. For
                        // example, [{"number":2},{"number":3},{}] gives 5.
                        msgNum = msgNum + array.optJSONObject(i).optInt("number");
                    }
                    // 获取私信数据库
                    int priMsgNum = MainApplication.getInstance().getDaoSession().getPriMsgBeanDao().queryBuilder()
                            .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                            .where(PriMsgBeanDao.Properties.UnRead.eq(true)).build().list().size();
                    AppLog.i("geigei", "消息数:" + msgNum + "---私信数:" + priMsgNum);
                    AppLog.i("geigei", "总数量:" + (msgNum + priMsgNum));
                    // Both counts are written before the event is posted and before messageShow
                    // reads them back, so listeners and the badge see the new values.
                    Session.setInt("pri_num", priMsgNum);
                    Session.setInt("msg_num", msgNum);
                    EventBus.getDefault().post(new TTEvent("msg_num"));
                    messageShow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only delegates; refreshing happens in onFragmentStartLazy.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Sets the header for the current login state. When logged in it shows the profile widgets and
     * loads the avatar from the session, then getUserInfo fills the text asynchronously; isTeacher
     * is left as it was, so the chosen mode survives a restart of the fragment. When logged out it
     * shows placeholders, returns to student mode and repaints through studentOrTeacherStyle.
     */
    public void initData() {
        tv_change_role_tip.setText("教务中心");
        AppLog.i("是否登录 = " + Session.getBoolean("islogin", false));
        if (Session.getBoolean("islogin", false)) {
            GlideImgManager.loadImage(getActivity(), Session.getString("gravatar"), gravatarImageView);
            tv_unLogin.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            // The role switch appears only when is_teacher is exactly 1, while the click handlers
            // in this class treat any nonzero value as a teacher.
            ll_change_role.setVisibility(Session.getInt("is_teacher", 0) == 1 ? View.VISIBLE : View.GONE);
            tvSlogan.setVisibility(View.VISIBLE);
            if_pen.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            GlideImgManager.loadImage(getActivity(), R.mipmap.header, gravatarImageView);
            tv_unLogin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            ll_change_role.setVisibility(View.GONE);
            tvSlogan.setVisibility(View.GONE);
            if_pen.setVisibility(View.GONE);
            // "--" marks every count and property as unknown until login; the black colour
            // replaces the colour changeMyProperty uses for logged-in values.
            tvStudyDuration.setText("--");
            tvFollowingDuration.setText("--");
            tvFansDuration.setText("--");
            tvFirstProperty.setText("--");
            tvFirstProperty.setTextColor(getResources().getColor(R.color.text_black));
            tvSecondProperty.setText("--");
            tvSecondProperty.setTextColor(getResources().getColor(R.color.text_black));
            tvThirdProperty.setText("--");
            tvThirdProperty.setTextColor(getResources().getColor(R.color.text_black));
            isTeacher = false;
            studentOrTeacherStyle();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (Session.getBoolean("islogin", false)) {
            getMessageData();
            // When the session marks is_first, the pushSlideSwitch preference is switched on.
            if (Session.getBoolean("is_first", false))
                Session.setBoolean("pushSlideSwitch", true);
        } else if (Session.getBoolean("islogin", false)) {
            messageShow();
        }
        AppLog.i("message===2");
        initData();
    }

    /**
     * Recounts unread private messages in the local database for the current user's id, stores the
     * result as pri_num, and shows the total of msg_num and pri_num. A nonzero total shows the
     * number and the red circle and hides the arrow; zero does the opposite. For example, msg_num
     * 5 with pri_num 2 shows "7".
     */
    public void messageShow() {
        int priMsgNum = MainApplication.getInstance().getDaoSession().getPriMsgBeanDao()
                .queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .where(PriMsgBeanDao.Properties.UnRead.eq(true))
                .build().list().size();
        Session.setInt("pri_num", priMsgNum);

        // Public callers and the network callback may run before initView has bound these views,
        // so the badge update is skipped while they are null.
        if (tvMessageNum != null && ivMessageCircle != null) {
            tvMessageNum.setText(Integer.toString(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0)));
            tvMessageNum.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) == 0 ? View.GONE : View.VISIBLE);
            ivMessageCircle.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) == 0 ? View.GONE : View.VISIBLE);
            iv_message_more.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) == 0 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Checks the token at Config.PROBE_LOGIN. When code is 1, it parses result into a
     * UserInfoBean, hands it to SessionUtil.setSession and fills the header. Any other code marks
     * the session logged out, but the view is not redrawn until the next initData. A failed
     * request changes nothing.
     */
    public void getUserInfo() {
        String uInfoUrl = Config.PROBE_LOGIN;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getPreferencesToken());

        OkHttpUtils.get()
                .url(uInfoUrl)
                .params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppLog.i("用户信息 respons = " + response);
                    if (1 == jsonObject.optInt("code")) {
                        final UserInfoBean userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<UserInfoBean>() {
                        }.getType());
                        // The session is updated before changeMyProperty runs, so the property
                        // cells read whatever setSession has just stored.
                        SessionUtil.setSession(userInfoBean);
                        tvName.setText(userInfoBean.getName());
                        // An empty slogan from the server keeps the text the view already shows.
                        tvSlogan.setText(CommonUtils.isEmpty(userInfoBean.getProfile().getSlogan()) ? tvSlogan.getText() : userInfoBean.getProfile().getSlogan());
                        changeMyProperty();
                        tvFollowingDuration.setText(Integer.toString(userInfoBean.getProfile().getFollowing_count()));
                        tvFansDuration.setText(Integer.toString(userInfoBean.getProfile().getFollower_count()));
                        tvStudyDuration.setText(TimeUtil.fomateForCustomFormate2(userInfoBean.getProfile().getStudy_duration()));
                        // The school badge appears only in teacher mode with a nonzero
                        // organization_count; otherwise the arrow shows in its place, matching
                        // studentOrTeacherStyle.
                        if (isTeacher) {
                            if (Session.getInt("organization_count", 0) == 0) {
                                tvSchoolNum.setVisibility(View.GONE);
                                iv_school_more.setVisibility(View.VISIBLE);
                            } else {
                                tvSchoolNum.setVisibility(View.VISIBLE);
                                iv_school_more.setVisibility(View.GONE);
                                tvSchoolNum.setText(Integer.toString(Session.getInt("organization_count", 0)));
                            }
                        } else {
                            tvSchoolNum.setVisibility(View.GONE);
                            iv_school_more.setVisibility(View.VISIBLE);
                        }
                        Session.setBoolean("islogin", true);
                    } else {
                        Session.setBoolean("islogin", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing data intent ends handling here, so a screen closed without returning data triggers
     * nothing. LOGIN_CHECK continues the note cell's route after a successful login.
     * PUT_PHONE_CHECK continues to the password screen once a phone is bound, with the same extras
     * isNullPhone sets. QUIT_CHECK recounts messages and redraws the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == LOGIN_CHECK) {
            if (data.getBooleanExtra("login_result", false)) {
                Intent intent = new Intent();
                // Same routing as the logged-in branch of the note cell: any nonzero is_teacher
                // opens LiveCourseActivity, and zero opens TeacherJoinAgreeActivity.
                intent.setClass(getActivity(), Session.getInt("is_teacher", 0) != 0 ? LiveCourseActivity.class : TeacherJoinAgreeActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (requestCode == PUT_PHONE_CHECK) {
            if (data.getBooleanExtra("is_success", false)) {
                Intent intent = new Intent();
                intent.putExtra("isForget", false);
                intent.setClass(getActivity(), ForgetGetMessageActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (requestCode == QUIT_CHECK) {
            if (data.getBooleanExtra("quit_success", false)) {
                AppLog.i("message===1");
                messageShow();
                initData();
            }
        }
    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is checked; an empty
     * array is treated as denied. On a grant, the matching flag is raised and the dialog is
     * redrawn with the new value passed directly; a denial shows a toast and leaves the flag as it
     * was. The voice and gallery branches return early, so only the camera branch and any other
     * code reach the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == VOICE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsVoice = true;
                mLiveDialog.setData(mIsCamera, mIsPhoto, true);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == GALLERY_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsPhoto = true;
                mLiveDialog.setData(mIsCamera, true, mIsVoice);

            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == CAMERA_REQUEST) {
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
     * Full repaint for a mode change, used by the role toggle and the logged-out path of initData.
     * Besides what initStudentOrTeacherStyle sets, it swaps the role switch's tip text and
     * recomputes the school badge from organization_count.
     */
    private void studentOrTeacherStyle() {
        ll_invite.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        iv_line.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        tvPart1.setText(isTeacher ? "我的教学" : "我的学习");
        // The tip swaps between its two labels with the mode, so it reads differently after each
        // toggle.
        tv_change_role_tip.setText(isTeacher ? "学习中心" : "教务中心");
        ifMyHistory.setText(isTeacher ? getResources().getString(R.string.teacher_sold) : getResources().getString(R.string.my_history));
        ifMyHistory.setTextColor(isTeacher ? getResources().getColor(R.color.red_commitable) : getResources().getColor(R.color.person_history));
        tv_history.setText(isTeacher ? "已售课程" : "轨迹");
        ifMyHistory.setTextSize(isTeacher ? 18 : 16);
        ifMyCourse.setText(isTeacher ? getResources().getString(R.string.teacher_open_course) : getResources().getString(R.string.my_course));
        ifMyCourse.setTextColor(isTeacher ? getResources().getColor(R.color.person_course) : getResources().getColor(R.color.red_commitable));
        tvMyCourse.setText(isTeacher ? "已开课程" : "课程");
        ifMyCourse.setTextSize(isTeacher ? 18 : 16);
        ifMyNote.setText(isTeacher ? getResources().getString(R.string.teacher_live) : getResources().getString(R.string.my_note));
        ifMyNote.setTextColor(isTeacher ? getResources().getColor(R.color.person_live) : getResources().getColor(R.color.person_note));
        tvNote.setText(isTeacher ? "我的直播" : "笔记");
        ifMyNote.setTextSize(isTeacher ? 20 : 16);
        ifMyQuestion.setText(isTeacher ? getResources().getString(R.string.open_course) : getResources().getString(R.string.my_question));
        ifMyQuestion.setTextColor(isTeacher ? getResources().getColor(R.color.red_commitable) : getResources().getColor(R.color.person_question));
        tvQes.setText(isTeacher ? "我要开课" : "问答");
        ifMyQuestion.setTextSize(isTeacher ? 20 : 18);
        ifMyFavorite.setText(isTeacher ? getResources().getString(R.string.teacher_comment) : getResources().getString(R.string.my_collection));
        ifMyFavorite.setTextColor(isTeacher ? getResources().getColor(R.color.person_note) : getResources().getColor(R.color.person_collection));
        tvFavorite.setText(isTeacher ? "评价管理" : "收藏");
        ifMyFavorite.setTextSize(isTeacher ? 18 : 18);
        ifTeachOrStudy.setText(isTeacher ? getResources().getString(R.string.my_teach) : getResources().getString(R.string.my_study));
        tv_my_school.setText(isTeacher ? "我的院校" : "收藏学校");
        // A teacher with organizations sees the count instead of the arrow, for example "3" when
        // organization_count is 3. A student, or a teacher with none, sees the arrow.
        if (isTeacher) {
            if (Session.getInt("organization_count", 0) == 0) {
                tvSchoolNum.setVisibility(View.GONE);
                iv_school_more.setVisibility(View.VISIBLE);
            } else {
                tvSchoolNum.setVisibility(View.VISIBLE);
                iv_school_more.setVisibility(View.GONE);
                tvSchoolNum.setText(Integer.toString(Session.getInt("organization_count", 0)));
            }
        } else {
            tvSchoolNum.setVisibility(View.GONE);
            iv_school_more.setVisibility(View.VISIBLE);
        }
        changeMyProperty();
    }

    /**
     * Lays out and fills the three property cells. In teacher mode all three share the row at
     * weight 1 and the divider line1 shows. In student mode the first two get weight 1.5 and the
     * third container's layout parameters are not touched, so it keeps whatever it last had.
     * Values come from Session only when logged in; otherwise each cell shows "--".
     */
    private void changeMyProperty() {
        if (isTeacher) {
            llFirstPropertyContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            llSecondPropertyContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            llThirdpropertyContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            line1.setVisibility(View.VISIBLE);
        } else {
            llFirstPropertyContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
            llSecondPropertyContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
            line1.setVisibility(View.GONE);
        }
        if (Session.getBoolean("islogin", false)) {
            tvFirstProperty.setTextColor(context.getResources().getColor(R.color.my_course_org));
            tvSecondProperty.setTextColor(context.getResources().getColor(R.color.my_course_org));
            tvThirdProperty.setTextColor(context.getResources().getColor(R.color.my_course_org));
            tvFirstPropertyTips.setText(isTeacher ? "收入" : "余额(学币)");
            // Float.toString prints the stored float as is, for example 12.5 gives "12.5" and 0
            // gives "0.0"; teachers see income_remain here and students see account_remain.
            tvFirstProperty.setText(Float.toString(isTeacher ? Session.getFloat("income_remain") : Session.getFloat("account_remain")));
            tvSecondPropertyTips.setText(isTeacher ? "余额" : "学习卡");
            // In teacher mode the second cell shows the balance; in student mode it shows the
            // coupon count followed by the unit character, for example "2张".
            tvSecondProperty.setText(isTeacher ? Float.toString(Session.getFloat("account_remain")) : Session.getInt("coupon_count") + "张");
            tvThirdPropertyTips.setText(isTeacher ? "学习卡" : "积分商城");
            // The student's third cell shows the fixed text "++" and no stored value. Its
            // logged-out tip differs from the logged-in one, so both branches must be changed
            // together.
            tvThirdProperty.setText(isTeacher ? Session.getInt("coupon_count") + "张" : "++");
        } else {
            tvFirstProperty.setTextColor(context.getResources().getColor(R.color.text_black));
            tvSecondProperty.setTextColor(context.getResources().getColor(R.color.text_black));
            tvThirdProperty.setTextColor(context.getResources().getColor(R.color.text_black));
            tvFirstPropertyTips.setText(isTeacher ? "收入" : "余额(学币)");
            tvFirstProperty.setText("--");
            tvSecondPropertyTips.setText(isTeacher ? "余额" : "学习卡");
            tvSecondProperty.setText("--");
            tvThirdPropertyTips.setText(isTeacher ? "学习卡" : "我的积分");
            tvThirdProperty.setText("--");
        }
    }

    /**
     * 申请成为老师
     */
    private void applyBecomeTeacher() {
        // Posts a teacher application with the bearer token. A response with code 1 shows the
        // confirmation alert, any other code shows the server's message as a toast, and a failed
        // request shows a generic failure toast. A malformed body is only printed.
        String url = Config.URL_SERVER + "/account/teacher_apply";
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        showBecomeTeacgerDialog();
                    } else {
                        com.jaldabex.xuetianxia.util.T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                com.jaldabex.xuetianxia.util.T.s("提交申请失败");
            }
        });
    }

    /**
     * 弹出提示申请对话框
     */
    private void showBecomeTeacgerDialog() {
        // Single-button informational alert; its click listener does nothing here.
        new AlertView("亲，您已提交申请，\n请去电脑端提交资质。", null, null, new String[]{"我知道了"}, null, getActivity(), AlertView.Style.Alert, 1, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                    }
                }).show();
    }
}
