/*
 * Binds second-level comments under an answer as single lines of coloured HTML text, for children
 * of either a regular answer or a top answer. The constructor's upCId decides whether a child
 * prints as a plain comment or as a reply naming its target user.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;

import java.util.ArrayList;

public class QueAndAnswerSecondDetailsAdapter extends BaseQuickAdapter<Object> {

    private Context context;
    private LayoutInflater layoutInflater;
    private int upCId;

    public QueAndAnswerSecondDetailsAdapter(Context context, ArrayList<Object> data, int upCId) {
        super(R.layout.item_comment_second, data);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.upCId = upCId;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object itemBean, int position) {
        if (itemBean instanceof QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean) {
            QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean item= (QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean) itemBean;

            // A child whose pid equals upCId, or that has no to_user, prints as name: content;
            // otherwise as name:回复 target: content. With upCId 7, a child of pid 7 gets the plain
            // form even when to_user is set.
            if (item.getPid() == upCId||null==item.getTo_user()) {

                // The name is wrapped in #3565bc and the rest in #333333; getUser() must be
                // non-null or binding throws.
                helper.setText(R.id.content, Html.fromHtml("<font color='#3565bc'>"+ item.getUser().getName()+ "</font><font  color='#333333'>"+ ": " + item.getContent()+ "</font>"));
            } else {

                helper.setText(R.id.content, Html.fromHtml("<font color='#3565bc'>"+ item.getUser().getName()+ "</font><font  color='#333333'>" +":回复" + item.getTo_user() .getName()+ ": " + item.getContent()+ "</font>"));
            }

             helper.setText(R.id.tv_comment_time, item.getCreated_at());



        } else if (itemBean instanceof QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean) {
            QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean item= (QueDetailsBean.ResultBean.TopAnswersBean.ChildrenBean) itemBean;


            if (item.getPid() == upCId||null==item.getTo_user()) {

                helper.setText(R.id.content, Html.fromHtml("<font color='#3565bc'>"+ item.getUser().getName()+ "</font><font  color='#333333'>"+ ": " + item.getContent()+ "</font>"));
            } else {

                helper.setText(R.id.content, Html.fromHtml("<font color='#3565bc'>"+ item.getUser().getName()+ "</font><font  color='#333333'>" +":回复" + item.getTo_user() .getName()+ ": " + item.getContent()+ "</font>"));
            }

              // Unlike the branch above, which shows created_at whole, top-answer children show
              // only its first ten characters.
              helper.setText(R.id.tv_comment_time, item.getCreated_at().substring(0,10));
        }
    }


}
