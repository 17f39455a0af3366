/*
 * Binds recommended-teacher rows from HomeAllBean.Teachers into item_teachers and wires three taps
 * per row: the course area opens the first online course, the avatar opens the teacher's home
 * page, and the follow icon toggles following. Following goes through postFollow or deleteFollow,
 * which send an authorized POST or DELETE to the same favorite URL and call the supplied callback
 * only when the JSON code is 1. That callback then flips the icon and the bean's is_followed, so
 * the next tap or a rebind agrees with the icon. The token comes from getPreferencesToken, and a
 * user not marked logged in is sent to LoginActivity instead.
 */
package com.jaldabex.xuetianxia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.teacher.model.FetchTeacherFans;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class inflates item_teachers for each row and calls convert to fill it with the
 * matching bean.
 */
public class TeachersAdapter extends BaseQuickAdapter<HomeAllBean.Teachers> {
    /**
     * Used to start every screen opened from a row; the login branch casts it to Activity, so it
     * must be one when that branch runs.
     */
    public Context context;

    public TeachersAdapter(Context context, List<HomeAllBean.Teachers> data) {
        super(R.layout.item_teachers, data);
        this.context = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final HomeAllBean.Teachers item, int position) {
        AppLog.i("--------推荐名师-----------" + item.getName());
        GlideImgManager.loadImage(mContext, item.getGravatar(), (CircleImageView) helper.getView(R.id.gravatarImageView));
        helper.setText(R.id.tv_teacher_name, item.getName());
        helper.setText(R.id.tv_teacher_slogan, item.getTeacher_profile().getSlogan());
        // Builds the summary line; for example 12 courses and 340 followers give "12门课程|340名学员".
        helper.setText(R.id.tv_teacher_info, item.getTeacher_profile().getCourse_count() + "门课程|" + item.getTeacher_profile().getFollower_count() + "名学员");
        AppLog.i(item.is_followed() + "教师名字 = " + item.getName() + "  是否关注 = " + item.is_followed());
        // Only the value 1 counts as followed; any other value shows the unfollow icon.
        if (item.is_followed() == 1) {
            helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_followed);
        } else {
            helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_unfollow);
        }

        //课程信息

        if (item.getOnline_courses().size() == 0) {
            // With no online courses the name shows a placeholder and the play icon is hidden;
            // otherwise only the first course's name is shown.
            helper.setText(R.id.tv_teacher_course_name, "暂无课程");
            helper.getView(R.id.iv_teacher_play).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_teacher_course_name, item.getOnline_courses().get(0).getName());
        }
//课程点击播放按钮事件
        helper.getView(R.id.ll_course_play).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Repeats the bind-time empty check, so a tap on a course-less row returns before
                // reading index 0.
                if (item.getOnline_courses().size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                // An is_live of 1 opens the live detail screen and anything else the
                // recorded-course screen; both get the course id under the key "id".
                if (item.getOnline_courses().get(0).is_live() == 1) {
                    intent.putExtra("id", item.getOnline_courses().get(0).getId());
                    intent.setClass(context, LiveNewDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("id", item.getOnline_courses().get(0).getId());
                    intent.setClass(context, RecordCourseActivity.class);
                    context.startActivity(intent);
                }

            }
        });
//老师详情点击事件
        helper.getView(R.id.rl_gravatar).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The teacher page gets the teacher's own id, organization id and slogan, whereas
                // following below targets the profile's user_id.
                int id = item.getId();
                int organization_id = item.getOrganization_id();

                Intent intent = new Intent();
                intent.setClass(context, TeacherHomeActivity.class);
                intent.putExtra("teacher_id", id);
                intent.putExtra("organization_id", organization_id);
                intent.putExtra("slogan", item.getTeacher_profile().getSlogan());
                context.startActivity(intent);

            }
        });
        //是否关注点击事件
        helper.getView(R.id.iv_become_follower).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Login state is read at tap time with false as default, so a missing flag counts
                // as logged out.
                if (Session.getBoolean("islogin", false)) {
                    if (item.is_followed() == 1) {
                        // Already followed, so this tap unfollows; the icon and bean change only
                        // inside the callback, after the server answers with code 1.
                        deleteFollow(getPreferencesToken(), item.getTeacher_profile().getUser_id(), new FetchTeacherFans.DeleteFollow() {
                            @Override
                            public void deleteFollowSuccess() {
                                helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_unfollow);
                                // Updating the bean makes the next tap take the follow branch and
                                // keeps a rebind of this row in step with the icon.
                                item.set_followed(0);
                            }

                            @Override
                            public void deleteFollowFail() {
                                // Puts back the followed state that held before the tap.
                                helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_followed);
                                item.set_followed(1);

                            }
                        });

                    } else {
                        // Not followed yet, so this tap follows the profile's user id.
                        postFollow(getPreferencesToken(), item.getTeacher_profile().getUser_id(), new FetchTeacherFans.PostFollow() {
                            @Override
                            public void postFollowSuccess() {
                                helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_followed);
                                item.set_followed(1);

                            }

                            @Override
                            public void postFollowFail() {
                                helper.setBackgroundRes(R.id.iv_become_follower, R.mipmap.ic_unfollow);
                                AppLog.e("关注失败,请重新关注");
                                item.set_followed(0);
                            }
                        });

                    }
                } else {
                    // Opens LoginActivity for a result with request code 2, which needs context to
                    // be an Activity.
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2);
                }

            }
        });
    }

    /**
     * 关注某人
     */
    public void postFollow(String token, int target_ids, final FetchTeacherFans.PostFollow postFollow) {
        // One URL serves both actions and the HTTP verb picks follow or unfollow; for user id 57
        // it ends in /favorite/user/57.
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("关注错误");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 when code is missing or not a number, so only an
                            // explicit 1 reaches postFollowSuccess; other codes and unparseable
                            // bodies produce no callback.
                            if (json.optInt("code") == 1) {
                                postFollow.postFollowSuccess();
                            } else {
                                T.s("请重新关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 取消关注
     */
    public void deleteFollow(String token, int target_ids, final FetchTeacherFans.DeleteFollow deleteFollow) {
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.delete()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("取消关注失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // As in postFollow, only code 1 calls deleteFollowSuccess; a JSON
                            // parse error is printed and no callback runs.
                            if (json.optInt("code") == 1) {
                                T.s("取消关注成功");
                                deleteFollow.deleteFollowSuccess();
                            } else {
                                T.s("请重新操作");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 获取preference 中的 Token
     */
    public String getPreferencesToken() {
        // Read from Session on every call, so each request carries whatever token is stored at tap
        // time.
        return Session.getString("token");
    }
}
