/*
 * Backs the live course detail screen by passing each request to a model object or a direct HTTP
 * call, then forwarding the result to the attached activity through getIView() or the iView field.
 * Most methods give a model a new anonymous FetchLiveWithInterface and fill in only the one or two
 * callbacks that concern that request. The other callbacks stay empty, so the view hears nothing
 * from them. State kept between calls is limited to the last parsed classmate page and a course
 * follow model created on first use.
 */
package com.jaldabex.xuetianxia.ui.live.presenter;

import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.ClassmateBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.course.model.CourseFollowModel;
import com.jaldabex.xuetianxia.ui.live.contract.LiveDetailContract;
import com.jaldabex.xuetianxia.ui.live.model.FetchLiveWithUserNew;
import com.jaldabex.xuetianxia.ui.live.model.LiveInfoModel;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.teacher.model.FetchTeacherFans;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailKotlinPresenter extends BasePresenter<LiveNewDetailActivity> implements LiveDetailContract.LiveDetailPresenter {
    /**
     * Used only by fetchLiveInfo. Like the next two models, it is built when the presenter is
     * constructed, so every request method can call it directly.
     */
    private LiveInfoModel mCourseBSGetInfo = new LiveInfoModel();
    /**
     * Shared by fetchLiveWithUser, getOperator, fetchTeacherInfo, cancelApplyLive and gotoPay,
     * each of which passes its own listener.
     */
    private FetchLiveWithUserNew fetchLiveWithUser = new FetchLiveWithUserNew();
    /**
     * Handles teacher follow state and serves fetchIsFollowTea, postFollow, deleteFollow and the
     * follow button in popFavoriteTea.
     */
    private FetchTeacherFans mFetchTeacherFans = new FetchTeacherFans();
    /**
     * Stays null until getPostFollow or getDeleteFollow first runs. After that one instance is
     * reused for both.
     */
    private CourseFollowModel mFollowModel;
    /**
     * Holds the classmate page parsed in getClassmateData. Each successful response with code 1
     * replaces it.
     */
    private ClassmateBean mClassmateBean;

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void fetchLiveInfo(int course_id) {
        // On success the parsed CourseBean goes straight to the view. The failure callback carries
        // no reason, so the view only learns that the fetch failed.
        mCourseBSGetInfo.fetchLiveInfo(course_id, new LiveInfoModel.FetchLiveInfoInterface() {
            @Override
            public void LiveInfoSuccess(CourseBean courseBean) {
                getIView().liveInfoSuccess(courseBean);
            }

            @Override
            public void LiveInfoFail() {
                getIView().fetchInfoFail();
            }
        });
    }

    /**
     * 获取课程的同学列表
     */
    @Override
    public void getClassmateData(int course_id, int page, int per_page) {
        // For example, course_id 12 gives URL_SERVER + "/course/12/classmates". Page and per_page
        // travel as query parameters because this is a GET.
        String url = Config.URL_SERVER + "/course/" + course_id + "/classmates";
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The body is read twice. It is first parsed as a plain JSONObject to
                            // check the code, and mapped to a ClassmateBean only when the code is
                            // 1.
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "code" is missing or not numeric.
                            // The catch below takes it, so the view receives nothing for such a
                            // body.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                mClassmateBean = JSONUtil.jsonStrToObject(response, new TypeToken<ClassmateBean>() {
                                }.getType());
                                // The field is set before the view is called, so the presenter and
                                // the screen hold the same page.
                                iView.showClassMate(mClassmateBean);
                            } else
                                T.s(jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Loads the current user's relation to the course. Only LiveWithSuccess and LiveWithFail reach
     * the view; success carries author, trade status, trade id, follow flag, last studied section
     * and chapter, and average score.
     */
    public void fetchLiveWithUser(int course_id, String token) {
        fetchLiveWithUser.fetchLiveWithUser(course_id, token, new FetchLiveWithUserNew.FetchLiveWithInterface() {
            @Override
            public void liveCreateWithSuccess(int trade_status, int trade_id) {
            }

            @Override
            public void liveCreateWithFail(String failMsg) {
            }

            @Override
            public void livePayWithSuccess(PaymentBean1 paymentBean) {
            }

            @Override
            public void livePayFail(String failMsg) {
            }

            @Override
            public void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score) {
                getIView().LiveWithSuccess(author, trade_status, trade_id, follow, last_study_section_id, last_study_chapter_id, avg_score);
            }

            @Override
            public void LiveWithFail(String failMsg) {
                getIView().LiveWithFail(failMsg);
            }

            @Override
            public void teacherInfoSuccess(TeacherBean mTeacherBean) {
            }

            @Override
            public void delTradeSuccess() {

            }
        });
    }

    /**
     * Uses the same listener type as the other trade calls. Only liveCreateWithSuccess is
     * forwarded, passing the trade status and trade id to the view.
     */
    public void getOperator(int course_id, String token) {
        fetchLiveWithUser.getOperator(course_id, token, new FetchLiveWithUserNew.FetchLiveWithInterface() {
            @Override
            public void liveCreateWithSuccess(int trade_status, int trade_id) {
                getIView().liveCreateWithSuccess(trade_status, trade_id);
            }

            @Override
            public void liveCreateWithFail(String failMsg) {

            }

            @Override
            public void livePayWithSuccess(PaymentBean1 paymentBean) {

            }

            @Override
            public void livePayFail(String failMsg) {

            }

            @Override
            public void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score) {

            }

            @Override
            public void LiveWithFail(String failMsg) {

            }

            @Override
            public void teacherInfoSuccess(TeacherBean mTeacherBean) {

            }

            @Override
            public void delTradeSuccess() {

            }
        });
    }

    /**
     * Looks up a teacher by organisation id and user id. Only the TeacherBean from
     * teacherInfoSuccess is passed on, and it is the bean popFavoriteTea later expects.
     */
    public void fetchTeacherInfo(int org_id, int user_id) {
        fetchLiveWithUser.fetchTeacherInfo(org_id, user_id, new FetchLiveWithUserNew.FetchLiveWithInterface() {
            @Override
            public void liveCreateWithSuccess(int trade_status, int trade_id) {

            }

            @Override
            public void liveCreateWithFail(String failMsg) {

            }

            @Override
            public void livePayWithSuccess(PaymentBean1 paymentBean) {

            }

            @Override
            public void livePayFail(String failMsg) {

            }

            @Override
            public void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score) {

            }

            @Override
            public void LiveWithFail(String failMsg) {

            }

            @Override
            public void teacherInfoSuccess(TeacherBean mTeacherBean) {
                getIView().teacherInfoSuccess(mTeacherBean);
            }

            @Override
            public void delTradeSuccess() {

            }
        });
    }

    /**
     * Asks whether the user identified by token follows target_id. The boolean answer or a bare
     * failure signal goes to the view.
     */
    public void fetchIsFollowTea(String token, int target_id) {
        mFetchTeacherFans.fetchFollow(token, target_id, new FetchTeacherFans.FetchFollow() {
            @Override
            public void fetchFollowSuccess(boolean is_follow) {
                getIView().fetchFollowSuccess(is_follow);
            }

            @Override
            public void fetchFollowFail() {
                getIView().fetchFollowFail();
            }
        });
    }

    /**
     * Follows the teacher target_id with the given token. The view gets one of two callbacks with
     * no extra data.
     */
    public void postFollow(String token, int target_id) {
        mFetchTeacherFans.postFollow(token, target_id, new FetchTeacherFans.PostFollow() {
            @Override
            public void postFollowSuccess() {
                getIView().postFollowSuccess();
            }

            @Override
            public void postFollowFail() {
                getIView().postFollowFail();
            }
        });
    }

    /**
     * Mirrors postFollow, removing the follow and reporting success or failure to the view.
     */
    public void deleteFollow(String token, int target_id) {
        mFetchTeacherFans.deleteFollow(token, target_id, new FetchTeacherFans.DeleteFollow() {
            @Override
            public void deleteFollowSuccess() {
                getIView().deleteFollowSuccess();
            }

            @Override
            public void deleteFollowFail() {
                getIView().deleteFollowFail();
            }
        });
    }

    @Override
    public void applyLive(String token, int trade_id) {

    }

    /**
     * Sends the token and trade_status to delTradeId unchanged. Only delTradeSuccess is forwarded
     * to the view.
     */
    @Override
    public void cancelApplyLive(String token, int trade_status) {
        fetchLiveWithUser.delTradeId(token, trade_status, new FetchLiveWithUserNew.FetchLiveWithInterface() {
            @Override
            public void liveCreateWithSuccess(int trade_status, int trade_id) {
            }

            @Override
            public void liveCreateWithFail(String failMsg) {
            }

            @Override
            public void livePayWithSuccess(PaymentBean1 paymentBean) {

            }

            @Override
            public void livePayFail(String failMsg) {

            }

            @Override
            public void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score) {

            }

            @Override
            public void LiveWithFail(String failMsg) {

            }

            @Override
            public void teacherInfoSuccess(TeacherBean mTeacherBean) {

            }

            @Override
            public void delTradeSuccess() {
                getIView().delTradeSuccess();
            }
        });
    }

    /**
     * Requests payment data for course_id. The PaymentBean1 delivered to livePayWithSuccess is
     * passed to the view for the payment step.
     */
    public void gotoPay(String token, final int course_id) {
        fetchLiveWithUser.gotoPay(token, course_id, new FetchLiveWithUserNew.FetchLiveWithInterface() {
            @Override
            public void liveCreateWithSuccess(int trade_status, int trade_id) {

            }

            @Override
            public void liveCreateWithFail(String failMsg) {
            }

            @Override
            public void livePayWithSuccess(PaymentBean1 paymentBean) {
                getIView().livePayWithSuccess(paymentBean);
            }

            @Override
            public void livePayFail(String failMsg) {
            }

            @Override
            public void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score) {

            }

            @Override
            public void LiveWithFail(String failMsg) {

            }

            @Override
            public void teacherInfoSuccess(TeacherBean mTeacherBean) {

            }

            @Override
            public void delTradeSuccess() {

            }
        });
    }

    /**
     * Follows the course itself rather than a teacher, with the token read from preferences
     * instead of a parameter. Only postFollowSuccess is forwarded, as followCourseSuc.
     */
    public void getPostFollow(int course_id) {
        // Whichever of the two course follow methods runs first creates the model; the second
        // reuses it.
        if (mFollowModel == null)
            mFollowModel = new CourseFollowModel();
        mFollowModel.getPostFollow(getPreferencesToken(), course_id, new CourseFollowModel.FollowInterface() {
            @Override
            public void postFollowSuccess() {
                getIView().followCourseSuc();
            }

            @Override
            public void deleteFollowSuccess() {

            }
        });
    }

    /**
     * Unfollows the course with the token from preferences. Only deleteFollowSuccess reaches the
     * view, as delFollowCouresSuc.
     */
    public void getDeleteFollow(int course_id) {
        if (mFollowModel == null)
            mFollowModel = new CourseFollowModel();
        mFollowModel.getDeleteFollow(getPreferencesToken(), course_id, new CourseFollowModel.FollowInterface() {
            @Override
            public void postFollowSuccess() {

            }

            @Override
            public void deleteFollowSuccess() {
                getIView().delFollowCouresSuc();
            }
        });
    }

    /**
     * Shows a dialog at the bottom of the screen with the teacher's name, avatar and a follow
     * button. A tap posts a follow for the teacher's user id with the stored token, tells the view
     * the outcome and then closes the dialog.
     */
    public void popFavoriteTea(final TeacherBean mTeacherInfoBean) {


        //获取对话框对象
        AlertDialog.Builder builder = new AlertDialog.Builder(getIView());
        final AlertDialog alertDialog = builder.create();
        builder.setCancelable(false);
        // setContentView comes after show so that the custom layout replaces the one AlertDialog
        // installs while it is being shown.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        // Places the dialog at the bottom of the screen instead of the center.
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_live_tip_follow);
        TTfTextView tvTeacherName = (TTfTextView) window.findViewById(R.id.tv_teacher_name);
        TTfTextView tvFollow = (TTfTextView) window.findViewById(R.id.tv_follow);
        CircleImageView ivGravatar = (CircleImageView) window.findViewById(R.id.iv_gravatar);

        // getUser() must not be null here, since both its name and its gravatar are read without a
        // check.
        tvTeacherName.setText(mTeacherInfoBean.getUser().getName());
        GlideImgManager.loadImageCircle(getIView(), mTeacherInfoBean.getUser().getGravatar(), ivGravatar);

        tvFollow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // Uses the stored preferences token and the bean's user id rather than values
                // passed in by the caller.
                mFetchTeacherFans.postFollow(getPreferencesToken(), mTeacherInfoBean.getUser_id(), new FetchTeacherFans.PostFollow() {
                    @Override
                    public void postFollowSuccess() {

                        getIView().postFollowSuccess();
                        // The view is told the result before the dialog is dismissed, on success
                        // and failure alike.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void postFollowFail() {

                        getIView().postFollowFail();
                        alertDialog.dismiss();

                    }
                });

            }
        });
    }
}
