/*
 * Image carousel that pairs a ViewPager with a row of dot indicators and two arrow buttons.
 * Callers first add pages with addViewItem or setupLayoutByDrawable, optionally set the start
 * index and style, then call show(), which counts the pages, creates one dot per page, installs
 * the adapter and posts a refresh. Every page change, whether from swiping or from an arrow,
 * updates currentIndex and posts a message to the handler, which calls refreshIndicateView to
 * repaint the dots, set arrow visibility and notify the change listener. The page list is shared
 * with the adapter, so its order defines page positions.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个带指示点的图片轮播控件<br/>
 * 添加图片后调用show()方法即可显示
 */
public class ImageIndicatorView extends RelativeLayout{
	
	/** 圆圈箭头的表现形式 */
	public static final int INDICATE_ARROW_ROUND_STYLE = 0;
	/** 新手引导的表现形式 */
	public static final int INDICATE_USERGUIDE_STYLE = 1;
	
	private ViewPager viewPager;// 用来放置图片的ViewPager
	private List<View> viewList = new ArrayList<View>();// 将要显示的图片列表
	/**
	 * Copied from viewList.size() in show(); the dots, the arrow rules and the arrow bounds all
	 * use this snapshot rather than the live list size.
	 */
	private int totelCount = 0;// 总页数
	/**
	 * Set by setCurrentItem before show() and by onPageSelected afterwards; read by
	 * refreshIndicateView and the arrow handlers.
	 */
	private int currentIndex = 0;// 当前选提的页数
	
	private int indicatorStyle = INDICATE_ARROW_ROUND_STYLE;// 箭头的表现形式
	
	private LinearLayout indicateLayout;
	
	private OnItemClickListener onItemClickListener; // item选中事件监听器
	private OnItemChangeListener onItemChangeListener;// item位置改变监听期

	private Button leftButton;
	private Button rightButton;

	/**
	 * Defers indicator refreshes to its message loop and holds this view only weakly.
	 */
	private Handler refreshHandler;
	/** 控件最后一次刷新的时间 */
	private long refreshTime = 0;
	
	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.image_indicator_layout, this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicateLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		
		// Arrows start hidden; refreshIndicateView decides their visibility once show() has run.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		
		//这里为图片简洁设置的监听事件
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// One listener serves both arrows and tells them apart by comparing the clicked view with
		// leftButton.
		ArrowClickListener aroClickListener = new ArrowClickListener();
		leftButton.setOnClickListener(aroClickListener);
		rightButton.setOnClickListener(aroClickListener);
		
		//用于刷新页面的handle
		refreshHandler = new ScrollIndicateHandler(this);
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public int getTotalCount() {
		return totelCount;
	}
	
	/** 获取控件最后一次刷新时间 */
	public long getRefreshTime() {
		return refreshTime;
	}
	
	public void addViewItem(View view){
		// The index is taken before the add, so it equals the page's position in the pager; e.g.
		// the third added view gets 2.
		int position = viewList.size();
		view.setOnClickListener(new ItemClickListener(position));
		viewList.add(view);
	}
	
	/**
	 *  根据图片地址数据来设置轮播控件
	 *  @param imageIdList 每项的"image"为图片地址
	 */
	public void setupLayoutByDrawable(List<Map<String,String>> imageIdList){
		// Each map's "image" value is appended to Config.URL_IMAGE to form the load address; an
		// empty list adds nothing.
		int len = imageIdList.size();
		if (len > 0){
			for (int i = 0; i < len; i++) {
				View v =  View.inflate(getContext(),R.layout.item_indicator,null );
				ImageView iv = (ImageView) v.findViewById(R.id.indicatorImageView);
				Glide.with(getContext()).load(Config.URL_IMAGE+imageIdList.get(i).get("image")).crossFade().into(iv);
				addViewItem(v);
			}
		}
	}
	
	/**
	 * Only stores the index; call before show(), which applies it to the pager without animation.
	 */
	public void setCurrentItem(int position){
		currentIndex = position;
	}
	
	public void setIndicateStyle(int style){
		this.indicatorStyle = style;
	}
	
	public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
		// Unlike the click listener, a null change listener is rejected with an exception.
		if (onItemChangeListener == null){
			throw new NullPointerException();
		}
		this.onItemChangeListener = onItemChangeListener;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void show(){
		// Pages added after this point are not counted by the dots or the arrows.
		totelCount = viewList.size();
		
		//如果是第二种形式，将指示图标放到下面去。
		RelativeLayout.LayoutParams lp  = (LayoutParams) indicateLayout.getLayoutParams();
		if (INDICATE_USERGUIDE_STYLE == indicatorStyle){
			// Guide style lifts the dots 45 pixels from the bottom; the arrow style keeps the
			// layout's own margin.
			lp.bottomMargin = 45;
		}
		indicateLayout.setLayoutParams(lp);
		
		//因为是点，所以不应该使用按钮。
		for (int i = 0; i < totelCount; i++) {
			// Dots are plain ImageViews whose backgrounds refreshIndicateView sets; they have no
			// click handling.
			ImageView indicatorButton = new ImageView(getContext());
			indicateLayout.addView(indicatorButton , i );
		}
		
		//更新页面
		refreshHandler.sendEmptyMessage(currentIndex);
		
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		// false jumps to the start page without a scroll animation.
		viewPager.setCurrentItem(currentIndex, false);
	}

	/**
	 * 用于刷新显示指示图标的部分<br/>
	 * 由handle调用
	 */
	protected void refreshIndicateView() {
		//更新刷新时间
		refreshTime = System.currentTimeMillis();

		//修改指标块的背景颜色
		for (int i = 0; i < totelCount; i++) {
			// Dot i is child i because show() inserted the dots in that order.
			ImageView indicatorView = (ImageView)indicateLayout.getChildAt(i);
			if (currentIndex == i) {
				indicatorView.setBackgroundResource(R.mipmap.icon_cut_sel);
			}else{
				indicatorView.setBackgroundResource(R.mipmap.icon_cut_nor);
			}
		}

		if (INDICATE_USERGUIDE_STYLE == indicatorStyle) {
			//使用新手引导的样式，两边的按钮就不显示了，但是监听器还是要在 
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}else{
			// In the arrow style leftButton advances and rightButton goes back, so at index 0 only
			// leftButton shows and at the last index only rightButton shows; e.g. with 4 pages at
			// index 3, left is GONE and right VISIBLE.
			if (totelCount <= 1) {//没图片或者只有1张的时候就不显示了
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			}else if(totelCount == 2){
				//在当前索引是0，也就是最左边的时候就显示向右的箭头。向右的箭头也是指下一个
				if (currentIndex == 0) {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
				}else {
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				}
			}else{
				//在当前索引是0，也就是最左边的时候就显示向右的箭头。向右的箭头也是指下一个
				if (currentIndex == 0) {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
				}else if(currentIndex == (totelCount - 1)) {//当前索引是最后一张的时候就显示向左的箭头。
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
				}else{//不是0也不是最后一张的时候就全显示。 
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		}

		//在界面上位置改变的监听器监听不为空的时候才调用对应的方法
		if (onItemChangeListener != null) {
			// Exceptions from the callback are caught and printed so they do not propagate out of
			// the handler's message processing.
			try{
				onItemChangeListener.onPosition(currentIndex, totelCount);//放出当前对应的索引
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**默认的适配器*/
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> pageViews = new ArrayList<View>();
		
		public MyPagerAdapter(List<View> pageViews) {
			// Keeps the caller's list itself rather than a copy, so later additions to viewList
			// change getCount.
			this.pageViews = pageViews;
		}
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view instances themselves, matching what instantiateItem
			// returns.
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state, so restoreState has nothing to
			// apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {
			
		}
	}
	
	/**获取当前索引*/
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The index is updated before posting so the queued refresh sees the new page.
			currentIndex = position;
			refreshHandler.sendEmptyMessage(position);
		}
	}
	
	/**两个按钮的监听事件*/
	private class ArrowClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == leftButton) {//向左
				// leftButton moves forward one page and does nothing at the last index.
				if (currentIndex >= (totelCount - 1)) {
					return;
				}else{
					viewPager.setCurrentItem(currentIndex + 1, true);
				}
			}else{//向右
				if (totelCount <= 0) {
					return;
				}else{
					// rightButton moves back one page; only an empty carousel is rejected here.
					viewPager.setCurrentItem(currentIndex - 1, true);
				}
			}
		}
	}
	
	/**item点击事件*/
	private class ItemClickListener implements OnClickListener {
		private int position = 0; // 内容位置获取
		public ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				// position is the index fixed when the view was added.
				onItemClickListener.OnItemClick(v, position);
			}
		} 
	}
	
	/** 切换图片的handler */
	private static class ScrollIndicateHandler extends Handler{
		
		private final WeakReference<ImageIndicatorView> scrollIndicateViewRef;
		
		public ScrollIndicateHandler(ImageIndicatorView scrollIndicateView) {
			super();
			// The weak reference lets the view be collected while refresh messages are still
			// queued; such messages then do nothing.
			this.scrollIndicateViewRef = new WeakReference<>(scrollIndicateView);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageIndicatorView scrollIndicateView = scrollIndicateViewRef.get();
			if (scrollIndicateView != null) {
				scrollIndicateView.refreshIndicateView();
			}
		}
	}
	
	
	/** 关于item选中 */
	public interface OnItemClickListener {
		/**
		 * item被点中
		 * @param position item位置
		 */
		void OnItemClick(View view ,int position);
	}
	
	/** 关于位置改变  */
	public interface OnItemChangeListener {
		/**  item位置改变  */
		void onPosition(int position ,int total);
	}

}
