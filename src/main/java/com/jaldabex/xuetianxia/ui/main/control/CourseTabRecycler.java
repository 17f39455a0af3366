/*
 * Builds the course tab of the main screen as a lazily created fragment. Once its view exists it
 * binds the widgets, then starts two independent GET requests: one for ads, whose first two
 * entries fill two image slots and whose remaining entries become a horizontal text list, and one
 * for course categories, which are flattened into cList as a header row followed by child rows and
 * shown in a three-column staggered grid. Tapping an ad opens a native screen or loads the ad link
 * into the embedded WebView. Tapping a category opens NewFreeCourseActivity with that category and
 * its sibling list. Each time the fragment starts, the unread-message dot is recomputed from
 * session counters.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.beans.CourseTabSectionBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyMessageActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.find.control.NewFreeCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseTabRecycler extends LazyFragment {

    /**
     * Ad links with no native target load into this view instead of opening a browser.
     */
    private WebView wb_url;
    private RelativeLayout mRl_title;
    private IconFontTextView iv_home_search;//搜索
    private IconFontTextView iv_home_message;//消息

    private ImageView ivSort1;
    private FrameLayout fl_sort1;
    private ImageView ivSort2;
    private FrameLayout fl_sort2;
    private RecyclerView rvSort;
    private CircleImageView ivMessageCircle;//消息闪烁点
    private RecyclerView rv_section_list;
    private CourseTabAdapter courseTabAdapter;
    /**
     * Flat backing list for courseTabAdapter, with each category header followed by its children.
     * fetchData appends to it, so it must be cleared before it is rebuilt.
     */
    private ArrayList<CourseTabSectionBean> cList = new ArrayList<>();
    /**
     * Server category tree; click handlers index it by the parent position stored in each section
     * row.
     */
    private ArrayList<CategoryMainBean> categoryMainBeans;


    //快速创建带参数的fragment
    public static CourseTabRecycler newInstance(int position, boolean isLazy) {
        // Only the lazy flag reaches the arguments; the position parameter is not stored.
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazy);
        CourseTabRecycler sample = new CourseTabRecycler();
        sample.setArguments(bundle);
        return sample;
    }

    /**
     * initView must run before initData, because the network callbacks write into the views it
     * binds.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.tab_course_recycler);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Adds top padding equal to the status bar height so the title row sits below the status
        // bar.
        mRl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        ivSort1 = (ImageView) findViewById(R.id.iv_sort1);
        fl_sort1 = (FrameLayout) findViewById(R.id.fl_sort1);
        ivSort2 = (ImageView) findViewById(R.id.iv_sort2);
        fl_sort2 = (FrameLayout) findViewById(R.id.fl_sort2);
        rvSort = (RecyclerView) findViewById(R.id.rv_sort);
        rv_section_list = (RecyclerView) findViewById(R.id.rv_section_list);
        // Resetting the adapter and the list makes fillData build a fresh grid for the new view
        // instead of appending to and refreshing a list bound to a previous view.
        courseTabAdapter = null;
        cList.clear();

        iv_home_search = (IconFontTextView) findViewById(R.id.iv_home_search);
        iv_home_message = (IconFontTextView) findViewById(R.id.iv_home_message);
        wb_url = (WebView) findViewById(R.id.wb_url);
        ivMessageCircle = (CircleImageView) findViewById(R.id.iv_message_circle);
    }

    private void initData() {
        //获取广告位接口
        getBannerData();
        // This request and the ad request run at the same time; only this one shows the progress
        // dialog.
        fetchMainCategory();

    }

    private void initEvent() {
        rv_section_list.setVerticalScrollBarEnabled(false);
        // One Intent is shared by both listeners, and each click calls setClass again to retarget
        // it.
        final Intent intent = new Intent();
        //搜索
        iv_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the "is_guide_showed" flag in SessionSms each time search is opened from
                // here.
                SessionSms.setBoolean("is_guide_showed", false);

                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("search_type", "course");
                startActivity(intent);

            }
        });

        iv_home_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen opens only when VisitorUtils.isLogin reports a logged-in
                // user; otherwise the tap does nothing here.
                if (VisitorUtils.isLogin(getActivity())) {
                    intent.setClass(getActivity(), MyMessageActivity.class);
                    intent.putExtra("flag", 0);//标志是从主页面跳转的
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Header rows use the section head layout and show the parent category name. Other rows show
     * one child category name in the item layout.
     */
    public class CourseTabAdapter extends BaseSectionQuickAdapter<CourseTabSectionBean> {
        public CourseTabAdapter(int layoutResId, int sectionHeadResId, List<CourseTabSectionBean> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, CourseTabSectionBean item) {
            helper.setText(R.id.titleTextView, item.header);
            // Makes the header title a child-click target, so a tap on it reaches onItemChildClick
            // in fillData rather than the item click.
            helper.addOnClickListener(R.id.titleRelativeLayout);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseTabSectionBean item) {
            CategoryMainBean.ChildrenBean cb = item.t;
            helper.setText(R.id.courseTypeTextView, cb.getName());
        }
    }

    /**
     * 获取广告栏接口数据
     */
    public void getBannerData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "user");
        // Asks for user-role ads of type "3"; the result fills the two image slots and the text
        // list.
        params.put("type", "3");
        OkHttpUtils.get().url(Config.URL_SERVER + "/advertise").params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is parsed; any other code is ignored without telling the user.
                    if (1 == jsonObject.optInt("code")) {
                        String result = jsonObject.getString("result");
                        Type type = new TypeToken<ArrayList<AdvertiseBean>>() {
                        }.getType();
                        // Gson uses the TypeToken type to read the "result" array into a list of
                        // AdvertiseBean.
                        ArrayList<AdvertiseBean> homeFreeClass = (ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result, type);
                        setBanner(homeFreeClass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method expects at least two ads: items 0 and 1 fill the two fixed image slots. A
     * shorter or null list is ignored.
     */
    private void setBanner(final ArrayList<AdvertiseBean> banners) {
        if (banners == null || banners.size() < 2) {
            return;
        }
        // The image URL is the image base URL plus the ad's image path, with corners rounded to 9
        // dp converted to pixels and no margin.
        Glide.with(getActivity()).load(Config.URL_IMAGE + banners.get(0).getImage()).bitmapTransform(new RoundedCornersTransformation(getActivity(), DensityUtil.dp2px(getActivity(), 9), 0)).crossFade().into(ivSort1);
        // NoDoubleClickListener handles the tap in onNoDoubleClick instead of onClick.
        fl_sort1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // An ad with app_params and a type opens a native screen. Without them, the ad's
                // link loads into the embedded WebView instead.
                if (banners.get(0).getApp_params() != null && banners.get(0).getApp_params().getType() != null) {
                    Intent intent = new Intent();
                    // Each native type picks a screen and an extra key: course and live send "id",
                    // organization sends "school_id", note sends "note_id" and qes sends
                    // "question_id". An unknown type returns without starting anything or loading
                    // the link.
                    switch (banners.get(0).getApp_params().getType()) {
                        case "course":
                            intent.putExtra("id", banners.get(0).getApp_params().getId());
                            intent.setClass(getActivity(), RecordCourseActivity.class);
                            break;
                        case "live":
                            intent.putExtra("id", banners.get(0).getApp_params().getId());
                            intent.setClass(getActivity(), LiveNewDetailActivity.class);
                            break;
                        case "organization":
                            intent.putExtra("school_id", banners.get(0).getApp_params().getId());
                            intent.setClass(getActivity(), SchoolActivity.class);
                            break;
                        case "note":
                            intent.putExtra("note_id", banners.get(0).getApp_params().getId());
                            intent.setClass(getActivity(), NoteDetailActivity.class);
                            break;
                        case "qes":
                            intent.putExtra("question_id", banners.get(0).getApp_params().getId());
                            intent.setClass(getActivity(), QesAndAnswerDetailActivity.class);
                            break;
                        default:
                            return;
                    }
                    startActivity(intent);
                } else {
                    wb_url.loadUrl(banners.get(0).getLink());
                }
            }
        });
        // The second slot repeats the same image loading and tap handling as the first, using ad
        // index 1.
        Glide.with(getActivity()).load(Config.URL_IMAGE + banners.get(1).getImage()).bitmapTransform(new RoundedCornersTransformation(getActivity(), DensityUtil.dp2px(getActivity(), 9), 0)).crossFade().into(ivSort2);
        fl_sort2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (banners.get(1).getApp_params() != null && banners.get(1).getApp_params().getType() != null) {
                    Intent intent = new Intent();
                    switch (banners.get(1).getApp_params().getType()) {
                        case "course":
                            intent.putExtra("id", banners.get(1).getApp_params().getId());
                            intent.setClass(getActivity(), RecordCourseActivity.class);
                            break;
                        case "live":
                            intent.putExtra("id", banners.get(1).getApp_params().getId());
                            intent.setClass(getActivity(), LiveNewDetailActivity.class);
                            break;
                        case "organization":
                            intent.putExtra("school_id", banners.get(1).getApp_params().getId());
                            intent.setClass(getActivity(), SchoolActivity.class);
                            break;
                        case "note":
                            intent.putExtra("note_id", banners.get(1).getApp_params().getId());
                            intent.setClass(getActivity(), NoteDetailActivity.class);
                            break;
                        case "qes":
                            intent.putExtra("question_id", banners.get(1).getApp_params().getId());
                            intent.setClass(getActivity(), QesAndAnswerDetailActivity.class);
                            break;
                        default:
                            return;
                    }
                    startActivity(intent);
                } else {
                    wb_url.loadUrl(banners.get(1).getLink());
                }
            }
        });
        // With more than two ads, index 0 is removed twice because the list shifts after each
        // removal, leaving the ads from the third one on. For example, five ads leave three rows
        // in the text list. With exactly two ads, the list is hidden.
        if (banners.size() > 2) {
            banners.remove(0);
            banners.remove(0);
            rvSort.setVisibility(View.VISIBLE);
            rvSort.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvSort.setAdapter(new QuickAdapter(R.layout.item_single_text, banners));
            // Rows in this list always load the ad link into the WebView and ignore app_params.
            rvSort.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    wb_url.loadUrl(((AdvertiseBean) adapter.getItem(position)).getLink());
                }
            });
        } else {
            rvSort.setVisibility(View.GONE);
        }
    }

    private class QuickAdapter extends BaseQuickAdapter<AdvertiseBean> {
        public QuickAdapter(int layoutResId, ArrayList<AdvertiseBean> fList) {
            super(layoutResId, fList);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdvertiseBean item, int position) {
            // Each row shows only the ad title, in the fixed colour #2f74b6.
            helper.setText(R.id.tv_single_text, item.getTitle()).setTextColor(R.id.tv_single_text, Color.parseColor("#2f74b6"));
        }
    }

    /* 分类标签的请求 */
    private void fetchMainCategory() {
        // Both callbacks below hide this dialog before doing anything else.
        showProgressDialog(getActivity(), "loading...");
        HashMap<String, String> params = new HashMap<>();
        // Requests type 1 categories for the student role.
        params.put("type", Integer.toString(1));
        params.put("role", "student");
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER_GET_COURSE_CATEGORY)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Code 1 stores the categories and builds or refreshes the grid. Any
                            // other code shows the server message as a toast, and a parse error is
                            // only printed.
                            switch (code) {
                                case 1:// 请求成功
                                    Type type = new TypeToken<ArrayList<CategoryMainBean>>() {
                                    }.getType();
                                    categoryMainBeans = (ArrayList<CategoryMainBean>) JSONUtil.jsonStrToObject(json.getString("result"), type);
                                    fillData();
                                    break;
                                default:
                                    T.s(json.getString("message"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void fillData() {
        // The layout, data and adapter are built only on the first call after the view is created.
        // Later calls just refresh the views over the existing cList.
        if (courseTabAdapter == null) {
            // Three columns in a vertical staggered grid; section headers come from the header
            // layout passed to the adapter.
            rv_section_list.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));
            // fetchData appends to cList and returns that same list, so the adapter and the field
            // share one list.
            cList = fetchData();
            courseTabAdapter = new CourseTabAdapter(R.layout.item_course_gridview2, R.layout.item_course, cList);
            rv_section_list.setAdapter(courseTabAdapter);
            rv_section_list.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Header rows are skipped here because taps on their title arrive through
                    // onItemChildClick.
                    CourseTabSectionBean item = courseTabAdapter.getItem(position);
                    if (!item.isHeader) {
                        Intent intent = new Intent(getActivity(), NewFreeCourseActivity.class);
                        intent.putExtra("id", item.t.getId());
                        intent.putExtra("name", item.t.getName());
                        // The parent position selects the parent category for its name and for the
                        // sibling list sent as "clist". mePosition is 1-based: the second child of
                        // the third category has parent position 2 and mePosition 2.
                        intent.putExtra("pname", categoryMainBeans.get(item.getPposition()).getName());
                        intent.putExtra("pid", item.t.getPid());
                        intent.putExtra("mePosition", item.getMeposition());
                        intent.putParcelableArrayListExtra("clist", categoryMainBeans.get(item.getPposition()).getChildren());
                        AppLog.i("------------------------------");
                        AppLog.i("getPposition()  =" + item.getPposition());
                        AppLog.i("id = " + item.t.getId());
                        AppLog.i("name = " + item.t.getName());
                        AppLog.i("pname = " + categoryMainBeans.get(item.getPposition()).getName());
                        AppLog.i("mePosition = " + item.getMeposition());
                        AppLog.i("pid = " + item.t.getPid());
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CourseTabSectionBean item = courseTabAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), NewFreeCourseActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.header);
                    intent.putParcelableArrayListExtra("clist", categoryMainBeans.get(item.getPosition()).getChildren());
                    AppLog.i("------------------------------");
                    AppLog.i("id = " + item.getId());
                    AppLog.i("name = " + item.header);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            courseTabAdapter.notifyDataSetChanged();

        }
    }

    private ArrayList<CourseTabSectionBean> fetchData() {
        // A null category list leaves cList unchanged. Otherwise, for example, categories A with
        // two children and B with one give five rows: A header, A child 1, A child 2, B header, B
        // child 1.
        if (categoryMainBeans != null) {
            int len = categoryMainBeans.size();
            for (int pp = 0; pp < len; pp++) {
                cList.add(new CourseTabSectionBean(true, categoryMainBeans.get(pp).getName(), categoryMainBeans.get(pp).getId(), pp, true));
                int length = categoryMainBeans.get(pp).getChildren().size();
                for (int cc = 0; cc < length; cc++) {
                    // Each child row keeps its parent index pp and a 1-based position cc + 1,
                    // which the click handler later reads back.
                    cList.add(new CourseTabSectionBean(categoryMainBeans.get(pp).getChildren().get(cc), pp, cc + 1));
                }
            }
        }
        return cList;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Runs on every lazy resume, not only on first creation, so the grid is non-focusable each
        // time the tab comes back.
        rv_section_list.setFocusable(false);
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // The dot shows when the two session counters, each defaulting to 0, add up to a non-zero
        // value; for example 0 + 3 shows it. The check repeats each time the fragment starts.
        ivMessageCircle.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) != 0 ? View
                .VISIBLE :
                View.GONE);
    }


}
