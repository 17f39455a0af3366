/*
 * Shows the signed-in teacher's courses in a paged gallery carousel and, under it, the details and
 * first comments of the selected course. onCreateViewLazy binds the views, starts the first course
 * request and builds the adapter, whose load-more hook raises page and fetches again. Selecting a
 * gallery item, or binding the first row, calls exchangeData, which fills the header views and
 * fetches that course's comments. mCourseId remembers the latest selection so that only its
 * comments are shown. Tapping an item hands it to EnterLiveOrVideoUtils.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseCommentManagerAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.beans.TeacherSellBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentManagerFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rvUserInfo;
    private TTfTextView tvCourseName;
    private TTfTextView price;
    private SimpleRatingbar ratingbarSynthesize;

    /**
     * Only the lazy-load flag goes into the arguments, under the key "intent_boolean_lazyLoad".
     */
    public static CommentManagerFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        CommentManagerFragment CommentManagerFragment = new CommentManagerFragment();
        CommentManagerFragment.setArguments(args);
        return CommentManagerFragment;
    }

    private List<ViewPagerPictureFragment> fragments = new ArrayList<>();
    private GalleryRecyclerView mGalleryRecyclerView;
    private CommentAdapter mCommentAdapter;
    /**
     * Starts as the empty list given to the adapter; setData then reassigns it to each fetched
     * page, and pages reach the adapter through addData.
     */
    private ArrayList<TeacherSellBean.ResultBean> rList = new ArrayList<>();
    /**
     * One-based page of courses; onLoadMoreRequested raises it before each request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    private int per_page = 10;
    private TTfTextView tvPrice;
    private TTfTextView tvStudyNum;
    private TeacherSellBean mTeacherSellBean;
    private Bundle savedInstanceState;
    private TTfTextView tvScore;
    private LinearLayout nodata_tipsview;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_fragment_comment_manager);
        this.savedInstanceState = savedInstanceState;
        // initView must come first because exchangeData writes to the views it finds, and initData
        // must precede initEvent because initEvent uses the gallery that initAdapter looks up.
        initView();
        initData();
        initEvent();
    }

    /**
     * Cleared by the first row bind so that the header shows course 0 once before any gallery
     * selection.
     */
    private boolean is_first = true;

    private void initView() {
        tvCourseName = (TTfTextView) findViewById(R.id.tv_course_name);
        price = (TTfTextView) findViewById(R.id.price);
        tvPrice = (TTfTextView) findViewById(R.id.tv_price);
        tvStudyNum = (TTfTextView) findViewById(R.id.tv_study_num);
        rvUserInfo = (RecyclerView) findViewById(R.id.rv_user_info);
        tvScore = (TTfTextView) findViewById(R.id.tv_score);
        ratingbarSynthesize = (SimpleRatingbar) findViewById(R.id.ratingbar_synthesize);
        nodata_tipsview=(LinearLayout)findViewById(R.id.nodata_tipsview);
    }

    private void initData() {
        // The request starts before initAdapter runs, but its callbacks, which use
        // mCommentAdapter, run after this method has returned.
        fetchCommentCourse();
        initAdapter();
    }

    private void initAdapter() {
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        mCommentAdapter = new CommentAdapter(R.layout.item_page, rList);
        mGalleryRecyclerView.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnLoadMoreListener(this);
        mCommentAdapter.openLoadMore(per_page);
        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, final int position) {
                //在这儿获取当前选中的position，然后显示你想要的操作
                if(position<mCommentAdapter.getData().size()){
                    exchangeData(position);
                }
            }
        });
    }

    private void initEvent() {
        mGalleryRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int i) {
                EnterLiveOrVideoUtils.startactivity(getActivity(), adapter.getItem(i));
            }
        });
    }

    /**
     * Requests page `page` of the courses whose user_id is the session "id". An empty first page
     * shows the no-data view; an empty later page ends paging. Non-1 codes leave the screen
     * unchanged; a failed load-more goes back a page and ends loading.
     */
    private void fetchCommentCourse() {
        HashMap<String, String> params = new HashMap<>();
        // The first request sends page=1, per_page=10, role=teacher, status=1, x_status=1 and the
        // session id as user_id.
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        params.put("status", "1");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        params.put("x_status", "1");
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/course")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("haha", e.toString());
                        // Only a load-more is rolled back; a failed first page leaves page at 1,
                        // an empty carousel and the no-data view hidden.
                        if (page > 1) {
                            page--;
                            mCommentAdapter.loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                // The whole reply is parsed, so both the result list and the
                                // pagination block are available to setData.
                                mTeacherSellBean = JSONUtil.jsonStrToObject(response,
                                        new TypeToken<TeacherSellBean>() {
                                        }.getType());
                                // With total_page 3, page 1 to 3 with results are appended, an
                                // empty page 2 ends loading, and an empty page 1 shows the no-data
                                // view.
                                if (mTeacherSellBean.getResult().size() > 0) {
                                    setData();
                                } else if (page > 1) {
                                    mCommentAdapter.loadComplete();
                                }else{
                                    nodata_tipsview.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setData() {
        rList = mTeacherSellBean.getResult();
        // A page past the server's total ends paging without appending; for example, with
        // total_page 2, page 3 calls loadComplete, while page 2 is appended.
        if (page > mTeacherSellBean.getPagination().getTotal_page()) {
            mCommentAdapter.loadComplete();
        } else {
            mCommentAdapter.addData(rList);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter moves before the request, so fetchCommentCourse asks for the next page,
        // and onFailure steps it back.
        page++;
        fetchCommentCourse();
    }

    public class CommentAdapter extends BaseQuickAdapter<TeacherSellBean.ResultBean> {

        public CommentAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TeacherSellBean.ResultBean item, int position) {
            // The live badge shows only when is_live() returns 1.
            helper.getView(R.id.iv_live).setVisibility(item.is_live() == 1 ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(getActivity(), item.getThumb(), (ImageView) helper.getView(R.id.image));

            if(is_first){
                exchangeData(0);
                is_first = false;
            }
        }
    }

    private void exchangeData(int position) {
        // position must be below the data size: onSelected checks this, and convert passes 0 only
        // while binding an existing row.
        TeacherSellBean.ResultBean item = mCommentAdapter.getData().get(position);
        tvCourseName.setText(item.getName());
        // A price of 0 shows 免费 in green; any other price shows "￥ " plus the value in red.
        tvPrice.setText(item.getRel_price() == 0 ? "免费" : "￥ " + item.getRel_price());
        tvPrice.setTextColor(getResources().getColor(item.getRel_price() == 0 ? R.color.green : R.color.red));
        // The study count is followed by 人, so 25 shows as 25人.
        tvStudyNum.setText(item.getStudy_count() + "人");


        tvScore.setText(Float.toString(item.getAvg_score()));
        ratingbarSynthesize.setRating(item.getAvg_score());

        getInfoData(item.getId());

    }
    private CourseCommentsBean mCourseBean;
    /**
     * Id of the most recent comment request, set before the request starts so that replies for
     * earlier selections are dropped.
     */
    private int mCourseId;
    private void getInfoData(final int id) {
        mCourseId = id;
        HashMap<String, String> params = new HashMap<>();
        // Only the first ten comments of the course are requested; this list does not page.
        params.put("page", "1");
        params.put("per_page", "10");
        params.put("course_id", Integer.toString(id));
        OkHttpUtils.get()
                .url(Config.URL_SERVER_GET_COURSE_COMMENT)
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A late answer for a course no longer selected is dropped.
                        if (id != mCourseId) return;
                        try {
                            // Building the JSONObject rejects a body that is not a JSON object,
                            // which skips the list update below.
                            JSONObject jsonObject = new JSONObject(response);
                            mCourseBean = JSONUtil.jsonStrToObject(response,
                                    new TypeToken<CourseCommentsBean>() {}.getType());
                                 // Each accepted reply installs a new layout manager and a new
                                 // adapter, replacing the previous course's comment list.
                                 rvUserInfo.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                 CourseCommentManagerAdapter adapter = new CourseCommentManagerAdapter(mCourseBean.getResult(), getPreferencesToken());
                                 rvUserInfo.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
