/*
 * Binds a single row layout, `item_activity_school_more_detail`, to a mixed list whose elements
 * are told apart by their runtime class. A `SchoolMoreDetailBean.ResultBean` gets its name and
 * round logo, plus a click handler that opens `SchoolActivity` for that school. The four
 * `SchoolMoreBean` organization bean types and `StudentSchoolBean.ResultBean` are passed to
 * `is_more_style`. That method shows the name and logo when the item has a name, and otherwise
 * hides both and shows the `if_more` view. Any element of another class leaves the row as it was.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.SchoolMoreBean;
import com.jaldabex.xuetianxia.beans.SchoolMoreDetailBean;
import com.jaldabex.xuetianxia.beans.StudentSchoolBean;
import com.jaldabex.xuetianxia.ui.school.control.controll.SchoolActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.List;

public class SchoolMoreDetailAdapter extends BaseQuickAdapter<Object> {
    /**
     * The list is untyped, so it may hold any mix of the bean classes that `convert` checks for.
     */
    public SchoolMoreDetailAdapter(List data) {
        super(R.layout.item_activity_school_more_detail, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item1, int position) {
        // `instanceof` decides which binding applies; the branch order only matters if a class
        // could match more than one check.
        if (item1 instanceof SchoolMoreDetailBean.ResultBean) {
            //培训机构额外新添的内容，逻辑比较简单，单独放出来
            final SchoolMoreDetailBean.ResultBean item = (SchoolMoreDetailBean.ResultBean) item1;
            // Name and logo are set directly here, and the `tv_school_name`, `iv_school_icon` and
            // `if_more` visibilities are not touched on this path.
            helper.setText(R.id.tv_school_name, item.getName());
            GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            // Only this branch attaches a click listener; the `NoDoubleClickListener` subclass
            // receives taps through `onNoDoubleClick`.
            helper.getView(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Sets `rl_item` clickable again before starting the activity.
                    helper.getView(R.id.rl_item).setClickable(true);
                    // Uses the adapter's `mContext` to start `SchoolActivity`, so that context
                    // must be able to start activities.
                    Intent intent = new Intent(mContext, SchoolActivity.class);
                    // `item` is captured final, so every row's listener sends the id of the bean
                    // bound to that row when the listener was set.
                    intent.putExtra("school_id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item1 instanceof SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) {
            //高校版本
            SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) item1;
            //判断列表最后一个是否需要更多UI布局
            is_more_style(helper, item);
        } else if (item1 instanceof SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) {
            //中小学版本
            SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) item1;
            // Each of these branches casts only so the type is checked; `is_more_style` tests the
            // class again and picks its own branch.
            is_more_style(helper, item);
        } else if (item1 instanceof SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) {
            // Training-institution organizations take the same name-or-more path as the other
            // `SchoolMoreBean` kinds.
            SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) item1;
            is_more_style(helper, item);
        } else if (item1 instanceof SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean) {
            //社区版本
            SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean) item1;
            is_more_style(helper, item);
        } else if (item1 instanceof StudentSchoolBean.ResultBean) {
            // Student school results use the same layout and the same empty-name rule as the
            // organization beans.
            StudentSchoolBean.ResultBean item = (StudentSchoolBean.ResultBean) item1;
            is_more_style(helper, item);
        }

    }

    /**
     * Chooses between two states of the row. When the name is non-empty, name and icon are visible
     * and `if_more` is gone. When the name is empty, only `if_more` is visible, so a list can end
     * with an entry that has no name and show the more control. All three visibilities are set in
     * both states, so a recycled row never keeps the wrong mix.
     */
    private void is_more_style(BaseViewHolder helper, Object item1) {
        if (item1 instanceof SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) {
            SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.UniversityBean.OrganizationsBean) item1;
            // Emptiness is decided by `CommonUtils.isEmpty` on the name alone; the logo is not
            // checked before it is loaded.
            if (!CommonUtils.isEmpty(item.getName())) {
                helper.getView(R.id.tv_school_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_more).setVisibility(View.GONE);
                helper.setText(R.id.tv_school_name, item.getName());
                // The logo is loaded only in the visible state, so no image request is made for a
                // more entry.
                GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            } else {
                // The icon is hidden with `GONE` rather than cleared, so a recycled row may still
                // hold the previous logo until it becomes visible again.
                helper.getView(R.id.tv_school_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.GONE);
                helper.getView(R.id.if_more).setVisibility(View.VISIBLE);
            }
        } else if (item1 instanceof SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) {
            SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.SchoolBean.OrganizationsBean) item1;
            if (!CommonUtils.isEmpty(item.getName())) {
                helper.getView(R.id.tv_school_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_more).setVisibility(View.GONE);
                helper.setText(R.id.tv_school_name, item.getName());
                GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            } else {
                helper.getView(R.id.tv_school_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.GONE);
                helper.getView(R.id.if_more).setVisibility(View.VISIBLE);
            }
        } else if (item1 instanceof SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) {
            SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.TrainingInstitutionBean.OrganizationsBean) item1;
            if (!CommonUtils.isEmpty(item.getName())) {
                helper.getView(R.id.tv_school_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_more).setVisibility(View.GONE);
                helper.setText(R.id.tv_school_name, item.getName());
                GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            } else {
                helper.getView(R.id.tv_school_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.GONE);
                helper.getView(R.id.if_more).setVisibility(View.VISIBLE);
            }
        } else if (item1 instanceof SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean) {
            SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean item = (SchoolMoreBean.ResultBean.CommunityBean.OrganizationsBean) item1;
            if (!CommonUtils.isEmpty(item.getName())) {
                helper.getView(R.id.tv_school_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_more).setVisibility(View.GONE);
                helper.setText(R.id.tv_school_name, item.getName());
                GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            } else {
                helper.getView(R.id.tv_school_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.GONE);
                helper.getView(R.id.if_more).setVisibility(View.VISIBLE);
            }
        }else if (item1 instanceof StudentSchoolBean.ResultBean) {
            // Same two-state logic as the branches above, applied to
            // `StudentSchoolBean.ResultBean`.
            StudentSchoolBean.ResultBean item = (StudentSchoolBean.ResultBean) item1;
            if (!CommonUtils.isEmpty(item.getName())) {
                helper.getView(R.id.tv_school_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.VISIBLE);
                helper.getView(R.id.if_more).setVisibility(View.GONE);
                helper.setText(R.id.tv_school_name, item.getName());
                GlideImgManager.loadImageCircle(mContext, item.getLogo(), (ImageView) helper.getView(R.id.iv_school_icon));
            } else {
                helper.getView(R.id.tv_school_name).setVisibility(View.GONE);
                helper.getView(R.id.iv_school_icon).setVisibility(View.GONE);
                helper.getView(R.id.if_more).setVisibility(View.VISIBLE);
            }
        }
    }
}
