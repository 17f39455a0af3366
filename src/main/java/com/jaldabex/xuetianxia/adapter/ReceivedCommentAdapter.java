/*
 * Binds the comments other users left for the signed-in user: sender avatar and name, a rounded
 * cover of the commented work, the reply text, and the quoted comment being answered when there is
 * one. The id stored in Session decides the wording, and verifyUrlHeader turns cover paths into
 * full URLs. Taps on rl_click go to the adapter's child click listener.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.MyCommentBean;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ReceivedCommentAdapter extends BaseQuickAdapter<MyCommentBean>{
    public ReceivedCommentAdapter(ArrayList<MyCommentBean> data) {
        super(R.layout.item_received_comment,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MyCommentBean item, int position) {
        GlideImgManager.loadImageCircle(mContext, item.getFrom_user_gravatar(), (ImageView) helper.getView(R.id.iv_gravatar));
        // Cover corners are rounded by 5dp converted to pixels.
        Glide.with(mContext)
                .load(ReceivedCommentAdapter.verifyUrlHeader(item.getCover()))
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext,5),0))
                .crossFade()
                .into((ImageView)helper.getConvertView().findViewById(R.id.iv_cover));
        helper.setText(R.id.tv_name, item.getFrom_user_name());
        // The author tag shows when the commenter is the work's uploader.
        helper.getView(R.id.tv_author).setVisibility(item.getVideo_uid().equals(item.getUid())?View.VISIBLE:View.GONE);
        // A top-level comment on the current user's own video reads as a reply to the work; every
        // other case reads as a reply to a comment.
        helper.setText(R.id.tv_time, item.getReply() == null && item.getVideo_uid() == Session.getInt("id")?("回复了你的作品 ")+item.getFormat_time():"回复了你的评论 "+item.getFormat_time());
        helper.setText(R.id.tv_reply,item.getContent());
        if(item.getReply()==null){
            helper.getView(R.id.rl_comment).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.rl_comment).setVisibility(View.VISIBLE);
            // The quoted comment has no name prefix when the current user wrote it; otherwise it
            // reads name:content.
            helper.setText(R.id.tv_comment,item.getReply().getUid() == Session.getInt("id")?item.getReply().getContent():(item.getReply().getName()+":"+item.getReply().getContent()));
        }
        helper.addOnClickListener(R.id.rl_click);

    }

    /**
     * Any string containing http is kept as is, and a relative path gets Config.URL_IMAGE
     * prepended, so a.jpg becomes URL_IMAGE + a.jpg. An empty value yields URL_IMAGE alone.
     */
    public static String verifyUrlHeader(String imgs){
        String targetUrl="";
        if(!CommonUtils.isEmpty(imgs)){
            if(imgs.contains("http")){
                targetUrl = imgs;
            }else{
                targetUrl = Config.URL_IMAGE + imgs;
            }
        }else{
            targetUrl = Config.URL_IMAGE;
        }
        return targetUrl;
    }
}
