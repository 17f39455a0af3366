/*
 * Renders a course's lessons as a RecyclerView list under sticky chapter headers, where rows with
 * the same pid share one header. Each row shows a number, a name and a status label. When
 * trade_status is below 2 and the viewer is not the author, the label is the "可试看" marker;
 * otherwise it shows study progress. The row matching currentParentPos and currentChildPos is
 * highlighted. Any section whose status is not 3 is then greyed out with "待更新", overriding earlier
 * styling. updateStatus swaps the viewer state and highlight, then redraws all rows.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.AnimalsAdapter;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Row data comes from the AnimalsAdapter base through getItem. childrenBeanArrayList is read here
 * only for its size, which chooses the numbering style.
 */
public class SectionListAdapter extends AnimalsAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private final String TAG = "SectionListAdapter";
    private Context context;
    private ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> childrenBeanArrayList;
    private int trade_status;
    private boolean isAuthor;
    private boolean isFree;

    /**
     * The highlighted lesson is stored as a chapter index and a lesson index within that chapter.
     * Each bind compares them with the item's getpPosition and getMyPosition.
     */
    private int currentParentPos = 0;
    private int currentChildPos = 0;

    /**
     * Sets the initial viewer state and highlight; updateStatus can later replace all five values
     * together.
     */
    public SectionListAdapter(Context context, ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> childrenBeanArrayList, int trade_status, boolean isAuthor, boolean isFree, int currentParentPos, int currentChildPos) {
        this.context = context;
        this.childrenBeanArrayList = childrenBeanArrayList;
        this.trade_status = trade_status;
        this.isAuthor = isAuthor;
        this.isFree = isFree;
        this.currentParentPos = currentParentPos;
        this.currentChildPos = currentChildPos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same child layout, and viewType is ignored.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_children, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View mHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_parent, parent, false);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(mHead);
        return headerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only the row ViewHolder type is bound; any other holder passed in is left untouched.
        if (viewHolder instanceof ViewHolder) {
            AppLog.i(".................>>>>>>>>>>>>>> " + " trade_status = " + trade_status + " isFree = " + isFree + "  isAuthor = " + isAuthor);
            ((ViewHolder) viewHolder).childrenTextView.setText(getItem(i).getName());
            // Rows are numbered in one of two styles. When the list has size 1, a row shows its
            // own index plus one, e.g. "3". Otherwise it shows chapter and lesson, so pPosition 1
            // and myPosition 0 give "2-1". In both styles a lone row hides its number.
            if (childrenBeanArrayList.size() == 1) {
                if (getItemCount() == 1) {
                    ((ViewHolder) viewHolder).childrenTitleTextView.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) viewHolder).childrenTitleTextView.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).childrenTitleTextView.setText("" + (getItem(i).getMyPosition() + 1));
                }

            } else {
                if (getItemCount() == 1) {
                    ((ViewHolder) viewHolder).childrenTitleTextView.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) viewHolder).childrenTitleTextView.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).childrenTitleTextView.setText((getItem(i).getpPosition() + 1) + "-" + (getItem(i).getMyPosition() + 1));
                }
            }

            // The "可试看" marker appears only when isFree is false and the item's is_free is 1;
            // otherwise the label is empty. The highlighted row turns green with the selected
            // icon. Both non-highlighted branches apply the same black styling.
            if (trade_status < 2 && !isAuthor) {
                ((ViewHolder) viewHolder).tv_isFree.setText((!isFree && getItem(i).is_free() == 1) ? "可试看" : "");
                // 高亮选中的效果
                if (getItem(i).getpPosition() == currentParentPos
                        && getItem(i).getMyPosition() == currentChildPos) {
                    ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                    ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    // 设置默认颜色

                    if (getItem(i).is_free() == 0) {
                        ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                        ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                        ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));

                    } else {
                        ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                        ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                        ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    }
                }

            } else {
                // In this branch the label shows progress: finished when is_finish is 1, never
                // studied when record_time is 0, otherwise not finished. For the highlighted row
                // it is then replaced by the playing string.
                AppLog.i(TAG, " currentParentPos = " + currentParentPos + " currentChildPos = " + currentChildPos);

                AppLog.i(TAG, " getItem(position).getpPosition() = " + getItem(i).getpPosition() + " getItem(position).getMyPosition() = " + getItem(i).getMyPosition());
                ((ViewHolder) viewHolder).tv_isFree.setText(context.getResources().getString(getItem(i).is_finish() == 1 ? R.string.section_finished :
                        getItem(i).getRecord_time() == 0 ? R.string.section_never_study : R.string.section_not_finished));

                // 高亮选中的效果
                if (getItem(i).getpPosition() == currentParentPos
                        && getItem(i).getMyPosition() == currentChildPos) {
                    ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                    ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) viewHolder).tv_isFree.setText(R.string.section_playing);
                } else {
                    // 设置默认颜色
                    ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                    ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
            }

            ((ViewHolder) viewHolder).tv_isFree.setTextColor(((ViewHolder) viewHolder).isFreeTextColors);
            // This check runs after all other styling, so its grey text and "待更新" label override
            // everything above, including the highlight. The statement just before it restores the
            // label's original colours because a recycled holder may still be grey from an earlier
            // item.
            if (getItem(i).getStatus() != 3) {
                ((ViewHolder) viewHolder).tv_isFree.setText("待更新");
                ((ViewHolder) viewHolder).tv_isFree.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                ((ViewHolder) viewHolder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                ((ViewHolder) viewHolder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                ((ViewHolder) viewHolder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
            }
        }
    }

    @Override
    public long getHeaderId(int i) {
        // Items sharing a pid get the same header id, which is what groups them under one sticky
        // header.
        return getItem(i).getPid();
    }

    /**
     * The header shows the parent name and "第N章", where N is castToChineseNum(pPosition + 1), so
     * pPosition 0 is chapter one. The chapter number is hidden when the list has size 1.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // 根据 header id 设置数据
        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).parentTextView.setText(getItem(i).getParentName());
            // 在这里判断，只有一个head可以不显示标号
            if (childrenBeanArrayList.size() == 1) {
                ((HeaderViewHolder) viewHolder).parentTitleTextView.setVisibility(View.GONE);
            } else {
                ((HeaderViewHolder) viewHolder).parentTitleTextView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) viewHolder).parentTitleTextView.setText("第" + ArithUtils.castToChineseNum(getItem(i).getpPosition() + 1) + "章");
            }
        }
    }

    /**
     * Looks up the header's chapter-number and chapter-name views once per inflated header.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView parentTitleTextView;
        private TextView parentTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            parentTitleTextView = (TextView) itemView.findViewById(R.id.parentTitleTextView);
            parentTextView = (TextView) itemView.findViewById(R.id.parentTextView);
        }
    }

    /**
     * Caches each row's views. isFreeTextColors keeps the status label's colours from the inflated
     * layout so every bind can reset them before the grey-out rule runs.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView childrenArrowImageView;
        private TTfTextView childrenTitleTextView, childrenTextView;
        private IconFontTextView tv_isFree;
        private ColorStateList isFreeTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
            childrenArrowImageView = (ImageView) itemView.findViewById(R.id.childrenArrowImageView);
            childrenTitleTextView = (TTfTextView) itemView.findViewById(R.id.childrenTitleTextView);
            childrenTextView = (TTfTextView) itemView.findViewById(R.id.childrenTextView);
            tv_isFree = (IconFontTextView) itemView.findViewById(R.id.tv_isFree);
            isFreeTextColors = tv_isFree.getTextColors();
        }

    }

    /**
     * 更新状态信息
     */
    public void updateStatus(int trade_status, boolean isAuthor, boolean isFree, int currentParentPos, int currentChildPos) {
        AppLog.i("trade_status = " + trade_status + " isAuthor = " + isAuthor + " isFree = " + isFree + " currentParentPos = " + currentParentPos + " currentChildPos = " + currentChildPos);
        // All five values are replaced together and then notifyDataSetChanged rebinds every
        // visible row and header. Changing the fields without that call would leave stale
        // highlights and labels.
        this.trade_status = trade_status;
        this.isAuthor = isAuthor;
        this.isFree = isFree;
        this.currentParentPos = currentParentPos;
        this.currentChildPos = currentChildPos;
        notifyDataSetChanged();
    }


}
