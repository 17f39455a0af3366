/*
 * Binds each followed teacher or student into a row with avatar, name and slogan, and lets the row
 * switch its follow state. convert fills the row and sets two click handlers. Tapping the row
 * opens StudentHomeActivity for that user. Tapping the follow button either asks for confirmation
 * before unfollowing, or posts a follow when Session holds a token; without a token it opens
 * LoginActivity instead. Each successful request rewrites the item's followed flag, moves the
 * session's following_count by one and calls notifyDataSetChanged, so showFollow redraws the
 * button from the new flag.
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
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心关注老师、学员的Adapter
 */
public class StudentHomeGalleryAdapter extends BaseQuickAdapter<FavoriteUserBean> {
    private Context context;
    private final int STUDENT_HOME = 3;
    private int flag;
    private BaseViewHolder helper;
    private String token;


    /**
     * The token passed here is the one later sent by unfollow requests. Follow requests instead
     * read the token from Session at click time.
     */
    public StudentHomeGalleryAdapter(Context context, List<FavoriteUserBean> data, int flag, String token) {
        super(R.layout.item_user_student, data);
        this.context = context;
        this.flag = flag;
        this.token = token;

    }

    @Override
    protected void convert(BaseViewHolder helper, final FavoriteUserBean item, final int position) {
        // The field is overwritten on every bind, so it only ever refers to the last row drawn.
        this.helper = helper;
        GlideImgManager.loadImage(context, item.getGravatar(), (ImageView) helper.getView(R.id.iv_user_gravatar));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getSlogan());
        showFollow(helper, item);
        //关注按钮
        helper.getView(R.id.rl_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty is_followed value means the item is already followed, so the tap
                // leads to the unfollow confirmation instead of a new follow.
                if (!CommonUtils.isEmpty(item.is_followed())) {
                    delDetailsDialog(item.getUser_id(), item);
                } else {
                    String token = Session.getString("token");
                    // When the session token is empty, no request is sent; the login screen opens
                    // with check_login set to true.
                    if (CommonUtils.isEmpty(token)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("check_login", true);
                        mContext.startActivity(intent);
                    } else {
                        postFollow(token, item.getUser_id(), item);
                    }
                }
            }
        });
        //列表点击
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row opens that user's home page, keyed by user_id.
                Intent intent = new Intent(mContext, StudentHomeActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 显示关注按钮
     */
    private void showFollow(BaseViewHolder helper, FavoriteUserBean item) {
        // Uses the same emptiness test as the click handler, so the label always matches the
        // action a tap will take: followed shows 已关注 in text_dark_grey, otherwise 加关注 in
        // my_course_org.
        boolean is_follow = !CommonUtils.isEmpty(item.is_followed());
        helper.setText(R.id.tv_follow, is_follow ? "已关注" : "加关注")
                .setTextColor(R.id.tv_follow,
                        context.getResources().getColor(is_follow ? R.color.text_dark_grey: R.color.my_course_org));
        // The second label is chosen by the same flag. Its colour ternary is written negated but
        // gives the same pairing as the line above.
        helper.setText(R.id.if_follow,
                context.getResources().getString(is_follow ? R.string.quxiaoguanzhu : R.string.jiaguanzhu))
                .setTextColor(R.id.if_follow,
                        context.getResources().getColor(!is_follow ? R.color.my_course_org : R.color.text_dark_grey));
    }

    /**
     * 取消关注确认对话框
     */
    public void delDetailsDialog(final int user_id, final FavoriteUserBean item) {
        new AlertView("确定取消关注?", null, null,
                new String[]{"取消", "确定"}, null, context, AlertView.Style.ActionSheet,
                5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 1, the 确定 button, sends the unfollow. Position 0 (取消) falls
                // through and leaves the follow state unchanged.
                switch (position) {
                    case 1:
                        deleteFollow(token, user_id, item);
                        break;
                }
            }
        }).show();
    }

    /**
     * 网络请求，关注老师、学员
     */
    public void postFollow(String token, final int target_ids, final FavoriteUserBean item) {
        // Follow and unfollow share this URL and differ only in HTTP method, POST here and DELETE
        // in deleteFollow; for example, target 42 gives URL_SERVER + "/favorite/user/42".
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a body whose code field is 1 counts as success. optInt returns
                            // 0 for a missing code, so that case shows the retry toast.
                            if (jsonObject.optInt("code") == 1) {
                                // Setting the flag to "1" makes both showFollow and the click
                                // handler treat the item as followed on the next bind.
                                item.set_followed("1");
                                T.s("已关注");
                                //更改个人中心关注数
                                Session.setInt("following_count", Session.getInt("following_count", 0) + 1);
                                // Redraws every row, because the callback does not know the item's
                                // position.
                                notifyDataSetChanged();
                            } else {
                                T.s("请重新关注");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed, leaving the item and
                            // the stored count unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 网络请求，取消关注老师、学员
     */
    public void deleteFollow(String token, final int target_ids, final FavoriteUserBean item) {
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.delete()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                // Clears the followed flag, the counterpart of the "1" set in
                                // postFollow.
                                item.set_followed(null);
                                T.s("取消关注成功");
                                //更改个人中心关注数
                                Session.setInt("following_count", Session.getInt("following_count", 0) - 1);
                                notifyDataSetChanged();
                            } else {
                                T.s("请重新操作");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
