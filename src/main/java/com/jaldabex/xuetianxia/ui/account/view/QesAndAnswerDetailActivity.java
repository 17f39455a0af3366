/*
 * Shows one question with its asker, title, description and source section, the current user's own
 * answers in a list inside the header, and all answers in a paged main list; it also lets the user
 * post an answer, toggle a favorite and share. initData reads question_id and calls fetchAnswer.
 * Results come back through the public success methods. getQesDetailSuccess fills the header,
 * creates the main adapter once, then fills both answer lists, in that order because later steps
 * read ids and adapters that earlier steps set. page and isRefresh are set by pull-to-refresh or
 * load-more before each fetch, and they decide whether a returned page replaces or extends the
 * list.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.QueAndAnswerDetailsAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.QesDetailsBean;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.presenter.QesAndAnswerDetailPresenter;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareDialog;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView1;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, load-more and click listener; the click role serves the share dialog's
 * platform buttons.
 */
public class QesAndAnswerDetailActivity extends BaseRetrofitActivity<QesAndAnswerDetailPresenter> implements SwipeRefreshLayout.OnRefreshListener ,BaseQuickAdapter.RequestLoadMoreListener,View.OnClickListener{

    private RecyclerView rv_all_answer;

    private SwipeRefreshLayoutGreen swipelayout;

    private LinearLayout answer;

    private Button commentbtn;

    private ContainsEmojiEditText commentedit;

    private IconFontTextView mShare;

    private IconFontTextView mFavorite;

    private CircleImageView ivIcon;
    private TTfTextView tvName;
    private TTfTextView tvTime;
    private ExPandableTextView1 expand_qes_title;
    private TTfTextView tvFrom;
    private RelativeLayout rl_all_answer;
    private TTfTextView tvAnswernum;
    private RelativeLayout rl_my_answer;
    private TTfTextView tv_my_answernum;
    private RecyclerView rv_my_answer;

   private ExPandableTextView expand_tv_qes_content;

    private ArrayList<QesDetailsBean> mList;
    private InputMethodManager imm;
    private int questionId;
    private int sectionId;

    /**
     * Parent id sent with a new answer; showQesInfo sets it to the question id.
     */
    private int pid;
    /**
     * User a new answer is addressed to, which showQesInfo sets to the question's asker.
     */
    private int toUserId;
    private QueAndAnswerDetailsAdapter qAdapter;
    private QueDetailsBean mQueDetailsBean;
    /**
     * Set when a favorite add or remove is requested; both back paths then put is_follow=true in
     * the result.
     */
    private boolean isFollowedRefresh;
    /**
     * Backing list of the all-answers adapter; replaced on refresh, and PostQesSuccess inserts new
     * answers into it.
     */
    private ArrayList<QueDetailsBean.ResultBean.AnswersBean.DataBean> qList = new ArrayList<>();
    /**
     * Backing list of the header's my-answers adapter; showMyAnswerList clears and refills this
     * same instance rather than replacing it.
     */
    private ArrayList<QueDetailsBean.ResultBean.TopAnswersBean> topAnswerList =new ArrayList<>();
    private QueDetailsBean.ResultBean.QuestionBean mQuestionBean;
    /**
     * Favorite state read from is_followed == 1, then flipped by the favorite success callbacks;
     * it chooses between confirm-and-remove and add on tap.
     */
    private boolean mIsFollowed;
    private RelativeLayout headlayout;
    private QueAndAnswerDetailsAdapter mQHeadAdapter;
    /**
     * Totals shown in the two section titles; PostQesSuccess increments them in place so the
     * labels follow local posts without a reload.
     */
    private int all_num;
    private int top_num;

    @Override
    protected QesAndAnswerDetailPresenter loadPresenter() {
        return new QesAndAnswerDetailPresenter();
    }

    @Override
    protected void initView() {
        setTitle("问题详情");
        rv_all_answer = (RecyclerView) findViewById(R.id.clist);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        answer = (LinearLayout) findViewById(R.id.answer);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        commentedit = (ContainsEmojiEditText) findViewById(R.id.commentedit);

        // Kept so the keyboard can be hidden after an answer is sent.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mShare = (IconFontTextView) findViewById(R.id.include_iv_next);
        mFavorite = (IconFontTextView) findViewById(R.id.include_iv_next1);

        mShare.setVisibility(View.VISIBLE);
        mFavorite.setVisibility(View.VISIBLE);

        mShare.setText(R.string.share);
        // Shows the not-favorited label until showQesInfo reads the real state.
        mFavorite.setText(R.string.favorite_cancle);

        // Inflated with no parent because initAdapter adds it as the adapter's header view; the
        // header widgets below are looked up inside it, not in the activity layout.
        headlayout =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.head_que_and_answer_detail,null);
        ivIcon = (CircleImageView) headlayout.findViewById(R.id.iv_icon);
        tvName = (TTfTextView)headlayout. findViewById(R.id.tv_name);
        tvTime = (TTfTextView) headlayout.findViewById(R.id.tv_time);
        expand_qes_title = (ExPandableTextView1) headlayout.findViewById(R.id.expand_qes_title);
        expand_tv_qes_content = (ExPandableTextView)headlayout. findViewById(R.id.expand_tv_qes_content);


        tvFrom = (TTfTextView) headlayout.findViewById(R.id.tv_from);
        rl_all_answer = (RelativeLayout) headlayout.findViewById(R.id.rl_all_answer);
        tvAnswernum = (TTfTextView) headlayout.findViewById(R.id.tv_answernum);

        rl_my_answer = (RelativeLayout)headlayout. findViewById(R.id.rl_my_answer);
        tv_my_answernum = (TTfTextView) headlayout.findViewById(R.id.tv_my_answernum);
        rv_my_answer = (RecyclerView) headlayout.findViewById(R.id.rv_my_answer);


        // The no-data tips sit inside the header, so they stay visible above an empty answer list.
        noDataTipsView = (NoDataTipsWidget) headlayout.findViewById(R.id.nodata_tipsview);

    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_details;
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing; showQesInfo later overwrites it with the id in
        // the server's result.
        this.questionId = this.getIntent().getIntExtra("question_id", 0);

        fetchAnswer();

    }

    @Override
    protected void initEvent() {
        // The toolbar back arrow mirrors onBackPressed: RESULT_OK every time, with is_follow only
        // after a favorite request.
        include_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (isFollowedRefresh) {
                    intent.putExtra("is_follow", true);
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        swipelayout.setOnRefreshListener(this);

        rv_all_answer.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_my_answer.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));



        mShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                shareDialog();
            }
        });

        mFavorite.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // When isLogin returns false the tap is dropped.
                if (!VisitorUtils.isLogin(QesAndAnswerDetailActivity.this)){
                    return;
                }
                // Removing a favorite asks for confirmation first; adding one is sent at once.
                if (mIsFollowed)
                    delDetailsDialog(questionId);
                else
                    postFavorite();
            }
        });



        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reads the loaded details, so it relies on getQesDetailSuccess having run.
                // is_live() == 1 opens the live course screen and any other value opens the
                // recorded one; both get the course id and the section to select.
                intent.setClass(QesAndAnswerDetailActivity.this, mQueDetailsBean.getResult().getQuestion().getSection().is_live() == 1
                        ? LiveNewDetailActivity.class
                        : RecordCourseActivity.class);

                intent.putExtra("id", mQueDetailsBean.getResult().getQuestion().getSection().getCourse_id());
                intent.putExtra("select_section_id", mQueDetailsBean.getResult().getQuestion().getSection().getId());
                startActivity(intent);
            }
        });



        commentbtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                if (!VisitorUtils.isLogin(QesAndAnswerDetailActivity.this)){
                    return;
                }

                // Both checks use the trimmed text, e.g. " a " trims to "a", which has length 1
                // and is rejected; the untrimmed text is what gets sent.
                if (CommonUtils.isEmpty(commentedit.getText().toString().trim())) {
                    T.s("不能为空哦~");
                    return;
                }

                if (commentedit.getText().toString().trim().length() < 2) {
                    T.s("请至少输入2个字~");
                    return;
                }
                postDetails(getPreferencesToken(), sectionId,
                        commentedit.getText().toString(), pid, toUserId);
                // The keyboard is hidden and the field cleared as soon as the request is made,
                // before any result arrives.
                imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0);
                commentedit.setText("");
            }
        });





    }

    private void initAdapter() {


        // Builds the all-answers adapter only on the first details result, and later results reuse
        // it. It reads mQueDetailsBean, sectionId and isBested, so getQesDetailSuccess must set
        // those first.
        if (null == qAdapter) {

            qAdapter = new QueAndAnswerDetailsAdapter(this, qList, isBested, answerId,sectionId, mQueDetailsBean.getResult().getQuestion().getUser_id(),questionId,getPreferencesToken());
            rv_all_answer.setAdapter(qAdapter);
            qAdapter.addHeaderView(headlayout);
            qAdapter.setOnLoadMoreListener(this);
            // Load-more is opened with the same page size, per_page (10), that fetchAnswer sends.
            qAdapter.openLoadMore(per_page);
        }

    }

    /**
     * Next page to request: 1 after a refresh, incremented by load-more.
     */
    private int page = 1;
    private int per_page =10;

    private void fetchAnswer() {
        // Sends the current page, the page size, the session user id and the token.
        mPresenter.getQesDetails(questionId, page, per_page,Session.getInt("id"), getPreferencesToken());
    }

    //删除评论
    private void deleteDetils(int id) {
        // Sends the token and questionId to the presenter's delQes.
        mPresenter.delQes(getPreferencesToken(), questionId);
    }


    //提交评论
    private void postDetails(final String token, int id, String content, int pid, int to_user_id) {
        mPresenter.postQes(token, id, content, pid, to_user_id, questionId);
    }


    /**
     * True when the next result should replace the list, false when it should be appended; it
     * starts true so the first load fills the list.
     */
    private boolean isRefresh = true;

    @Override
    public void onRefresh() {
        // Goes back to page 1 in replace mode.
        page=1;

        isRefresh = true;
        fetchAnswer();
        // The footer is only attached after the last page, so it is removed only if it was ever
        // inflated.
        if (mNotLoadingView != null)
            qAdapter.removeAllFooterView();
    }

    /**
     * True when the question has a best answer; new answers are then inserted after position 0 so
     * the best one stays first.
     */
    private boolean isBested;

    private int answerId;

    /**
     * No-more-data footer, inflated once, reused across loads and removed on refresh.
     */
    private View mNotLoadingView;

    @Override
    public void onLoadMoreRequested() {
        // Append mode: e.g. after page 2 this requests page 3, and showAllAnswerList either
        // appends it or, past last_page, shows the footer.
        page++;
        isRefresh = false;
        fetchAnswer();
    }


    public void delDetailsDialog(final int id) {
        new AlertView("取消收藏?", null,
                null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Intent intent = new Intent();
                // Position 1 is the second button, 确定, and only it removes the favorite.
                switch (position) {
                    case 1:
                        deleteFavorite(id);
                        break;
                }
            }
        }).show();
    }




    private void shareDialog() {
        // The activity is passed as the dialog's listener, so its onClick handles the platform
        // taps.
        ShareDialog shareDialog = new ShareDialog(this, this);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }


    private void postFavorite() {
        // The flag is set as soon as the request is made, so the back result carries is_follow
        // even if no success callback follows.
        isFollowedRefresh = true;
        mPresenter.postQesFavorite(questionId,getPreferencesToken());
    }

    private void deleteFavorite(int id) {
        isFollowedRefresh = true;
        // Like postFavorite, this marks the result before the request, and it removes the favorite
        // for questionId.
        mPresenter.deleteQesFavorite(questionId,getPreferencesToken());
    }

    public void getQesDetailSuccess(QueDetailsBean queDetailsBean) {
        mQueDetailsBean = queDetailsBean;
        // A nonzero best_answer means a best answer exists.
        isBested = !(mQueDetailsBean.getResult().getQuestion().getBest_answer() == 0);
        // Order matters: showQesInfo sets the questionId and sectionId that initAdapter passes in,
        // and showAllAnswerList uses the adapter that initAdapter creates.
        showQesInfo();
        initAdapter();
        showAllAnswerList();
        showMyAnswerList();
    }

    /**
     * 收藏问题
     */
    public void postFavoriteSuccess() {
        // The label changes only here, after success; the request flag was already set in
        // postFavorite.
        mIsFollowed = true;
        showFavorite();
    }


    public void delFavoriteSuccess() {
        mIsFollowed =false;
        showFavorite();
    }



    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (isFollowedRefresh)
            intent.putExtra("is_follow", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void PostQesSuccess(QueDetailsBean.ResultBean.AnswersBean.DataBean answersBean) {
        T.s("提交成功");
        // Copies the posted answer into a TopAnswersBean so it can also appear in the my-answers
        // list, which holds that type.
        QueDetailsBean.ResultBean.TopAnswersBean topAnswersBean =new QueDetailsBean.ResultBean.TopAnswersBean();
        topAnswersBean.setContent(answersBean.getContent());
        topAnswersBean.setCreated_at(answersBean.getCreated_at());
        topAnswersBean.setId(answersBean.getId());
        topAnswersBean.setPid(answersBean.getPid());
        topAnswersBean.setSection_id(answersBean.getSection_id());

        // The author is copied field by field into the nested UserBean type.
        QueDetailsBean.ResultBean.TopAnswersBean.UserBean userBean = new QueDetailsBean.ResultBean.TopAnswersBean.UserBean();
        userBean.setId(answersBean.getUser().getId());
        userBean.setGravatar(answersBean.getUser().getGravatar());
        userBean.setName(answersBean.getUser().getName());
        userBean.setPhone(answersBean.getUser().getPhone());
        topAnswersBean.setUser(userBean);

        // the new answer goes right after the best answer when one is pinned at the top
        qList.add(isBested?1:0,answersBean);

        // If a best answer exists, the new entry goes after the first item when that item is the
        // best answer. If the list is empty here, the new answer goes first in "my answers".
        if (isBested && topAnswerList.size() != 0) {
            topAnswerList.add(topAnswerList.get(0).getBest_answer() == 1 ? 1 : 0, topAnswersBean);
        } else {
            topAnswerList.add(0, topAnswersBean);
        }




        // Both adapters are refreshed in full because the insert positions vary; mQHeadAdapter
        // exists only after showMyAnswerList has run.
        qAdapter.notifyDataSetChanged();

        mQHeadAdapter.notifyDataSetChanged();

        // Both sections are shown again because they are hidden when their counts are zero. The
        // prefix ++ bumps each total before it is shown, e.g. all_num 4 becomes 5 and the label
        // reads 全部回答 (5).
        rl_my_answer.setVisibility(View.VISIBLE);
        tvAnswernum.setText("全部回答 (" + ++all_num + ")");
        rl_all_answer.setVisibility(View.VISIBLE);
        tv_my_answernum.setText("我的回答 (" + ++top_num + ")");


        // There is now at least one answer, so the empty-state tips are hidden.
        noDataTipsView.setVisibility(View.GONE);

    }

    private void showQesInfo() {
        mQuestionBean = mQueDetailsBean.getResult().getQuestion();
        // Replaces the intent's id with the server's, so later posts, favorites and shares use
        // that id.
        questionId = mQuestionBean.getId();
        toUserId = mQuestionBean.getUser().getId();
        sectionId = mQuestionBean.getSection_id();
        // pid equals the question id, so new answers are replies to the question itself, addressed
        // to the asker in toUserId.
        pid = questionId;

        tvName.setText(mQuestionBean.getUser().getName());
        GlideImgManager.loadImageCircle(this,mQuestionBean.getUser().getGravatar(), ivIcon);

        // Tapping the avatar opens the asker's student home page by user id.
        ivIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent= new Intent();
                intent.setClass(QesAndAnswerDetailActivity.this,StudentHomeActivity.class);
                intent.putExtra("user_id",mQuestionBean.getUser().getId());
                startActivity(intent);
            }
        });

        // An empty description falls back to 暂无描述.
        expand_tv_qes_content.setText(CommonUtils.isEmpty(mQuestionBean.getContent()) ? "暂无描述" : mQuestionBean.getContent());
        expand_qes_title.setText(mQuestionBean.getTitle());
        tvFrom.setText("源自："+mQuestionBean.getSection().getName());
        // Keeps the first ten characters of created_at; a shorter string would make substring
        // throw StringIndexOutOfBoundsException.
        tvTime.setText(mQuestionBean.getCreated_at().substring(0,10));

        mIsFollowed = 1 == mQueDetailsBean.getResult().is_followed();

        showFavorite();
    }

    private void showAllAnswerList() {
        // total counts answers across all pages, not just the returned page.
        all_num = mQueDetailsBean.getResult().getAnswers().getTotal();
        tvAnswernum.setText("全部回答 (" + all_num + ")");


        // With no answers, this hides the all-answers title, sets the empty tips text and stops
        // the refresh spinner, leaving qList and the adapter as they were.
        if (all_num==0){
            rl_all_answer.setVisibility(View.GONE);

            noDataTipsView.setText("暂无回答", getResources().getString(R.string.data_null_detail));
            AppLog.i(" new ArrayList().isEmpty =  "+ new ArrayList().isEmpty());
            sendHandlerYesOrNo(new ArrayList());
            swipelayout.setRefreshing(false);


        }else {


        noDataTipsView.setVisibility(View.GONE);

        ArrayList<QueDetailsBean.ResultBean.AnswersBean.DataBean> pageList = mQueDetailsBean.getResult().getAnswers().getData();

        // A refresh replaces qList with the returned page and hands it to the adapter, and
        // PostQesSuccess later inserts into that list.
        if (isRefresh){
            qList = pageList;
            qAdapter.setNewData((List) qList);
            swipelayout.setRefreshing(false);
        }else{
            // A page beyond last_page means the previous load already reached the end: e.g. with
            // last_page 3, page 4 ends loading and adds the footer instead of data.
            if(page>mQueDetailsBean.getResult().getAnswers().getLast_page()){
                qAdapter.loadComplete();


                if (mNotLoadingView == null) {
                    // Inflated against the list's parent without being attached to it, so it can
                    // later be added as the footer.
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_all_answer.getParent(), false);
                }
                qAdapter.addFooterView(mNotLoadingView);

            }else {
                // The raw cast lets the typed answer list pass where the adapter expects
                // List<Object>.
                qAdapter.addData((List<Object>) (List) pageList);
            }
        }
        }



    }

    private void showMyAnswerList() {
        // top_num is the number of the current user's answers in this result.
        top_num = mQueDetailsBean.getResult().getTop_answers().size();
        // With none, the section is hidden and topAnswerList keeps whatever it already held.
        if (mQueDetailsBean.getResult().getTop_answers().size() == 0 || mQueDetailsBean.getResult().getTop_answers() == null) {
            rl_my_answer.setVisibility(View.GONE);
        } else {
            tv_my_answernum.setText("我的回答 (" + top_num + ")");
            // Cleared on every load, then filled with the returned list.
            topAnswerList.clear();
            topAnswerList.addAll( mQueDetailsBean.getResult().getTop_answers());
        }

        // A new header adapter is built on each details result, bound to the same topAnswerList
        // instance.
        mQHeadAdapter = new QueAndAnswerDetailsAdapter(this, topAnswerList, isBested, answerId,sectionId, mQueDetailsBean.getResult().getQuestion().getUser_id(),questionId,getPreferencesToken());
        rv_my_answer.setAdapter(mQHeadAdapter);


    }

    private void showFavorite() {
        this.mFavorite.setTextColor(this.getResources().getColor(R.color.white));
        // The label follows mIsFollowed: favorite_ok when followed, favorite_cancle otherwise.
        this.mFavorite.setText(mIsFollowed?R.string.favorite_ok:R.string.favorite_cancle);
    }


    /**
     * Handles taps from the ShareDialog built in shareDialog, which gets this activity as its
     * click listener. Taps before mQuestionBean is loaded are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mQuestionBean == null)
            return;
        // Each button id picks one SHARE_MEDIA target, and every target is sent the same section
        // id, question id and title.
        switch (v.getId()) {
            case R.id.ll_douban:
                ShareUtils.shareQes(this, SHARE_MEDIA.ALIPAY,sectionId, questionId,mQuestionBean.getTitle());
                break;
            case R.id.ll_wechat:
                //分享到微信好友
                ShareUtils.shareQes(this, SHARE_MEDIA.WEIXIN,sectionId, questionId,mQuestionBean.getTitle());
                break;
            case R.id.ll_wechat_friend:
                //分享到微信朋友圈
                ShareUtils.shareQes(this, SHARE_MEDIA.WEIXIN_CIRCLE,sectionId, questionId,mQuestionBean.getTitle());
                break;
            case R.id.ll_qq:
                //分享到QQ好友
                ShareUtils.shareQes(this, SHARE_MEDIA.QQ,sectionId, questionId,mQuestionBean.getTitle());
                break;
            case R.id.ll_qzone:
                //分享到QQ空间
                ShareUtils.shareQes(this, SHARE_MEDIA.QZONE,sectionId, questionId,mQuestionBean.getTitle());
                break;
            case R.id.ll_sina:
                //分享到微博
                ShareUtils.shareQes(this, SHARE_MEDIA.SINA,sectionId, questionId,mQuestionBean.getTitle());
                break;
        }
    }

}
