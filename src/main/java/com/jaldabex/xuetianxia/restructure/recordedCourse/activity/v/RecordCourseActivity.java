/*
 * Shows one recorded course: it plays section videos in a PLDroid texture view, shows intro,
 * section and comment tabs, and switches a bottom bar between not-enrolled and enrolled layouts.
 * Loading runs as a chain of presenter callbacks: chapters, then course info, then the logged-in
 * user's relation to the course, then the section URL, and playback starts once the player reports
 * it is prepared. The section list and the pair currentSectionPosition/currentChildPosition are
 * shared state, and changePos2Id turns that pair into the section id sent with every URL and
 * progress request. When a video ends, a countdown moves the pair on to the next section and
 * requests its URL.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.util.Util;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.ChapterBean.ResultBean.SectionsBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.restructure.base.BaseActivity2;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.p.RecordCoursePresenterImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v.CommentTab;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v.IntroduceTab;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v.SectionTab;
import com.jaldabex.xuetianxia.restructure.view.CustomTabLayout;
import com.jaldabex.xuetianxia.restructure.view.MediaController;
import com.jaldabex.xuetianxia.ui.course.view.NoteQuestionListActivity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.ShareDialog;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Acts as the presenter's view, as the login-result receiver of BaseActivity2, and as the listener
 * for the media controller's fullscreen toggle and fullscreen back button.
 */
public class RecordCourseActivity extends BaseActivity2 implements IRecordCourseView, BaseActivity2.LoginResultInterface,MediaController.OnScreenDirectionListener,MediaController.OnFullbackBackListener{
    private int courseId;
    private   ViewPager viewPager;
    /**
     * Holds the pages in a fixed order: intro at 0, sections at 1 and comments at 2. The upload
     * helpers cast by these indexes, so reordering initFragments breaks them.
     */
    final ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private CustomTabLayout tabs;
    private CourseBean courseBean;
    private float avg_score;
    private String trade_expire_at;
    /**
     * Stays 0 until courseWithSuccess or createCourseWithUserSuccess sets it. updateBottomUI picks
     * the bottom bar from it.
     */
    private int trade_status;
    private boolean isLimitTimeDiscont = false;
    private boolean isAuthor = false;
    private boolean isFollow = false;
    private boolean isFree = false;
    /**
     * The two positions index sectionBeanArrayList and that chapter's children list.
     * currentChildID is the section id from the intent, and changeId2Pos turns it into positions
     * once the relation arrives.
     */
    private int currentSectionPosition = 0,currentChildPosition = 0,currentChildID = 0;

    private RecordCoursePresenterImp recordCoursePresenterImp;
    /**
     * The path last given to the player. The replay button passes this same reference back so that
     * only a seek happens.
     */
    private String currentVideoPath;
    /**
     * Set by the controller callback and cleared by the back key. onKeyDown and getVideoUrlSuccess
     * read it to choose the controller style.
     */
    private boolean isFullscreen = false;
    private MediaController mMediaController;
    private int hintTabSelected = 0;
    /**
     * Starts empty and is replaced when the chapters load. onStop checks it is non-empty before
     * changePos2Id indexes into it.
     */
    private ArrayList<SectionsBean> sectionBeanArrayList = new ArrayList<>();
    private String courseChildName;
    private android.widget.ImageView iv_course_cover;
    private RelativeLayout rl_player_container;
    /**
     * Stored on a successful URL fetch with exactly three entries. Only the first entry is handed
     * to the player.
     */
    private ArrayList<String> urlList;
    /**
     * 视屏播放相关参数
     */
    private android.widget.ImageView ib_back;
    private RelativeLayout rl_bottom_group;
    private View unPayBottomView,payedBottomView;
    private IconFontTextView if_favourate_unpay, if_favourate_payed;
    private  IconFontTextView if_note_edit ,if_question,if_share;
    private LottieAnimationView animation_view;
    private FrameLayout fl_video;
    private PLVideoTextureView videoView;
    private RelativeLayout rl_nitice_root;
    private RelativeLayout rl_bottom_root;
    private RelativeLayout rl_discount_root;
    private FrameLayout fL_video_finish_cover;
    private TTfTextView tv_next_section_name,tv_pay;
    private TTfTextView tv_next_section_tips;
    private IconFontTextView tv_finish_again;

    @Override
    public int initLayout() {
        return R.layout.activity_record_course_layout;
    }

    @Override
    public void initView() {
        // Every view used later is looked up here. initData, initEvent and setViewStyle
        // dereference these fields, so these lookups must have run before them.
        rl_player_container = (RelativeLayout) findViewById(R.id.rl_player_container);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        videoView= (PLVideoTextureView) findViewById(R.id.videoView);
        rl_bottom_group = (RelativeLayout) findViewById(R.id.rl_bottom_group);
        rl_discount_root = (RelativeLayout) findViewById(R.id.rl_discount_root);
        iv_course_cover = (ImageView) findViewById(R.id.iv_course_cover);
        rl_bottom_root = (RelativeLayout) findViewById(R.id.rl_bottom_root);
        rl_nitice_root = (RelativeLayout) findViewById(R.id.rl_nitice_root);
        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);

        ib_back = (ImageView) findViewById(R.id.ib_back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (CustomTabLayout) findViewById(R.id.tabs);
    }

    @Override
    public void initData() {
        setLoginResultInterface(this);      //设置登录结果回调接口
        // Falls back to 0 when the launching intent carries no "id" extra, and the chapter request
        // is then sent with 0.
        courseId = getIntent().getIntExtra("id",0);
        AppLog.i("传递过来的id = " + courseId);
        // Index of the tab to open first, passed to initFragments and to viewPager.setCurrentItem.
        hintTabSelected = getIntent().getIntExtra("hintTabSelected",0);
        // Defaults to 0. If no section has that id, changeId2Pos leaves the positions unchanged,
        // which on first load are 0 and 0.
        currentChildID = getIntent().getIntExtra("select_section_id",0);

        // On first load the list is empty, so the three tabs are built here. The same guard in
        // getCourseInfoSuccess then finds three pages and adds nothing. After this, initData
        // creates the presenter, asks for chapters, and sets up the player and its controller on
        // videoView.
        if (fragmentList.size() != 3){
            initFragments(hintTabSelected);
        }
        //请求界面资源
        recordCoursePresenterImp = new RecordCoursePresenterImp(this);
        //课程章节信息获取
        recordCoursePresenterImp.getCoursechapter(getPreferencesToken(),courseId);

        //初始化播放控制器
        initPlayer();
        //初始化听控制条
        initPlayerController();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initEvent() {
        // Runs after setVideoPath loads a new source. It closes the "video switching" loading
        // dialog shown by the countdown, hides the cover image and starts playback.
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                AppLog.i("------------准备完成即将播放");
                hideLoadingDialog();
                hideCourseImageCover();
                videoView.start();
            }
        });
        // When a section ends, the finish cover opens, the next section's name is filled in and
        // the auto-advance countdown starts.
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                AppLog.i("-------当前课程播放完毕-----currentSectionPosition = " + currentSectionPosition + " currentChildPosition = " + currentChildPosition);

                showSectionFinishCover();
            }
        });
        // Returning false declines every drag event on the video view.
        videoView.setOnDragListener(new android.view.View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        // Only the two listed info codes lead to updateStatInfo. Every other code is ignored.
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 20001:
                    case 20002:
                        updateStatInfo();
                        break;
                    default:
                        break;
                }
            }
        });
        //监听错误信息
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {

                // An IO error returns false (the SDK reconnects itself). Open, seek and any other
                // error return true.
                boolean handled = false;
                switch (errorCode){
                    case ERROR_CODE_IO_ERROR:
                        // SDK will do reconnecting automatically
                        AppLog.i("----------IO Error !");
                        handled = false;
                        break;
                    case ERROR_CODE_OPEN_FAILED:
                        AppLog.i("---------- ERROR_CODE_OPEN_FAILED !");
                        handled = true;
                        break;
                    case -4:
                        AppLog.i("---------- ERROR_CODE_SEEK_FAILED !");
                        handled = true;
                        break;
                    default:
                        AppLog.i("----------unknown error  !");
                        handled = true;
                        break;

                }
                return handled;
            }
        });
        // NoDoubleClickListener filters repeated taps before finish runs.
        ib_back.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                finish();
            }
        });
    }
    /**
     * Adds the discount banner only while its container is empty, so repeated course-info results
     * do not stack banners. The countdown view is kept in a field so onDestroy can stop it.
     */
    private void addDiscountBrand(String expireTime) {
        if (rl_discount_root.getChildCount()==0){
            View diacountBrand = LayoutInflater.from(this).inflate(R.layout.activity_record_course_discount,null,false);
            countdownView = (CountdownView) diacountBrand.findViewById(R.id.cv);
            // Compares now with the expiry string in "yyyy-MM-dd HH:mm:ss" form. A positive
            // difference starts the countdown with that value; zero or less leaves it unstarted
            // and only logs.
            long diff = CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(),expireTime,"yyyy-MM-dd HH:mm:ss");
            if (diff>0){
                countdownView.start(diff);
            }else{
                AppLog.i("结束时间在当前时间之前");
            }
            rl_discount_root.addView(diacountBrand);
        }
    }
    /**
     * When logged in, the bar is built later in courseWithSuccess from the server's relation.
     * Otherwise it is built at once from the current trade_status, which is still 0 at this point.
     */
    private void initFormatBottonUI(boolean isLimitedTimeDiscount) {
        if (isLogin()){
            recordCoursePresenterImp.getUserRelationWithCourse(getPreferencesToken(),courseId);
        }else{
            updateBottomUI(trade_status,isLimitedTimeDiscount);
        }
    }
    /**************************************1、跳转到支付处理***********************************************/
    private void goToPay() {
            String payName = "";
            if (courseBean.getName().toString().length() >= 15){
                payName = courseBean.getName().substring(0, 14)+"...";
            }else{
                payName = courseBean.getName();
            }
            // The title shows the full course name and rel_price. Button index 1 asks the
            // presenter to create a payment, whose success opens BuyCourseActivity; index 0 only
            // closes the dialog.
            AlertView mAlertView = new AlertView("报名课程《"+courseBean.getName() +"》" + "需要支付￥" +courseBean.getRel_price(), null, null, new String[]{"取消", "立即支付"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 1: //创建订单
                            AppLog.i("创建订单 courseID = " + courseId);
                            recordCoursePresenterImp.createPayment(getPreferencesToken(), courseId);
                            break;
                        case 0: //取消
                            break;
                    }
                }
            });
            mAlertView.show();
    }

    /***********************************2、显示已支付状态************************************************/
    private void showPayedStatus() {
        /************1、清空底部控制条和优惠栏******************/
        if (rl_bottom_root.getChildCount() != 0){
            // Both the bottom bar and the discount banner are cleared, so an enrolled user never
            // sees the buy bar or the countdown.
            rl_bottom_root.removeAllViews();
        }
        if (rl_discount_root.getChildCount() != 0){
            rl_discount_root.removeAllViews();
        }
        /************2、绑定已支付课程的底部控制条************************/
        AppLog.i("payedBottomView == null ?" + (payedBottomView == null));
        AppLog.i("rl_bottom_root.getChildCount() A= " + rl_bottom_root.getChildCount());
        rl_bottom_root.removeAllViews();
        // A fresh enrolled bar is inflated on each call, and the four button fields are rebound to
        // this new view.
        payedBottomView = LayoutInflater.from(this).inflate(R.layout.record_course_after_pay,null,false);
        if_favourate_payed = (IconFontTextView) payedBottomView.findViewById(R.id.if_favourate_payed);
        if_note_edit = (IconFontTextView) payedBottomView.findViewById(R.id.if_note_edit);
        if_question = (IconFontTextView) payedBottomView.findViewById(R.id.if_question);
        if_share = (IconFontTextView) payedBottomView.findViewById(R.id.if_share);
        rl_bottom_root.addView(payedBottomView);
        if_favourate_payed.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                // Passes the current isFollow, so a tap sends an unfollow request when followed
                // and a follow request otherwise.
                changeFollowStatus(isFollow);
            }
        });
        if_note_edit.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                AppLog.i("-----笔记");
                // Opens the note list for this course. It sends the section id of the current
                // position and the playback time in seconds.
                Intent intent = new Intent(RecordCourseActivity.this, NoteQuestionListActivity.class);

                intent.putExtra("flags",5);  //笔记页 = 5  其他=6
                intent.putExtra("course_id",courseId);
                intent.putExtra("section_id",currentChildID);
                // This put uses the same key as the one above, so the intent carries the id
                // computed by changePos2Id. That call also rewrites the position fields with their
                // current values.
                intent.putExtra("section_id",changePos2Id(currentSectionPosition,currentChildPosition));
                AppLog.i("原代码有问题，修改后测试section_id=" + changePos2Id(currentSectionPosition, currentChildPosition));
                if (videoView != null){
                    // Converts the player position from milliseconds to whole seconds; for
                    // example, 125400 becomes 125.
                    intent.putExtra("record_time",videoView.getCurrentPosition()/1000);
                }
                RecordCourseActivity.this.startActivity(intent);
            }
        });
        if_question.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                AppLog.i("-----问答");
                // Same target as the note button but with flags 6. It sends the same course id,
                // section id and playback second.
                Intent intent = new Intent(RecordCourseActivity.this, NoteQuestionListActivity.class);


                intent.putExtra("flags",6);  //笔记页 = 5  其他=6
                intent.putExtra("course_id",courseId);
                intent.putExtra("section_id",changePos2Id(currentSectionPosition,currentChildPosition));
                if (videoView != null){
                    intent.putExtra("record_time",videoView.getCurrentPosition()/1000);
                }
                RecordCourseActivity.this.startActivity(intent);
            }
        });
        if_share.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                AppLog.i("-----分享");
                // Each row id of the share dialog maps to one SHARE_MEDIA platform. All rows send
                // the same course id, name, description and thumbnail, so courseBean must already
                // be loaded.
                ShareDialog shareDialog = new ShareDialog(RecordCourseActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.ll_wechat:
                                //微信好友
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.WEIXIN,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());
                                break;
                            case R.id.ll_wechat_friend:
                                //微信朋友圈
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());
                                break;
                            case R.id.ll_qq:
                                //QQ好友
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.QQ,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());
                                break;
                            case R.id.ll_qzone:
                                //QQ空间
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.QZONE,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());
                                break;
                            case R.id.ll_sina:
                                //微博
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.SINA,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());

                                break;
                            case R.id.ll_douban:
                                //支付宝
                                ShareUtils.shareCourse(RecordCourseActivity.this,SHARE_MEDIA.ALIPAY,courseId,courseBean.getName(),courseBean.getDescription(),courseBean.getThumb());
                                break;
                        }
                    }
                });
                // A touch outside the dialog closes it without sharing.
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
            }
        });
    }
    /***********************************3、更改为已登陆状态************************************************/
    @Override
    public void changStatusToLogined() {
        /**页面重新进行加载，更新数据到服务器*****/
        showLoadingDialog(this,"页面加载中...");
        // After a login the page reloads its relation data. The loading dialog opened here is
        // closed by courseWithSuccess or courseWithFail once the relation request returns.
        initFormatBottonUI(isLimitTimeDiscont);
    }
    /***********************************4、收藏/取消状态改变*******************************************/
    private void changeFollowStatus(boolean isFollow) {
        /***参数为当前是否已收藏：true时点击取消收藏，false时点击收藏***/
        if(isFollow){
            //取消收藏
            recordCoursePresenterImp.getDeleteFollow(getPreferencesToken(),courseId);
        }else{//收藏
            // isFollow is not changed here. It flips only in postFollowSuccess and
            // deleteFollowSuccess after the server answers.
            recordCoursePresenterImp.getPostFollow(getPreferencesToken(),courseId);
        }
    }
    /*****************************************************************/
    private   void initFragments(int positionIndex) {
        // The titles line up by index with the three pages added below: intro, sections, comments.
        final ArrayList<String> titleLst = new ArrayList<>();
        titleLst.add("简介");
        titleLst.add("目录");
        titleLst.add("评论");

        IntroduceTab introduceTab = new IntroduceTab();
        fragmentList.add(introduceTab);
        SectionTab sectionTab = new SectionTab();
        sectionTab.setSectionTabCallback(new SectionTab.SectionTabCallback() {
            @Override
            public void setClickPos(int parent_pos,int child_pos) {
                AppLog.i(" currentSectionPosition=  "+ currentSectionPosition + " currentChildPosition = " + currentChildPosition);
                recordCoursePresenterImp.postCurrrentSectionRecord(getPreferencesToken(),changePos2Id(currentSectionPosition,currentChildPosition),videoView.getCurrentPosition()/1000);
                currentSectionPosition = parent_pos;
                currentChildPosition = child_pos;
                AppLog.i(" currentSectionPosition=  "+ currentSectionPosition + " currentChildPosition = " + currentChildPosition);
                recordCoursePresenterImp.getSectionUrl(getPreferencesToken(),changePos2Id(currentSectionPosition,currentChildPosition));
            }

            @Override
            public void postLogin() {
                // Tabs that need a logged-in user call back here. The login result comes back
                // through changStatusToLogined.
                startLoginForResult();
            }
        });
        fragmentList.add(sectionTab);
        CommentTab commentTab = new CommentTab();
        commentTab.setLoginCallback(new CommentTab.CommentLoginCallback() {
            @Override
            public void postLogin() {
                startLoginForResult();
            }
        });
        fragmentList.add(commentTab);
        // The adapter serves pages from fragmentList instead of creating new ones, so the
        // fragments the upload helpers cast stay the same objects.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object){
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleLst.get(position);
            }
        });
        //设置缓存数量之外的数量
        viewPager.setOffscreenPageLimit(3);
        tabs.setupWithViewPager(viewPager);
        // The tab layout is bound before the starting page is selected, so the tab from the intent
        // shows as selected.
        viewPager.setCurrentItem(positionIndex);
    }

    @Override
    public void getTeacherUpdateNoticeSuccess(String noticeMsg) {
        // Inflates the notice only when the container is empty, so a second result does not add
        // another banner. The close button removes it.
        if (rl_nitice_root.getChildCount() == 0){
            View noticeView = LayoutInflater.from(this).inflate(R.layout.activity_record_course_notice,null,false);
            TextView view = (TextView) noticeView.findViewById(R.id.tv_notice_msg);
            view.setText(noticeMsg);
            IconFontTextView if_notice_close = (IconFontTextView) noticeView.findViewById(R.id.if_notice_close);
            rl_nitice_root.addView(noticeView);

            if_notice_close.setOnClickListener(new NoDoubleClickListener() {
                @Override protected void onNoDoubleClick(View view) {
                    rl_nitice_root.removeAllViews();
                }
            });
        }
    }
    @Override
    public void getTeacherNoticeEmpty() {
        AppLog.i("无课程通知");
    }

    @Override
    public void getTeacherNoticeFailed(String failedInfo) {
        AppLog.i("获取课程通知失败");
    }

    @Override
    public void postFollowSuccess(){
        // isFollow is set and the toast shown only when the state actually changes. The icons are
        // restyled either way.
        if (!isFollow){
            isFollow = true;
            T.s("收藏成功");
        }
        setFavoursetStyle();
    }

    private void setFavoursetStyle() {
        if( if_favourate_unpay!= null ){
            // The not-enrolled icon is always green and only its text follows isFollow. The
            // enrolled icon is green when followed and grey when not. Either icon is skipped while
            // its bar has not been inflated.
            if_favourate_unpay.setText(getResources().getString( isFollow?R.string.favorite_ok:R.string.favorite_cancle));
            if_favourate_unpay.setTextColor(getResources().getColor(R.color.green));
        }
        if( if_favourate_payed!= null ){
            if_favourate_payed.setText(getResources().getString(isFollow?R.string.favorite_ok:R.string.favorite_cancle));
            if_favourate_payed.setTextColor(isFollow?getResources().getColor(R.color.green):getResources().getColor(R.color.text_dark_grey));
        }
    }

    @Override
    public void deleteFollowSuccess() {
        // Unlike a follow, the icons are restyled only when the state changes.
        if (isFollow){
            isFollow = false;
            T.s("取消成功");
            setFavoursetStyle();
        }
    }

    @Override
    public void changeFollowStatusFailed() {
        // isFollow is left as it was, so restyling shows the state from before the tap.
        T.s("操作过于频繁请稍候重试！");
        setFavoursetStyle();
    }

    @Override
    public void getCourseChapterSuccess(ChapterBean chaperBean) {
        // A null result sends the user to the 404 screen. Otherwise the section list is replaced
        // and course info is requested, which is the next step of the loading chain.
        if (chaperBean != null) {
            sectionBeanArrayList = chaperBean.getResult().getSections();
            AppLog.i("获取课程章节成功 ----------" + sectionBeanArrayList.size());
            //课程基本信息获取
            recordCoursePresenterImp.getCourseInfo(courseId);
        }else{
            start404activity();
        }
    }

    @Override
    public void getCourseChapterFailed(String failedInfo) {
        start404activity();
    }

    @Override
    public void getCourseInfoSuccess(CourseBean courseBean) {
        if (courseBean != null){
            this.courseBean = courseBean;
            // A course with rel_price 0 counts as free. This flag goes to the section tab together
            // with trade_status.
            isFree = (courseBean.getRel_price() == 0) ;
            // A missing discount or one with id 0 means no limited-time offer. Any other id adds
            // the countdown banner and makes the buy button read "立即抢购".
            if (courseBean.getDiscount() == null || courseBean.getDiscount().getId() == 0){
                isLimitTimeDiscont = false;
            }else{
                addDiscountBrand(courseBean.getDiscount().getExpire_at());
                isLimitTimeDiscont = true;
            }
            GlideImgManager.loadImage(this,courseBean.getThumb(),iv_course_cover);
            // Builds or requests the bottom bar after the discount flag is known, because the
            // bar's button text depends on it.
            initFormatBottonUI(isLimitTimeDiscont);  //这一步为UpdateBottomUI做铺垫


            //初始化fragment中的详情页
            if (fragmentList.size() != 3){
                // Normally skipped, because initData already built the three pages. It only builds
                // them if that earlier call did not leave exactly three.
                initFragments(hintTabSelected);
            }
            // Fills the intro and comment pages, then shows the cover image until a video is
            // prepared.
            uploadCourseBean(courseBean);
            uploadCommentCourseInfo(courseBean.getId(), courseBean.getAvg_score(), courseBean.getAvg_score(), courseBean.getComment_count());
            showCourseImageCover();
        }else{
            start404activity();
        }
    }

    @Override
    public void getCourseInfoFail(String failedInfo) {
        T.s("获取课程信息错误请稍候重试！");
    }

    /**
     * Kept only so onDestroy can stop the banner countdown. It stays null when the course has no
     * discount.
     */
    private CountdownView countdownView;

    @Override
    public void courseWithSuccess(int trade_status, int author, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score, String trade_expire_at) {
        // A flag value of exactly 1 means true for both author and follow; any other value means
        // false.
        this.trade_status = trade_status;
        isAuthor = author == 1 ? true:false;
        isFollow = follow == 1 ? true:false;
        this.avg_score = avg_score;
        this.trade_expire_at = trade_expire_at;
        AppLog.i(" last_study_chapter_id = " + last_study_chapter_id + " last_study_section_id = " + last_study_section_id);
        AppLog.i("获取课程关系成功 trade_status= " + trade_status + "    isAuthor = " + isFollow + "    isAuthor = " + isFollow + "    avg_score = " + avg_score + "    trade_expire_at = " + trade_expire_at);
        // An author gets the enrolled bar whatever trade_status says. Everyone else gets the bar
        // that trade_status selects.
        if (isAuthor){
            setFavoursetStyle();
            showPayedStatus();
        }else{
            AppLog.i("支付状态 trade_status = " + trade_status);
            setFavoursetStyle();
            updateBottomUI(trade_status,isLimitTimeDiscont);
        }
        AppLog.i("currentChildID =" +currentChildID + "课程关系获取成功，最后学习章id = " + last_study_section_id + "最后学习节id" + last_study_section_id);
        // Turns the section id from the intent into positions before the tabs receive them and
        // before the URL request below, so that section is the one that plays.
        changeId2Pos(currentChildID);
        uploadRelationShipToIntroduce(trade_status,trade_expire_at);
        uploadRelationShipToSection(trade_status,isAuthor, isFree,currentSectionPosition, currentChildPosition);
        uploadMyCommentInfo(trade_status,isAuthor);
        //获取默认的或者最后一次页面的播放信息

        AppLog.i(" currentSectionPosition=  "+ currentSectionPosition + " currentChildPosition = " + currentChildPosition);
        // This is the call that starts the first playback. It needs a non-empty section list,
        // which holds here because the chain began with chapter success.
        recordCoursePresenterImp.getSectionUrl(getPreferencesToken(),changePos2Id(currentSectionPosition,currentChildPosition));

        hideLoadingDialog();
    }

    @Override
    public void courseWithFail(String failedInfo) {

        // On failure only the dialog closes. No bar is built and no video URL is requested.
        hideLoadingDialog();

    }
    //通过父章节在整个章节栏中的位置和所在父章下的子章节位置来确定一个ID
    private int changePos2Id(int parent_pos, int child_pos){
        // As well as returning the id, this writes both position fields. For example, with chapter
        // sizes [3,2], positions (1,0) give the id of the fourth section overall. ArrayList.get
        // throws if either position is out of range or the list is empty.
        currentSectionPosition = parent_pos;
        currentChildPosition = child_pos;
        AppLog.i(" parent_pos = " + parent_pos + " child_pos = " + child_pos +  "sectionBeanArrayList.isEmpty() = " + sectionBeanArrayList.isEmpty());
        return sectionBeanArrayList.get(parent_pos).getChildren().get(child_pos).getId();
    }
    //通过节ID来确认当前节所属父章节在整个章节栏中的位置和所在父章下的子章节位置
    private void changeId2Pos(int childId){

        AppLog.i(" childId = " + childId);
        // An empty list or id -1 resets both positions to 0.
        if (sectionBeanArrayList == null || sectionBeanArrayList.size() == 0 || childId == -1){
            currentSectionPosition = 0;
            currentChildPosition = 0;
        }else{

            // Scans every chapter and section. A later match overwrites an earlier one, and with
            // no match the position fields keep their previous values.
            for (int i = 0; i < sectionBeanArrayList.size(); i++) {
                for (int j = 0; j < sectionBeanArrayList.get(i).getChildren().size(); j++) {
                    if (childId == sectionBeanArrayList.get(i).getChildren().get(j).getId()){
                        currentSectionPosition = i;
                        currentChildPosition = j;
                    }
                }
            }
        }
        AppLog.i(" currentSectionPosition = " + currentSectionPosition +" currentChildPosition = " + currentChildPosition );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback while another screen covers this one.
        if(videoView != null){
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView != null ){
            videoView.pause();
        }
        //当前播放页和当前点个并请求服务器
        if(videoView != null && isLogin() && !sectionBeanArrayList.isEmpty()){
           // Progress is posted only when logged in and after chapters have loaded, because
           // changePos2Id indexes the list. The position goes in whole seconds.
           AppLog.i(" currentSectionPosition=  "+ currentSectionPosition + " currentChildPosition = " + currentChildPosition);
            if(!sectionBeanArrayList.isEmpty()){
                AppLog.i(" sectionBeanArrayList.size =  "+ sectionBeanArrayList.size());
            }else{
                AppLog.i(" sectionBeanArrayList.size =  empty empty empty empty" );
            }
            recordCoursePresenterImp.postCurrrentSectionRecord(getPreferencesToken(),changePos2Id(currentSectionPosition,currentChildPosition),videoView.getCurrentPosition()/1000);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(videoView != null){
            videoView.isPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both countdowns so their callbacks cannot reach views after destruction. Then it
        // pauses the Lottie buffering animation and releases the player.
        if (countdownView != null){
            countdownView.stop();   //倒计时，注意释放
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (animation_view.isAnimating()){
            animation_view.pauseAnimation();//动画资源注意释放
        }
        if (videoView != null){
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in portrait closes the screen. Back in fullscreen only clears the flag and restores
        // the portrait layout, and returns false without passing the event to the superclass.
        // Every other key also returns false.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            if (!isFullscreen){
                finish();
                return super.onKeyDown(keyCode, event);
            }else{
                isFullscreen = !isFullscreen;
                setViewStyle(isFullscreen);
            }

        }
        return false;
    }

    //课程播放记录提交位置
    @Override
    public void postRecordSuccess() {
        AppLog.i("提交观看记录成功！");
    }

    @Override
    public void postRecordFailed(String failInfo) {

    }

    @Override
    public void getVideoUrlSuccess(int code, ArrayList<String> video_url_list, long record_time) {

        // Code 1 plays the section only when the server returns exactly three URLs, using the
        // first. Codes 600, 601 and 602 show the cover and a toast. Any other code does nothing.
        AppLog.i("获取视频地址成功 code  = " + code);
        switch (code){
            case 1:
                urlList = video_url_list;
                if(video_url_list.size() == 3){
                    //正常播放
                    AppLog.i("获取视频链接地址成功 currentSectionPosition= " + currentSectionPosition + " currentChildPosition = " + currentChildPosition);
                    setVideoName(currentSectionPosition,currentChildPosition);
                    // record_time is the resume point in seconds. It is scaled to milliseconds in
                    // setVideoURLAndPosition.
                    setVideoURLAndPosition(courseChildName,video_url_list.get(0),record_time);
                    // Resends the positions so the section tab can mark the section now playing.
                    uploadRelationShipToSection(trade_status,isAuthor,isFree,currentSectionPosition,currentChildPosition);
                    if(isFullscreen){
                        AppLog.i("----------获取视频地址成功-------------");
                        // The fullscreen controller is restyled with the new section title. The
                        // portrait title is already set by setVideoName.
                        mMediaController.setControllerStyle(0,courseChildName);
                    }
                }else{
                    showCourseImageCover();
                    T.s("获取视频播放地址错误！");
                }
                break;
            case 600:
                showCourseImageCover();
                T.s("付费课程,请立即学习后继续观看~");
                break;
            case 601:
                showCourseImageCover();
                T.s("付费课程,请立即学习后继续观看~");
                break;
            case 602 :
                showCourseImageCover();
                T.s("教师未上传无法观看~");
                break;
        }
    }

    @Override
    public void getVideoUrlError(String errorInfo) {
        AppLog.i("获取视频播放地址错误 ：" + errorInfo);
        T.s(errorInfo);
    }

    @Override
    public void createPaymentSuccess(PaymentBean1 paymentBean1) {
        // Packs the current course into a one-item list for the checkout screen. The discount
        // expiry is added only when a discount object exists. This screen then finishes.
        MyCourseBean myCourseBean = new MyCourseBean();

        myCourseBean.setCourse_id(courseBean.getId());
        myCourseBean.setRel_price(courseBean.getRel_price());
        myCourseBean.setPrice(courseBean.getPrice());
        myCourseBean.setCourse_name(courseBean.getName());
        myCourseBean.setThumb(courseBean.getThumb());
        myCourseBean.set_live(courseBean.is_live());
        ArrayList<MyCourseBean> cList = new ArrayList<>();
        cList.add(myCourseBean);

        Intent buyIntent = new Intent(this, BuyCourseActivity.class);
        buyIntent.putParcelableArrayListExtra("clist", cList); // 订单详情data
        buyIntent.putExtra("paymentBean1", paymentBean1);
        if (courseBean.getDiscount() != null){
            buyIntent.putExtra("expire_at", courseBean.getDiscount().getExpire_at());
        }
        startActivity(buyIntent);
        finish();
    }

    @Override
    public void createPaymentFail(String errorInfo) {
        AppLog.i(errorInfo);
        T.s(errorInfo);
    }

    @Override
    public void createCourseWithUserSuccess(int status) {
        AppLog.i("创建课程关系成功 status = " + status);
        // Rebuilds the bar for the new status. A status below 2 also opens the payment dialog; for
        // example, 0 opens it and 2 shows the enrolled bar without a dialog.
        trade_status = status;
        updateBottomUI(status,isLimitTimeDiscont);
        if (trade_status<2){
            goToPay();  //进行支付
        }
    }

    @Override
    public void createCourseWithUserFail(String errorInfo) {
        AppLog.i("创建关系失败");
    }

    /*******************************3、更新底部控制条UI********************************/
    private void updateBottomUI(final int trade_status, boolean isLimitedTimeDiscount) {
        AppLog.i("课程和用户关系 trade_status = " + trade_status);
        // Cases -1 and -2 give a bar whose button creates the user-course relation. Cases 0 and 1
        // give the same bar, but the button opens the payment dialog. Cases 2 and 3 give the
        // enrolled bar, and any other value changes nothing.
        switch (trade_status){
            case -1 :
            case -2 :
                AppLog.i("课程页底部，展示未已购买UI");
                //立即抢购
                //立即学习、充值
                if (rl_bottom_root.getChildCount() == 0){
                    // Inflates only into an empty root. If the root already holds a bar, it is
                    // kept and only its listeners are replaced below.
                    unPayBottomView = LayoutInflater.from(this).inflate(R.layout.layout_record_course_before_pay,null,false);
                    if_favourate_unpay = (IconFontTextView) unPayBottomView.findViewById(R.id.if_favourate_before_pay);
                    tv_pay = (TTfTextView) unPayBottomView.findViewById(R.id.tv_buy);
                    if (isLimitedTimeDiscount){
                        tv_pay.setText("立即抢购");
                    }else{
                        tv_pay.setText("立即学习");
                    }
                    rl_bottom_root.addView(unPayBottomView);
                }
                // Listeners are reattached on every call to the views in the fields, so each
                // case's click behaviour replaces the last one's.
                if_favourate_unpay.setOnClickListener(new NoDoubleClickListener() {
                    @Override protected void onNoDoubleClick(View view) {
                        if (isLogin()){
                            changeFollowStatus(isFollow);
                        }else{
                            startLoginForResult();
                        }
                    }
                });
                tv_pay.setOnClickListener(new NoDoubleClickListener() {
                    @Override protected void onNoDoubleClick(View view) {
                        if (isLogin()){
                            AppLog.i("立即学习-----");
                            // The server's answer arrives in createCourseWithUserSuccess, which
                            // refreshes the bar and may go on to payment.
                            recordCoursePresenterImp.createCourseWithUse(getPreferencesToken(),courseId);
                        }else{
                            startLoginForResult();
                        }
                    }
                });
                break;
            case 0 :
            case 1 :
                if (rl_bottom_root.getChildCount() == 0){
                    unPayBottomView = LayoutInflater.from(this).inflate(R.layout.layout_record_course_before_pay,null,false);
                    if_favourate_unpay = (IconFontTextView) unPayBottomView.findViewById(R.id.if_favourate_before_pay);
                    tv_pay = (TTfTextView) unPayBottomView.findViewById(R.id.tv_buy);
                    if (isLimitedTimeDiscount){
                        tv_pay.setText("立即抢购");
                    }else{
                        tv_pay.setText("立即学习");
                    }
                    rl_bottom_root.addView(unPayBottomView);
                }
                if_favourate_unpay.setOnClickListener(new NoDoubleClickListener() {
                    @Override protected void onNoDoubleClick(View view) {
                        if (isLogin()){
                            changeFollowStatus(isFollow);
                        }else{
                            startLoginForResult();
                        }
                    }
                });
                tv_pay.setOnClickListener(new NoDoubleClickListener() {
                    @Override protected void onNoDoubleClick(View view) {
                        if (isLogin()){
                            AppLog.i("已经创建过关系-----");
                            // Here a relation already exists, so the tap goes straight to the
                            // payment confirmation.
                            goToPay();
                        }else{
                            startLoginForResult();
                        }
                    }
                });
                break;
            case 2 :
                // Statuses 2 and 3 both rebuild the enrolled bar from scratch.
                showPayedStatus();
                break;
            case 3 :
                showPayedStatus();
                break;
        }
    }

    //初始化七牛云播放器相关参数************************
    private void initPlayer() {
        // These options are set before the view gets a path, so they apply to every video loaded
        // later.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 2);
        options.setInteger("live-streaming", 0);
        options.setInteger("log-level", 5);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("max-cache-buffer-duration", 2000);
        options.setInteger("live-streaming", 0);
         /*******Accurate(精准) seek 模式********/
        options.setInteger("accurate-seek", 0);
        videoView.setAVOptions(options);
        // The Lottie view serves as the buffering indicator, which is why onDestroy checks whether
        // it is animating.
        videoView.setBufferingIndicator(animation_view);

        //默认窗口的比例
        videoView.setDisplayAspectRatio(3);
    }
    private void setVideoURLAndPosition(String courseName, String videopath, Long seekStartPosition) {
        AppLog.i("即将播放的课程地址 videopath = " + videopath + " 开始位置 seekStartPosition = " + seekStartPosition);
        if( videopath==currentVideoPath){
            // Scales the resume point from seconds to milliseconds; for example, 90 becomes 90000.
            // When the same path reference comes back, as from the replay button, only a seek
            // runs.
            videoView.seekTo(seekStartPosition * 1000);
        }else{
            currentVideoPath = videopath;
            // A new path is stored and loaded, and the seek follows. Preparing the new source then
            // leads to onPrepared and start.
            videoView.setVideoPath(videopath);
            videoView.seekTo(seekStartPosition * 1000);
        }
    }

    private void initPlayerController(){
        // The controller takes the login state as it is when it is built. A later login does not
        // reach it through this call.
        mMediaController = new MediaController(this, false, isLogin(),isFullscreen);
        mMediaController.setScreenDirectionListener(this);
        mMediaController.setOnFullbackBackListener(this);
        videoView.setMediaController(mMediaController);   //将控制器绑定到videoView
        // The controller is anchored to the video frame, so it follows the frame's size in both
        // portrait and fullscreen.
        mMediaController.setAnchorView(fl_video);

    }
    private void showCourseImageCover() {
        // Only a hidden cover is shown and reloaded. It needs courseBean, and the thumbnail loads
        // only when called on the main thread.
        if (iv_course_cover.getVisibility() == View.INVISIBLE || iv_course_cover.getVisibility() == View.GONE) {
            iv_course_cover.setVisibility(View.VISIBLE);
            if (Util.isOnMainThread()) {    // 主线程中加载图片，动画加载图片
                GlideImgManager.loadImage(this, courseBean.getThumb(), iv_course_cover);
            }
        }
    }
    private void hideCourseImageCover() {
        if (iv_course_cover.getVisibility() == View.VISIBLE) {
            iv_course_cover.setVisibility(View.GONE);
        }
    }




    private void setVideoName(int sectionPosition, int childPosition) {
        // Reads the position fields directly rather than its parameters; its only caller passes
        // those same fields. The title goes to the controller's top bar and is kept for fullscreen
        // restyling.
        SectionsBean sectionsBean = sectionBeanArrayList.get(currentSectionPosition);
        SectionsBean.ChildrenBean childrenBean = sectionsBean.getChildren().get(currentChildPosition);
        courseChildName = childrenBean.getName();
        AppLog.i("课程名称 = " + courseChildName);
        mMediaController.setCurrentTopTitle(courseChildName);
    }

    /**
     * Returns the index of the first chapter with this id. An empty list or no match returns 0,
     * the same as a match at index 0.
     */
    private int getFatherPosWithSectionID(int sectionId){
        if(sectionBeanArrayList.size() == 0){
            return 0;
        }
        for(int i = 0; i < sectionBeanArrayList.size(); i++){
            if(sectionBeanArrayList.get(i).getId() == sectionId){
                return i;
            }
        }
        return 0;
    }
    /**
     * Returns only the child index of the first match, not which chapter it is in. An empty list
     * or no match returns 0.
     */
    private int getChildPosWithChildID(int childId){
        if(sectionBeanArrayList.size() == 0){
            return 0;
        }
        for(int i = 0; i < sectionBeanArrayList.size(); i++){
            for(int k = 0;k < sectionBeanArrayList.get(i).getChildren().size();k++){
                if(childId == sectionBeanArrayList.get(i).getChildren().get(k).getId()){
                    return k;
                }
            }
        }
        return 0;
    }
    private void updateStatInfo() {
        // Divides the bitrate by 1024, so 2048000 becomes 2000. The log line itself is posted
        // through runOnUiThread.
        long bitrate = videoView.getVideoBitrate() / 1024;
        final String stat = bitrate + "kbps, " + videoView.getVideoFps() + "fps";
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("AAA","FPS = " + stat);
            }
        });
    }
    private CountDownTimer countDownTimer;

    private void showSectionFinishCover() {
        // Looks the cover views up again on each completion and shows the cover.
        fL_video_finish_cover = (FrameLayout) findViewById(R.id.fL_video_cover);
        tv_next_section_name = (TTfTextView) findViewById(R.id.tv_next_section_name);
        tv_next_section_tips = (TTfTextView) findViewById(R.id.tv_next_section_tips);
        tv_finish_again = (IconFontTextView) findViewById(R.id.tv_again);// 再次学习
        fL_video_finish_cover.setVisibility(View.VISIBLE);
        tv_finish_again.setOnClickListener(new NoDoubleClickListener() {
            @Override protected void onNoDoubleClick(View view) {
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
                hideSectionFinishCover();
                // Cancels the auto-advance first so it cannot switch sections while the current
                // one restarts from 0.
                setVideoURLAndPosition(courseChildName,currentVideoPath,0L);
            }
        });
        AppLog.i("切换视频前所处的位置  currentSectionPosition = " + currentSectionPosition + " currentChildPosition = " + currentChildPosition);
        // The next section's name is filled in before the timer starts, so the cover shows it
        // right away.
        getNextCourseInfo();
        setNextCourseTimer();
    }

    private void getNextCourseInfo() {
        int fatherPos1 = currentSectionPosition,childPos1 = currentChildPosition + 1;

        // Looks one section ahead. With chapter sizes [3,2], (0,1) gives (0,2) and (0,2) gives
        // (1,0). At the final section (1,1) it steps back to (1,1), so that section is shown
        // again.
        if(childPos1 >= sectionBeanArrayList.get(currentSectionPosition).getChildren().size()){
            //当前子章节最后一节再没有节，则向下取最新的父章节的第一个子课程，调到了点则不变
            fatherPos1 = currentSectionPosition + 1;
            if(fatherPos1 < sectionBeanArrayList.size()){
                childPos1 = 0; //取子节点的第一个
            }else{
                //章节和章节最后一个直接返回，调到了头不变，没到头变
                fatherPos1--;
                childPos1--;
            }
        }

        SectionsBean sectionsBean = sectionBeanArrayList.get(fatherPos1);
        SectionsBean.ChildrenBean childrenBean = sectionsBean.getChildren().get(childPos1);
        long duration = childrenBean.getDuration();
        long ms = duration * 1000;
        // Formats the duration as minutes and seconds; for example, 754 seconds gives "12:34".
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        String hms = sdf.format(ms);
        tv_next_section_name.setText(Html.fromHtml("下一节: <br />"+childrenBean.getName() + "<font color=#656565>  (" +hms+")</font>"));
    }
    private void setNextCourseInfo() {
        AppLog.i(" 刚才播放完成的节的 currentSectionPosition = " + currentSectionPosition + " currentChildPosition = " + currentChildPosition);
        // Repeats getNextCourseInfo's stepping but writes the result into the position fields, so
        // the request that follows fetches that section.
        int fatherPos1 = currentSectionPosition ,childPos1 = currentChildPosition + 1;
        if(childPos1 >= sectionBeanArrayList.get(currentSectionPosition).getChildren().size()){
            //当前子章节最后一节再没有节，则向下取最新的父章节的第一个子课程，调到了点则不变
            fatherPos1 = currentSectionPosition + 1;
            if(fatherPos1 < sectionBeanArrayList.size()){
                childPos1 = 0; //取子节点的第一个
            }else{
                //章节和章节最后一个直接返回，调到了头不变，没到头变
                fatherPos1--;
                childPos1--;
            }
        }
        currentSectionPosition = fatherPos1;
        currentChildPosition = childPos1;
        AppLog.i(" 下一节 currentSectionPosition = " + currentSectionPosition + " currentChildPosition = " + currentChildPosition );
    }

    private void setNextCourseTimer() {
        //播放完成后采取倒计时
        countDownTimer = new CountDownTimer(3800,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example, 3800 ms left shows 3 and 2800
                // shows 2.
                tv_next_section_tips.setText(Html.fromHtml("<font color=red>"+millisUntilFinished/1000+"</font>秒后播放下一节"));
            }

            @Override
            public void onFinish() {
                tv_next_section_tips.setText("精彩马上到来");
                // The positions advance before the URL request because changePos2Id reads them.
                // The loading dialog closes in onPrepared once the new video is ready.
                setNextCourseInfo();
                AppLog.i("切换视频<后>所处的位置  currentSectionPosition = " + currentSectionPosition + " currentChildPosition = " + currentChildPosition);
                showLoadingDialog(RecordCourseActivity.this,"视频跳转中...");
                recordCoursePresenterImp.getSectionUrl(getPreferencesToken(),changePos2Id(currentSectionPosition,currentChildPosition));
                hideSectionFinishCover();
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }
    private void hideSectionFinishCover() {
        // Null until the first completion looks the cover up, so an early call does nothing.
        if (fL_video_finish_cover != null){
            fL_video_finish_cover.setVisibility(View.GONE);
        }
    }
    private void uploadCourseBean(CourseBean courseBean) {
        // A null bean sends the user to the 404 screen instead of filling the intro page.
        if (courseBean == null){
            start404activity();
        }else{
            IntroduceTab introduceTab =  (IntroduceTab) fragmentList.get(0);
            introduceTab.uploadCourseBean(courseBean);
        }
    }
    //注册一个上传接口，用于在IntroduceTab页
    private void uploadRelationShipToIntroduce(int trade_status,String trade_expire_at){
        // Index 0 must hold the IntroduceTab; otherwise the cast throws.
        IntroduceTab introduceTab =  (IntroduceTab)fragmentList.get(0);
        introduceTab.uploadLoginedStatus(trade_status,trade_expire_at);
    }
    public ArrayList<SectionsBean> getSectionList(){
        // Both branches return the same list instance, so callers can see an empty list before
        // chapters load.
        if (!sectionBeanArrayList.isEmpty()){
            return sectionBeanArrayList;
        } else{
            AppLog.i("  课程列表时空的 " );
        }
        return sectionBeanArrayList;
    }
    private void uploadRelationShipToSection(int trade_status,boolean isAuthor,boolean isFree,int currentParentPos,int currentChildPos){
        // Index 1 must hold the SectionTab. It gets the status, author and free flags, and the
        // positions of the section now playing.
        SectionTab commentTab =  (SectionTab)fragmentList.get(1);
        commentTab.uploadCommonInfo(trade_status,isAuthor, isFree,currentParentPos,currentChildPos);
    }

    private void uploadCommentCourseInfo(int courseId,float avg_score,float my_score,int course_comment_num){
        // Index 2 must hold the CommentTab.
        CommentTab commentTab =  (CommentTab)fragmentList.get(2);
        commentTab.uploadCommentCourseInfo(courseId,avg_score,my_score,course_comment_num);
    }

    private void uploadMyCommentInfo(int trade_status,boolean isAuthor){
        // Sends the same status and author flag to the comment page, using the same index.
        CommentTab commentTab =  (CommentTab)fragmentList.get(2);
        commentTab.uploadMyCommentInfo(trade_status,isAuthor);
    }

    public void changeTradeStatus(int trade_status){
        // Updates only the field. The bottom bar is not rebuilt here.
        this.trade_status = trade_status;
    }
    /**
     * 点击全屏或者取消全屏
     * 1.切换UI
     * 2.更改image和handler
     */
    @Override
    public void onScreenDirectionChange(boolean mIsFullScrren) {
        // The log shows the value before the change, because the field is updated after
        // setViewStyle.
        AppLog.i("切换后是否是全屏 = " + isFullscreen);
        setViewStyle(mIsFullScrren);
        isFullscreen = mIsFullScrren;

    }
    @Override public void onFullScreenBack() {
        // Restores the portrait layout.
        setViewStyle(false);
    }
    private void setViewStyle(boolean isFullscreen) {
        // Fullscreen hides the status bar and the lower panel, forces landscape, stretches the
        // video to fill the screen and hides the back arrow. Portrait reverses all of these and
        // fixes the video height at 200dp. The controller gets style 0 or 1 to match.
        if(isFullscreen){
            mMediaController.hide();//隐藏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏模式
            rl_bottom_group.setVisibility(View.GONE);

            FrameLayout.LayoutParams freamelayourParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            freamelayourParams.gravity = Gravity.CENTER_HORIZONTAL;
            videoView.setLayoutParams(freamelayourParams);

            fl_video.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            rl_player_container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mMediaController.setControllerStyle(0,courseChildName);
            ib_back.setVisibility(View.GONE);
        }else{
            mMediaController.hide();//隐藏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//显示状态栏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏模式


            rl_bottom_group.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams freamelayourParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this,200));
            freamelayourParams.gravity = Gravity.CENTER_HORIZONTAL;
            videoView.setLayoutParams(freamelayourParams);

            fl_video.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this,200)));
            rl_player_container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this,200)));
            mMediaController.setControllerStyle(1,courseChildName);
            ib_back.setVisibility(View.VISIBLE);
        }
    }



}
