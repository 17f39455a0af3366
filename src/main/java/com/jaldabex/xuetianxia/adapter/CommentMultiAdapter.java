/*
 * Binds a flat list of MultiItemEntity rows, each mapped by its item type to one of the three
 * layouts registered in the constructor. convert casts each row to its bean class by that type and
 * hands comments and replies to one shared bind step, which also wires the clicks. authorId is
 * compared on every bind, so rows bound before setAuthorId compare against 0.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.FirstLevelBean;
import com.jaldabex.xuetianxia.beans.SecondLevelBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

/**
 * The comments of a short video, flattened: a comment (type 1), its replies (type 2) under it, and
 * a "more replies" row (type 3). Each row's clickable child carries the row type as its tag, which
 * the click listeners switch on; comments by the video's author are marked.
 */
public class CommentMultiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_MORE = 3;

    /**
     * Stays 0 until setAuthorId is called; rows already on screen keep their badge until they are
     * bound again.
     */
    private int authorId;

    public CommentMultiAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match the getItemType values of the FirstLevelBean and
        // SecondLevelBean items in the list, because convert casts by the same values.
        addItemType(TYPE_COMMENT, R.layout.item_comment_first_level);
        addItemType(TYPE_REPLY, R.layout.item_comment_second_level);
        addItemType(TYPE_MORE, R.layout.item_comment_more);
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_COMMENT:
                // A type 1 row must be a FirstLevelBean, and a type 2 row below must be a
                // SecondLevelBean, or the cast throws.
                FirstLevelBean comment = (FirstLevelBean) item;
                bindComment(helper, TYPE_COMMENT, comment.getUid(), comment.getName(), comment.getGravatar(),
                        comment.getContent(), comment.getFormat_time());
                break;
            case TYPE_REPLY:
                SecondLevelBean reply = (SecondLevelBean) item;
                bindComment(helper, TYPE_REPLY, reply.getUid(), reply.getName(), reply.getGravatar(),
                        reply.getContent(), reply.getFormat_time());
                break;
            case TYPE_MORE:
                // The tag lets a shared click listener tell this row apart from comments and
                // replies, whose rl_group carries 1 or 2.
                helper.getView(R.id.tv_more).setTag(TYPE_MORE);
                helper.addOnClickListener(R.id.tv_more);
                break;
            default:
                break;
        }
    }

    private void bindComment(BaseViewHolder helper, int type, Integer uid, String name, String gravatar,
                             String content, String time) {
        helper.getView(R.id.rl_group).setTag(type);
        helper.addOnClickListener(R.id.rl_group);
        // Long clicks are wired only on comment and reply rows, not on the more row.
        helper.addOnLongClickListener(R.id.rl_group);

        GlideImgManager.loadImageCircle(mContext, gravatar, (ImageView) helper.getView(R.id.iv_header));
        helper.setText(R.id.tv_user_name, name);
        helper.setText(R.id.tv_content, content);
        helper.setText(R.id.tv_time, time);
        // The null check guards the unboxing of uid, and == then compares numbers. For example,
        // uid 42 with authorId 42 shows the badge, and a null uid hides it.
        helper.getView(R.id.tv_author).setVisibility(uid != null && uid == authorId ? View.VISIBLE : View.GONE);
    }
}
