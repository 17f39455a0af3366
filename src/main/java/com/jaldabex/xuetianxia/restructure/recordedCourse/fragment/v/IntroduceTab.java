/*
 * Fills the introduction tab of a recorded course with its name, study count, rating, price,
 * update status, description, organization, teacher, labels, purchase or expiry state and a row of
 * recommended courses. uploadCourseBean takes the course, resolves the organization and teacher
 * ids and asks the presenter for teacher details. It then fills the common fields, which also
 * records course_id, and requests recommendations with that id. The presenter reports back through
 * the getTeacherInfo and getRecommend callbacks. uploadLoginedStatus separately switches between
 * price, expiry date and countdown, and the two click handlers only navigate once an id has left
 * its -1 default.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.FindGalleryAdapter;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.restructure.base.BaseFragment2;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p.IntroduceTabPImpI;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView1;
import com.jaldabex.xuetianxia.view.customview.FlowGroupView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.PriceView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zzhoujay.richtext.RichText;

import java.math.BigInteger;
import java.util.ArrayList;

public class IntroduceTab extends BaseFragment2 implements IIntroduceTabView {

    private TTfTextView tvCourseName;
    private TTfTextView tvStudyNum;
    private SimpleRatingbar ratingbarSynthesize;
    private TextView tv_course_price_flag;
    private TTfTextView tvCourseIntro;
    private RelativeLayout rlSchool;
    private ImageView ivSchoolIcon;
    private TTfTextView tvSchoolName;
    private PriceView pv;
    private TextView tv_expire_time;
    private LinearLayout ll_cv_root;
    private CountdownView cv;
    private RelativeLayout rlTeacher;
    private ImageView ivTeacherIcon;
    private TTfTextView tvTeacherName;
    private TTfTextView tvTeacherIntro;
    private RecyclerView rvCourseGallery;
    private TTfTextView tv_raletive;
    private IconFontTextView if_buy;
    private FlowGroupView flow_view_group;
    private TextView tv_upload_tips;

    private FindGalleryAdapter findGalleryAdapter;
    private ExPandableTextView expand_text_view_school;
    private ExPandableTextView1 expand_text_view_course;

    private IntroduceTabPImpI recordCourseTabPresenterImp;
    private CourseBean mCourseBean;
    /**
     * Stays -1 until a course with a non-null teacher arrives, and the teacher row's click handler
     * refuses to navigate while it is -1.
     */
    private int teacher_id = -1;//上课老师的id
    /**
     * Same -1 rule as teacher_id, checked by the school row's click handler before any status
     * check.
     */
    private int organization_id = -1;//合作机构的id
    /**
     * Written by setCommonInfo and read right after it by uploadCourseBean, so the recommendation
     * request depends on that call order.
     */
    private int course_id;
    /**
     * Never cleared, so each formatCourseLabels call appends to whatever earlier calls left in it.
     */
    private StringBuffer courseLabels = new StringBuffer();

    @Override
    protected int initFragmentLayout() {
        return R.layout.new_tab_introduction;
    }

    @Override
    protected void initView(View rootView) {
        tvCourseName = (TTfTextView) rootView.findViewById(R.id.tv_course_name);
        tvStudyNum = (TTfTextView) rootView.findViewById(R.id.tv_study_num);
        ratingbarSynthesize = (SimpleRatingbar) rootView.findViewById(R.id.ratingbar_synthesize);
        tv_course_price_flag = (TextView) rootView.findViewById(R.id.tv_course_price_flag);
        tvCourseIntro = (TTfTextView) rootView.findViewById(R.id.tv_course_intro);
        expand_text_view_school = (ExPandableTextView) rootView.findViewById(R.id.expand_text_view_school);
        expand_text_view_course = (ExPandableTextView1) rootView.findViewById(R.id.expand_text_view_course);
        rlSchool = (RelativeLayout) rootView.findViewById(R.id.rl_school);
        ivSchoolIcon = (ImageView) rootView.findViewById(R.id.iv_school_icon);
        tvSchoolName = (TTfTextView) rootView.findViewById(R.id.tv_school_name);

        pv = (PriceView) rootView.findViewById(R.id.pv);
        tv_expire_time = (TextView) rootView.findViewById(R.id.tv_expire_time);
        ll_cv_root = (LinearLayout) rootView.findViewById(R.id.ll_cv_root);
        cv = (CountdownView) rootView.findViewById(R.id.cv);
        rlTeacher = (RelativeLayout) rootView.findViewById(R.id.rl_teacher);
        ivTeacherIcon = (ImageView) rootView.findViewById(R.id.iv_teacher_icon);
        tvTeacherName = (TTfTextView) rootView.findViewById(R.id.tv_teacher_name);
        tvTeacherIntro = (TTfTextView) rootView.findViewById(R.id.tv_teacher_intro);
        rvCourseGallery = (RecyclerView) rootView.findViewById(R.id.rv_course_gallery);
        tv_raletive = (TTfTextView) rootView.findViewById(R.id.tv_raletive);
        if_buy = (IconFontTextView) rootView.findViewById(R.id.if_buy);
        flow_view_group = (FlowGroupView) rootView.findViewById(R.id.flow_view_group);
        tv_upload_tips = (TextView) rootView.findViewById(R.id.tv_upload_tips);

    }

    @Override
    protected void initData() {
        // The presenter gets this fragment as its view, so its results return through the
        // getTeacherInfo and getRecommend methods below.
        recordCourseTabPresenterImp = new IntroduceTabPImpI(this);
    }

    @Override
    protected void initEvent() {
        rlTeacher.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (teacher_id != -1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TeacherHomeActivity.class);
                    intent.putExtra("teacher_id", teacher_id);
                    getActivity().startActivity(intent);
                } else {
                    T.s("教师信息有误，请稍候重试！");
                }

            }
        });

        rlSchool.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (organization_id != -1) {
                    Intent intent = new Intent();
                    // Organization status -1 or 0 only shows a message. Any other status opens
                    // SchoolActivity with the course's organization_id. This reads mCourseBean's
                    // organization directly, which was non-null when organization_id was set.
                    if (mCourseBean.getOrganization().getStatus() == -1 || mCourseBean.getOrganization().getStatus() == 0) {
                        T.s("机构审核不成功,请审核成功后重试");
                    } else {
                        intent.setClass(getActivity(), SchoolActivity.class);
                        intent.putExtra("school_id", mCourseBean.getOrganization_id());
                        getActivity().startActivity(intent);
                    }

                } else {
                    T.s("机构信息有误，请稍候重试！");
                }
            }
        });

    }

    //设置课程标签
    private void formatCourseLabels(CourseBean.CategoryBean category, String custom_labels) {
        //先取分类字段
        if (category != null) {
            // Category labels and name are joined with no separator, so labels "a,b" and name "c"
            // give "a,bc" and later split into "a" and "bc".
            courseLabels.append(category.getLabels() + category.getName());
        }
        if (!TextUtils.isEmpty(custom_labels)) {
            // A comma goes in only when something already precedes the custom labels, so a course
            // with no category does not get a leading empty label.
            if (!TextUtils.isEmpty(courseLabels.toString())) {
                courseLabels.append(",");//如果标签不为空，需要加一个逗号
                courseLabels.append(custom_labels);
            } else {
                courseLabels.append(custom_labels);//标签为空直接添加自定义字段
            }
        }
        //按逗号分割标签，逐个显示
        if (!TextUtils.isEmpty(courseLabels.toString())) {
            flow_view_group.setVisibility(View.VISIBLE);
            // Each comma-separated piece becomes one chip, so "x,y" adds two label views. Trailing
            // empty pieces are dropped by split, but an empty piece between commas still produces
            // an empty chip.
            String[] arr = courseLabels.toString().split(",");
            for (int i = 0; i < arr.length; i++) {
                addTextView(arr[i]);
            }
        }
    }

    private void addTextView(final String str) {
        // Inflated with no parent, so the root's layout params from XML are not applied, which is
        // why they are set by hand below.
        View ll_labels_root = LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_label, null);
        ll_labels_root.findViewById(R.id.if_delete).setVisibility(View.GONE);
        // Height is 24dp converted to pixels. The margins on the next line are raw pixels: 0 left,
        // 20 top, 35 right, 20 bottom.
        ll_labels_root.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(getActivity(), 24)));
        ((ViewGroup.MarginLayoutParams) ll_labels_root.getLayoutParams()).setMargins(0, 20, 35, 20);
        TextView tv_label = (TextView) ll_labels_root.findViewById(R.id.tv_label);//找出标签的TextView
        tv_label.setText(str);//显示该标签
        flow_view_group.addView(ll_labels_root);//添加到标签容器
    }

    /**
     * Reads the mCourseBean field rather than its argument, so mCourseBean must be assigned first.
     * A missing organization or teacher leaves that id at its current value (-1 at first), and the
     * presenter is still called with it.
     */
    private void getTeacherInfoSafely(CourseBean courseBean) {
        if (mCourseBean.getOrganization() != null) {
            organization_id = mCourseBean.getOrganization().getId();
        } else {
            AppLog.i("【简介】获取的 mCourseBean 中的 OrganizationBean 为空");
        }
        if (mCourseBean.getTeacher() != null) {
            teacher_id = mCourseBean.getTeacher().getId();
        } else {
            AppLog.i("【简介】获取的 mCourseBean 中的 TeacherBean 为空");
        }
        // Covers a course arriving before initData has created the presenter.
        if (recordCourseTabPresenterImp == null) {
            recordCourseTabPresenterImp = new IntroduceTabPImpI(this);
        }
        recordCourseTabPresenterImp.getTeacherInfo(organization_id, teacher_id);
    }

    @Override
    public void getTeacherInfoSuccess(TeacherBean mTeacherBean) {
        // With no user object, avatar and name stay untouched but the title is still shown.
        if (mTeacherBean != null) {
            if (mTeacherBean.getUser() != null) {
                GlideImgManager.loadImageCircle(getActivity(), mTeacherBean.getUser().getGravatar(), ivTeacherIcon);
                tvTeacherName.setText(mTeacherBean.getUser().getName());
            }
            tvTeacherIntro.setText(mTeacherBean.getTitle());
        }
    }

    @Override
    public void getTeacherInfoFailed(String failedInfo) {
        // The failure text is ignored, and the teacher row keeps whatever it showed before.
        AppLog.i("获取教师信息失败，请重试");
    }

    @Override
    public void getRecommendSuccess(ArrayList<CourseBean> courseBeanArrayList) {
        // Builds a horizontal list and a new adapter on each success, replacing any earlier
        // adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCourseGallery.setLayoutManager(linearLayoutManager);
        findGalleryAdapter = new FindGalleryAdapter(getActivity(), courseBeanArrayList, 2);
        rvCourseGallery.setAdapter(findGalleryAdapter);
    }

    @Override
    public void getRecommendFailed(String failedInfo) {
        // Failure and the empty case below hide the heading and the list the same way.
        tv_raletive.setVisibility(View.GONE);
        rvCourseGallery.setVisibility(View.GONE);
    }

    @Override
    public void getRecommendEmpty() {
        tv_raletive.setVisibility(View.GONE);
        rvCourseGallery.setVisibility(View.GONE);
    }

    /**
     * A trade_status of 2 or more counts as bought and shows the bought mark. Bought with no
     * expiry, or with the all-zero date, shows the price. Bought and not yet expired shows a
     * countdown under 30 days, or the date otherwise. Expired or never bought shows the price with
     * no date or countdown.
     */
    private void isShowTimeCountDown(int trade_status, String trade_expire_at) {
        //先判断是否购买过
        if (trade_status >= 2) {//已购买的
            if_buy.setVisibility(View.VISIBLE);
            //表示已经购买，然后判断是否已经过期
            //首先判断trade_expire_at是否不是null或者不是“0000-00-00 00:00:00”
            if (!TextUtils.isEmpty(trade_expire_at) && !"0000-00-00 00:00:00".equals(trade_expire_at)) {
                // The price is hidden as soon as an expiry date exists, and it is shown again only
                // in the expired branch below.
                pv.setVisibility(View.GONE);
                //如果当前时间小于过期时间，说明未过期
                if (CalendarUtils.getTimeCompare(CalendarUtils.getCurrentTime(), trade_expire_at)) {
                    //判断倒计时的上限为30天
                    BigInteger secondsPerMonth = new BigInteger(String.valueOf(30 * 24 * 60 * 60));
                    BigInteger msPerSecond = new BigInteger(String.valueOf(1000));
                    // 30*24*60*60 = 2,592,000 fits in an int, but times 1000 it is 2,592,000,000
                    // ms, above Integer.MAX_VALUE (2,147,483,647). That is why the multiplication
                    // is done in BigInteger.
                    BigInteger monthBi = secondsPerMonth.multiply(msPerSecond);//一个月的毫秒值
                    BigInteger msUntilExpiry = new BigInteger(String.valueOf(CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), trade_expire_at, "yyyy-MM-dd HH:mm:ss")));
                    //如果一个月的毫秒值大于毫秒值差值，则显示倒计时，否则直接显示过期时间
                    if (monthBi.compareTo(msUntilExpiry) == 1) {
                        long mills;
                        // Computed again rather than reusing msUntilExpiry, so the countdown
                        // starts from a fresh current time.
                        mills = CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), trade_expire_at, "yyyy-MM-dd HH:mm:ss");
                        AppLog.i("显示倒计时 mills = " + mills);
                        tv_expire_time.setVisibility(View.GONE);
                        ll_cv_root.setVisibility(View.VISIBLE);
                        cv.start(mills);
                    } else {
                        AppLog.i("不显示倒计时 ");
                        tv_expire_time.setVisibility(View.VISIBLE);
                        // Fields 0, 1 and 2 of the expiry string fill the year, month and day
                        // slots of the text.
                        tv_expire_time.setText("截止时间：" + CalendarUtils.getIntTimeField(0, trade_expire_at) + "年" + CalendarUtils.getIntTimeField(1, trade_expire_at)
                                + "月" + CalendarUtils.getIntTimeField(2, trade_expire_at) + "日");
                        ll_cv_root.setVisibility(View.GONE);
                    }
                } else {//如果当前时间大于过期时间，表示过期，显示恢复价格
                    pv.setVisibility(View.VISIBLE);
                    tv_expire_time.setVisibility(View.GONE);
                    ll_cv_root.setVisibility(View.GONE);
                }
            } else {
                //是null，不设置倒计时和失效时间的显示
                pv.setVisibility(View.VISIBLE);
                tv_expire_time.setVisibility(View.GONE);
                ll_cv_root.setVisibility(View.GONE);
            }
        } else {
            if_buy.setVisibility(View.GONE);
            pv.setVisibility(View.VISIBLE);
            tv_expire_time.setVisibility(View.GONE);
            ll_cv_root.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates, so the purchase display can be refreshed independently of uploadCourseBean.
     */
    public void uploadLoginedStatus(int trade_status, String trade_expire_at) {
        isShowTimeCountDown(trade_status, trade_expire_at);
    }

    /**
     * A null course is only logged here, and the next call dereferences it. Order matters: the
     * teacher lookup needs mCourseBean, and the recommendation request needs the course_id set by
     * setCommonInfo.
     */
    public void uploadCourseBean(CourseBean courseBean) {
        this.mCourseBean = courseBean;
        AppLog.i(" mCourseBean == null" + (mCourseBean == null));

        getTeacherInfoSafely(mCourseBean);
        setCommonInfo(mCourseBean);

        // Uses the course_id just written by setCommonInfo, not an id taken from courseBean
        // directly.
        recordCourseTabPresenterImp.getRecommendCourse(course_id);

    }

    private void setCommonInfo(CourseBean mCourseBean) {
        course_id = mCourseBean.getId();
        tvCourseName.setText(mCourseBean.getName());
        tvStudyNum.setText(mCourseBean.getStudy_count() + "人学习过");
        ratingbarSynthesize.setRating(mCourseBean.getAvg_score());

        // Any sync_status other than 0 or 1 leaves the tip text as it was.
        if (mCourseBean.getSync_status() == 1) {//sync_status; //更新状态:0=更新中，1=全部更新'
            tv_upload_tips.setText("共" + mCourseBean.getSection_count() + "节，已全部更新");
        } else if (mCourseBean.getSync_status() == 0) {
            tv_upload_tips.setText("持续更新中");
        }


        //当discount为空，或其过期时间为空时，不显示剩余时间等
        if (mCourseBean.getDiscount() != null && !TextUtils.isEmpty(mCourseBean.getDiscount().getExpire_at())) {
            pv.setDiacountType(mCourseBean.getRel_price(), mCourseBean.getPrice(), mCourseBean.getDiscount().getExpire_at());
        } else {
            pv.setDiacountType(mCourseBean.getRel_price(), mCourseBean.getPrice(), null);
        }
        expand_text_view_course.setText(mCourseBean.getDescription());

        // The introduction is rendered as rich text into the TextView instead of being set as
        // plain text.
        RichText.from(mCourseBean.getIntroduction()).into(tvCourseIntro);
        // Without an organization, the icon, name and school introduction keep their layout
        // defaults.
        if (mCourseBean.getOrganization() != null) {
            GlideImgManager.loadImageCircle(getActivity(), mCourseBean.getOrganization().getLogo(), ivSchoolIcon);
            tvSchoolName.setText(mCourseBean.getOrganization().getName());
            expand_text_view_school.setText(mCourseBean.getOrganization().getIntroduction());
        }
        // Labels are built when a category or custom labels exist.
        if (mCourseBean.getCategory() != null || !TextUtils.isEmpty(mCourseBean.getCustom_labels())) {
            formatCourseLabels(mCourseBean.getCategory(), mCourseBean.getCustom_labels());
        }

    }


}
