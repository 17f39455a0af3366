/*
 * Loads the organizations of every category in one request and lays out each category as a titled
 * three-column grid. fetchData shows a progress dialog and requests the list for the student role.
 * On success, showSections adds one section for each category the response contains, in a fixed
 * order. addSection appends a trailing cell to each grid. A tap on that last position opens the
 * category's detail list by category id, and any other tap opens the tapped organization's page by
 * its id.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.SchoolMoreDetailAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.SchoolMoreBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 更多学校: the organizations of each category (大学 / 中学 / 培训机构 / 公益组织) in a grid each,
 * ending with a "more" cell that opens SchoolMoreDetailActivity for that category.
 */
public class SchoolMoreActivity extends BaseActivity {

    /**
     * Container the sections are added to; it is set in onCreate before fetchData, so the callback
     * can fill it.
     */
    private LinearLayout llSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_more);
        llSections = (LinearLayout) findViewById(R.id.ll_sections);
        setTitle("更多学校");
        fetchData();
    }

    private void fetchData() {
        // Hidden again on both failure and success.
        showProgressDialog(this, "");
        OkHttpUtils.get()
                .url(Config.URL_SERVER_ORGANIZATION + "/more")
                .addParams("role", "student")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed request only closes the dialog, and the screen stays empty.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        // The whole response is parsed; without a result, nothing is shown.
                        SchoolMoreBean bean = JSONUtil.jsonStrToObject(response, new TypeToken<SchoolMoreBean>() {
                        }.getType());
                        if (bean != null && bean.getResult() != null) {
                            showSections(bean.getResult());
                        }
                    }
                });
    }

    private void showSections(SchoolMoreBean.ResultBean result) {
        // Clears earlier sections, so a repeated call does not show a category twice.
        llSections.removeAllViews();
        // A category missing from the response gets no section, and the rest keep the order 大学,
        // 中学, 培训机构, 公益组织.
        if (result.getUniversity() != null) {
            // An empty bean of the category's own organization class becomes the trailing cell,
            // matching the class of that category's real items.
            addSection("大学", result.getUniversity().getCategory_id(), result.getUniversity().getOrganizations(),
                    new SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean());
        }
        if (result.getSchool() != null) {
            addSection("中学", result.getSchool().getCategory_id(), result.getSchool().getOrganizations(),
                    new SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean());
        }
        if (result.getTraining_institution() != null) {
            addSection("培训机构", result.getTraining_institution().getCategory_id(), result.getTraining_institution().getOrganizations(),
                    new SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean());
        }
        if (result.getCommunity() != null) {
            addSection("公益组织", result.getCommunity().getCategory_id(), result.getCommunity().getOrganizations(),
                    new SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean());
        }
    }

    /**
     * moreCell has no name, so the adapter draws it as the trailing "more" cell.
     */
    private void addSection(String title, final int categoryId, List<?> organizations, Object moreCell) {
        // Inflated without attaching; the section is added to llSections at the end of this
        // method.
        View section = getLayoutInflater().inflate(R.layout.item_school_more_section, llSections, false);
        ((TextView) section.findViewById(R.id.tv_section_title)).setText(title);
        RecyclerView rv = (RecyclerView) section.findViewById(R.id.rv_section);
        // Three cells per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is turned off, so this grid does not take part in nested scrolling with
        // the page around it.
        rv.setNestedScrollingEnabled(false);
        ArrayList<Object> items = new ArrayList<>();
        // A category with a null list still gets a grid that holds just the trailing cell.
        if (organizations != null) {
            items.addAll(organizations);
        }
        // Appended last, so its position is always size - 1, which the click handler relies on.
        items.add(moreCell);
        rv.setAdapter(new SchoolMoreDetailAdapter(items));
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // For example, with five organizations the data holds six items, so position 5
                // opens the category list and positions 0 to 4 open organization pages.
                if (position == adapter.getData().size() - 1) {
                    intent.setClass(SchoolMoreActivity.this, SchoolMoreDetailActivity.class);
                    // categoryId is final so this listener can still read it after addSection
                    // returns.
                    intent.putExtra("id", categoryId);
                } else {
                    intent.setClass(SchoolMoreActivity.this, SchoolActivity.class);
                    // organizationId takes the id from whichever organization bean class the item
                    // is.
                    intent.putExtra("school_id", organizationId(adapter.getItem(position)));
                }
                startActivity(intent);
            }
        });
        llSections.addView(section);
    }

    /**
     * Tries the category bean classes in turn. Anything that does not match the first three is
     * cast as a community bean, so an item of any other class throws ClassCastException.
     */
    private int organizationId(Object item) {
        if (item instanceof SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) {
            return ((SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) item).getId();
        } else if (item instanceof SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) {
            return ((SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) item).getId();
        } else if (item instanceof SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) {
            return ((SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) item).getId();
        }
        return ((SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean) item).getId();
    }
}
