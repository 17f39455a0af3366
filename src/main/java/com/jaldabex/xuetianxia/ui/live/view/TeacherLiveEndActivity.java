/*
 * Summary screen shown after a teacher's live class ends. It reads a CourseBean under "courseBean"
 * and a preformatted "time" string from the intent extras, and displays the time and the course's
 * study count; the other stat views are only looked up. The share icon opens a ShareDialog. This
 * activity's onClick maps the dialog row that was tapped to a SHARE_MEDIA target and calls
 * ShareUtils.shareCourse with the course id, name, description and thumbnail. The close text
 * finishes the screen.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.ShareDialog;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

public class TeacherLiveEndActivity extends BaseActivity implements View.OnClickListener {

    private TTfTextView tvLiveTime;
    private TTfTextView tvLiveNum;
    private TTfTextView tvNewFans;
    private TTfTextView tvShareNum;
    private TTfTextView tvTotalGift;
    private TTfTextView tvTotalReward;
    private TTfTextView tvClose;
    private IconFontTextView ifShare;
    /**
     * Copied from the course bean in initData; it stays 0 when no bean was passed.
     */
    private int course_id;
    private CourseBean mCourseBean;
    private String mLiveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_live_end);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        // The fullscreen flag is set through the title layout, which hides the status bar while
        // this view is shown.
        llTitle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        tvLiveTime = (TTfTextView) findViewById(R.id.tv_live_time);
        tvLiveNum = (TTfTextView) findViewById(R.id.tv_live_num);
        tvNewFans = (TTfTextView) findViewById(R.id.tv_new_fans);
        tvShareNum = (TTfTextView) findViewById(R.id.tv_share_num);
        tvTotalGift = (TTfTextView) findViewById(R.id.tv_total_gift);
        tvTotalReward = (TTfTextView) findViewById(R.id.tv_total_reward);
        ifShare = (IconFontTextView) findViewById(R.id.if_share);
        tvClose = (TTfTextView) findViewById(R.id.tv_close);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // When the extras or the bean are missing, the time and count views keep their layout text
        // and mCourseBean stays null.
        if (bundle != null) {
            mCourseBean = bundle.getParcelable("courseBean");
            if (mCourseBean != null) {
                course_id = mCourseBean.getId();
                mLiveTime = bundle.getString("time");
                tvLiveTime.setText(mLiveTime);
                // The study count is shown as the number of viewers of the live class.
                tvLiveNum.setText(Integer.toString(mCourseBean.getStudy_count()));
            }
        }
    }

    private void initEvent() {
        tvClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        ifShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //分享
                ShareDialog shareDialog = new ShareDialog(TeacherLiveEndActivity.this, TeacherLiveEndActivity.this);
                // Tapping outside the dialog dismisses it without sharing.
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The row ids handled here are not looked up by this activity, so these taps come from the
        // share dialog's rows. Every case passes the same course fields and differs only in the
        // SHARE_MEDIA constant, and any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_qq:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.QQ, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
            case R.id.ll_qzone:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.QZONE, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
            case R.id.ll_wechat:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.WEIXIN, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
            case R.id.ll_wechat_friend:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
            case R.id.ll_sina:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.SINA, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
            case R.id.ll_douban:
                ShareUtils.shareCourse(TeacherLiveEndActivity.this, SHARE_MEDIA.ALIPAY, course_id, mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
                break;
        }
    }
}
