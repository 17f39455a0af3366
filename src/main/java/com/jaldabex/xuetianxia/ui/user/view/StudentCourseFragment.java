/*
 * Lazily built fragment that shows another user's study record, collected courses and followed
 * teachers, each as a short list with a row that opens the full list. initData starts three
 * independent FetchUserInfo requests. Each success callback calls a show method that reads the
 * matching field on the shared mFetchUserInfo and either binds an adapter or hides that section.
 * Click handlers forward mUser_id to the detail activities.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseListAdapter;
import com.jaldabex.xuetianxia.adapter.FindGalleryAdapter;
import com.jaldabex.xuetianxia.adapter.StudentHomeGalleryAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.StudentHomeHistoryBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.view.WrapLinearLayoutManager;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

public class StudentCourseFragment extends LazyFragment implements View.OnClickListener {
    private LinearLayout ll_course;
    private TTfTextView tvCourse;
    private RecyclerView rvCourse;
    private RelativeLayout rlAllCourse;
    private TTfTextView tvCourseName;
    private RelativeLayout rlCollection;
    private TTfTextView tvCollection;
    private RecyclerView rvCollection;
    private RelativeLayout rlAllCollection;
    private TTfTextView tvCollectionName;
    private RelativeLayout rlFansList;
    private TTfTextView tvFansList;
    private RecyclerView rvFansList;
    private RelativeLayout rlAllFansList;
    private TTfTextView tvFansListName;
    private LinearLayout llNote;
    private LinearLayout llQes;
    private CourseListAdapter courselistAdapter;
    /**
     * Read once in initData and passed to every fetch and every activity this fragment opens.
     */
    private int mUser_id;
    private View mView_all_course;
    private View mView_all_collection;
    private View mView_all_fans;
    /**
     * Shared holder: the fetch methods fill mCourseList, mCollectionCourseList and
     * favoriteUserList on it, and the show methods read those fields back.
     */
    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();

    /**
     * The bundle carries only the lazy-load flag. initData therefore reads user_id as 0 unless the
     * caller adds that key to the arguments.
     */
    public static StudentCourseFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        StudentCourseFragment fragment = new StudentCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_student_course);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        tvCourse = (TTfTextView) findViewById(R.id.tv_course);
        rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        rlAllCourse = (RelativeLayout) findViewById(R.id.rl_all_course);
        tvCourseName = (TTfTextView) findViewById(R.id.tv_course_name);
        rlCollection = (RelativeLayout) findViewById(R.id.rl_collection);
        tvCollection = (TTfTextView) findViewById(R.id.tv_collection);
        rvCollection = (RecyclerView) findViewById(R.id.rv_collection);
        rlAllCollection = (RelativeLayout) findViewById(R.id.rl_all_collection);
        tvCollectionName = (TTfTextView) findViewById(R.id.tv_collection_name);
        rlFansList = (RelativeLayout) findViewById(R.id.rl_fans_list);
        tvFansList = (TTfTextView) findViewById(R.id.tv_fans_list);
        rvFansList = (RecyclerView) findViewById(R.id.rv_fans_list);
        rlAllFansList = (RelativeLayout) findViewById(R.id.rl_all_fans_list);
        tvFansListName = (TTfTextView) findViewById(R.id.tv_fans_list_name);
        llNote = (LinearLayout) findViewById(R.id.ll_note);
        llQes = (LinearLayout) findViewById(R.id.ll_qes);
        mView_all_course = findViewById(R.id.view_all_course);
        mView_all_collection = findViewById(R.id.view_all_collection);
        mView_all_fans = findViewById(R.id.view_all_fans);
    }

    private void initData() {
        // Falls back to 0 when the arguments hold no user_id.
        mUser_id = getArguments().getInt("user_id", 0);
        // The three requests are independent. Each section updates when its own callback fires, in
        // whatever order they complete.
        fetchUserStudyRecord();
        fetchUserCollectionCourse();
        fetchUserFollowing();
    }

    private void initEvent() {
        rlAllCourse.setOnClickListener(this);
        rlAllCollection.setOnClickListener(this);
        rlAllFansList.setOnClickListener(this);
        llNote.setOnClickListener(this);
        llQes.setOnClickListener(this);
        // The clicked item is cast to StudentHomeHistoryBean.ResultBean, so the course adapter's
        // items must be of that type. Its course_id is passed as "id" to RecordCourseActivity.
        rvCourse.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudentHomeHistoryBean.ResultBean resultBean = (StudentHomeHistoryBean.ResultBean) adapter.getItem(position);
                Intent intent = new Intent(context, RecordCourseActivity.class);
                intent.putExtra("id", resultBean.getCourse_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Every target gets mUser_id. Both the course row and the collection row open
     * HeFavoriteActivity and are told apart only by flag: 1 for the course row, 2 for the
     * collection row.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_all_course:
                intent.setClass(context, HeFavoriteActivity.class);
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.rl_all_collection:
                intent.setClass(context, HeFavoriteActivity.class);
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.rl_all_fans_list:
                intent.setClass(context, AllFansActivity.class);
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.ll_note:
                intent.setClass(context, OtherNoteActivity.class);
                intent.putExtra("user_id", mUser_id);
                startActivity(intent);
                break;
            case R.id.ll_qes:
                intent.setClass(context, OtherQesActivity.class);
                intent.putExtra("user_id", mUser_id);
                startActivity(intent);
                break;
        }
    }

    private void fetchUserStudyRecord() {
        // Failure callbacks here and below do nothing, so a failed request leaves its section as
        // laid out.
        mFetchUserInfo.getStyRecData(getContext(), mUser_id, 1, 3,
                new FetchUserInfo.StudentHomeStyRecData() {
                    @Override
                    public void styRecDataSuccess() {
                        showAllCourse();
                    }

                    @Override
                    public void styRecDataFail() {

                    }
                });
    }

    private void fetchUserCollectionCourse() {
        mFetchUserInfo.getCollection(mUser_id, 1, 3,
                new FetchUserInfo.StudentHomeCollection() {
                    @Override
                    public void collectionSuccess() {
                        showAllCollection();
                    }

                    @Override
                    public void collectionFail() {

                    }
                });
    }

    private void fetchUserFollowing() {
        // The only one of the three fetches that passes the stored token.
        mFetchUserInfo.getFollowingTeacher(getPreferencesToken(), mUser_id, 1, 3,
                new FetchUserInfo.StudentHomeFollowingTeacher() {
                    @Override
                    public void followingTeacherSuccess() {
                        showAllTeacher();
                    }

                    @Override
                    public void followingTeacherFail() {

                    }
                });
    }

    private void showAllCourse() {
        // Assumes getResult() is non-null once the success callback fires. The layout manager,
        // divider and adapter are set up only for the first non-empty result; later calls just
        // notify, so the divider is not added twice.
        if (mFetchUserInfo.mCourseList.getResult().size() != 0) {
            if (courselistAdapter == null) {
                rvCourse.setLayoutManager(new WrapLinearLayoutManager(context));
                courselistAdapter = new CourseListAdapter(context, mFetchUserInfo.mCourseList.getResult());
                rvCourse.addItemDecoration(new DividerItemDecoration(context, 1));
                rvCourse.setAdapter(courselistAdapter);
            } else {
                courselistAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty record hides the title, the list, the "all" row and its separator view.
            tvCourse.setVisibility(View.GONE);
            rvCourse.setVisibility(View.GONE);
            rlAllCourse.setVisibility(View.GONE);
            mView_all_course.setVisibility(View.GONE);
        }
    }

    private void showAllCollection() {
        // Unlike showAllCourse, this builds a new horizontal layout manager and adapter on every
        // call.
        if (mFetchUserInfo.mCollectionCourseList.getResult().size() != 0) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvCollection.setLayoutManager(mLayoutManager);
            FindGalleryAdapter collectionAdapter = new FindGalleryAdapter(context, mFetchUserInfo.mCollectionCourseList.getResult(), 3);
            rvCollection.setAdapter(collectionAdapter);
        } else {
            tvCollection.setVisibility(View.GONE);
            rlAllCollection.setVisibility(View.GONE);
            mView_all_collection.setVisibility(View.GONE);
            rvCollection.setVisibility(View.GONE);
        }
    }

    private void showAllTeacher() {
        // Reads favoriteUserList directly, unlike the other two sections, which go through
        // getResult().
        if (mFetchUserInfo.favoriteUserList.size() != 0) {
            LinearLayoutManager fansLayoutManager = new LinearLayoutManager(context);
            fansLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvFansList.setLayoutManager(fansLayoutManager);
            StudentHomeGalleryAdapter studentHomeGalleryAdapter = new StudentHomeGalleryAdapter(context,
                    mFetchUserInfo.favoriteUserList, 3, getPreferencesToken());
            rvFansList.setAdapter(studentHomeGalleryAdapter);
        } else {
            // Here the whole container and its separator are hidden, whereas the other sections
            // hide their child views one by one.
            rlFansList.setVisibility(View.GONE);
            mView_all_fans.setVisibility(View.GONE);
        }
    }
}
