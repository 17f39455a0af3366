/*
 * Binds note rows from two bean types, MyNoteBean.ResultBean and MyCollectionNotes.ResultBean,
 * into item_other_note_details_list, setting date, follow state, content, origin and an optional
 * capture image. Tapping follow on an unfollowed note POSTs to the follow endpoint; on a followed
 * one a confirmation dialog comes first, then a DELETE. The four request methods build one URL
 * shape from the constructor's token, and on success flip the item's followed flag and redraw the
 * whole list. The origin text opens the course screen through enterCourseDetails.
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
import com.jaldabex.xuetianxia.beans.MyCollectionNotes;
import com.jaldabex.xuetianxia.beans.MyNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherNoteListAdapter extends BaseQuickAdapter<Object> {

    private ArrayList<Object> courseListBeans;
    private Context context;
    /**
     * Appended as a query parameter to every follow and unfollow URL; it stays fixed for the
     * adapter's lifetime.
     */
    private String token;
    private int mUser_id;


    public OtherNoteListAdapter(Context context, ArrayList courseListBeans, String token, int mUser_id) {
        super(R.layout.item_other_note_details_list, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
        this.token = token;
        this.mUser_id = mUser_id;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Object item1, int position) {
        // Both branches fill the same views; the beans differ in which id goes to the server
        // (getId here, getNote_id for collections) and in how the origin and its live flag are
        // read.
        if (item1 instanceof MyNoteBean.ResultBean) {
            final MyNoteBean.ResultBean item = (MyNoteBean.ResultBean) item1;
            //创建时间
            helper.setText(R.id.tv_date, item.getCreated_at().substring(0, 10));
            //是否关注
            helper.setTextColor(R.id.if_follow, context.getResources().getColor((item.is_followed() == 1) ? R.color.green : R.color.text_light_grey));
            // A followed flag of 1 gives green text and favorite_ok; 0 or any other value gives
            // light grey and favorite_cancle. Both are set on every bind, so a recycled row never
            // keeps the previous item's look.
            helper.setText(R.id.if_follow, context.getResources().getString((item.is_followed() == 1) ?
                    R.string.favorite_ok : R.string.favorite_cancle));

            helper.getView(R.id.if_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.s("分享ing...");
                }
            });
            // A new listener replaces the recycled row's old one on every bind and closes over
            // this row's item, so the request updates the right bean.
            helper.getView(R.id.if_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When VisitorUtils.isLogin reports no login, the click returns without any
                    // request.
                    if (!VisitorUtils.isLogin(context))
                        return;
                    // Only a flag of exactly 0 follows at once; any other value, including 1, goes
                    // through the confirmation dialog before unfollowing.
                    if (item.is_followed() == 0)
                        getPostFollow(item.getId(), item);
                    else
                        new AlertView("取消收藏!", null, null, new String[]{"取消", "确定"}, null,
                                context, AlertView.Style.Alert, 5, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    // Position 1 is the second entry of the button array; position
                                    // 0 or any other index closes the dialog with no request.
                                    case 1:
                                        getDeleteFollow(item.getId(), item);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                }
            });

            helper.setText(R.id.tv_content, item.getContent());
            // getSection() must be non-null here or binding throws NullPointerException; the
            // collection branch reads a plain section name instead.
            helper.setText(R.id.tv_origin, "源自: " + item.getSection().getName());

            helper.getView(R.id.tv_origin).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Passes the section's is_live flag, so a live section opens
                    // LiveNewDetailActivity and anything else RecordCourseActivity.
                    enterCourseDetails(item.getSection().is_live(), item.getSection().getCourse_id(), item.getSection().getId());
                }
            });

            // An empty capture URL hides the image with GONE; a non-empty one sets it visible
            // again before loading, which a recycled, previously hidden row needs.
            if (CommonUtils.isEmpty(item.getCapture_url())) {
                helper.getView(R.id.iv_captrue).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_captrue).setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(mContext, item.getCapture_url(), (ImageView) helper.getView(R.id.iv_captrue));
            }


        } else if (item1 instanceof MyCollectionNotes.ResultBean) {
            final MyCollectionNotes.ResultBean item = (MyCollectionNotes.ResultBean) item1;
            //创建时间
            helper.setText(R.id.tv_date, item.getCreated_at().substring(0, 10));
            //是否关注
            helper.setTextColor(R.id.if_follow, context.getResources().getColor((item.is_followed() == 1) ? R.color.green : R.color.text_light_grey));
            helper.setText(R.id.if_follow, context.getResources().getString((item.is_followed() == 1) ?
                    R.string.favorite_ok : R.string.favorite_cancle));

            helper.getView(R.id.if_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.s("分享ing...");
                }
            });
            helper.getView(R.id.if_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!VisitorUtils.isLogin(context))
                        return;
                    // Same rule as above, but the note_id, not the row's own id, names the note on
                    // the server.
                    if (item.is_followed() == 0)
                        getFavoritePostFollow(item.getNote_id(), item);
                    else
                        new AlertView("取消收藏!", null, null, new String[]{"取消", "确定"}, null,
                                context, AlertView.Style.Alert, 5, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 1:
                                        getFavoriteFollow(item.getNote_id(), item);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }).show();
                }
            });

            helper.setText(R.id.tv_content, item.getContent());
            helper.setText(R.id.tv_origin, "源自: " + item.getSection_name());

            helper.getView(R.id.tv_origin).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Collection beans supply no live flag here, so 0 is passed and the origin
                    // always opens RecordCourseActivity.
                    enterCourseDetails(0, item.getCourse_id(), item.getSection_id());
                }
            });

            if (CommonUtils.isEmpty(item.getCapture_url())) {
                helper.getView(R.id.iv_captrue).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_captrue).setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(mContext, item.getCapture_url(), (ImageView) helper.getView(R.id.iv_captrue));
            }

        }


    }


    /**
     * Sends POST to IS_FOLLOW + /note/ + id + ?token= + token; for id 42 the path ends in
     * /note/42?token= and the token. Success shows the server's message, sets the flag to 1 and
     * calls notifyDataSetChanged so every row rebinds and this one turns green. A failure or an
     * unparseable reply leaves the flag unchanged.
     */
    public void getPostFollow(final int Note_id, final MyNoteBean.ResultBean item) {


        String folUrl = Config.IS_FOLLOW;
        OkHttpUtils.post().url(folUrl + "/note/" + Note_id + "?token=" + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // optString gives an empty string when message is absent; only a body
                            // that is not a JSON object throws, which skips the flag update and
                            // the redraw.
                            T.s(new JSONObject(result).optString("message"));
                            item.set_followed(1);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    /**
     * Same URL as getPostFollow but with DELETE; success sets the flag back to 0 and redraws,
     * anything else leaves it at 1.
     */
    public void getDeleteFollow(final int Note_id, final MyNoteBean.ResultBean item) {
        String folUrl = Config.IS_FOLLOW;

        OkHttpUtils.delete().url(folUrl + "/note/" + Note_id + "?token=" + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            T.s(new JSONObject(result).optString("message"));
                            item.set_followed(0);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Collection counterpart of getPostFollow: the same request and handling, typed to
     * MyCollectionNotes.ResultBean so its flag can be set.
     */
    public void getFavoritePostFollow(final int Note_id, final MyCollectionNotes.ResultBean item) {
        String folUrl = Config.IS_FOLLOW;
        OkHttpUtils.post().url(folUrl + "/note/" + Note_id + "?token=" + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            T.s(new JSONObject(result).optString("message"));
                            item.set_followed(1);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    /**
     * Collection counterpart of getDeleteFollow: DELETE on the same URL, then the flag goes to 0
     * on success.
     */
    public void getFavoriteFollow(final int Note_id, final MyCollectionNotes.ResultBean item) {
        String folUrl = Config.IS_FOLLOW;

        OkHttpUtils.delete().url(folUrl + "/note/" + Note_id + "?token=" + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            T.s(new JSONObject(result).optString("message"));
                            item.set_followed(0);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens a course screen on a section: mIsLive 1 chooses LiveNewDetailActivity, any other value
     * RecordCourseActivity; the course id goes in extra id and the section in select_section_id.
     */
    private void enterCourseDetails(int mIsLive, int course_id, int sectionId) {
        Intent intent = new Intent(mContext, mIsLive == 1 ? LiveNewDetailActivity.class : RecordCourseActivity.class);
        intent.putExtra("select_section_id", sectionId);
        intent.putExtra("id", course_id);
        context.startActivity(intent);
    }
}
