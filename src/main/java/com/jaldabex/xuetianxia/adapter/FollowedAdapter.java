/*
 * Binds a list of followed users to rows that show each user's name, slogan, follower count and
 * follow state, and turns taps into follow or unfollow requests. Tapping the follow area sends a
 * POST straight away if the user is not followed. If the user is followed, it first shows a
 * confirmation sheet and then sends a DELETE. When the server replies with code 1, the user's bean
 * flag is changed, the session's following_count is adjusted, and the whole list is rebound so
 * both follow labels redraw.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.FavoriteUserBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are typed as Object, and only FavoriteUserBean items get any content bound.
 */
public class FollowedAdapter extends BaseQuickAdapter<Object> {
    private Context context;
    private ArrayList<Object> courseListBeans;
    /**
     * Bearer token sent in the Authorization header of both the follow and unfollow requests.
     */
    private String token;

    /**
     * The same list is handed to the base adapter as its data, with item_followed as the layout
     * for every row.
     */
    public FollowedAdapter(Context context, ArrayList courseListBeans, String token) {
        super(R.layout.item_followed, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
        this.token = token;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Object item, int position) {
        // Any other item type gets no text, listeners or image set here.
        if (item instanceof FavoriteUserBean) {
            // The followed state is whether is_followed is non-empty. For example, "1" set by
            // postFollow gives true, and null set by deleteFollow gives false.
            final boolean is_followed = !CommonUtils.isEmpty(((FavoriteUserBean) item).is_followed());
            helper.setText(R.id.tv_name, ((FavoriteUserBean) item).getName());
            helper.setText(R.id.tv_slogan, ((FavoriteUserBean) item).getSlogan());
            // A zero count shows the bare number with no unit suffix. For example, 0 gives the
            // label plus "0", while 5 gives the label plus "5" and the suffix.
            if (((FavoriteUserBean) item).getFollower_count() == 0) {
                helper.setText(R.id.tv_fans_num, "粉丝: " + ((FavoriteUserBean) item).getFollower_count());
            } else {
                helper.setText(R.id.tv_fans_num, "粉丝: " + ((FavoriteUserBean) item).getFollower_count() + "人");
            }
            // Two views show the same state: if_follow uses string resources and tv_follow uses
            // literal text. Both switch colour between jiaguanzhu_black when followed and
            // my_course_org when not.
            helper.setText(R.id.if_follow, is_followed ? context.getResources().getString(R.string.quxiaoguanzhu) : context.getResources().getString(R.string.jiaguanzhu))
                    .setTextColor(R.id.if_follow, is_followed ? context.getResources().getColor(R.color.jiaguanzhu_black) : context.getResources().getColor(R.color.my_course_org));
            helper.setText(R.id.tv_follow, is_followed ? "已关注" : "加关注").setTextColor(R.id.tv_follow, !is_followed ? context.getResources().getColor(R.color.my_course_org) : context.getResources().getColor(R.color.jiaguanzhu_black));

            // The listener is set again on every bind so it captures the item currently in this
            // row.
            helper.getView(R.id.rl_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops here when VisitorUtils.isLogin reports no login, so no request is
                    // sent.
                    if (!VisitorUtils.isLogin(context)) {
                        return;
                    }
                    // Reads the bean's state at click time. A followed user gets a confirmation
                    // sheet before deletion, while an unfollowed user is followed immediately with
                    // no confirmation.
                    if (!CommonUtils.isEmpty(((FavoriteUserBean) item).is_followed())) {
                        delDetailsDialog(((FavoriteUserBean) item).getUser_id(), (FavoriteUserBean) item);
                    } else {
                        postFollow(token, ((FavoriteUserBean) item).getUser_id(), (FavoriteUserBean) item);
                    }
                }
            });

            helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens StudentHomeActivity with the row's user id in the "user_id" extra.
                    Intent intent = new Intent(context, StudentHomeActivity.class);
                    intent.putExtra("user_id", ((FavoriteUserBean) item).getUser_id());
                    context.startActivity(intent);
                }
            });

            GlideImgManager.loadImageCircle(context, ((FavoriteUserBean) item).getGravatar(),
                    (ImageView) helper.getView(R.id.iv_icon));

        }
    }

    /**
     * Only the second button, index 1, calls deleteFollow; any other index closes the sheet
     * without a request.
     */
    public void delDetailsDialog(final int user_id, final FavoriteUserBean item) {
        AlertView mAlertViewExt = new AlertView("确定取消关注?", null, null, new String[]{"取消", "确定"}, null,
                context, AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // position 1 is the confirm button
                switch (position) {
                    case 1:
                        deleteFollow(token, user_id, item);
                        break;
                }
            }
        });
        mAlertViewExt.show();
    }

    /**
     * Sends a POST to /favorite/user/{id} on the configured server, using the same path that
     * deleteFollow sends a DELETE to.
     */
    public void postFollow(String token, int target_ids, final FavoriteUserBean item) {
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only code 1 counts as success; a missing code reads as 0 through
                            // optInt and goes to the retry message.
                            if (obj.optInt("code") == 1) {
                                // A non-empty value makes the rebind started by
                                // notifyDataSetChanged draw this row as followed.
                                item.set_followed("1");
                                T.s("已关注");
                                notifyDataSetChanged();
                                // The session counter starts from 0 if unset and goes up by one
                                // for each successful follow.
                                Session.setInt("following_count", Session.getInt("following_count", 0) + 1);
                            } else {
                                T.s("请重新关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    public void deleteFollow(String token, int target_ids, final FavoriteUserBean item) {
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.delete().url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optInt("code") == 1) {
                                // Null makes is_followed empty, so the next rebind draws this row
                                // as not followed.
                                item.set_followed(null);
                                T.s("取消关注成功");
                                // Undoes the increment made in postFollow, keeping the session
                                // count in step with successful calls.
                                Session.setInt("following_count", Session.getInt("following_count", 0) - 1);
                                notifyDataSetChanged();
                            } else {
                                T.s("请重新操作");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

}
