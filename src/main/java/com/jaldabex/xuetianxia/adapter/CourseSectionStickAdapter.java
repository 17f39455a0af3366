/*
 * Shows a flat list of course sections in a RecyclerView with sticky chapter headers, where rows
 * that share a pid sit under one header. Each row's number, label, arrow icon and colours depend
 * on three things: whether the viewer is in preview mode (trade_status below 2 and not the
 * author), whether the section is free or uploaded (status 3), and whether it is the section now
 * playing. The playing section is held in fatherPos/childPos. A click on a playable row rewrites
 * them, reports them through IParentPosAndChildPos and redraws every row. The host can also move
 * the highlight itself with setParentPosAndChildPos.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersAdapter;

import java.security.SecureRandom;

public class CourseSectionStickAdapter extends AnimalsAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Chapter and section indices of the playing section, compared with each item's getpPosition
     * and getMyPosition to pick the green highlight; rewritten by row clicks and by
     * setParentPosAndChildPos.
     */
    private int fatherPos;
    private int childPos;
    /**
     * Below 2, and only while mIs_author is false, rows use preview mode, where only free sections
     * can be opened; any other combination shows watch progress instead.
     */
    private int trade_status;
    private boolean mIs_author;
    /**
     * Number of chapters; when it is 1, the chapter part is dropped from row numbers and header
     * titles.
     */
    private int chapterSize;

    public CourseSectionStickAdapter(Context context, int fatherPos, int childPos, int trade_status, boolean is_author, int chapterSize) {
        this.context = context;
        this.fatherPos = fatherPos;
        this.childPos = childPos;
        this.trade_status = trade_status;
        this.mIs_author = is_author;
        this.chapterSize = chapterSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // inflate layout
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_children, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).childrenTextView.setText(getItem(position).getName());

            AppLog.i("--AAA--------" + getItemCount());
            // A list with one item hides the number. With one chapter the number is the 1-based
            // section index, so myPosition 2 shows 3. With several chapters it is chapter-section,
            // so pPosition 1 and myPosition 0 give 2-1, because the int additions run before the
            // string concatenation.
            if (chapterSize == 1) {
                if (getItemCount() == 1) {
                    ((ViewHolder) holder).childrenTitleTextView.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).childrenTitleTextView.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).childrenTitleTextView.setText(getItem(position).getMyPosition() + 1 + "");
                }
            } else {
                if (getItemCount() == 1) {
                    ((ViewHolder) holder).childrenTitleTextView.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).childrenTitleTextView.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).childrenTitleTextView.setText(getItem(position).getpPosition() + 1 + "-" + (getItem(position).getMyPosition() + 1));
                }
            }
            // Preview mode: free sections get the learn-now label. The playing check runs first,
            // so the current section turns green even if it is paid; otherwise paid sections are
            // greyed and free ones stay black.
            if (trade_status < 2 && !mIs_author) {
                ((ViewHolder) holder).tv_isFree.setText(getItem(position).is_free() == 1 ? "立即学习" : "");
                if (getItem(position).getpPosition() == fatherPos && getItem(position).getMyPosition() == childPos) {
                    ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                    ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.green));
                } else if (getItem(position).is_free() == 0) {
                    ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                    ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                    ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                } else {
                    ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                    ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
            } else {
                ((ViewHolder) holder).tv_isFree.setText(getItem(position).is_finish() == 1 ? "已看完" : (getItem(position).getRecord_time() == 0 ? "未开始看" : "没看完"));
                // Full-access mode: the label reads finished when is_finish is 1, not started when
                // record_time is 0, and partly watched otherwise; the current section overrides it
                // with the now-playing label.
                if (getItem(position).getpPosition() == fatherPos && getItem(position).getMyPosition() == childPos) {//当前播放的就让颜色变绿色。
                    ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_sel);
                    ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.green));
                    ((ViewHolder) holder).tv_isFree.setText("正在播放");
                } else {
                    ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                    ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
            }
            // Runs after both branches, so a section not yet uploaded ends up greyed with the
            // plain arrow whatever was set above: free ones read pending update, others get an
            // empty label. The else puts back the label's default colours, since a recycled view
            // may still carry the grey.
            if (getItem(position).getStatus() != 3) {//3表示已上传
                ((ViewHolder) holder).tv_isFree.setText(getItem(position).is_free() == 1 ? "待更新" : "");
                ((ViewHolder) holder).tv_isFree.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                ((ViewHolder) holder).childrenArrowImageView.setBackgroundResource(R.mipmap.list_icon_nor);
                ((ViewHolder) holder).childrenTitleTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
                ((ViewHolder) holder).childrenTextView.setTextColor(context.getResources().getColor(R.color.text_light_grey));
            } else {
                ((ViewHolder) holder).tv_isFree.setTextColor(((ViewHolder) holder).tv_isFreeColors);
            }
            ((ViewHolder) holder).rl_child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows not yet uploaded ignore clicks except for a log line.
                    if (getItem(position).getStatus() != 3) {//待上传
                        AppLog.i("点击了待上传");
                        return;
                    }
                    // Preview viewers can only switch to free sections; a paid section shows a
                    // purchase toast and leaves the selection unchanged.
                    if (trade_status < 2 && !mIs_author) {
                        if (getItem(position).is_free() == 1) {
                            fatherPos = getItem(position).getpPosition();
                            childPos = getItem(position).getMyPosition();
                            // The host hears of the new selection before the redraw; the listener
                            // has to be set through setiParentPosAndChildPos before a row can be
                            // clicked.
                            iParentPosAndChildPos.setClickPos(fatherPos, childPos);
                            notifyDataSetChanged();
                        } else {
                            T.s("付费课程，请购买后继续观看~");
                        }
                    } else {
                        fatherPos = getItem(position).getpPosition();
                        childPos = getItem(position).getMyPosition();
                        iParentPosAndChildPos.setClickPos(fatherPos, childPos);
                        // A section never started gets record_time 1, so once another section is
                        // current its label reads partly watched rather than not started.
                        if (getItem(position).is_finish() == 0 && getItem(position).getRecord_time() == 0) {//从头开始看
                            getItem(position).setRecord_time(1);
                        }
                        notifyDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with the same pid share one sticky header; a new header starts where the
        // pid changes.
        return getItem(position).getPid();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_parent, parent, false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header takes its name from the row it is bound for. Its title is empty for a
        // one-chapter course; otherwise it is the 1-based parent index passed through
        // castToChineseNum inside the chapter wording.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).parentTextView.setText(getItem(position).getParentName());
            AppLog.i("item 名字  " + getItem(position).getName() + "--getItem(position).getPid()= " + getItem(position).getPid());
            AppLog.i("chapterSize = " + chapterSize);
            if (chapterSize == 1) {
                ((HeaderViewHolder) holder).parentTitleTextView.setText("");
            } else {
                ((HeaderViewHolder) holder).parentTitleTextView.setText("第" + ArithUtils.castToChineseNum(getItem(position).getpPosition() + 1) + "章");
            }
            ((HeaderViewHolder) holder).ll_parent.setBackgroundResource(R.color.black);
            ((HeaderViewHolder) holder).parentTextView.setTextColor(context.getResources().getColor(R.color.text_dark_grey));
            ((HeaderViewHolder) holder).parentTitleTextView.setTextColor(context.getResources().getColor(R.color.text_dark_grey));

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView childrenArrowImageView;
        private TextView childrenTitleTextView;
        private TextView childrenTextView;
        private TextView tv_isFree;
        private RelativeLayout rl_child;
        private ColorStateList tv_isFreeColors;

        public ViewHolder(View view) {
            super(view);
            childrenArrowImageView = (ImageView) view.findViewById(R.id.childrenArrowImageView);
            childrenTitleTextView = (TextView) view.findViewById(R.id.childrenTitleTextView);
            childrenTextView = (TextView) view.findViewById(R.id.childrenTextView);
            tv_isFree = (TextView) view.findViewById(R.id.tv_isFree);
            // Read before any bind recolours the label, so onBindViewHolder can restore the
            // layout's own colours on uploaded rows.
            tv_isFreeColors = tv_isFree.getTextColors();
            rl_child = (RelativeLayout) view.findViewById(R.id.rl_child);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView parentTitleTextView;
        private TextView parentTextView;
        private LinearLayout ll_parent;

        public HeaderViewHolder(View view) {
            super(view);
            parentTitleTextView = (TextView) view.findViewById(R.id.parentTitleTextView);
            parentTextView = (TextView) view.findViewById(R.id.parentTextView);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Receives the chapter and section indices of a clicked playable row.
     */
    public interface IParentPosAndChildPos {
        void setClickPos(int parent_pos, int child_pos);
    }

    private IParentPosAndChildPos iParentPosAndChildPos;

    public void setiParentPosAndChildPos(IParentPosAndChildPos iParentPosAndChildPos) {
        this.iParentPosAndChildPos = iParentPosAndChildPos;
    }

    /**
     * Lets the host move the highlight from outside; it redraws all rows but does not call the
     * click listener.
     */
    public void setParentPosAndChildPos(int parent_pos, int child_pos) {
        this.fatherPos = parent_pos;
        this.childPos = child_pos;
        notifyDataSetChanged();
    }

    /**
     * Colour with alpha 150, full saturation and value, and a random hue from 0 to 358.
     */
    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }
}
