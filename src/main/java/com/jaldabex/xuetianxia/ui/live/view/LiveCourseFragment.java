/*
 * Lists the live courses of the user id held in Session (with role teacher), page by page from the
 * /course endpoint. A tap on an item either starts a stream or opens the course details. mPosition
 * selects the tab, and the tab sets three things: the live_status filter sent to the server, the
 * count slot reported to the host activity, and what a tap does. Each resume refetches page 1 as a
 * refresh, and the adapter's load-more callback fetches and appends later pages. On the first tab
 * a tap needs camera, storage and microphone permissions; if any is missing, a
 * LivePermissionDialog lets the user grant them one at a time, otherwise the upstream address is
 * fetched and TeacherPushFlowActivity is started with it.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LiveCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherPushFlowActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.NoItemDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.jaldabex.xuetianxia.widget.LivePermissionDialog;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.RecyclerItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的直播课 Fragment
 */

public class LiveCourseFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private GalleryRecyclerView mGalleryRecyclerView;
    private LiveCourseAdapter mLiveAdapter;
    private Bundle mSavedInstanceState;

    /**
     * One-based page counter; onResumeLazy resets it to 1 and onLoadMoreRequested advances it
     * before each fetch.
     */
    private int page = 1;
    /**
     * Page count from the last successful response's pagination, compared with page in setData to
     * decide whether to keep appending.
     */
    private int total_page;
    private int per_page = 10;
    /**
     * True when the pending fetch replaces the list (resume), false when it appends (load-more);
     * setData and onFailure both branch on it.
     */
    private boolean isRefresh = true;
    private View mNotLoadingView;
    private String tip;
    /**
     * Holds the most recently fetched page. The adapter is created with this initial empty
     * instance, and each successful response reassigns the field.
     */
    private ArrayList<CourseBean> rList = new ArrayList<>();
    private LinearLayout ll_nodate;
    private LinearLayout stv_click;

    /**
     * Wires taps on the gallery items and on the apply button; it runs after initView and
     * initAdapter, which look up both views.
     */
    private void initEvent() {
        mGalleryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new NoItemDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view, int position) {
                // On the first tab a tap leads toward streaming; on any other tab it opens the
                // course detail screen by course id.
                if (mPosition == 0) {
                    if (checkPermissions()) {
                        int live_status = mLiveAdapter.getData().get(position).getLive_section().getLive_status();
                        // Only statuses 1, 2 and 12 may stream; any other status shows a toast
                        // saying the course is still under review.
                        if (live_status == 1 || live_status == 12 || live_status == 2) {
                            // With flag true, upStream requests the address twice before opening
                            // the camera screen.
                            upStream(mLiveAdapter.getData().get(position), true);
                        } else {
                            T.s("审核中,请稍后");
                        }
                    } else {
                        // Any missing permission opens the grant dialog instead of streaming.
                        dialogPermission();
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LiveNewDetailActivity.class);
                    intent.putExtra("id", mLiveAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            }
        }));
        stv_click.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The stored live_agreement flag decides whether the agreement screen (type 3) is
                // shown before the first application step.
                if (Session.getBoolean("live_agreement", false)) {
                    Intent mIntent = new Intent(getActivity(), LiveASFirstActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent intent = new Intent(getActivity(), RegisterAgreementActivity.class);
                    //直播申请的
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Called by the adapter when the list nears its end; the page is advanced before fetching so
     * the request asks for the next page.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchLiveCourse();

    }

    /**
     * Builds the query for the current page and tab and hands a parsed response to setData. A
     * response whose code is not 1, or whose body fails to parse, leaves the list untouched. A
     * failed refresh changes nothing at all.
     */
    private void fetchLiveCourse() {

        HashMap<String, String> params = new HashMap<>();

        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        params.put("sort_id", "1");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        params.put("is_live", "1");

        // Tab 0 and tab 1 request disjoint status sets; any other position sends no live_status
        // filter.
        switch (mPosition) {
            case 0:
                params.put("live_status", "-1,0,1,2,10,11,12");
                break;
            case 1:
                params.put("live_status", "-2,3,4,5");
                break;
        }

        // The token from getPreferencesToken goes out as a bearer Authorization header.
        OkHttpUtils.get().url(Config.URL_SERVER + "/course")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            // A failed load-more steps the page counter back and ends loading. The list is left
            // as it is.
            @Override
            public void onFailure(Call call, Exception e) {
                if (!isRefresh) {
                    page--;
                    mLiveAdapter.loadComplete();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // 设置数量
                        int count = jsonObject.optJSONObject("pagination").optInt("total");
                        // The total item count goes to the adapter here and, through setData, to
                        // the host activity's tab counter.
                        mLiveAdapter.setSumPage(count);

                        // The result array is parsed into a new list that replaces rList; setData
                        // then applies it.
                        rList = (ArrayList) JSONUtil.jsonStrToObject(
                                jsonObject.optString("result")
                                , new TypeToken<ArrayList<CourseBean>>() {
                                }.getType());

                        // total_page is stored before setData so the load-more bound uses this
                        // response's value.
                        total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        setData(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports count to the host and applies rList. It returns early when the fragment is detached,
     * and otherwise needs the host to be a LiveCourseActivity for the cast to succeed.
     */
    private void setData(int count) {
        if (getActivity() == null) {
            return;
        }
        // Tab 0 reports its count in slot 0, any other tab in slot 1.
        if (mPosition == 0) {
            ((LiveCourseActivity) getActivity()).setNum(0, count);
        } else {
            ((LiveCourseActivity) getActivity()).setNum(1, count);
        }
        // A refresh replaces the adapter data with the page just fetched. An empty first page
        // also shows the no-data view.
        if (isRefresh) {
            if (rList.size() == 0) {
                ll_nodate.setVisibility(View.VISIBLE);
                mLiveAdapter.setNewData(rList);
            } else {
                ll_nodate.setVisibility(View.GONE);
                mLiveAdapter.setNewData(rList);
            }
        } else {
            // Example: with total_page 3, load-more appends pages 2 and 3; the next request has
            // page 4, so loading ends and that fetched list is not added.
            if (page > total_page) {
                mLiveAdapter.loadComplete();
            } else {
                mLiveAdapter.addData(rList);
            }
        }
    }

    /**
     * Only the lazy-load flag is stored in the arguments. initData reads "position" from these
     * same arguments, and Bundle.getInt returns 0 for a key that is absent.
     */
    public static LiveCourseFragment newInstance(int position, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        LiveCourseFragment fragment = new LiveCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs when the lazy fragment first builds its view; views are looked up before the adapter
     * and listeners that use them.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_course);
        this.mSavedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ll_nodate = (LinearLayout) findViewById(R.id.ll_nodate);
        stv_click = (LinearLayout) findViewById(R.id.stv_click);
    }

    private int mPosition;

    private void initData() {
        // mPosition is set here before any fetch, because fetchLiveCourse, setData and the tap
        // handler all branch on it.
        mPosition = getArguments().getInt("position");
        initAdapter();
    }

    /**
     * Configures the gallery's scale and alpha effects and shares rList with a new adapter. It
     * also registers this fragment for load-more with a page size of per_page (10).
     */
    private void initAdapter() {
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);
        mGalleryRecyclerView.setBaseScale(0.75f);
        mGalleryRecyclerView.setBaseAlpha(0.5f);
        mGalleryRecyclerView.setAdapter(mLiveAdapter = new LiveCourseAdapter(rList));
        mLiveAdapter.setOnLoadMoreListener(this);
        mLiveAdapter.openLoadMore(per_page);
    }

    /**
     * Parts of the upstream address from the last successful live_upstream response;
     * enterCameraActivity joins the url and key.
     */
    private String mPublish_url;
    private String mPublish_key;
    private String mRoom_id;

    /**
     * Requests the streaming address for the course's live section. With flag true, a successful
     * response triggers a second request with flag false, and only that second success opens the
     * camera screen. A code other than 1 shows the server message, and a network failure shows a
     * toast; neither starts anything.
     */
    private void upStream(final CourseBean courseBean, final boolean flag) {
        OkHttpUtils.get().url(Config.URL_SERVER + "/section/" + courseBean.getLive_section().getId() + "/live_upstream")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s("获取推流地址失败,请联系后台管理员");
            }

            @Override
            public void onSuccess(String response) {
                AppLog.e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        mPublish_url = jsonObject.optJSONObject("result").optString("publish_url");
                        mPublish_key = jsonObject.optJSONObject("result").optString("publish_key");
                        mRoom_id = jsonObject.optJSONObject("result").optString("room_id");
                        if (flag) {
                            upStream(courseBean, false);
                        } else {
                            enterCameraActivity(courseBean);
                        }
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void enterCameraActivity(CourseBean courseBean) {
        Intent intent = new Intent(getActivity(), TeacherPushFlowActivity.class);
        // The push address is publish_url followed directly by publish_key, with no separator
        // added.
        intent.putExtra("pushUrl", mPublish_url + mPublish_key);
        intent.putExtra("courseId", courseBean.getId());
        AppLog.i("传递过去的 课程 Id = " + courseBean.getId());
        startActivity(intent);
    }

    /**
     * Dialog size, built once together with the dialog and reapplied after every show.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Granted state of microphone, storage and camera as shown in the dialog; okClick requires all
     * three.
     */
    private boolean mIsVoice;
    private boolean mIsPhoto;
    private boolean mIsCamera;
    private LivePermissionDialog mLiveDialog;
    /**
     * Request codes that onRequestPermissionsResult uses to tell which single permission a result
     * belongs to.
     */
    private int CAMERA_REQUEST = 1;
    private int GALLERY_REQUEST = 2;
    private int VOICE_REQUEST = 3;

    /**
     * Builds the dialog, its callbacks and a 226×320 dp size only on first use. Every call then
     * shows it, resyncs the three flags with the system state and applies that size.
     */
    private void dialogPermission() {
        if (mLiveDialog == null) {
            mLiveDialog = new LivePermissionDialog(getActivity(), getActivity());
            mLiveDialog.setiOkClickCallback(new LivePermissionDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    // The three flags are synced with the granted state on each show and updated
                    // by onRequestPermissionsResult. So this check passes once all three are
                    // granted.
                    if (mIsCamera && mIsPhoto && mIsVoice) {
                        Intent mIntent = new Intent(getActivity(), LiveASFirstActivity.class);
                        startActivity(mIntent);
                    } else {
                        T.s("请开启权限后才能进行开播");
                    }
                    // The dialog closes on OK whether or not streaming starts.
                    mLiveDialog.dismiss();
                }

                @Override
                public void cameraClick() {
                    int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    // The system prompt appears only when the camera permission is still missing.
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                    }
                }

                // Storage and microphone follow the camera pattern: a request goes out only while
                // the permission is missing, and its result arrives in onRequestPermissionsResult.
                @Override
                public void photoClick() {
                    int hasGalleryPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasGalleryPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST);
                    }
                }

                @Override
                public void voiceClick() {
                    int hasVoicePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (hasVoicePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST);
                    }
                }
            });
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLiveDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(getActivity(), 226);
            lp.height = DensityUtil.dp2px(getActivity(), 320);
        }
        // A transparent window background is set on every show.
        mLiveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mLiveDialog.show();
        // The dialog is refreshed from the flags, which reflect the current granted state.
        mIsCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        mIsPhoto = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        mIsVoice = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        mLiveDialog.setData(mIsCamera, mIsPhoto, mIsVoice);
        mLiveDialog.getWindow().setAttributes(lp);
    }

    /*
     * 检查权限
     * */
    private boolean checkPermissions() {
        // True only when camera, external-storage read and audio recording are all granted; unlike
        // dialogPermission, it leaves the three flags untouched.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int hasGalleryPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasVoicePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        return hasCameraPermission == PackageManager.PERMISSION_GRANTED
                && hasGalleryPermission == PackageManager.PERMISSION_GRANTED
                && hasVoicePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the three single-permission requests, which are made only from mLiveDialog's
     * callbacks, so the dialog exists here. A grant sets that flag and refreshes the dialog; a
     * denial or an empty result only shows a toast and leaves the flag as it was. The voice and
     * gallery branches return early, so only camera results and other codes reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == VOICE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsVoice = true;
                mLiveDialog.setData(mIsCamera, mIsPhoto, true);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == GALLERY_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsPhoto = true;
                mLiveDialog.setData(mIsCamera, true, mIsVoice);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
            return;
        } else if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                T.s("授权成功");
                mIsCamera = true;
                mLiveDialog.setData(true, mIsPhoto, mIsVoice);
            } else {
                T.s("授权失败,请到设置授权管理中更改权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume reloads from page 1 as a refresh, so the new list replaces everything loaded
     * before, appended pages included.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        page = 1;
        isRefresh = true;
        fetchLiveCourse();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
