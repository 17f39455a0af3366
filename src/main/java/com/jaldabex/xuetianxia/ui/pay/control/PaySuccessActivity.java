/*
 * Shown after a course purchase. On creation it reads the course id from the intent and starts two
 * independent GET requests. The first loads recommended hot courses, regroups them into pages of
 * up to three, and only then attaches the adapter to the gallery. The second asks the server about
 * this user's purchase of the course and shows its expiry date, or hides that label. The two
 * buttons either open the purchase list or start learning the course, and both close this page.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.HotCoursesAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.trade.course.view.NewCourseBuyActivity;
import com.jaldabex.xuetianxia.util.ActivityUtils;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

    private TextView tv_expire_time;
    private TextView tv_start_learn;
    private TextView tv_check_trade;
    private GalleryRecyclerView gallery;
    private HotCoursesAdapter recommendAdapter;
    /**
     * Each inner list is one gallery page of up to three courses. It starts empty and is replaced
     * through setNewData once recommendations arrive.
     */
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> recommendThreeGroupList;
    /**
     * Stays -1 when the intent carries no "courseId". That value is then used as-is in the request
     * path and in the learning intent.
     */
    private int courseId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Views are bound before initData, because the network callbacks it starts write into
        // tv_expire_time and gallery.
        initView();
        initData();
        initEvent();
    }

    // 找到控件
    private void initView() {
        tv_expire_time = (TextView) findViewById(R.id.tv_expire_time);
        tv_check_trade = (TextView) findViewById(R.id.tv_check_trade);
        tv_start_learn = (TextView) findViewById(R.id.tv_start_learn);
        gallery = (GalleryRecyclerView) findViewById(R.id.gallery);
    }

    // 初始化数据
    private void initData() {
        // The id must be read before getCourseWithUser runs, because that request puts it into the
        // URL.
        courseId = getIntent().getIntExtra("courseId", -1);
        recommendThreeGroupList = new ArrayList<>();
        // The adapter is created before the request that fills it, so the success callback always
        // has one to update.
        recommendAdapter = new HotCoursesAdapter(this, recommendThreeGroupList);
        getRecommentCourse();
        getCourseWithUser();
    }

    // 事件监听
    private void initEvent() {
        tv_check_trade.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The target is opened through the login and network check, and finish() takes
                // this page off the back stack.
                ActivityUtils.checkLoginAndNetStartActivity(PaySuccessActivity.this,new Intent(),NewCourseBuyActivity.class);
                finish();
            }
        });
        tv_start_learn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The learning page receives the course id under the key "id", not "courseId".
                Intent intent = new Intent(PaySuccessActivity.this, RecordCourseActivity.class);
                intent.putExtra("id", courseId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取推荐的课程
     */
    private void getRecommentCourse() {
        // The token is sent as a bearer Authorization header. getCourseWithUser sends it as a
        // "token" query parameter instead.
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/index/mobile/v1_6")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.i("获取推荐课程失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 counts as success. Any other code or malformed JSON only
                            // logs, and the gallery is left with no adapter.
                            if (code == 1) {
                                HomeAllBean homeAllBean = (HomeAllBean) JSONUtil.jsonStrToObject(jsonObject.getString("result"),
                                        new TypeToken<HomeAllBean>() {
                                        }.getType());
                                ArrayList<ArrayList<HomeAllBean.HotCourses>> resultRecommoned = changeData(homeAllBean.getHot_courses());
                                AppLog.i("resultRecommoned .size = " + resultRecommoned.size());
                                AppLog.i("获取推荐课程成功");
                                recommendAdapter.setNewData(resultRecommoned);
                                // The adapter is attached only after the data is set, so the
                                // gallery stays empty until a successful response.
                                gallery.setAdapter(recommendAdapter);
                            } else {
                                AppLog.i("获取推荐课程失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 将数据按下标分成3组，再重新组合成每组最多3个item的列表
     *
     * @param arrayList
     */
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> changeData(ArrayList arrayList) {
        ArrayList<HomeAllBean.HotCourses> arrayListGroup1 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup2 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup3 = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i++) {
            switch (i % 3) {
                case 0:
                    arrayListGroup1.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
                case 1:
                    arrayListGroup2.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
                case 2:
                    arrayListGroup3.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
                default:
                    break;
            }
        }
        ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList();
        {
            // The page count equals group 1's size, because group 1 is never shorter than the
            // other two groups.
            for (int i = 0; i < arrayListGroup1.size(); i++) {
                ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<>();
                arrayListTemp.add(arrayListGroup1.get(i));
                // Before the last page, group 2 always has an item at i. The size check matters
                // only when group 1 has a single item.
                if (i < arrayListGroup1.size() - 1 && arrayListGroup2.size() != 0) { //第一组 数据比第二组晚加入1单位
                    arrayListTemp.add(arrayListGroup2.get(i));
                }
                // On the last page, groups 2 and 3 have an item at i only if they are as long as
                // group 1. With 8 items, group 2 is [1,4,7] and group 3 is [2,5], so the last page
                // is [6,7].
                if (i == arrayListGroup1.size() - 1 && arrayListGroup2.size() == arrayListGroup1.size()) { //第一组 数据与第二组一样加入
                    arrayListTemp.add(arrayListGroup2.get(i));
                }
                if (i < arrayListGroup1.size() - 1 && arrayListGroup3.size() != 0) { //第一组数据比第三组 数据晚加入2单位
                    arrayListTemp.add(arrayListGroup3.get(i));
                }
                if (i == arrayListGroup1.size() - 1 && arrayListGroup3.size() == arrayListGroup1.size()) { //第一组数据与第三组数据一样加入
                    arrayListTemp.add(arrayListGroup3.get(i));
                }
                arrayThreeGroupList.add(arrayListTemp);
            }
        }
        AppLog.i("arrayThreeGroupList .size = " + arrayThreeGroupList.size());
        return arrayThreeGroupList;
    }

    /// 查询用户与课程的关系，显示购买截止时间
    public void getCourseWithUser() {
        String url = Config.URL_SERVER_GET_COURSE_INFO;
        HashMap<String, String> param = new HashMap<>();
        param.put("token", getPreferencesToken());
        // Without a course id the path becomes ".../-1/with/user".
        OkHttpUtils.get().url(url + "/" + courseId + "/with/user").params(param).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.i("获取课程关系失败");
            }

            @Override
            public void onSuccess(String response) {
                AppLog.i("Fragment 获取用户和课程的关系----response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        result.getInt("trade_status");
                        String trade_expire_at = result.getString("trade_expire_at"); //购买过期时间
                        // An empty string or the all-zero datetime means there is no expiry, so
                        // the label is hidden.
                        if (TextUtils.isEmpty(trade_expire_at) || "0000-00-00 00:00:00".equals(trade_expire_at)) {
                            tv_expire_time.setVisibility(View.GONE);
                        } else {
                            // Fields 0, 1 and 2 of the expiry string are shown with the 年, 月 and 日
                            // labels.
                            tv_expire_time.setText("截止时间：" +
                                    CalendarUtils.getIntTimeField(0, trade_expire_at) + "年" +
                                    CalendarUtils.getIntTimeField(1, trade_expire_at) + "月" +
                                    CalendarUtils.getIntTimeField(2, trade_expire_at) + "日");
                        }

                    } else {
                        AppLog.i("获取课程关系失败");
                        // A failed or unparsable response only logs, and the label keeps whatever
                        // the layout gave it.
                        tv_expire_time.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    AppLog.i("获取课程关系失败");
                    e.printStackTrace();
                }
            }
        });

    }
}
