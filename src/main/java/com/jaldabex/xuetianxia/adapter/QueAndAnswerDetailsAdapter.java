/*
 * Binds a mixed list of two answer bean classes to one row layout. convert pulls the same fields
 * out of whichever class the item is and passes them to bindAnswer, so the row code exists once.
 * bindAnswer sets the marks, the tap on the answer and a nested list of replies. Both taps build
 * their Intent through secondAnswerIntent, and the reply tap adds the replies and the tapped
 * index. Rows are recycled, so the nested list's current answer is kept in its tag and read only
 * when tapped.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;
import com.jaldabex.xuetianxia.ui.account.view.SecondAnswerActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a question, from the full list (AnswersBean.DataBean) or "my answers"
 * (TopAnswersBean): author, time, text, the best-answer and asker marks, and the replies under
 * each answer (QueAndAnswerSecondDetailsAdapter). Tapping an answer opens SecondAnswerActivity to
 * reply to it; tapping one of its replies opens it to reply to that reply.
 */
public class QueAndAnswerDetailsAdapter extends BaseQuickAdapter<Object> {

    private Context context;
    /**
     * When false, no row shows the best-answer mark, whatever the answer's own flag says.
     */
    private boolean isBested;
    private int sectionId;
    /**
     * Compared with each answer's user_id to decide whether the asker mark shows.
     */
    private int questionUserId;
    private int questionId;

    /**
     * data holds DataBean or TopAnswersBean items and is kept by reference. answerId and token
     * are taken for the callers' sake; the rows need neither.
     */
    @SuppressWarnings("unchecked")
    public QueAndAnswerDetailsAdapter(Context context, List<?> data, boolean isBested, int answerId, int sectionId,
                                      int questionUserId, int questionId, String token) {
        // The unchecked cast lets one adapter hold both bean classes; convert tells them apart
        // with instanceof.
        super(R.layout.item_que_and_answer, (List<Object>) data);
        this.context = context;
        this.isBested = isBested;
        this.sectionId = sectionId;
        this.questionUserId = questionUserId;
        this.questionId = questionId;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object itemBean, int position) {
        // Items of any other class are not bound.
        if (itemBean instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean) {
            QueDetailsBean.ResultBean.AnswersBean.DataBean item = (QueDetailsBean.ResultBean.AnswersBean.DataBean) itemBean;
            QueDetailsBean.ResultBean.AnswersBean.DataBean.UserBean user = item.getUser();
            // A missing user leaves the name and avatar null instead of throwing.
            bindAnswer(helper, item, item.getId(), user == null ? null : user.getName(), user == null ? null : user.getGravatar(),
                    item.getUser_id(), item.getCreated_at(), item.getContent(), item.getBest_answer(), item.getChildren());
        } else if (itemBean instanceof QueDetailsBean.ResultBean.TopAnswersBean) {
            QueDetailsBean.ResultBean.TopAnswersBean item = (QueDetailsBean.ResultBean.TopAnswersBean) itemBean;
            QueDetailsBean.ResultBean.TopAnswersBean.UserBean user = item.getUser();
            bindAnswer(helper, item, item.getId(), user == null ? null : user.getName(), user == null ? null : user.getGravatar(),
                    item.getUser_id(), item.getCreated_at(), item.getContent(), item.getBest_answer(), item.getChildren());
        }
    }

    private void bindAnswer(BaseViewHolder helper, final Object answer, int answerId, String name, String gravatar, int userId,
                            String createdAt, String content, int bestAnswer, final ArrayList<? extends Parcelable> children) {
        GlideImgManager.loadImageCircle(context, gravatar, (ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_time, createdAt);
        helper.setText(R.id.tv_content, content);
        // For example, isBested true with best_answer 1 shows the mark; best_answer 0, or isBested
        // false, hides it.
        helper.getView(R.id.tv_best).setVisibility(isBested && bestAnswer == 1 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_asker).setVisibility(userId == questionUserId ? View.VISIBLE : View.GONE);

        // A fresh listener on each bind captures this row's answer and replaces the listener of
        // the row's previous item.
        helper.getView(R.id.rl_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(secondAnswerIntent(answer));
            }
        });

        final RecyclerView rvSecond = helper.getView(R.id.rv_second);
        // This must also hide the list, because a recycled row may have shown replies for an
        // earlier answer; the early return skips the nested adapter.
        if (children == null || children.isEmpty()) {
            rvSecond.setVisibility(View.GONE);
            return;
        }
        rvSecond.setVisibility(View.VISIBLE);
        // The layout manager doubles as a first-bind flag for this row view, so the touch listener
        // below is added once rather than stacked on each rebind.
        if (rvSecond.getLayoutManager() == null) {
            rvSecond.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Added once per row view; the answer bound last is read from the tag at tap time.
            rvSecond.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // tag[0] is the answer and tag[1] its replies, both as set by the latest bind.
                    Object[] tag = (Object[]) rvSecond.getTag();
                    Intent intent = secondAnswerIntent(tag[0]);
                    intent.putParcelableArrayListExtra("child", (ArrayList<? extends Parcelable>) tag[1]);
                    // position is the index of the tapped reply within the nested list.
                    intent.putExtra("selectPosition", position);
                    context.startActivity(intent);
                }
            });
        }
        // The tag must be refreshed on every bind, because the single listener reads it at tap
        // time.
        rvSecond.setTag(new Object[]{answer, children});
        // The nested adapter gets a copy of the replies; the tag keeps the original list for the
        // Intent.
        rvSecond.setAdapter(new QueAndAnswerSecondDetailsAdapter(context, new ArrayList<Object>(children), answerId));
    }

    private Intent secondAnswerIntent(Object answer) {
        Intent intent = new Intent(context, SecondAnswerActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("questionId", questionId);
        // The answer is cast to Parcelable, so both bean classes must implement it or this throws.
        intent.putExtra("AnswersBean", (Parcelable) answer);
        return intent;
    }
}
