/*
 * Builds the home screen list: one header view followed by three fixed section rows for latest
 * courses, best-selling courses and recommended teachers, each holding a horizontal gallery with
 * its own adapter. The caller passes a list whose elements 0, 1 and 2 are the data lists for those
 * sections, then must call addHeaderView before anything shows, because the item count comes only
 * from the combined list that call builds. Row type is chosen by position alone,
 * onCreateViewHolder maps that type to a holder, and onBindViewHolder fills each holder with its
 * section data, gallery scale and alpha settings, and the touch and click handlers that open
 * detail, ranking or teacher-list screens.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherListActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.NoItemDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.GradientTextView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.GalleryRecyclerView;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.RecyclerItemClickListener;

import java.util.ArrayList;

public class HomeRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate row layouts, read drawables and build and start every Intent fired from this
     * adapter.
     */
    private Context context;
    /**
     * Only element 0 is ever read, by onCreateViewHolder, as the view of the header row.
     */
    private ArrayList headerView = new ArrayList();      //头标题视图
    /**
     * Only its size is read, in getItemCount; it is filled solely by addHeaderView.
     */
    private ArrayList headerAndNormal = new ArrayList();          //包含头标题和正式加载到的数据
    /**
     * The caller's list object itself, kept by reference; onBindViewHolder reads elements 0, 1 and
     * 2 by index and casts each to a list.
     */
    private ArrayList normalItems;

    /**
     * mData.size() is logged before anything is stored, so a null mData throws here.
     */
    public HomeRecylerAdapter(Context context, ArrayList mData) {
        AppLog.i("HomeV2 HomeRecylerAdapter = " + mData.size());
        this.normalItems = mData;
        this.context = context;
    }

    /**
     * Each call appends the whole header list and then every normal item to headerAndNormal. With
     * one header and three section lists the count becomes 4; a second call adds the two headers
     * and three items again, giving 9.
     */
    public void addHeaderView(View mHeaderView) {
        this.headerView.add(mHeaderView);

        this.headerAndNormal.addAll(headerView);
        this.headerAndNormal.addAll(normalItems);
    }

    @Override
    public int getItemCount() {
        // Stays 0 until addHeaderView runs, so the list is empty before then; later changes to
        // normalItems do not change this count until addHeaderView is called again.
        return headerAndNormal.size();
    }

    /**
     * 枚举Item的type
     * RECYCLEVIEW_ITEM_TYPE_HEADER ===== 添加头布局
     * RECYCLEVIEW_ITEM_TYPE_1 =====   最新课程
     * RECYCLEVIEW_ITEM_TYPE_2 =====   畅销名课
     * RECYCLEVIEW_ITEM_TYPE_4 =====   推荐名师
     */
    public enum Item_Type {
        /**
         * The ordinals 0 to 3 of these constants are the view type ints returned by
         * getItemViewType and compared in onCreateViewHolder, so reordering them changes which
         * layout each position gets.
         */
        RECYCLEVIEW_ITEM_TYPE_HEADER,
        RECYCLEVIEW_ITEM_TYPE_1,
        RECYCLEVIEW_ITEM_TYPE_2,
        RECYCLEVIEW_ITEM_TYPE_4,
    }

    @Override
    public int getItemViewType(int position) {
        // The mapping depends only on the position, not on what headerAndNormal holds: positions
        // 0, 1, 2 and 3 give ordinals 0, 1, 2 and 3.
        if (position == 0) {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_HEADER.ordinal();
        } else if (position == 1) {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_1.ordinal();
        } else if (position == 2) {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_2.ordinal();
        } else if (position == 3) {
            return Item_Type.RECYCLEVIEW_ITEM_TYPE_4.ordinal();
        }
        // Any position past 3 falls back to ordinal 0, the header type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header row wraps headerView.get(0), so addHeaderView must have been called first or
        // get(0) throws IndexOutOfBoundsException.
        if (viewType == HomeRecylerAdapter.Item_Type.RECYCLEVIEW_ITEM_TYPE_HEADER.ordinal()) {
            ViewHolderHeader viewHolder = new ViewHolderHeader((View) headerView.get(0));
            return viewHolder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_1.ordinal()) {
            // Inflating with a null parent means the root view's layout_ attributes from the XML
            // are not applied against a parent.
            View mView = LayoutInflater.from(context).inflate(R.layout.recycle_item_latest_courses, null);
            ViewHolderLatestCourses viewHolder = new ViewHolderLatestCourses(mView);
            return viewHolder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_2.ordinal()) {
            View mView = LayoutInflater.from(context).inflate(R.layout.recycle_item_hot_courses, null);
            ViewHolderHotCourses viewHolder = new ViewHolderHotCourses(mView);
            return viewHolder;
        } else if (viewType == Item_Type.RECYCLEVIEW_ITEM_TYPE_4.ordinal()) {
            View mView = LayoutInflater.from(context).inflate(R.layout.recycle_item_teachers, null);
            ViewHolderTeachers viewHolder = new ViewHolderTeachers(mView);
            return viewHolder;
        }
        // Reached only for a type outside the four ordinals, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not position; every bind rebuilds the gallery adapter and
        // reattaches all listeners for that section.
        if (holder instanceof ViewHolderLatestCourses) {      //最新课程
            ((ViewHolderLatestCourses) holder).tv_title.setText("最新课程");
            ((ViewHolderLatestCourses) holder).iv_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.latest_courses_icon));

            ((ViewHolderLatestCourses) holder).tv_more.setText("最新排行榜");
            ((ViewHolderLatestCourses) holder).tv_gradient_more.setText("最新排行榜");
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.setCanAlpha(true);
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.setCanScale(true);
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.setBaseScale(0.9f);
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.setBaseAlpha(0.5f);
            // Element 0 of normalItems is the latest-course list; a new LatestCoursesAdapter is
            // created over it on each bind. Its item click handler is wrapped in a
            // RecyclerItemClickListener stored on the holder, and the holder's previous one is
            // removed before the new one is added, so a rebound holder does not fire several
            // handlers per tap.
            final LatestCoursesAdapter latestCoursesAdapter = new LatestCoursesAdapter(context, (ArrayList) normalItems.get(0));
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.setAdapter(latestCoursesAdapter);
            NoItemDoubleClickListener mNoDoubleClickListener = new NoItemDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view, int position) {
                    Intent intent = new Intent();

                    // The tapped course comes from the adapter that was just set, using the
                    // position reported by the touch listener.
                    HomeAllBean.LatestCourses latestCourses = latestCoursesAdapter.getItem(position);
                    // is_live() equal to 1 opens the live detail screen; any other value opens the
                    // recorded-course screen. Both pass the course id under the key "id".
                    if (latestCourses.is_live() == 1) {
                        intent.putExtra("id", latestCourses.getId());
                        intent.setClass(context, LiveNewDetailActivity.class);
                        context.startActivity(intent);
                    } else {
                        intent.putExtra("id", latestCourses.getId());
                        intent.setClass(context, RecordCourseActivity.class);
                        context.startActivity(intent);
                    }
                }
            };
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.removeOnItemTouchListener(((ViewHolderLatestCourses) holder).mItemClickListener);
            ((ViewHolderLatestCourses) holder).mItemClickListener = new RecyclerItemClickListener(context, mNoDoubleClickListener);
            ((ViewHolderLatestCourses) holder).mLatestGalleryRecyclerView.addOnItemTouchListener(((ViewHolderLatestCourses) holder).mItemClickListener);

            /**
             *  ===============================  Touch Event ==================================
             **/
            ((ViewHolderLatestCourses) holder).tv_more.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing "more" hides the plain text, shows the gradient text and turns the
                    // arrow icon blue; release or cancel restores the plain text and grey arrow.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ViewHolderLatestCourses) holder).tv_more.setVisibility(View.GONE);
                            ((ViewHolderLatestCourses) holder).tv_gradient_more.setVisibility(View.VISIBLE);
                            ((ViewHolderLatestCourses) holder).tv_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                            break;
                        case MotionEvent.ACTION_UP:
                            ((ViewHolderLatestCourses) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderLatestCourses) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderLatestCourses) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                        // Cancel gets the same reset as release, so a press that is dragged off or
                        // intercepted by a scrolling parent does not leave the gradient text
                        // showing.
                        case MotionEvent.ACTION_CANCEL:
                            ((ViewHolderLatestCourses) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderLatestCourses) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderLatestCourses) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the view's own click
                    // handling still runs and reaches the NoDoubleClickListener set below.
                    return false;
                }
            });
            /**
             *  ===============================  点击事件 ==================================
             **/
            ((ViewHolderLatestCourses) holder).tv_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    AppLog.i("点击了最新课程的 more");
                    // Both "more" views open the ranking screen with "position" 3; the
                    // best-selling section passes 1 instead.
                    Intent mIntent = new Intent(context, RankCourseActivity.class);
                    mIntent.putExtra("position", 3);
                    context.startActivity(mIntent);
                }
            });
            ((ViewHolderLatestCourses) holder).tv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent mIntent = new Intent(context, RankCourseActivity.class);
                    mIntent.putExtra("position", 3);
                    context.startActivity(mIntent);
                }
            });
        } else if (holder instanceof ViewHolderHotCourses) {    //畅销课程

            ((ViewHolderHotCourses) holder).tv_title.setText("畅销名课");
            ((ViewHolderHotCourses) holder).iv_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.hot_courses_icon));

            ((ViewHolderHotCourses) holder).tv_more.setText("畅销排行榜");
            ((ViewHolderHotCourses) holder).tv_gradient_more.setText("畅销排行榜");
            ((ViewHolderHotCourses) holder).mHotGalleryRecyclerView.setCanAlpha(true);
            ((ViewHolderHotCourses) holder).mHotGalleryRecyclerView.setCanScale(true);
            ((ViewHolderHotCourses) holder).mHotGalleryRecyclerView.setBaseScale(0.9f);
            ((ViewHolderHotCourses) holder).mHotGalleryRecyclerView.setBaseAlpha(0.5f);
            // 3个一组
            ArrayList<HomeAllBean.HotCourses> arrayHotCourses = (ArrayList<HomeAllBean.HotCourses>) normalItems.get(1);
            // The best-selling list is first split into three buckets by index mod 3: indexes 0,
            // 3, 6 go to arrayList1, indexes 1, 4, 7 to arrayList2, and indexes 2, 5, 8 to
            // arrayList3.
            ArrayList<HomeAllBean.HotCourses> arrayList1 = new ArrayList<>();
            ArrayList<HomeAllBean.HotCourses> arrayList2 = new ArrayList<>();
            ArrayList<HomeAllBean.HotCourses> arrayList3 = new ArrayList<>();
            for (int i = 0; i < arrayHotCourses.size(); i++) {
                switch (i % 3) {
                    case 0:
                        arrayList1.add(arrayHotCourses.get(i));
                        break;
                    case 1:
                        arrayList2.add(arrayHotCourses.get(i));
                        break;
                    case 2:
                        arrayList3.add(arrayHotCourses.get(i));
                        break;
                }
            }
            // The buckets are then zipped back into consecutive groups of up to three. For 7
            // courses the buckets are [0,3,6], [1,4], [2,5] and the groups are [0,1,2], [3,4,5],
            // [6]; for 8 courses the last group is [6,7]; for 0 courses no group is made.
            ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList<ArrayList<HomeAllBean.HotCourses>>();
            for (int i = 0; i < arrayList1.size(); i++) {
                ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<HomeAllBean.HotCourses>();
                arrayListTemp.add(arrayList1.get(i));
                // For a group that is not the last, arrayList2 and arrayList3 always hold at least
                // arrayList1.size() - 1 items, so index i is in range.
                if (i < arrayList1.size() - 1 && arrayList2.size() != 0) {
                    arrayListTemp.add(arrayList2.get(i));
                }
                // The last group takes an item from a bucket only when that bucket is as long as
                // arrayList1, meaning the course count reached that slot of the final triple.
                if (i == arrayList1.size() - 1 && arrayList2.size() == arrayList1.size()) {
                    arrayListTemp.add(arrayList2.get(i));
                }
                if (i < arrayList1.size() - 1 && arrayList3.size() != 0) {
                    arrayListTemp.add(arrayList3.get(i));
                }
                if (i == arrayList1.size() - 1 && arrayList3.size() == arrayList1.size()) {
                    arrayListTemp.add(arrayList3.get(i));
                }
                arrayThreeGroupList.add(arrayListTemp);
            }
            // HotCoursesAdapter receives the list of groups rather than single courses.
            HotCoursesAdapter hotCoursesAdapter = new HotCoursesAdapter(context, arrayThreeGroupList);
            ((ViewHolderHotCourses) holder).mHotGalleryRecyclerView.setAdapter(hotCoursesAdapter);
            /**
             *  ===============================  Touch Event ==================================
             **/
            ((ViewHolderHotCourses) holder).tv_more.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same press feedback as the latest-course section: gradient text and blue
                    // arrow while pressed, plain text and grey arrow on release or cancel; false
                    // keeps the click listener working.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ViewHolderHotCourses) holder).tv_more.setVisibility(View.GONE);
                            ((ViewHolderHotCourses) holder).tv_gradient_more.setVisibility(View.VISIBLE);
                            ((ViewHolderHotCourses) holder).tv_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                            break;
                        case MotionEvent.ACTION_UP:
                            ((ViewHolderHotCourses) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderHotCourses) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderHotCourses) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ((ViewHolderHotCourses) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderHotCourses) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderHotCourses) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                    }
                    return false;
                }
            });
            /**
             *  ===============================  点击事件 ==================================
             **/
            ((ViewHolderHotCourses) holder).tv_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Log.i("AAA", "onNoDoubleClick");
                    Intent mIntent = new Intent(context, RankCourseActivity.class);
                    // Both "more" views of this section open the ranking screen with "position" 1.
                    mIntent.putExtra("position", 1);
                    context.startActivity(mIntent);
                }
            });
            ((ViewHolderHotCourses) holder).tv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent mIntent = new Intent(context, RankCourseActivity.class);
                    mIntent.putExtra("position", 1);
                    context.startActivity(mIntent);
                }
            });
        } else if (holder instanceof ViewHolderTeachers) {    //推荐名师


            ((ViewHolderTeachers) holder).tv_title.setText("推荐名师");
            ((ViewHolderTeachers) holder).iv_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.teachers_icon));

            ((ViewHolderTeachers) holder).tv_more.setText("更多");
            ((ViewHolderTeachers) holder).tv_gradient_more.setText("更多");
            ((ViewHolderTeachers) holder).mTeacherGalleryRecyclerView.setCanAlpha(true);
            ((ViewHolderTeachers) holder).mTeacherGalleryRecyclerView.setCanScale(true);
            ((ViewHolderTeachers) holder).mTeacherGalleryRecyclerView.setBaseScale(0.9f);
            ((ViewHolderTeachers) holder).mTeacherGalleryRecyclerView.setBaseAlpha(0.5f);
            // Element 2 of normalItems is the teacher list; a new TeachersAdapter is built over it
            // on every bind.
            TeachersAdapter teachersAdapter = new TeachersAdapter(context, (ArrayList) normalItems.get(2));
            ((ViewHolderTeachers) holder).mTeacherGalleryRecyclerView.setAdapter(teachersAdapter);
            /**
             *  ===============================  Touch Event ==================================
             **/
            ((ViewHolderTeachers) holder).tv_more.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same press feedback as the other two sections, again returning false so the
                    // click listener below still fires.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ViewHolderTeachers) holder).tv_more.setVisibility(View.GONE);
                            ((ViewHolderTeachers) holder).tv_gradient_more.setVisibility(View.VISIBLE);
                            ((ViewHolderTeachers) holder).tv_narrow.setTextColor(Color.parseColor("#3F8CFD"));
                            break;
                        case MotionEvent.ACTION_UP:
                            ((ViewHolderTeachers) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderTeachers) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderTeachers) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ((ViewHolderTeachers) holder).tv_more.setVisibility(View.VISIBLE);
                            ((ViewHolderTeachers) holder).tv_gradient_more.setVisibility(View.GONE);
                            ((ViewHolderTeachers) holder).tv_narrow.setTextColor(Color.parseColor("#b1b9b7"));
                            break;
                    }
                    return false;
                }
            });
            /**
             *  ===============================  点击事件 ==================================
             **/
            ((ViewHolderTeachers) holder).tv_gradient_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Both "more" views of the teacher section open the teacher list screen with
                    // no extras.
                    Intent mIntent = new Intent(context, TeacherListActivity.class);
                    context.startActivity(mIntent);
                }
            });
            ((ViewHolderTeachers) holder).tv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent mIntent = new Intent(context, TeacherListActivity.class);
                    context.startActivity(mIntent);
                    AppLog.i("点击了教师的 more");
                }
            });
        }
    }

    /**
     * Holds the view passed to addHeaderView as is, with nothing bound to it in onBindViewHolder.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }

    /**
     * 最新课程
     */
    class ViewHolderLatestCourses extends RecyclerView.ViewHolder {
        /**
         * Shown only while tv_more is pressed, as set by the touch handler in onBindViewHolder.
         */
        public GradientTextView tv_gradient_more;      //最右边更多
        public ImageView iv_icon;
        public TextView tv_title, tv_more;
        /**
         * Recolored blue on press and grey on release by the touch handler.
         */
        public IconFontTextView tv_narrow;      //图标 <
        public GalleryRecyclerView mLatestGalleryRecyclerView;
        /**
         * Kept on the holder so the next bind can remove it before attaching a new one; null until
         * the first bind.
         */
        public RecyclerItemClickListener mItemClickListener;

        public ViewHolderLatestCourses(View itemView) {
            super(itemView);
            mLatestGalleryRecyclerView = (GalleryRecyclerView) itemView.findViewById(R.id.gallery);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            // tv_more and tv_narrow are forced visible here, while tv_gradient_more keeps its
            // layout visibility until a press swaps the two texts.
            tv_more.setVisibility(View.VISIBLE);
            tv_narrow = (IconFontTextView) itemView.findViewById(R.id.tv_narrow);
            tv_narrow.setVisibility(View.VISIBLE);
            tv_gradient_more = (GradientTextView) itemView.findViewById(R.id.tv_gradient_more);
        }
    }

    /**
     * 热销课程
     */
    class ViewHolderHotCourses extends RecyclerView.ViewHolder {
        public GradientTextView tv_gradient_more;      //最右边更多
        public ImageView iv_icon;
        public TextView tv_title, tv_more;
        public IconFontTextView tv_narrow;      //图标 <
        public GalleryRecyclerView mHotGalleryRecyclerView;

        public ViewHolderHotCourses(View itemView) {
            super(itemView);
            // Looks up the same view ids as the latest-course holder, in the best-selling row
            // layout, and forces the plain "more" text and arrow visible in the same way.
            mHotGalleryRecyclerView = (GalleryRecyclerView) itemView.findViewById(R.id.gallery);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            tv_more.setVisibility(View.VISIBLE);
            tv_narrow = (IconFontTextView) itemView.findViewById(R.id.tv_narrow);
            tv_narrow.setVisibility(View.VISIBLE);
            tv_gradient_more = (GradientTextView) itemView.findViewById(R.id.tv_gradient_more);
        }
    }

    /**
     * 推荐名师
     */
    public class ViewHolderTeachers extends RecyclerView.ViewHolder {
        public GradientTextView tv_gradient_more;      //最右边更多
        public ImageView iv_icon;
        public ImageView iv_become_follower;
        public TextView tv_title, tv_more;
        public IconFontTextView tv_narrow;      //图标 <
        public GalleryRecyclerView mTeacherGalleryRecyclerView;

        public ViewHolderTeachers(View itemView) {
            super(itemView);
            // Uses the same view ids in the teacher row layout and forces tv_more and tv_narrow
            // visible like the other section holders; iv_become_follower is looked up here as
            // well.
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            tv_more.setVisibility(View.VISIBLE);
            tv_narrow = (IconFontTextView) itemView.findViewById(R.id.tv_narrow);
            tv_narrow.setVisibility(View.VISIBLE);
            tv_gradient_more = (GradientTextView) itemView.findViewById(R.id.tv_gradient_more);
            mTeacherGalleryRecyclerView = (GalleryRecyclerView) itemView.findViewById(R.id.gallery);
            iv_become_follower = (ImageView) itemView.findViewById(R.id.iv_become_follower);
        }
    }
}
