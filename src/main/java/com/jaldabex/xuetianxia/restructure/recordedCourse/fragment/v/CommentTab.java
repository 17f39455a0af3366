/*
 * Shows a course's comment list under a header with the course's average rating, comment count and
 * the user's own rating bar, and lets a buyer rate and comment. The host pushes course data
 * through uploadCommentCourseInfo, which asks CommentTabPImpl for a page, and pushes trade status
 * through uploadMyCommentInfo, which rebuilds the header. Results come back through the
 * ICommentTabView callbacks. The page and isRefresh fields are set on the request side (onRefresh,
 * onLoadMoreRequested) and read on the result side to choose between replacing the list, appending
 * to it or rolling back. Posting runs from the header rating bar through a dialog to postComment,
 * and postCommentSuccess puts the new comment on top and switches the header to the rated state.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.restructure.base.BaseFragment2;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p.CommentTabPImpl;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p.CourseCommentAdapter;
import com.jaldabex.xuetianxia.restructure.utils.NoDoubleRatingListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.RatingbarScoreDialog;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTab extends BaseFragment2 implements ICommentTabView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_comment;
    private SwipeRefreshLayoutGreen swipelayout;
    private View headView;

    //头部
    private RatingBar ratingBar_comment;//点击评分去完成评论
    private TTfTextView tv_text_change;//点击评分或者已经评价
    private TTfTextView tvComment;//点击评论
    private SimpleRatingbar ratingbarSynthesize;//总体评分
    private TTfTextView tvCommentNum;//评论条数
    private RelativeLayout rl_zonghe;//总合评分布局
    private FrameLayout fl_empty;//没有评论的时候的布局

    private CommentTabPImpl commentTabP;
    private CourseCommentAdapter myAdapter;
    private View mNotLoadingView;

    /**
     * One-based page counter: reset to 1 on refresh, raised before each load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Tells the result callbacks whether the reply belongs to a refresh (replace the list) or a
     * load-more (append); the last request sent decides it.
     */
    private boolean isRefresh = true;
    /**
     * Handed to the adapter as its first list. getCommentSuccess reassigns this field to each
     * reply's list, so after a load-more it holds only the latest page; the full list is read
     * through myAdapter.getData().
     */
    private ArrayList<CourseCommentsBean.ResultBean> commentDatas = new ArrayList<CourseCommentsBean.ResultBean>();


    private int course_id;
    private float avg_score;//课程均分
    private int course_comment_num;//评论条数
    private boolean isAuthor = false;
    private CourseCommentsBean.ResultBean commentBean;//刚刚发送的评论
    /**
     * Built on the first popCommentDialog call and reused afterwards.
     */
    private RatingbarScoreDialog mScoreDialog;
    /**
     * Dialog window size of 300 x 260 dp, applied again after every show.
     */
    private WindowManager.LayoutParams lp;
    private CommentLoginCallback commentLoginCallback;//没有登录的回调

    /**这个是我给这个课程评的分数**/
    private float my_score;

    /**课程的交易状态**/
    //    课程交易状态
    //    0 订单创建  1 已付款未评课 2 已结束未评课 3已评课
    //    4已退款  5待成团 6 拼团失败
    private int trade_status = -1;





    @Override
    protected int initFragmentLayout() {
        return R.layout.tab_course_detail_comment;
    }

    @Override
    protected void initView(View rootView) {
        AppLog.i("==========初始化");

        rv_comment = (RecyclerView) rootView.findViewById(R.id.rv_comment);
        swipelayout = (SwipeRefreshLayoutGreen) rootView.findViewById(R.id.swipelayout);

        // Inflated without a parent so it can be attached as the adapter's header view in
        // initData; initView must run before setHeadData, which touches these header views.
        headView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.head_course_comment,null);
        ratingBar_comment = (RatingBar) headView.findViewById(R.id.ratingBar_comment);
        tv_text_change = (TTfTextView) headView.findViewById(R.id.tv_text_change);
        tvComment = (TTfTextView) headView.findViewById(R.id.tv_comment);
        ratingbarSynthesize = (SimpleRatingbar) headView.findViewById(R.id.ratingbar_synthesize);
        tvCommentNum = (TTfTextView) headView.findViewById(R.id.tv_comment_num);
        rl_zonghe = (RelativeLayout) headView.findViewById(R.id.rl_zonghe);
        fl_empty = (FrameLayout) headView.findViewById(R.id.fl_empty);

    }

    @Override
    protected void initData() {
        // The presenter and adapter may already exist if the host called uploadCommentCourseInfo
        // before this ran, so they are only created when missing.
        if (commentTabP==null) {
            commentTabP = new CommentTabPImpl(this);
        }
        if (myAdapter==null) {
            myAdapter = new CourseCommentAdapter(getActivity(),commentDatas);
        }
        rv_comment.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // The header carries the summary and the user's rating bar; comment rows follow it.
        myAdapter.addHeaderView(headView);
        rv_comment.setAdapter(myAdapter);

        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        myAdapter.setOnLoadMoreListener(this);
        //启用自动加载
        myAdapter.openLoadMore(10);
        // Fills the header with whatever trade_status is known now, which may still be -1.
        setHeadData();


    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1 and resets the counter, so the next load-more asks for
        // page 2.
        page = 1;
        isRefresh = true;
        commentTabP.getComment(course_id,true,1);
        // Removes the "no more data" footer added once the last page was reached, so load-more can
        // work again after the refresh.
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; getCommentFailed lowers it again so a retry asks for the same
        // page.
        page++;
        isRefresh = false;
        commentTabP.getComment(course_id,false,page);
    }




    private void setHeadData() {

        // The label is chosen before the branch: only status 3 (already rated) gets the rated
        // text.
        tv_text_change.setText(trade_status == 3?"已评价该课程":"评价该课程");

        // Authors never see the rating bar or its label.
        if(isAuthor){
            //是我自己的课就不能评论
            tv_text_change.setVisibility(View.GONE);
            ratingBar_comment.setVisibility(View.GONE);

        }else {
            // Only status 2 shows an editable bar and status 3 a read-only one; the other statuses
            // attach the listener but keep the bar hidden.
            switch (trade_status) {
                case 0:
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);

                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);
                    break;
                case 1:
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);

                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);

                    break;
                case 2:
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);

                    tv_text_change.setVisibility(View.VISIBLE);
                    ratingBar_comment.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Shows the user's earlier score, converted to stars by changeStarNum.
                    ratingBar_comment.setRating(changeStarNum(my_score));
                    ratingBar_comment.setOnRatingBarChangeListener(null);
                    ratingBar_comment.setIsIndicator(true);
                    tv_text_change.setVisibility(View.VISIBLE);
                    ratingBar_comment.setVisibility(View.VISIBLE);
                    break;
                default:
                    ratingBar_comment.setOnRatingBarChangeListener(onRatingBarChangeListener);
                    ratingBar_comment.setIsIndicator(false);

                    tv_text_change.setVisibility(View.GONE);
                    ratingBar_comment.setVisibility(View.GONE);
                    break;
            }
        }



    }
    /**
     * 重新计算星星
     */
    private int changeStarNum(float star) {
        // Maps a score to a star count by (score - 4) / 0.2, rounded half away from zero. For 4.6:
        // 0.6 / 0.2 gives about 2.99999 in floating point, which rounds to 3. A score of 5.0 gives
        // 5 and a score of 4.0 gives 0. Scores below 4 give negative counts.
        double mStar = (star - 4);
        mStar = mStar / 0.2;
        return floatToInt(mStar);
    }

    /**
     * Rounds half away from zero by truncating number ± 0.5, written as (number * 10 ± 5) / 10.
     * Examples: 2.5 gives 3, 2.4 gives 2, -2.5 gives -3.
     */
    private int floatToInt(double number) {
        int newNumber;
        if (number > 0) {
            newNumber = (int) ((number * 10 + 5) / 10);
        } else if (number < 0) {
            newNumber = (int) ((number * 10 - 5) / 10);
        } else {
            newNumber = 0;
        }
        return newNumber;
    }


    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new NoDoubleRatingListener() {
        @Override
        protected void onNoDoubleRating(RatingBar ratingBar, float rating, boolean fromUser) {
            // The author branch does nothing; only status 2 (finished but not yet rated) opens the
            // comment dialog.
            if (isAuthor) {
//                这是我自己的课
                        /*只有已经购买并已结束的课程才可以评论*/
            }else{
                if (trade_status == 2) {
                    // A rating change while the dialog is already showing does not open it again.
                    if (mScoreDialog != null) {
                        if (!mScoreDialog.isShowing()) {
                            popCommentDialog(rating);
                        }
                    } else {
                        popCommentDialog(rating);
                    }
                }
            }




        }
    };


    @Override
    public void getCommentSuccess(ArrayList<CourseCommentsBean.ResultBean> commentDatas, int total_page) {

        // The field now points at this reply's list only, not at the adapter's accumulated data.
        this.commentDatas = commentDatas;
        // The header count and average come from the fields set by uploadCommentCourseInfo or
        // postCommentSuccess, not from the reply.
        tvCommentNum.setText("("+course_comment_num+"份评价)");
        ratingbarSynthesize.setRating(avg_score);
        // A refresh replaces all rows and stops the pull-to-refresh spinner.
        if (isRefresh) {
            myAdapter.setNewData(commentDatas);
            swipelayout.setRefreshing(false);
        }else{
            // Example: with total_page 3, a load-more from page 3 raises page to 4, so this branch
            // ends paging and shows the footer instead of adding rows.
            if (page > total_page) {
                //没有更多数据了
                myAdapter.loadComplete();

                // The footer view is inflated once and reused; onRefresh removes it again.
                if (mNotLoadingView == null) {
                    mNotLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.not_loading, (ViewGroup) rv_comment.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);

            } else {
                myAdapter.addData(commentDatas);
            }
        }

        /** 这个是评论数据为0时的布局*/
        fl_empty.setVisibility(myAdapter.getData().size() == 0?View.VISIBLE:View.GONE);
        rl_zonghe.setVisibility(myAdapter.getData().size() == 0?View.GONE:View.VISIBLE);

    }

    @Override
    public void getCommentFailed(String failedInfo) {
        AppLog.i(failedInfo);
        // A failed refresh only stops the spinner. A failed load-more undoes the page increment
        // and ends the adapter's loading state.
        if (isRefresh) {
            swipelayout.setRefreshing(false);
        } else {
            page--;
            myAdapter.loadComplete();
        }

    }

    @Override
    public void postCommentSuccess(int code, String response) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // The code parameter is not used; success is read from the "code" field of the
            // response body, and only a value of 1 is handled. Missing numeric fields read as 0
            // through optInt.
            int reallyCode = jsonObject.optInt("code");
            if(1 == reallyCode){
                JSONObject resultObject =jsonObject.optJSONObject("result");
                commentBean = new CourseCommentsBean.ResultBean();
                commentBean.setId(resultObject.optInt("id"));
                commentBean.setCourse_id(resultObject.optInt("course_id"));
                commentBean.setUser_id(resultObject.optInt("user_id"));
                commentBean.setPid(resultObject.optInt("pid"));
                commentBean.set_replied(resultObject.optInt("is_replied"));
                commentBean.setContent(resultObject.optString("content"));
                commentBean.setAvg_score((float) resultObject.optDouble("avg_score"));
                commentBean.setDescription_score(resultObject.optInt("description_score"));
                commentBean.setPreservice_score(resultObject.optInt("preservice_score"));
                commentBean.setQuality_score(resultObject.optInt("quality_score"));
                commentBean.setSatisfaction_score(resultObject.optInt("satisfaction_score"));
                commentBean.setX_status(resultObject.optInt("x_status"));
                commentBean.setCreated_at(resultObject.optString("created_at"));
                commentBean.setUpdated_at(resultObject.optString("updated_at"));


                // The dialog exists here because a post is only sent from its OK button.
                mScoreDialog.dismiss();
                // The new comment goes to the top of the list without a reload.
                myAdapter.add(0, commentBean);
                myAdapter.notifyDataSetChanged();

                /**
                 * 头部显示数据的更新
                 */

                rl_zonghe.setVisibility(View.VISIBLE);
                tv_text_change.setVisibility(View.VISIBLE);
                ratingBar_comment.setVisibility(View.VISIBLE);

                // Setting status 3 makes the rating listener's status-2 check fail, so the
                // listener stays attached but opens no further dialog; the bar also becomes
                // read-only.
                trade_status = 3;
                ratingBar_comment.setRating(changeStarNum(commentBean.getAvg_score()));
                ratingBar_comment.setIsIndicator(true);
                tv_text_change.setText("已评价该课程");



                /**
                 * 头部界面更新(最上面的总评价，总条数)
                 */
                JSONObject courseResultObject = resultObject.optJSONObject("course");
                // The new course average is read from the nested "course" object, while the count
                // is only raised locally by one instead of being fetched again.
                avg_score = (float) courseResultObject.optDouble("avg_score");
                course_comment_num++;
                tvCommentNum.setText("("+course_comment_num+"条评价)");//条数
                ratingbarSynthesize.setRating(avg_score);//星级

                fl_empty.setVisibility(View.GONE);
                ((RecordCourseActivity)getActivity()).changeTradeStatus(3);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void postCommentFailed(String failedInfo) {
        AppLog.i(failedInfo);
    }








    //显示评论课程的 dialog对话框
    private void popCommentDialog(float myCommentRate) {

        // Posts the "video_pause" event through EventBus before the dialog opens, for any
        // subscriber listening for that key.
        EventBus.getDefault().post(new TTEvent("video_pause"));

        // The first call builds the dialog with the tapped rating; later calls only update the
        // rating shown in the existing dialog.
        if (mScoreDialog == null) {
            mScoreDialog = new RatingbarScoreDialog(getActivity(), getActivity(), myCommentRate);
            mScoreDialog.setiOkClickCallback(new RatingbarScoreDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // The comment must be non-blank after trimming, and the rating must be at
                    // least 1 after truncation to int, so a rating of 0.5 is rejected as 0.
                    if (CommonUtils.isEmpty(mScoreDialog.etComment.getText().toString().trim())) {
                        T.s("不能没有回复哦!");
                        return;
                    }
                    if ((int) mScoreDialog.ratingbarComment.getRating() <= 0) {
                        T.s("请给课程打分!");
                        return;
                    }
                    // The untrimmed text is sent, together with the stored token and the
                    // whole-number rating.
                    commentTabP.postComment(getPreferencesToken(),course_id, mScoreDialog.etComment.getText().toString(), (int) mScoreDialog.ratingbarComment.getRating());
                }
            });
            // The size is copied from the dialog window's own attributes with only width and
            // height changed; it is applied after show() in every call.
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mScoreDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 300);
            lp.height = DensityUtil.dp2px(getActivity(), 260);
        } else {
            mScoreDialog.setRatingText(myCommentRate);
        }

        // The transparent background is set again before each show.
        mScoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//透明背景

        mScoreDialog.show();
        mScoreDialog.getWindow().setAttributes(lp);

    }

    public void setLoginCallback(CommentLoginCallback commentLoginCallback){
        this.commentLoginCallback = commentLoginCallback;
    }

    /**
     * 所要评论的课程的一些信息
     * @param course_id 课程id
     * @param avg_score 课程的均分
     * @param my_score 我评论的星级
     * @param course_comment_num 课程的评论条数
     */
    public void uploadCommentCourseInfo(int course_id, float avg_score, float my_score,int course_comment_num) {
        AppLog.i("courseId = " + course_id + " avg_score =" + avg_score + " course_comment_num = "+course_comment_num);
        this.course_id = course_id;
        this.avg_score = avg_score;
        this.my_score = my_score;
        this.course_comment_num = course_comment_num;

        // Lets the host call this before initData; the request then uses the current page and
        // isRefresh, which are 1 and true on the first call.
        if (commentTabP==null) {
            commentTabP = new CommentTabPImpl(this);
        }
        if (myAdapter==null) {
            myAdapter = new CourseCommentAdapter(getActivity(),commentDatas);
        }
        commentTabP.getComment(course_id,isRefresh, page);
    }

    /**
     * @param trade_status 课程交易状态
     * @param isAuthor 是否是作者本人
     */
    public void uploadMyCommentInfo(int trade_status,boolean isAuthor) {
        AppLog.i("trade_status = " + trade_status + " isAuthor = " + isAuthor);
        this.trade_status = trade_status;
        this.isAuthor = isAuthor;
        // Rebuilds the header for the new status, so initView must have run before this call.
        setHeadData();
    }



    /**
     * Callback for the not-logged-in case, set through setLoginCallback.
     */
    public interface CommentLoginCallback {
        void postLogin();
    }



}
