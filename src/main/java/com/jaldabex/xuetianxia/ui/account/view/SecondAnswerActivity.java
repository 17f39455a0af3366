/*
 * Shows one answer to a question with its replies, and posts new replies to it. initData reads the
 * intent extras: the answer (an all-answers or a top-answers bean), the reply list and the tapped
 * position. From these it chooses the reply target and calls fillData, which draws the header and
 * binds the adapter over childList. pid and toUserid hold the current target; initData,
 * commentEdit and the header click set them, and the send button passes them to postDetails. A
 * successful post appends the returned reply to childList and refreshes the adapter.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.QueAndAnswerSecondDetailsAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;
import com.jaldabex.xuetianxia.ui.account.model.QesAndAnswerDetailModel;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class SecondAnswerActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout header;
    private ImageView cuserLogo;
    private TTfTextView cuserName;
    private TTfTextView cuserTime;
    private TTfTextView content_text;
    private RecyclerView rv_list;
    private LinearLayout answer;
    private LinearLayout rlBottom;
    private LinearLayout btnPressToSpeak;
    private Button commentbtn;
    private EditText commentedit;
    private int sectionId;//课程的id
    private int questionId;//问题的id
    /**
     * Raw list that may hold either kind of ChildrenBean; it is handed to the adapter in fillData,
     * and postDetails appends new replies to it before notifying the adapter.
     */
    private ArrayList childList = new ArrayList();
    private QueAndAnswerSecondDetailsAdapter secondDetailsAdapter;
    /**
     * Together with toUserid this is the current reply target; it starts as the answer and is
     * overwritten whenever a reply row or the header is tapped.
     */
    private int pid;//被回复的评论的id
    private int toUserid;//被回复此条评论的用户的id
    private QueDetailsBean.ResultBean.AnswersBean.DataBean mAllAnswersBean;
    private QueDetailsBean.ResultBean.TopAnswersBean mTopAnswersBean;
    private ArrayList<QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean> mAllChildList = new ArrayList<>();
    private ArrayList<QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean> mTopChildList = new ArrayList<>();
    private InputMethodManager imm;
    private int selectPosition;//从哪个位置点击进入的二级页面
    /**
     * Its runtime type decides which of mAllAnswersBean or mTopAnswersBean is filled; if it
     * matches neither type, both stay null and fillData shows no header data and creates no
     * adapter.
     */
    private Object answersBean;//调用添加问题二级页面接口需要的所有的评论的列表的一条条数据
    private QesAndAnswerDetailModel mQesAndAnswerDetailModel = new QesAndAnswerDetailModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_answer);

        // initView must come first because initData calls commentEdit and fillData, which write to
        // the views; initEvent comes last because the row listener reads the adapter that fillData
        // creates.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("问题详情");
        // Kept so the keyboard can be hidden after a reply is sent.
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        header = (RelativeLayout)findViewById(R.id.header);
        cuserLogo = (ImageView)findViewById(R.id.cuser_logo);
        cuserName = (TTfTextView)findViewById(R.id.cuser_name);
        cuserTime = (TTfTextView)findViewById(R.id.cuser_time);
        content_text = (TTfTextView)findViewById(R.id.content_text);
        rv_list = (RecyclerView)findViewById(R.id.rv_list);
        answer = (LinearLayout)findViewById(R.id.answer);
        rlBottom = (LinearLayout)findViewById(R.id.rl_bottom);
        btnPressToSpeak = (LinearLayout)findViewById(R.id.btn_press_to_speak);
        commentbtn = (Button)findViewById(R.id.commentbtn);
        commentedit = (EditText)findViewById(R.id.commentedit);

    }

    private void initData() {
        // Missing extras give 0 for both ids; only sectionId is sent with a reply.
        sectionId = getIntent().getIntExtra("sectionId", 0);
        questionId = getIntent().getIntExtra("questionId", 0);

        // The extra is read again with the concrete type in each branch; by default the reply
        // targets the answer, and an answer without a user leaves toUserid at 0.
        if(getIntent().getParcelableExtra("AnswersBean")!= null){
            answersBean = getIntent().getParcelableExtra("AnswersBean");
            if(answersBean instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean){
                mAllAnswersBean = getIntent().getParcelableExtra("AnswersBean");
                pid = mAllAnswersBean.getId();
                if (mAllAnswersBean.getUser() != null) {
                    toUserid =  mAllAnswersBean.getUser().getId();
                }
            }else if(answersBean instanceof QueDetailsBean.ResultBean.TopAnswersBean){
                mTopAnswersBean= getIntent().getParcelableExtra("AnswersBean");
                pid = mTopAnswersBean.getId();
                if (mTopAnswersBean.getUser() != null) {
                    toUserid =  mTopAnswersBean.getUser().getId();
                }
            }

        }

        // When a reply list is passed, the reply at selectPosition becomes the initial target and
        // overrides the answer set above; for example, selectPosition 2 makes the third reply's id
        // the pid. Without a list, childList stays the empty list created with the field.
        if(((ArrayList)getIntent().getParcelableArrayListExtra("child"))!= null) {
            childList = (ArrayList)getIntent().getParcelableArrayListExtra("child");
            selectPosition = getIntent().getIntExtra("selectPosition", 0);
            commentEdit(childList.get(selectPosition));
        }


        fillData();
    }

    /**
     * Both branches, and both inner branches, set pid to the reply's id, set toUserid to its
     * author's id and show "回复" plus the author's name as the hint; an object of any other type
     * leaves the target unchanged.
     */
    private void commentEdit(Object selectData){
        if (selectData instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean) {//全部的答案的二级列表
            QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean mChildrenBean = (QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean) selectData;
            if (mChildrenBean.getUser().getId() == Session.getInt("user_Id")) {//回复的这条评论是自己的评论
                toUserid = mChildrenBean.getUser().getId();
                pid = mChildrenBean.getId();
                commentedit.setHint(" 回复" + mChildrenBean.getUser().getName());
            } else {//回复的这条评论是别人评论
                pid = mChildrenBean.getId();
                toUserid = mChildrenBean.getUser().getId();
                commentedit.setHint(" 回复" + mChildrenBean.getUser().getName());
            }
        } else if (selectData instanceof QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean) {//精华的答案的二级列表
            QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean mChildrenBean = (QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean) selectData;
            if (mChildrenBean.getUser().getId() == Session.getInt("user_Id")) {//回复的这条评论是自己的评论
                toUserid = mChildrenBean.getUser().getId();
                pid = mChildrenBean.getId();
                commentedit.setHint(" 回复" + mChildrenBean.getUser().getName());
            } else {//回复的这条评论是别人评论
                pid = mChildrenBean.getId();
                toUserid = mChildrenBean.getUser().getId();
                commentedit.setHint(" 回复" + mChildrenBean.getUser().getName());
            }
        }
    }

    private void initEvent() {
        commentbtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {//提交二级评论
                // Submission stops here when isLogin reports no logged-in user.
                if(!VisitorUtils.isLogin(SecondAnswerActivity.this)){
                    return;
                }else {
                    // Both checks use the trimmed text, so "  a  " trims to "a" with length 1 and
                    // is rejected by the second check.
                    if(CommonUtils.isEmpty(commentedit.getText().toString().trim())){
                        com.jaldabex.xuetianxia.util.T.s("不能为空哦~");
                        return;
                    }
                    if(commentedit.getText().toString().trim().length()<2){
                        com.jaldabex.xuetianxia.util.T.s("请至少输入2个字~");
                        return;
                    }
                    // The untrimmed text is posted with whatever target pid and toUserid hold now;
                    // the field is cleared at once, before the server answers.
                    postDetails(getPreferencesToken(), sectionId, commentedit.getText().toString(), pid,toUserid);
                    imm.hideSoftInputFromWindow(commentedit.getWindowToken(), 0); //强制隐藏键盘
                    commentedit.setText("");
                }
            }
        });

        // Tapping a reply row makes that reply the target and updates the hint through
        // commentEdit.
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                commentEdit(secondDetailsAdapter.getItem(position));
            }
        });

        // Tapping the header switches the target back to the answer itself. As in initData, an
        // answer without a user leaves toUserid at 0.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//回复这条答案
                if(answersBean instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean){
                    toUserid = mAllAnswersBean.getUser() != null ? mAllAnswersBean.getUser().getId() : 0;
                    pid = mAllAnswersBean.getId();
                    commentedit.setHint(" 我也说一句...");
                }else if(answersBean instanceof QueDetailsBean.ResultBean.TopAnswersBean){
                    toUserid = mTopAnswersBean.getUser() != null ? mTopAnswersBean.getUser().getId() : 0;
                    pid = mTopAnswersBean.getId();
                    commentedit.setHint(" 我也说一句...");
                }

            }
        });
    }

    private void fillData() {//二级回复列表的顶部视图填充数据

        // The layout manager is set whichever answer type arrived, but the adapter is only created
        // inside the branches below.
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if(answersBean instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean){//全部的答案
            if (mAllAnswersBean.getUser() != null) {
                GlideImgManager.loadImageCircle(this, mAllAnswersBean.getUser().getGravatar(), cuserLogo);
                cuserName.setText(mAllAnswersBean.getUser().getName());
            }
            content_text.setText(mAllAnswersBean.getContent());
            cuserTime.setText(mAllAnswersBean.getCreated_at());
            // The adapter gets the reply list and the answer's id.
            secondDetailsAdapter = new QueAndAnswerSecondDetailsAdapter(this, childList,mAllAnswersBean.getId());
            rv_list.setAdapter(secondDetailsAdapter);

        }else if(answersBean instanceof QueDetailsBean.ResultBean.TopAnswersBean){//精华答案
            if (mTopAnswersBean.getUser() != null) {
                GlideImgManager.loadImageCircle(this, mTopAnswersBean.getUser().getGravatar(), cuserLogo);
                cuserName.setText(mTopAnswersBean.getUser().getName());
            }
            cuserTime.setText(mTopAnswersBean.getCreated_at());
            content_text.setText(mTopAnswersBean.getContent());
            secondDetailsAdapter = new QueAndAnswerSecondDetailsAdapter(this, childList,mTopAnswersBean.getId());
            rv_list.setAdapter(secondDetailsAdapter);
        }

    }

    /**
     * Looks up the shared title bar views, sets the title text and makes the back icon close the
     * activity.
     */
    @Override
    protected void setTitle(String title) {
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        include_tv_title = (TTfTextView) findViewById(R.id.include_tv_title);
        include_tv_title.setText(title);
        include_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_press_to_speak:

                break;
        }
    }

    /**
     * 评论二级评论
     */
    private void postDetails(String token, final int sectionId, final String content, final int pid, final int toUserId) {
        // The model's second call carries the token, section, text and target; only a success
        // callback is supplied here.
        mQesAndAnswerDetailModel.second(token, sectionId, content, pid,toUserId, new QesAndAnswerDetailModel.PostSecondAns() {
            @Override
            public void postSecondAnsSuccess(QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean mRelateChildrenBean) {
                com.jaldabex.xuetianxia.util.T.s("提交成功");
                // The new reply is added at the end of the list that the adapter shows.
                childList.add(mRelateChildrenBean);
                secondDetailsAdapter.notifyDataSetChanged();
            }

        });

    }

}
