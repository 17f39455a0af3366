/*
 * A lazily created tab that lists a course's comments under a header with the overall rating, the
 * comment count and the viewer's own rating bar. onCreateViewLazy runs initView, then initData
 * (reads the arguments, builds the adapter, sets up the header, requests page 1), then initEvent.
 * Swipe refresh and load-more both go through fetchComments, and the shared page and isRefresh
 * fields decide in setCommentData whether a page replaces the list, is appended, or ends it with a
 * footer. For a learner whose trade_status is 2, a debounced rating change opens a score dialog,
 * and a successful postComment puts the new comment at the top and locks the header rating bar.
 * update() lets the host push a new status and score at any time.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.course.callback.IPagerTabUpdate;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.RatingbarScoreDialog;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评价
 */
public class CourseDetailCommentTab extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private FrameLayout fl_empty;
    private View headView;
    private RecyclerView rv_comment;
    /**
     * One-based page number for the next request; onLoadMoreRequested raises it before fetching,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size given to openLoadMore; fetchComments sends the same size as the literal "10".
     */
    private int per_page = 10;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * True for a pull-to-refresh or the first load (spinner shown, list replaced); false for a
     * load-more (rows appended, or the end footer added).
     */
    private boolean isRefresh = true;
    private CourseCommentAdapter myAdapter;
    private TTfTextView tvCommentNum;
    private SimpleRatingbar ratingbarSynthesize;
    private int course_id;
    private float avg_score;
    /**
     * Holds the most recent page from the server; setCommentData reassigns it on each response, so
     * it is not the full list shown, which myAdapter.getData() returns.
     */
    private ArrayList<CourseCommentsBean.ResultBean> commentDatas = new ArrayList<>();
    private int trade_status; //交易状态
    private TTfTextView tv_text_change;
    private RatingBar ratingBar_comment;
    private RatingbarScoreDialog mScoreDialog;
    private WindowManager.LayoutParams lp;
    private RelativeLayout rl_zonghe;
    private boolean mIs_author;
    private String course_name;
    private float course_relprice;
    private int course_comment_num;
    private float my_score;
    /**
     * End-of-list footer, inflated at most once and reused; its being non-null tells onRefresh
     * there may be a footer to remove.
     */
    private View mNotLoadingView;
    private IPagerTabUpdate iPagerTabUpdate;
    /**
     * When true, NoDoubleRatingListener drops the next accepted rating change and then clears the
     * flag. It is set by too-fast taps and after a submit, so the programmatic setRating in
     * postComment does not reopen the dialog.
     */
    private boolean dialog_double = false;
    /**
     * Set after the dialog submits a comment; from then on the rating listener never opens the
     * dialog again for this fragment.
     */
    private boolean dialog_false = false;
    /**
     * 评价过后,定义成员变量
     */
    private TTfTextView tvComment;
    private CourseCommentsBean.ResultBean commentBean;
    /**
     * Kept so setCommentData can later inflate the footer with the same inflater call used for the
     * header.
     */
    private Bundle savedInstanceState;
    /**
     * 课程评价的bean
     */
    public CourseCommentsBean courseCommentsBean;

    public void setIPagerTabUpdate(IPagerTabUpdate iPagerTabUpdate) {
        this.iPagerTabUpdate = iPagerTabUpdate;
    }


    public CourseDetailCommentTab() {

    }

    /**
     * Only the lazy-load flag goes into the arguments, and position is not stored. initData reads
     * course_id, avg_score and the other keys from the same Bundle, so they take their defaults
     * unless they are put there as well.
     */
    public static CourseDetailCommentTab newInstance(int position, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        CourseDetailCommentTab fragment = new CourseDetailCommentTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order matters: initView must find the views first, because initAdapter attaches headView
     * to rv_comment and setHeadData writes into the header's views.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.tab_course_detail_comment);
        this.savedInstanceState = savedInstanceState;
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    private void initView(Bundle savedInstanceState) {
        //评分框
        headView = getLayoutInflater(savedInstanceState).inflate(R.layout.head_course_comment, null);
        ratingBar_comment = (RatingBar) headView.findViewById(R.id.ratingBar_comment);
        //评分后文字变化
        tv_text_change = (TTfTextView) headView.findViewById(R.id.tv_text_change);
        tvComment = (TTfTextView) headView.findViewById(R.id.tv_comment);

        ratingbarSynthesize = (SimpleRatingbar) headView.findViewById(R.id.ratingbar_synthesize);
        tvCommentNum = (TTfTextView) headView.findViewById(R.id.tv_comment_num);
        rl_zonghe = (RelativeLayout) headView.findViewById(R.id.rl_zonghe);
        //评论列表
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        fl_empty = (FrameLayout) headView.findViewById(R.id.fl_empty);
    }

    protected void initData() {

        // A missing key gives 0, which is then sent to the server as course_id "0".
        course_id = getArguments().getInt("course_id", 0);
        avg_score = getArguments().getFloat("avg_score", 0.0f);
        // Keeps the larger of the argument and the current field. For example, if update() set 3
        // before the view was created and the argument still holds 2, the status stays 3.
        trade_status = getArguments().getInt("trade_status", 0) >= trade_status ? getArguments().getInt("trade_status", 0) : trade_status;
        // Same rule for my_score: an argument of 0 does not overwrite a score already passed in
        // through update().
        my_score = getArguments().getFloat("my_score", 0.0f) >= my_score ? getArguments().getFloat("my_score", 0.0f) : my_score;
        mIs_author = getArguments().getBoolean("is_author", false);
        course_name = getArguments().getString("course_name");
        course_relprice = getArguments().getFloat("course_relprice", 0.0f);
        course_comment_num = getArguments().getInt("course_comment_num", 0);
        initAdapter();
        setHeadData();
        // page is 1 and isRefresh starts true, so this first request shows the spinner and
        // replaces the (empty) list.
        fetchComments(page);
    }

    /**
     * Binds one comment row. mName, mGravatar and mId are adapter fields that each bind or click
     * overwrites, so they hold only the latest row's values.
     */
    class CourseCommentAdapter extends BaseQuickAdapter<CourseCommentsBean.ResultBean> {

        private String mName;
        private String mGravatar;
        private LayoutInflater inflater;
        //评论者的用户id
        private int mId;

        public CourseCommentAdapter(List<CourseCommentsBean.ResultBean> data) {
            super(R.layout.item_course_detail_comment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CourseCommentsBean.ResultBean item, int position) {

            //客户登陆默认显示自己的 资料名称
            //客户登陆默认显示自己的 资料头像
            if (item.getUser() != null) {
                mName = item.getUser().getName();
                mGravatar = item.getUser().getGravatar();
            } else {
                mName = Session.getString("name");
                mGravatar = Session.getString("gravatar");

            }
            helper.setText(R.id.nameTextView, mName);
            GlideImgManager.loadImageCircle(getActivity(), mGravatar, (ImageView) helper.getView(R.id.gravatarImageView));
            helper.getView(R.id.gravatarImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    if (item.getUser() != null) {
                        // The id is resolved when the avatar is tapped, not at bind time, with the
                        // same session fallback for rows that have no user.
                        mId = item.getUser().getId();
                    } else {
                        mId = Session.getInt("id", 0);
                    }
                    //跳转学生主页
                    intent.setClass(getActivity(), StudentHomeActivity.class);
                    intent.putExtra("user_id", mId);
                    startActivity(intent);
                }
            });
            helper.setText(R.id.contentTextView, item.getContent());
            //时间,只取日期部分
            helper.setText(R.id.createTimeTextView, item.getCreated_at().substring(0, 10));
            ((SimpleRatingbar) helper.getView(R.id.ratingbar_num)).setRating(changeStarNum(item.getAvg_score()));
            //是否回复
            if (item.getReply_info() != null) {
                //显示回复
                helper.getView(R.id.rl_teacher).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_comment).setVisibility(View.INVISIBLE);
                // Html.fromHtml colours only the "教师回复:" label; the reply text after it keeps the
                // default colour.
                helper.setText(R.id.tv_teacher_comment, Html.fromHtml("<font color='#3668b2'>" + "教师回复: " + "</font>" + item.getReply_info().getContent()));
                helper.setText(R.id.tv_time, item.getReply_info().getCreated_at().substring(0, 10));
            } else {
                helper.getView(R.id.rl_teacher).setVisibility(View.GONE);
                //是否显示课程评论回复按钮
                helper.getView(R.id.if_comment).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The header must be added before setAdapter. openLoadMore(per_page) lets the adapter ask for
     * more pages through onLoadMoreRequested.
     */
    private void initAdapter() {
        myAdapter = new CourseCommentAdapter(commentDatas);
        rv_comment.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        myAdapter.addHeaderView(headView);
        rv_comment.setAdapter(myAdapter);
        myAdapter.setOnLoadMoreListener(this);
        myAdapter.openLoadMore(per_page);

    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    /**
     * Starts again from page 1. The end footer is removed so that load-more can run again after
     * the refreshed first page.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchComments(1);
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    /**
     * The page is raised before the request; fetchComments' failure path lowers it again, so a
     * retry asks for the same page.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchComments(page);

    }

    /**
     * The header count shows course_comment_num from the arguments, and the overall stars show
     * avg_score from the arguments or from the last postComment, not values from this response.
     */
    private void setCommentData(CourseCommentsBean commentsBean) {
        commentDatas = commentsBean.getResult();

        tvCommentNum.setText("(" + course_comment_num + "份评价)");
        AppLog.i("-0---------avg_score = " + avg_score);
        ratingbarSynthesize.setRating(avg_score);
        //下拉刷新
        if (isRefresh) {
            myAdapter.setNewData(commentDatas);
            swipelayout.setRefreshing(false);
        } else if (page > commentsBean.getPagination().getTotal_page()) {
            //上拉加载没有更多的数据了
            myAdapter.loadComplete();
            if (mNotLoadingView == null) {
                mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_comment.getParent(), false);
            }
            myAdapter.addFooterView(mNotLoadingView);
        } else {
            //上拉加载
            myAdapter.addData(commentDatas);
        }
        // Only data rows are counted, not the header. An empty list shows the empty view and hides
        // the overall-rating block.
        fl_empty.setVisibility(myAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        rl_zonghe.setVisibility(myAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Header text is chosen only by status 3. Authors never see the rating bar. Otherwise only
     * status 2 (rating allowed) and status 3 (read-only, showing my_score) make the bar visible.
     */
    private void setHeadData() {
        tv_text_change.setText(trade_status == 3 ? "已评价该课程" : "评价该课程");
        if (mIs_author) {
            tv_text_change.setVisibility(View.GONE);
            ratingBar_comment.setVisibility(View.GONE);
        } else {
            switch (trade_status) {
                case 0:                    //未订课
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);
                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);
                    break;
                case 1: //等待上课
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);
                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);
                    break;

                case 2://需要评论
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);
                    tv_text_change.setVisibility(View.VISIBLE);
                    ratingBar_comment.setVisibility(View.VISIBLE);
                    break;

                case 3://已评价,不需要评论
                    // The old listener may still be attached while setRating runs. It opens
                    // nothing because onNoDoubleRating acts only when trade_status is 2, and here
                    // it is 3.
                    ratingBar_comment.setRating(changeStarNum(my_score));
                    ratingBar_comment.setOnRatingBarChangeListener(null);
                    ratingBar_comment.setIsIndicator(true);
                    tv_text_change.setVisibility(View.VISIBLE);
                    ratingBar_comment.setVisibility(View.VISIBLE);
                    break;
                default:               //其它状态不显示评分框
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);
                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);
            }

        }
    }

    //请求课程评论(发送请求)
    private void fetchComments(final int page_in) {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        String courseComUrl = Config.URL_SERVER_GET_COURSE_COMMENT;
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", Integer.toString(course_id));
        params.put("role", "student");
        params.put("page", Integer.toString(page_in));
        params.put("per_page", "10");

        OkHttpUtils.get().url(courseComUrl).params(params).build().execute(new CustomCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh only stops the spinner. A failed load-more lowers page and ends
                // the adapter's loading state so it can ask again.
                if (isRefresh) {
                    swipelayout.setRefreshing(false);
                } else {
                    page--;
                    myAdapter.loadComplete();
                }
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is parsed. Any other code, or a parse error, leaves the list as
                    // it was and shows no message.
                    if (jsonObject.getInt("code") == 1) {
                        //自动封装数据
                        courseCommentsBean = (CourseCommentsBean) JSONUtil.jsonStrToObject(response, new TypeToken<CourseCommentsBean>() {
                        }.getType());
                        // A null parse result with code 1 shows the server's message instead of
                        // the list.
                        if (courseCommentsBean != null) {
                            //请求结束后处理业务
                            setCommentData(courseCommentsBean);
                        } else {
                            T.s(jsonObject.optString("message"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Does nothing for authors. It opens the score dialog only while trade_status is 2 and no
     * comment has been submitted (dialog_false false), and passes the tapped rating as the
     * dialog's starting value.
     */
    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new NoDoubleRatingListener() {
        @Override
        protected void onNoDoubleRating(RatingBar ratingBar, float rating, boolean fromUser) {
            if (mIs_author) {
                return;
            }
            if (trade_status == 2) {

                if (!dialog_false)
                    popCommentDialog(rating);

            }
        }
    };


    //评价(防止连续快速点击)
    public abstract class NoDoubleRatingListener implements RatingBar.OnRatingBarChangeListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first change is always accepted.
         */
        private long lastClickTime = 0;

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                if (!dialog_double) {
                    onNoDoubleRating(ratingBar, rating, fromUser);
                }
                dialog_double = false;
            } else {
                dialog_double = true;
                T.s("不要点的太快哦~");
            }

        }

        protected abstract void onNoDoubleRating(RatingBar ratingBar, float rating, boolean fromUser);
    }

    //评分框弹窗
    private void popCommentDialog(final float rating) {
        EventBus.getDefault().post(new TTEvent("video_pause"));
        if (mScoreDialog == null) {
            //评分框
            mScoreDialog = new RatingbarScoreDialog(getActivity(), getActivity(), rating);
            mScoreDialog.setiOkClickCallback(new RatingbarScoreDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // Both a non-blank comment and a whole-number score above zero are required.
                    // The rating is truncated, so 0.5 becomes 0 and is rejected. The untrimmed
                    // text is what gets posted.
                    if (!CommonUtils.isEmpty(mScoreDialog.etComment.getText().toString().trim())) {
                        int score = (int) mScoreDialog.ratingbarComment.getRating();
                        if (score > 0) {
                            //做评论操作
                            postComment(mScoreDialog.etComment.getText().toString(), score);
                            // Both flags are set before the request returns. dialog_double
                            // swallows the setRating that postComment's success makes on the
                            // header bar, and dialog_false stops any further dialog.
                            dialog_double = true;
                            dialog_false = true;
                            mScoreDialog.dismiss();
                        } else {
                            T.s("请给课程打分!");
                        }

                    } else {
                        T.s("不能没有回复哦!");
                    }
                }
            });
            // The 300×260 dp size is computed once, when the dialog is created, and applied again
            // on every show.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mScoreDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 300); // 对话框的宽
            lp.height = DensityUtil.dp2px(getActivity(), 260);  // 对话框的高
        } else {
            mScoreDialog.setRatingText(rating);
        }
        mScoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mScoreDialog.show();
        mScoreDialog.getWindow().setAttributes(lp);
    }


    //发送评论
    public void postComment(String content, final int score) {
        showProgressDialog(getActivity(), "");
        HashMap params = new HashMap();
        params.put("course_id", Integer.toString(course_id));
        params.put("content", content);
        params.put("description_score", Integer.toString(score));
        params.put("quality_score", Integer.toString(score));
        params.put("satisfaction_score", Integer.toString(score));
        params.put("role", "student");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Config.URL_SERVER + "/course_comment").addHeader("Authorization", "bearer " + getPreferencesToken());
        postFormBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whatever the code, but only code 1 updates the
                    // list and the header.
                    if (1 == jsonObject.optInt("code")) {
                        //解析评论
                        JSONObject object = jsonObject.optJSONObject("result");
                        // The row is built by hand from "result" and has no user object, so the
                        // adapter shows the session user's name and avatar for it.
                        commentBean = new CourseCommentsBean.ResultBean();
                        commentBean.setId(object.optInt("id"));
                        commentBean.setCourse_id(object.optInt("course_id"));
                        commentBean.setUser_id(object.optInt("user_id"));
                        commentBean.setPid(object.optInt("pid"));
                        commentBean.set_replied(object.optInt("is_replied"));
                        commentBean.setContent(object.optString("content"));
                        commentBean.setAvg_score((float) object.optDouble("avg_score"));
                        commentBean.setDescription_score(object.optInt("description_score"));
                        commentBean.setPreservice_score(object.optInt("preservice_score"));
                        commentBean.setQuality_score(object.optInt("quality_score"));
                        commentBean.setSatisfaction_score(object.optInt("satisfaction_score"));
                        commentBean.setX_status(object.optInt("x_status"));
                        commentBean.setCreated_at(object.optString("created_at"));
                        commentBean.setUpdated_at(object.optString("updated_at"));

                        //添加评论
                        mScoreDialog.dismiss();

                        // The new comment goes first, above earlier pages. A later refresh
                        // replaces it with the server's list.
                        myAdapter.add(0, commentBean);
                        myAdapter.notifyDataSetChanged();

                        rl_zonghe.setVisibility(View.VISIBLE);
                        tv_text_change.setVisibility(View.VISIBLE);
                        ratingBar_comment.setVisibility(View.VISIBLE);

                        // The header bar switches to read-only with the new comment's stars. The
                        // text and visibility match setHeadData's status 3, although trade_status
                        // itself is not changed here.
                        ratingBar_comment.setRating(changeStarNum(commentBean.getAvg_score()));
                        ratingBar_comment.setIsIndicator(true);
                        tv_text_change.setText("已评价该课程");

                        // The course's new overall score comes from result.course, not from the
                        // comment's own avg_score.
                        avg_score = (float) jsonObject.optJSONObject("result").optJSONObject("course").optDouble("avg_score");
                        // The count goes up only when an earlier fetch gave the total.
                        if (courseCommentsBean != null) {
                            courseCommentsBean.getPagination().setTotal(courseCommentsBean.getPagination().getTotal() + 1);
                            tvCommentNum.setText("(" + courseCommentsBean.getPagination().getTotal() + "条评价)");
                        }
                        ratingbarSynthesize.setRating(avg_score);
                        fl_empty.setVisibility(View.GONE);
                        // Other screens learn of the new comment through the "commented" event.
                        EventBus.getDefault().post(new TTEvent("commented"));
                    }
                    T.s(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Example: a score of 4.5 gives 0.5 / 0.2 = 2.5, which rounds to 3 stars; 5 gives 5 stars; 4
     * gives 0. A score below 4 gives a negative count.
     */
    private int changeStarNum(float avg_score) {
        //将4~5分的区间映射为0~5颗星
        float a = avg_score - 4;
        return floatToInt(a / 0.2);
    }

    //四舍五入取整(远离0方向)
    private int floatToInt(double value) {
        if (value > 0) {
            return (int) (((value * 10) + 5) / 10);
        }
        if (value < 0) {
            return (int) (((value * 10) - 5) / 10);
        }
        return 0;
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Both fields are also read by initData, which keeps whichever is larger, so values sent here
     * before the lazy view exists are not lost.
     */
    public void update(int trade_status, float my_score) {
        this.trade_status = trade_status;
        this.my_score = my_score;
        // setHeadData() touches header views, and tv_text_change is non-null only after initView()
        // has run in the lazy view creation; before that, initData() applies the values kept here.
        if (tv_text_change != null) {
            setHeadData();
        }
    }


}
