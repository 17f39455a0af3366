/*
 * Shows a course's chapters as one flat list of sections with sticky chapter headers, and turns
 * taps on a section into a video switch. getSectionList reads the chapters from the hosting
 * RecordCourseActivity. generateHeaderId flattens them and stamps each section with its chapter
 * name and two indices, and the result goes to the adapter. The tap handler and uploadCommonInfo
 * share the purchase flags and the playing indices, and each change is pushed to the adapter
 * through updateStatus. setSectionTabCallback must run before any tap, because the handler calls
 * the callback directly.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.restructure.base.BaseFragment2;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p.SectionListAdapter;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoItemDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.RecyclerItemClickListener;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class SectionTab extends BaseFragment2 {

    private RecyclerView rv_list;
    private ArrayList<ChapterBean.ResultBean.SectionsBean> chapterBeanArrayList = new ArrayList<>();
    /**
     * The same list instance is passed to every SectionListAdapter this class constructs, in both
     * initListAdapter and uploadCommonInfo.
     */
    private ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> hasHeaderIdChildrenList = new ArrayList<>();
    private SectionListAdapter sectionListAdapter;
    /**
     * Set by uploadCommonInfo. A value of 2 or more lets the tap handler play any uploaded
     * section.
     */
    private int trade_status;
    private boolean isFree;
    /**
     * Chapter and section index of the video now playing. A tap on the same pair is ignored, and
     * the pair changes only when a switch is allowed.
     */
    private int currentSectionPos = 0;
    private int currentChildPos = 0;
    private boolean isAuthor;
    private SectionTabCallback sectionTabCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.layout_normal_recycle;
    }


    @Override
    protected void initView(View rootView) {
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
    }

    @Override
    protected void initData() {
        // The adapter must exist before getSectionList, which calls its addAll. initListAdapter
        // always builds a new adapter from the current field values, so status stored earlier by
        // uploadCommonInfo carries over.
        AppLog.i("=============可见时才展示");
        initListAdapter();
        getSectionList();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * setClickPos receives the chapter and section index of a section the user may play. postLogin
     * is called instead when the user is not logged in at tap time.
     */
    public interface SectionTabCallback {
        void setClickPos(int sectionPos, int ChildPos);

        void postLogin();
    }

    //初始化children 列表 设置headerId | 压缩为一级列表
    public ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> generateHeaderId(ArrayList<ChapterBean.ResultBean.SectionsBean> mChapterBeanArrayList) { //章
        // Example: chapter A with two children and chapter B with one give [A0, A1, B0], with
        // pPosition 0,0,1 and MyPosition 0,1,0. The tap handler compares these indices and sends
        // them through setClickPos. The child objects are modified in place and added by
        // reference, and chapters with no children add nothing.
        ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> newHeaderIdChildrenList = new ArrayList<>();
        int len = mChapterBeanArrayList.size(); //获取章节的个数
        for (int i = 0; i < len; i++) {
            //每个章节循环
            for (int k = 0; k < mChapterBeanArrayList.get(i).getChildren().size(); k++) {
                //每章节内的小节循环,将章节名称按顺序赋值给每一个小节
                mChapterBeanArrayList.get(i).getChildren().get(k).setParentName(mChapterBeanArrayList.get(i).getName());
                mChapterBeanArrayList.get(i).getChildren().get(k).setpPosition(i);
                mChapterBeanArrayList.get(i).getChildren().get(k).setMyPosition(k);
                //添加到最终的显示列表中
                newHeaderIdChildrenList.add(mChapterBeanArrayList.get(i).getChildren().get(k));
            }
        }
        return newHeaderIdChildrenList;
    }


    /**
     * 初始化列表
     */
    private void initListAdapter() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        sectionListAdapter = new SectionListAdapter(getActivity(), hasHeaderIdChildrenList, trade_status, isAuthor, isFree, currentSectionPos, currentChildPos);
        rv_list.setLayoutManager(layoutManager);   //设置recycleView为竖直布局
        rv_list.setAdapter(sectionListAdapter);
        // Draws the sticky chapter headers from the adapter. The observer registered below clears
        // its cached headers whenever the adapter reports onChanged, so the headers follow new
        // data.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(sectionListAdapter);
        rv_list.addItemDecoration(headersDecor);
        rv_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new NoItemDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view, int position) {
                // Negative positions are dropped before getItem is called.
                if (position < 0) {
                    return;
                }
                final ChapterBean.ResultBean.SectionsBean.ChildrenBean item = sectionListAdapter.getItem(position);
                if (isLogin()) {
                    // Only sections with status 3 can be played. Any other status shows the toast
                    // that the teacher has not uploaded the course.
                    if (item.getStatus() != 3) {
                        T.s("教师未上传课程!");
                        return;
                    }
                    AppLog.i("trade_status = " + trade_status + " isAuthor =" + isAuthor + " isFree = " + isFree + " item.is_free() =" + item.is_free());
                    AppLog.i(" 点击的item 章 Position  item.getpPosition()  =" + item.getpPosition() + "  点击的item 节 Position item.getMyPosition() = " + item.getMyPosition());
                    AppLog.i("当前播放的  章 Position = " + currentSectionPos + " 当前播放的  节 Position = " + currentChildPos);
                    // Tapping the section that is already playing changes nothing.
                    if ((currentSectionPos == item.getpPosition() && currentChildPos == item.getMyPosition())) {
                        AppLog.i("---------点击的视频和和当前的视频是同一个视频不进行视频切换  -------");
                    } else {
                        AppLog.i("---------即将进行视频切换  -------");

                        // Buyers (trade_status 2 or above) and the author may play any section.
                        // Everyone else needs a free course or an item with is_free 1. Example:
                        // trade_status 1, isFree false and is_free 0 fall through to the
                        // paid-course toast, and the indices stay unchanged.
                        if (trade_status >= 2 || isAuthor) {
                            // The indices are updated first, so setClickPos and the adapter
                            // refresh both see the newly chosen section.
                            currentSectionPos = item.getpPosition();
                            currentChildPos = item.getMyPosition();
                            ((RecordCourseActivity) getActivity()).showLoadingDialog(getActivity(), "视频切换中...");
                            sectionTabCallback.setClickPos(currentSectionPos, currentChildPos);
                            // A section that is unfinished and has record_time 0 gets record_time
                            // 1 when it is switched to here.
                            if (item.is_finish() == 0 && item.getRecord_time() == 0) {
                                item.setRecord_time(1);
                            }
                            sectionListAdapter.updateStatus(trade_status, isAuthor, isFree, currentSectionPos, currentChildPos);
                        } else {
                            if (isFree || item.is_free() == 1) {
                                currentSectionPos = item.getpPosition();
                                currentChildPos = item.getMyPosition();
                                ((RecordCourseActivity) getActivity()).showLoadingDialog(getActivity(), "视频切换中...");
                                sectionTabCallback.setClickPos(currentSectionPos, currentChildPos);
                                sectionListAdapter.updateStatus(trade_status, isAuthor, isFree, currentSectionPos, currentChildPos);
                            } else {
                                T.s("付费课程，请立即学习后继续观看~");
                            }
                        }
                    }
                } else {
                    // When the user is not logged in, the request goes to the callback and no
                    // fields change.
                    sectionTabCallback.postLogin();
                }
            }
        }));

        sectionListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
    }

    public void setSectionTabCallback(SectionTabCallback sectionTabCallback) {
        this.sectionTabCallback = sectionTabCallback;
    }

    /**
     * Stores the purchase, author and free state and the playing indices supplied from outside,
     * then refreshes the adapter with them. If this runs before initListAdapter, the adapter
     * created here is later replaced by the one initListAdapter builds.
     */
    public void uploadCommonInfo(int trade_status, boolean isAuthor, boolean isFree, int currentParentPos, int currentChildPos) {
        AppLog.i("trade_status = " + trade_status + " isAuthor =" + isAuthor + " isFree = " + isFree + "currentParentPos = " + currentParentPos + " currentChildPos = " + currentChildPos);
        this.isFree = isFree;
        this.trade_status = trade_status;
        this.isAuthor = isAuthor;
        this.currentSectionPos = currentParentPos;
        this.currentChildPos = currentChildPos;
        if (sectionListAdapter != null) {
            sectionListAdapter.updateStatus(trade_status, isAuthor, isFree, currentParentPos, currentChildPos);
        } else {
            sectionListAdapter = new SectionListAdapter(getActivity(), hasHeaderIdChildrenList, trade_status, isAuthor, isFree, currentSectionPos, currentChildPos);
        }
    }

    /**
     * The host activity must be a RecordCourseActivity. An empty chapter list only logs and leaves
     * the adapter as it was; otherwise the flattened rows go to the adapter's addAll.
     */
    public void getSectionList() {
        //获取列表数据源
        ArrayList<ChapterBean.ResultBean.SectionsBean> arrayList = ((RecordCourseActivity) getActivity()).getSectionList();
        if (!arrayList.isEmpty()) {
            sectionListAdapter.addAll(generateHeaderId(arrayList));
        } else {
            AppLog.i(" 获取到的课程列表是空的");
        }
    }
}
