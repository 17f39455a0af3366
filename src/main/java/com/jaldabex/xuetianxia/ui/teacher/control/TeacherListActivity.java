/*
 * Shows a list of teachers that can be filtered, with swipe-to-refresh, load-more paging and a
 * button that opens the phone dialer. Grade, subject or gender filters are picked from one
 * drop-down PopupWindow under the tab row, and picking one clears the other two, so at most one
 * filter is active at a time. Grade and subject options come from a /category HTTP endpoint
 * requested in initData, while gender options are fixed labels. The teacher list is requested
 * through the presenter, and its results are handled in teachListSuccess and teachListFail. The
 * shared fields page, isRefresh and showProcessDialog decide whether a response replaces or
 * extends the list and whether the progress dialog is hidden afterwards.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alrirel.xuetianxia_1v1.bean.EducationStage;
import com.alrirel.xuetianxia_1v1.bean.SubjectBean;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.TeachersAdapter2;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.TeacherListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.presenter.TeacherListPresenter;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the swipe-refresh listener and the load-more listener. onRefresh and
 * onLoadMoreRequested therefore both reach fetchData and use whatever filter fields are currently
 * set.
 */
public class TeacherListActivity extends BaseRetrofitActivity<TeacherListPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    private RelativeLayout rl_nodata_conatiner;
    private LinearLayout stv_click;
    private LinearLayout ll_tab;
    private RecyclerView rv_grade_1;
    private RecyclerView rv_grade_2;
    private RecyclerView rv_grade_3;
    private LinearLayout ll_grade_container;
    private RecyclerView rv_subject;
    private RecyclerView rv_gender;
    private LinearLayout ll_grade;
    private TextView tv_grader1;
    private TextView tv_grader2;
    private TextView tv_grader3;
    private TextView tv_phone;
    private IconFontTextView if_phone;
    private LinearLayout ll_gender;
    private LinearLayout ll_subject;
    private TextView tv_grade;
    private TextView tv_subject;
    private TextView tv_gender;
    private RelativeLayout top_bar;
    private TextView tv_all;
    private IconFontTextView if_grade;
    private IconFontTextView if_subject;
    private IconFontTextView if_gender;
    private TextView tv_tips;
    private FrameLayout fl_list_container;
    private FrameLayout fl_empty_container;

    /**
     * ALL is a tab code used only by changeTabAndPop. GRADE, SUBJECT and GENDER are tab codes and
     * values of clickType. GRADE and SUBJECT are also the type parameter sent to the /category
     * endpoint.
     */
    private final int ALL = -1;
    private final int GRADE = 5;
    private final int SUBJECT = 4;
    private final int GENDER = 2;
    //网络请求
    private int page = 1;
    /**
     * Used only as the argument to openLoadMore. getTeacherList sends its own literal page size of
     * 10 to the presenter.
     */
    private int per_page = 10;
    /**
     * true means the next response replaces the list, false means it is appended. onRefresh,
     * onLoadMoreRequested and the all-tab and empty-state reloads change it.
     */
    private boolean isRefresh = true;
    /**
     * While true, getTeacherList shows the progress dialog and teachListSuccess hides it and sets
     * this back to false. Later refreshes and load-mores then run without the dialog until a
     * filter or tab click sets it again.
     */
    private boolean showProcessDialog = true;
    /**
     * Active filter ids as strings, where an empty string means no filter. After any filter click
     * at most one of the three is non-empty, because each click handler empties the other two.
     */
    private String selectGrade = "";
    private String selectSubject = "";
    private String selectGender = "";

    /**
     * List adapter; it holds the accumulated rows across pages, while setData works on one page at
     * a time.
     */
    private TeachersAdapter2 sAdapter;
    /**
     * Holds only the rows of the most recent response, set in setData; it is null when
     * configAdapter passes it to the adapter.
     */
    private ArrayList<TeacherListBean.Teachers> teachersArrayList;

    /**
     * Which filter section the popup was last opened for (GRADE, SUBJECT or GENDER), or 0 for
     * none. A tap on the tab that matches it dismisses the popup instead of reopening it.
     */
    private int clickType = 0;
    /**
     * One popup serves all three filters; changeTabAndPop decides which of its sections is
     * visible.
     */
    private PopupWindow popupWindow;
    /**
     * Filled by a successful fetchCategory(GRADE). Each stage's children are its grades, and
     * initPopwindow gives only the first three stages a grid in the popup.
     */
    private ArrayList<EducationStage> educationStagesList;
    /**
     * Filled by a successful fetchCategory(SUBJECT); it stays null until then, and initPopwindow
     * skips the subject section while it is null.
     */
    private ArrayList<SubjectBean> subjectBeanArrayList;
    private GradeAdapter gradeAdapter1;
    private GradeAdapter gradeAdapter2;
    private GradeAdapter gradeAdapter3;
    private SubjetAdapter subjectAdapter;
    private GenderAdapter genderAdapter;
    /**
     * Display labels for the gender grid. The gender click handler compares these exact strings to
     * choose the value it sends.
     */
    private ArrayList<String> genderArrayList = new ArrayList<>();
    /**
     * Names of the last chosen grade and subject. setData uses them only for the highlighted text
     * in the empty-list tip.
     */
    private String grade_checked_name = "";
    private String subject_checked_name = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_list;
    }

    /**
     * Binds the activity's views and builds the filter popup from view_topdialog. The grade,
     * subject and gender RecyclerViews live inside that inflated view, so they are looked up on it
     * and not on the activity.
     */
    @Override
    protected void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        fl_list_container = (FrameLayout) findViewById(R.id.fl_list_container);
        fl_empty_container = (FrameLayout) findViewById(R.id.fl_empty_container);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rl_nodata_conatiner = (RelativeLayout) findViewById(R.id.rl_nodata_conatiner);
        stv_click = (LinearLayout) findViewById(R.id.stv_click);

        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        if_phone = (IconFontTextView) findViewById(R.id.if_phone);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        tv_all = (TextView) findViewById(R.id.tv_all);
        if_grade = (IconFontTextView) findViewById(R.id.if_grade);
        if_subject = (IconFontTextView) findViewById(R.id.if_subject);
        if_gender = (IconFontTextView) findViewById(R.id.if_gender);

        // Inflated with no parent because the popup owns the view; the popup spans the full width
        // and wraps its height.
        View view = LayoutInflater.from(this).inflate(R.layout.view_topdialog, null, false);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        ll_grade_container = (LinearLayout) view.findViewById(R.id.ll_grade_container);
        tv_grader1 = (TextView) view.findViewById(R.id.tv_grader1);
        tv_grader2 = (TextView) view.findViewById(R.id.tv_grader2);
        tv_grader3 = (TextView) view.findViewById(R.id.tv_grader3);
        rv_grade_1 = (RecyclerView) view.findViewById(R.id.rv_grade_1);
        rv_grade_2 = (RecyclerView) view.findViewById(R.id.rv_grade_2);
        rv_grade_3 = (RecyclerView) view.findViewById(R.id.rv_grade_3);
        rv_subject = (RecyclerView) view.findViewById(R.id.rv_subject);
        rv_gender = (RecyclerView) view.findViewById(R.id.rv_gender);

        // Every filter grid uses three columns.
        rv_grade_1.setLayoutManager(new GridLayoutManager(this, 3));
        rv_grade_2.setLayoutManager(new GridLayoutManager(this, 3));
        rv_grade_3.setLayoutManager(new GridLayoutManager(this, 3));
        rv_subject.setLayoutManager(new GridLayoutManager(this, 3));
        rv_gender.setLayoutManager(new GridLayoutManager(this, 3));

        // The phone text and the phone icon both open the dialer, through NoDoubleClickListener.
        tv_phone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                callTeacher();
            }
        });

        if_phone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                callTeacher();
            }
        });
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call
     * itself.
     */
    private void callTeacher() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "00000000000");
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected TeacherListPresenter loadPresenter() {
        return new TeacherListPresenter();
    }

    /**
     * configAdapter must run before fetchData, because setData and every click handler use
     * sAdapter. The list request and both category requests are started here. The category data is
     * read only when the popup is opened later, so a slow category response just leaves that
     * section without choices.
     */
    @Override
    protected void initData() {
        setTitle("推荐名师");
        configAdapter();
        showProgressDialog(this, "");
        page = 1;
        fetchData(page, selectGrade, selectSubject, selectGender);
        fetchCategory(GRADE);
        fetchCategory(SUBJECT);
        fetchGender();

    }

    /**
     * Appends the three fixed labels. It is called once from initData; another call would add a
     * duplicate set of options.
     */
    private void fetchGender() {
        genderArrayList.add("男");
        genderArrayList.add("女");
        genderArrayList.add("不限");
    }

    /**
     * Requests grade stages (type GRADE) or the subject tree (type SUBJECT, which also sends
     * out_type=tree) from Config.URL_SERVER + "/category". A network failure shows a toast naming
     * the list that failed. A success response is used only when its code field is 1, and then its
     * result field is parsed into the matching list.
     */
    private void fetchCategory(final int type) {
        HashMap<String, String> params = new HashMap<>();
        if (type == SUBJECT) {
            params.put("out_type", "tree");
        }
        params.put("type", String.valueOf(type));
        String url = Config.URL_SERVER + "/category";
        OkHttpUtils.get().url(url).params(params).build().execute(
                new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (type == SUBJECT) {
                            T.s("获取科目列表失败");
                        } else if (type == GRADE) {
                            T.s("获取年级列表失败");
                        }
                    }


                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other code is ignored without a message, and the list keeps its
                            // earlier value, which is null on the first load.
                            if (jsonObject.optInt("code") == 1) {
                                if (type == GRADE) {

                                    // The TypeToken carries the generic list type, so Gson can
                                    // build EducationStage elements instead of plain maps.
                                    educationStagesList = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                            new TypeToken<ArrayList<EducationStage>>() {
                                            }.getType());

                                    AppLog.i("获取年级列表成功 educationStagesList.size() = " + educationStagesList.size());

                                } else if (type == SUBJECT) {
                                    subjectBeanArrayList = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                            new TypeToken<ArrayList<SubjectBean>>() {
                                            }.getType());
                                    AppLog.i("获取科目列表成功 subjectBeanArrayList.size() = " + subjectBeanArrayList.size());
                                }

                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only printed, so the list is unchanged and the
                            // popup section stays empty.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a new adapter for the requested section every time the popup opens, from whatever
     * category data has arrived. Every item click follows the same steps: store the chosen id,
     * clear the other two filters, empty the list, go back to page 1, turn load-more on again,
     * fetch, set clickType to 0 and close the popup.
     */
    private void initPopwindow(int type) {

        if (type == GRADE) {
            // The null check in the loop condition stops the loop from running until the grade
            // request has succeeded. Stages after the third get no grid, because the popup only
            // has three grade rows.
            for (int i = 0; educationStagesList != null && i < educationStagesList.size(); i++) {
                // gradeList is final, so each click listener reads its own stage's grades. For
                // example, tapping the second cell of stage 0 picks index 1 of stage 0's children.
                final ArrayList<EducationStage.Grades> gradeList = educationStagesList.get(i).getChildren();
                if (i == 0) {
                    gradeAdapter1 = new GradeAdapter(gradeList);
                    tv_grader1.setText(educationStagesList.get(i).getName());
                    rv_grade_1.setAdapter(gradeAdapter1);
                    gradeAdapter1.setOnItemClickLitener(new OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The id is stored as a string because fetchData takes filters as
                            // strings and uses an empty string for no filter.
                            selectGrade = String.valueOf(gradeList.get(position).getId());
                            grade_checked_name = gradeList.get(position).getName();
                            // Clearing and notifying before the request empties the list at once,
                            // so rows from the previous filter are not shown while the new page
                            // loads.
                            sAdapter.getData().clear();
                            sAdapter.notifyDataSetChanged();
                            showProgressDialog(TeacherListActivity.this, "");
                            showProcessDialog = true;
                            page = 1;
                            selectSubject = "";
                            selectGender = "";
                            // openLoadMore is called again so paging starts over for the new
                            // filter.
                            sAdapter.openLoadMore(per_page);
                            // Subject and gender are passed as empty strings, matching the fields
                            // just cleared.
                            fetchData(page, selectGrade, "", "");
                            // clickType is reset before dismissing, so the next tab tap opens the
                            // popup instead of being treated as a close.
                            clickType = 0;
                            popupWindow.dismiss();
                        }
                    });

                } else if (i == 1) {
                    // Same flow as the first stage, using the second stage's grid and title.
                    gradeAdapter2 = new GradeAdapter(gradeList);
                    tv_grader2.setText(educationStagesList.get(i).getName());
                    rv_grade_2.setAdapter(gradeAdapter2);
                    gradeAdapter2.setOnItemClickLitener(new OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            selectGrade = String.valueOf(gradeList.get(position).getId());
                            grade_checked_name = gradeList.get(position).getName();
                            sAdapter.getData().clear();
                            sAdapter.notifyDataSetChanged();
                            showProgressDialog(TeacherListActivity.this, "");
                            showProcessDialog = true;
                            page = 1;
                            selectSubject = "";
                            selectGender = "";
                            sAdapter.openLoadMore(per_page);
                            fetchData(page, selectGrade, "", "");
                            clickType = 0;
                            popupWindow.dismiss();
                        }
                    });

                } else if (i == 2) {
                    // Same flow as the first stage, using the third stage's grid and title.
                    gradeAdapter3 = new GradeAdapter(gradeList);
                    tv_grader3.setText(educationStagesList.get(i).getName());
                    rv_grade_3.setAdapter(gradeAdapter3);

                    gradeAdapter3.setOnItemClickLitener(new OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            selectGrade = String.valueOf(gradeList.get(position).getId());
                            grade_checked_name = gradeList.get(position).getName();
                            sAdapter.getData().clear();
                            sAdapter.notifyDataSetChanged();
                            showProgressDialog(TeacherListActivity.this, "");
                            showProcessDialog = true;
                            page = 1;
                            selectSubject = "";
                            selectGender = "";
                            sAdapter.openLoadMore(per_page);
                            fetchData(page, selectGrade, "", "");
                            clickType = 0;
                            popupWindow.dismiss();

                        }
                    });
                }
            }
        } else if (type == SUBJECT && subjectBeanArrayList != null) {
            // The popup may still open when the list is null; rv_subject then keeps whatever
            // adapter it already had, or none.
            AppLog.i("subjectBeanArrayList.size = " + subjectBeanArrayList.size());
            subjectAdapter = new SubjetAdapter(subjectBeanArrayList);
            rv_subject.setAdapter(subjectAdapter);
            subjectAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes subjectBeanArrayList directly, so the grid order
                    // matches the parsed list order.
                    selectSubject = String.valueOf(subjectBeanArrayList.get(position).getId());
                    subject_checked_name = subjectBeanArrayList.get(position).getName();

                    sAdapter.getData().clear();
                    sAdapter.notifyDataSetChanged();
                    page = 1;
                    sAdapter.openLoadMore(per_page);
                    selectGrade = "";
                    selectGender = "";
                    // The request is sent before showProcessDialog is set, so getTeacherList may
                    // not show the dialog. The explicit showProgressDialog call that follows
                    // covers this. Setting the flag afterwards still lets teachListSuccess hide
                    // the dialog, because the response is handled later.
                    fetchData(page, "", selectSubject, "");
                    showProgressDialog(TeacherListActivity.this, "");
                    showProcessDialog = true;
                    clickType = 0;
                    popupWindow.dismiss();

                }
            });
        } else if (type == GENDER) {

            // The gender section needs no network data, so it is built on every open.
            genderAdapter = new GenderAdapter(genderArrayList);
            rv_gender.setAdapter(genderAdapter);

            genderAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The labels map to the values "2", "1" and "0" exactly as written here; any
                    // other label leaves selectGender unchanged.
                    if (genderArrayList.get(position).equals("男")) {
                        selectGender = "2";
                    } else if (genderArrayList.get(position).equals("女")) {
                        selectGender = "1";
                    } else if (genderArrayList.get(position).equals("不限")) {
                        selectGender = "0";
                    }
                    selectGrade = "";
                    selectSubject = "";

                    sAdapter.getData().clear();
                    sAdapter.notifyDataSetChanged();
                    showProgressDialog(TeacherListActivity.this, "");
                    showProcessDialog = true;
                    page = 1;
                    sAdapter.openLoadMore(per_page);
                    fetchData(page, "", "", selectGender);
                    clickType = 0;
                    popupWindow.dismiss();
                }
            });

        }
    }

    /**
     * Registers the refresh listener and the click handlers for the all tab, the stv_click view
     * and the three filter tabs.
     */
    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);

        // Clears every filter and reloads page 1 with isRefresh set, so the response replaces the
        // list instead of being appended to it. The popup is closed only if it is showing.
        tv_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                changeTabAndPop(ALL);
                showProgressDialog(TeacherListActivity.this, "");
                showProcessDialog = true;
                selectGrade = "";
                selectSubject = "";
                selectGender = "";
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                clickType = 0;
                page = 1;
                isRefresh = true;
                sAdapter.openLoadMore(per_page);
                fetchData(page, selectGrade, selectSubject, selectGender);
            }
        });


        // Reloads without filters like the all tab, but it does not touch the popup or clickType.
        stv_click.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                changeTabAndPop(ALL);
                showProgressDialog(TeacherListActivity.this, "");
                showProcessDialog = true;
                selectGrade = "";
                selectSubject = "";
                selectGender = "";
                page = 1;
                isRefresh = true;
                sAdapter.openLoadMore(per_page);
                fetchData(page, selectGrade, selectSubject, selectGender);
            }
        });

        // A second tap on the tab that is already open closes the popup. A tap on a different tab
        // sets up the same popup for that filter and records it in clickType.
        ll_grade.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (clickType == GRADE) {
                    popupWindow.dismiss();
                    clickType = 0;
                } else {
                    isChangePopwindow(GRADE);
                    clickType = GRADE;
                }
                AppLog.i("ll_grade clickType = " + clickType);
            }
        });
        // Same toggle as the grade tab, for the subject section.
        ll_subject.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (clickType == SUBJECT) {
                    popupWindow.dismiss();
                    clickType = 0;
                } else {
                    isChangePopwindow(SUBJECT);
                    clickType = SUBJECT;
                }
                AppLog.i("ll_subject clickType = " + clickType);
            }
        });
        // Same toggle as the gender grid, keyed on GENDER.
        ll_gender.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (clickType == GENDER) {
                    popupWindow.dismiss();
                    clickType = 0;
                } else {
                    isChangePopwindow(GENDER);
                    clickType = GENDER;
                }
                AppLog.i("ll_gender clickType = " + clickType);
            }
        });

    }


    /**
     * A swipe refresh keeps the current filters and reloads page 1. showProcessDialog is left as
     * it is, so usually only the swipe spinner shows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        AppLog.i("selectGrade= " + selectGrade + " selectSubject= " + selectSubject + " selectGender = " + selectGender);
        fetchData(page, selectGrade, selectSubject, selectGender);
    }

    /**
     * Advances page before fetching. If the request fails, teachListFail steps it back: a failed
     * request for page 3 leaves page at 2, so the next load-more asks for page 3 again.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        AppLog.i("selectGrade= " + selectGrade + " selectSubject= " + selectSubject + " selectGender = " + selectGender);
        fetchData(page, selectGrade, selectSubject, selectGender);
    }


    /**
     * The page parameter hides the field of the same name; callers pass the field's current value.
     * When isRefresh is true the refresh listener is registered again before the request goes out.
     */
    private void fetchData(int page, String grade_id, String subject_id, String gender) {

        if (isRefresh) {
            swipelayout.setOnRefreshListener(this);
        }
        getTeacherList(page, grade_id, subject_id, gender);

    }


    /**
     * Colours one tab with person_school and the rest with text_color. For GRADE, SUBJECT and
     * GENDER it also shows only that filter's section in the popup and sets its arrow icon to
     * fold2, while the other icons get unfold1. ALL only recolours the tabs and leaves the popup
     * sections and icons unchanged.
     */
    private void changeTabAndPop(int type) {
        if (type == GRADE) {
            ll_grade_container.setVisibility(View.VISIBLE);
            rv_subject.setVisibility(View.GONE);
            rv_gender.setVisibility(View.GONE);

            tv_all.setTextColor(getResources().getColor(R.color.text_color));
            if_grade.setTextColor(getResources().getColor(R.color.person_school));
            tv_grade.setTextColor(getResources().getColor(R.color.person_school));
            if_subject.setTextColor(getResources().getColor(R.color.text_color));
            tv_subject.setTextColor(getResources().getColor(R.color.text_color));
            if_gender.setTextColor(getResources().getColor(R.color.text_color));
            tv_gender.setTextColor(getResources().getColor(R.color.text_color));
            if_grade.setText(getResources().getString(R.string.fold2));
            if_subject.setText(getResources().getString(R.string.unfold1));
            if_gender.setText(getResources().getString(R.string.unfold1));
        } else if (type == SUBJECT) {
            ll_grade_container.setVisibility(View.GONE);
            rv_subject.setVisibility(View.VISIBLE);
            rv_gender.setVisibility(View.GONE);

            tv_all.setTextColor(getResources().getColor(R.color.text_color));
            if_grade.setTextColor(getResources().getColor(R.color.text_color));
            tv_grade.setTextColor(getResources().getColor(R.color.text_color));
            if_subject.setTextColor(getResources().getColor(R.color.person_school));
            tv_subject.setTextColor(getResources().getColor(R.color.person_school));
            if_gender.setTextColor(getResources().getColor(R.color.text_color));
            tv_gender.setTextColor(getResources().getColor(R.color.text_color));
            if_grade.setText(getResources().getString(R.string.unfold1));
            if_subject.setText(getResources().getString(R.string.fold2));
            if_gender.setText(getResources().getString(R.string.unfold1));
        } else if (type == GENDER) {
            ll_grade_container.setVisibility(View.GONE);
            rv_subject.setVisibility(View.GONE);
            rv_gender.setVisibility(View.VISIBLE);

            tv_all.setTextColor(getResources().getColor(R.color.text_color));
            if_grade.setTextColor(getResources().getColor(R.color.text_color));
            tv_grade.setTextColor(getResources().getColor(R.color.text_color));
            if_subject.setTextColor(getResources().getColor(R.color.text_color));
            tv_subject.setTextColor(getResources().getColor(R.color.text_color));
            if_gender.setTextColor(getResources().getColor(R.color.person_school));
            tv_gender.setTextColor(getResources().getColor(R.color.person_school));
            if_grade.setText(getResources().getString(R.string.unfold1));
            if_subject.setText(getResources().getString(R.string.unfold1));
            if_gender.setText(getResources().getString(R.string.fold2));
        } else if (type == ALL) {
            tv_all.setTextColor(getResources().getColor(R.color.person_school));
            if_grade.setTextColor(getResources().getColor(R.color.text_color));
            tv_grade.setTextColor(getResources().getColor(R.color.text_color));
            if_subject.setTextColor(getResources().getColor(R.color.text_color));
            tv_subject.setTextColor(getResources().getColor(R.color.text_color));
            if_gender.setTextColor(getResources().getColor(R.color.text_color));
            tv_gender.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Styles the tabs and fills the popup section, then shows the popup below the tab row and dims
     * the list. The dismiss listener is set again on every open. It resets all three arrow icons
     * and removes the dim, whether the popup closes from an item click, a tab tap or an outside
     * touch.
     */
    private void isChangePopwindow(int type) {
        if (type == GRADE) {
            changeTabAndPop(GRADE);
            initPopwindow(GRADE);
        } else if (type == SUBJECT) {
            changeTabAndPop(SUBJECT);
            initPopwindow(SUBJECT);
        } else if (type == GENDER) {
            changeTabAndPop(GENDER);
            initPopwindow(GENDER);
        }


        // These flags are set before showAsDropDown; a PopupWindow applies them when it is shown.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(ll_tab);
        setRecycleForeground(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if_grade.setText(getResources().getString(R.string.unfold1));
                if_subject.setText(getResources().getString(R.string.unfold1));
                if_gender.setText(getResources().getString(R.string.unfold1));
                setRecycleForeground(false);
                AppLog.i("dismiss clickType = " + clickType);
            }
        });
    }


    /**
     * Swaps the foreground drawable of both the list container and the empty container, so the dim
     * covers whichever one is visible.
     */
    public void setRecycleForeground(boolean isDrak) {
        if (isDrak) {
            fl_list_container.setForeground(getResources().getDrawable(R.drawable.fg_cover));
            fl_empty_container.setForeground(getResources().getDrawable(R.drawable.fg_cover));
        } else {
            fl_list_container.setForeground(getResources().getDrawable(R.drawable.fg_transparent));
            fl_empty_container.setForeground(getResources().getDrawable(R.drawable.fg_transparent));
        }
    }


    /**
     * Sends the stored token, the page and the three filter strings to the presenter. Empty filter
     * strings are passed through unchanged.
     */
    private void getTeacherList(int page, String grade_id, String subject_id, String gender) {

        if (showProcessDialog) {
            showProgressDialog(this, "");
        }
        mPresenter.getTeacherList(mActivity, getPreferencesToken(), page, 10, grade_id, subject_id, gender);

    }

    /**
     * Vertical list. The activity is registered as the load-more listener, and paging is turned on
     * before any data arrives.
     */
    private void configAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sAdapter = new TeachersAdapter2(mActivity, teachersArrayList);
        rv_list.setAdapter(sAdapter);
        sAdapter.setOnLoadMoreListener(this);
        sAdapter.openLoadMore(per_page);
    }

    /**
     * On a refresh the response replaces the adapter data and stops the spinner. On a load-more, a
     * page number beyond total_page only ends loading: page 4 with total_page 3 calls loadComplete
     * and appends nothing. Otherwise the rows are appended. After that, an empty first page
     * switches to the no-data view with a tip.
     */
    private void setData(TeacherListBean myCourseList) {
        // getPagination() is called here for every response, so each response must carry
        // pagination data.
        AppLog.i("page = " + page + "  myCourseList.getPagination().getTotal_page() = " + myCourseList.getPagination().getTotal_page());
        teachersArrayList = myCourseList.getResult();
        if (isRefresh) {
            sAdapter.setNewData(teachersArrayList);
            swipelayout.setRefreshing(false);
        } else {
            if (page > myCourseList.getPagination().getTotal_page()) {
                sAdapter.loadComplete();
            } else {
                sAdapter.addData(teachersArrayList);
            }
        }

        // Only page 1 can show the no-data view, and only when that page has no rows. An empty
        // later page leaves the list visible.
        if (page == 1 && teachersArrayList.size() == 0) {

            rl_nodata_conatiner.setVisibility(View.VISIBLE);
            // The highlighted text joins the names of the grade and subject filters currently
            // applied, so with grade "A" and no subject it reads "A".
            String hightLight = (selectGrade.isEmpty() ? "" : grade_checked_name) + (selectSubject.isEmpty() ? "" : subject_checked_name);
            // Html.fromHtml renders the font tag so the filter names show in blue. With no grade
            // or subject filter the highlighted part is empty, and a gender filter adds no name.
            tv_tips.setText(Html.fromHtml("亲，我们正在审核<font  color=" + "#3F8CFD" + ">" + hightLight + "</font>老师的资料，通过后我们尽快与您匹配"));

            // The list container is hidden so that only the no-data view shows.
            fl_list_container.setVisibility(View.GONE);

        } else {
            rl_nodata_conatiner.setVisibility(View.GONE);
            fl_list_container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the dialog only when the request was started with the flag set, then clears the flag
     * so later refreshes and load-mores run without it.
     */
    public void teachListSuccess(TeacherListBean myCourseList) {
        if (showProcessDialog) {
            hideProgressDialog();
            showProcessDialog = false;
        }
        setData(myCourseList);
    }


    /**
     * Always hides the dialog and stops the swipe spinner. Only a failed load-more past page 1
     * steps page back and ends the loading footer; a failed refresh leaves the adapter data
     * untouched. showProcessDialog is not cleared here, so the next request shows the dialog
     * again.
     */
    public void teachListFail(String failMsg) {
        hideProgressDialog();
        swipelayout.setRefreshing(false);
        if (!isRefresh && page > 1) {
            page--;
            sAdapter.loadComplete();
        }
    }

    /**
     * Grid adapter for one stage's grades. It keeps the list it was given and reports taps, by
     * adapter position, through OnItemClickLitener. selected only sets the item's selected state;
     * it starts at -1, which matches no position.
     */
    public class GradeAdapter extends RecyclerView.Adapter {
        private OnItemClickLitener mOnItemClickLitener;
        private int selected = -1;
        private ArrayList<EducationStage.Grades> datas;

        public GradeAdapter(ArrayList<EducationStage.Grades> datas) {
            this.datas = datas;
        }

        /**
         * Any index that matches no item, such as -1, leaves every item unselected.
         */
        public void setSelection(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public void setUnselection() {
            selected = -1;
            notifyDataSetChanged();
        }


        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // All three filter adapters inflate this same single-text item layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_single_free_crouse_text, parent, false);

            return new SingleViewHolder(view);
        }

        class SingleViewHolder extends RecyclerView.ViewHolder {
            TextView mTvName;

            public SingleViewHolder(View itemView) {
                super(itemView);
                mTvName = (TextView) itemView.findViewById(R.id.tv_single_text);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SingleViewHolder) {
                final SingleViewHolder viewHolder = (SingleViewHolder) holder;

                String name = datas.get(position).getName();
                viewHolder.mTvName.setText(name);
                // The selected state is set on every bind, so a recycled holder does not keep the
                // state of an earlier item.
                if (selected == position) {
                    viewHolder.mTvName.setSelected(true);
                } else {
                    viewHolder.mTvName.setSelected(false);
                }
                // A click listener is attached only if one was set before this item was bound.
                if (mOnItemClickLitener != null) {
                    viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The position is read when the tap happens, not taken from the bind,
                            // so it stays correct if items have moved since binding.
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            // The list must not be null, because its size is read directly.
            return datas.size();
        }

    }

    //Item的点击监听
    public interface OnItemClickLitener {
        /**
         * Receives the tapped item's root view and its adapter position in that adapter's list.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Same item layout, selection logic and click reporting as GradeAdapter, showing SubjectBean
     * names.
     */
    public class SubjetAdapter extends RecyclerView.Adapter {
        private OnItemClickLitener mOnItemClickLitener;
        private int selected = -1;
        private ArrayList<SubjectBean> datas;

        public SubjetAdapter(ArrayList<SubjectBean> datas) {
            this.datas = datas;
        }

        public void setSelection(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public void setUnselection() {
            selected = -1;
            notifyDataSetChanged();
        }


        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_single_free_crouse_text, parent, false);

            return new SingleViewHolder(view);
        }

        class SingleViewHolder extends RecyclerView.ViewHolder {
            TextView mTvName;

            public SingleViewHolder(View itemView) {
                super(itemView);
                mTvName = (TextView) itemView.findViewById(R.id.tv_single_text);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because onCreateViewHolder only creates this holder type.
            final SubjetAdapter.SingleViewHolder viewHolder = (SubjetAdapter.SingleViewHolder) holder;

            String name = datas.get(position).getName();
            viewHolder.mTvName.setText(name);
            if (selected == position) {
                viewHolder.mTvName.setSelected(true);
            } else {
                viewHolder.mTvName.setSelected(false);
            }
            if (mOnItemClickLitener != null) {
                viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // As in GradeAdapter, the position is read at tap time.
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

    }

    /**
     * Shows the label strings themselves. The click handler in initPopwindow compares the tapped
     * label, not an id, to pick the filter value.
     */
    public class GenderAdapter extends RecyclerView.Adapter {
        private OnItemClickLitener mOnItemClickLitener;
        private int selected = -1;
        private ArrayList<String> datas;

        public GenderAdapter(ArrayList<String> datas) {
            this.datas = datas;
        }

        public void setSelection(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public void setUnselection() {
            selected = -1;
            notifyDataSetChanged();
        }


        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_single_free_crouse_text, parent, false);

            return new SingleViewHolder(view);
        }

        class SingleViewHolder extends RecyclerView.ViewHolder {
            TextView mTvName;

            public SingleViewHolder(View itemView) {
                super(itemView);
                mTvName = (TextView) itemView.findViewById(R.id.tv_single_text);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof GenderAdapter.SingleViewHolder) {
                final GenderAdapter.SingleViewHolder viewHolder = (GenderAdapter.SingleViewHolder) holder;

                // The label shown is the list entry itself, with no lookup.
                String name = datas.get(position);
                viewHolder.mTvName.setText(name);
                if (selected == position) {
                    viewHolder.mTvName.setSelected(true);
                } else {
                    viewHolder.mTvName.setSelected(false);
                }
                if (mOnItemClickLitener != null) {
                    viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reports the tap with the position read at click time; initPopwindow
                            // uses it to index genderArrayList.
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            // One grid cell per label, which is three after fetchGender runs once.
            return datas.size();
        }

    }


}
