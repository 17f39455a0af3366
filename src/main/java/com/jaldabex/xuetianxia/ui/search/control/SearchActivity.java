/*
 * Runs the course search screen. Each keystroke resets a one-second delayed message on mhandler,
 * so only text left unchanged for a second reaches the presenter; getSuggestSuccess fills list and
 * shows it in a dropdown popup. Hot-search terms arriving in getHotSearchSuccess become tappable
 * views in flowView. History is one comma-separated string in SharedPreferences, and every
 * doSearch moves its term to the front, reloads the history list and opens SearchResultActivity.
 * initView must run before initData and initEvent, which use the views it finds, and the EventBus
 * registration in initEvent is undone in onDestroy.
 */
package com.jaldabex.xuetianxia.ui.search.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.SingleTextAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.SearchHotBean;
import com.jaldabex.xuetianxia.ui.search.contract.SearchContract;
import com.jaldabex.xuetianxia.ui.search.model.SearchSuggestModel;
import com.jaldabex.xuetianxia.ui.search.presenter.SearchPresenter;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.FlowGroupView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseRetrofitActivity<SearchPresenter> implements
        View.OnClickListener, SearchContract.SearchView {
	private ContainsEmojiEditText et_search;
	private IconFontTextView if_btn_search;
	private ListView lv_search, lv_pop_filter;
	/**
	 * list_history backs historyAdapter; list holds the suggestion names shown by popAdapter and
	 * is reused across responses.
	 */
	private ArrayList<String> list_history,list;
	private SingleTextAdapter historyAdapter;
	private SingleTextAdapter popAdapter;
	private ImageButton clear_edittext;
	private PopupWindow pop_filter;
	private LinearLayout ll_on_popup;
	private View popView, footView;
	private ImageView iv_back_search;
	private FlowGroupView flowView;
	private SharedPreferences search_history_preferences;
	private TTfTextView tt_no_search_history, btn_clear_search_history;
	/**
	 * Collects hot-search terms across responses; it is appended to and not cleared.
	 */
	private ArrayList<String> stringArrayList;
	private String searchType, mDefaultSearch;
	/**
	 * Used both as the preferences file name and as the single key inside it.
	 */
	private String HISTORY = "SEARCH_HISTORY_COURSE";
	/**
	 * The split history, indexed directly by taps on history rows; it is reassigned on each
	 * reload, so the click listener always reads the latest split.
	 */
	private String[] historyArray;

	@Override
	protected SearchPresenter loadPresenter() {
		return new SearchPresenter();
	}

	@Override
	protected void initView() {
		et_search = (ContainsEmojiEditText) findViewById(R.id.et_search);
		if_btn_search = (IconFontTextView) findViewById(R.id.if_btn_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		clear_edittext = (ImageButton) findViewById(R.id.clear_edittext);
		ll_on_popup = (LinearLayout)findViewById(R.id.ll_on_popup);
		iv_back_search = (ImageView) findViewById(R.id.iv_back_search);
		flowView = (FlowGroupView)findViewById(R.id.flow_view_group);

		// The footer holds the "no history" text and the clear button, and scrolls after the
		// history rows.
		footView = LayoutInflater.from(mActivity).
				inflate(R.layout.foot_view_search, null);
		tt_no_search_history = (TTfTextView) footView.findViewById(R.id.tt_no_search_history);

		lv_search.addFooterView(footView);
		btn_clear_search_history = (TTfTextView) footView.findViewById(R.id.btn_clear_search_history);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void initData() {
		// Hot searches are requested before the extras are read because they don't depend on
		// searchType.
		getHotSearch();
		// Without extras, searchType and mDefaultSearch stay null and the hint falls back to the
		// fixed text.
		if (getIntent().getExtras() != null){
			searchType = getIntent().getExtras().getString("search_type");
			mDefaultSearch = getIntent().getExtras().getString("default_search");
		}
		if(!CommonUtils.isEmpty(mDefaultSearch)){
			et_search.setHint(mDefaultSearch);
		}else{
			et_search.setHint("搜索关键字");
		}
		initHistories();
	}

	@Override
	protected void initEvent() {
		EventBus.getDefault().register(this);
		iv_back_search.setOnClickListener(this);
		if_btn_search.setOnClickListener(this);
		btn_clear_search_history.setOnClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A Message from new Message() has what 0, so this cancels the request still
				// pending from the previous keystroke. Example: typing "abc" within a second sends
				// only "abc", once, a second after the last key.
				mhandler.removeMessages(0);
				// Reads the trimmed field text rather than s, so whitespace-only input counts as
				// empty.
				String searchInfo = et_search.getText().toString().trim();
				if (!TextUtils.isEmpty(searchInfo)) {
					clear_edittext.setVisibility(View.VISIBLE);
					Message msg = new Message();
					msg.obj = searchInfo;
					mhandler.sendMessageDelayed(msg, 1000);
				}else {
					// Clearing the text empties the suggestion list. Once a popup exists,
					// popAdapter is the suggestion adapter built in initPopFilter, so this
					// refreshes the popup.
					if (list != null && popAdapter != null) {
						list.clear();
						popAdapter.notifyDataSetChanged();
					}
					clear_edittext.setVisibility(View.INVISIBLE);

				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clear_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which clears the suggestions and hides
				// this button.
				et_search.setText("");
			}
		});
	}

	//加载历史记录
	private void initHistories(){
		// Stored format: each term followed by a comma, newest first, e.g. "java,python,".
		search_history_preferences = getSharedPreferences(HISTORY, MODE_PRIVATE);
		String previous = search_history_preferences.getString(HISTORY, null);
		if (TextUtils.isEmpty(previous))
			return;

		footView.setVisibility(View.VISIBLE);
		// split drops trailing empty strings, so "java,python," gives two entries, not three.
		historyArray = previous.split(",");

		// previous is non-empty here because of the return above, so the else branch runs.
		if (previous.length() == 0){
			btn_clear_search_history.setVisibility(View.GONE);
			tt_no_search_history.setVisibility(View.VISIBLE);
		}else{
			tt_no_search_history.setVisibility(View.GONE);
			btn_clear_search_history.setVisibility(View.VISIBLE);
		}

		// The list is refilled in place so an existing historyAdapter sees the new entries on
		// notifyDataSetChanged.
		if (list_history == null){
			list_history = new ArrayList<>();
		}else{
			list_history.clear();
		}

		for (int i = 0; i < historyArray.length; i++) {
			list_history.add(historyArray[i]);
		}

		// Adapter, divider and click listener are set up once; later reloads only notify. Clearing
		// history nulls historyAdapter, so the next reload builds them again.
		if(historyAdapter == null){
			historyAdapter = new SingleTextAdapter(mActivity,list_history,true);
			lv_search.setDivider(null);
			lv_search.setAdapter(historyAdapter);
			lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppLog.i("onItemClick position = " + position);
					// A tap on the footer row is ignored.
					if (view == footView)
						return;
					// History rows come before the footer, so position equals the index in
					// historyArray.
					doSearch(historyArray[position]);
				}
			});
		}else{
			historyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the delayed messages from the text watcher and passes the stored query text on.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			fetchSearchSuggest((String) msg.obj);
		}
	};

	@Override
	public void fetchSearchSuggest(String key) {
			// searchType is null when the screen was opened without extras.
			mPresenter.getSuggest(searchType, key);
	}

	@Override
	public void getHotSearch() {
		mPresenter.getHotSearch();
	}

	@Override
	public void getSuggestSuccess(ArrayList<SearchSuggestModel.Data> dList) {
		// A result that arrives after the field was cleared is ignored.
		if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
			return;
		}
		// The same list object is kept because popAdapter wraps it, and the text watcher clears it
		// through that reference.
		if (list != null ){
			list.clear();
			int len = dList.size();
			for(int i = 0; i < len; i++){
				list.add(dList.get(i).name);
			}
		}else{
			list = new ArrayList<>();
			int len = dList.size();
			for(int i = 0; i < len; i++){
				list.add(dList.get(i).name);
			}
		}

		// The popup is only shown when there is at least one suggestion; an empty list still
		// refreshes a popup that shows the old one.
		if (list.size() != 0){
			initPopFilter();
		}else if (popAdapter != null){
			popAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getHotSearchSuccess(final SearchHotBean searchHotBean) {
		// New courses are appended after earlier terms, and then every term in stringArrayList is
		// added to flowView as a new view.
		if (stringArrayList != null ){
			int len = searchHotBean.getResult().getCourses().size();
			for(int i = 0; i < len; i++){
				stringArrayList.add(searchHotBean.getResult().getCourses().get(i));
			}
		}else{
			stringArrayList = new ArrayList<>();
			int len = searchHotBean.getResult().getCourses().size();
			for(int i = 0; i < len; i++){
				stringArrayList.add(searchHotBean.getResult().getCourses().get(i));
			}
		}

		for (int i=0;i< stringArrayList.size();i++){
			addTextView(stringArrayList.get(i));
		}
	}

	//添加Textview到layout中
	private void addTextView(String str) {
		TTfTextView textView = new TTfTextView(this);
		ViewGroup.MarginLayoutParams layoutParams = new
				ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins and padding are raw pixel values, not dp.
		layoutParams.setMargins(50,25,50,25);
		textView.setLayoutParams(layoutParams);
		// setBackground exists from API 16 (JELLY_BEAN); older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN)
			textView.setBackground(getResources().getDrawable(R.drawable.selector_bg_search_hot));
		else
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bg_search_hot));

		textView.setText(str);
		textView.setTextSize(14);
		textView.setTextColor(getResources().getColor(R.color.hot_search));
		textView.setPadding(25,10,25,10);
		setClickEvents(textView);
		flowView.addView(textView);
	}

	private void setClickEvents(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's own text is the search keyword.
				doSearch(tv.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back_search:
				finish();
				break;
			case R.id.if_btn_search:
				// The emptiness check uses trimmed text, but the untrimmed text is searched.
				if(!TextUtils.isEmpty(et_search.getText().toString().trim())) {
					doSearch(et_search.getText().toString());
				}else{
					// An empty field with a default search uses the hint, which initData set to
					// mDefaultSearch.
					if(!CommonUtils.isEmpty(mDefaultSearch)) {
						doSearch(et_search.getHint().toString());
					}else{
						T.s("搜索条件不能为空");
					}
				}
				break;
			case R.id.btn_clear_search_history:
				// Clears the whole history file; detaching the adapter and nulling historyAdapter
				// forces the next initHistories to rebuild the list.
				SharedPreferences.Editor editor = search_history_preferences.edit();
				editor.clear().commit();
				lv_search.setAdapter(null);
				historyAdapter = null;
				btn_clear_search_history.setVisibility(View.GONE);
				tt_no_search_history.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	//根据关键词.进行搜索
	private void doSearch(String key){
		// An empty key is not stored in history but still opens the results screen.
		if (!TextUtils.isEmpty(key))
			saveHistory(key);

		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("searchType", searchType);
		intent.putExtra("keyword", key);
		// Request code 1; onActivityResult refreshes the history list on return.
		startActivityForResult(intent,1);
	}

	/*
	 * 保存搜索的历史记录
	 */
	private void saveHistory(String text) {
		String previous = search_history_preferences.getString(HISTORY, null);
		// First entry: the term plus a trailing comma becomes the whole history.
		if (TextUtils.isEmpty(previous))
		{
			search_history_preferences.edit().putString(HISTORY, text + ",").commit();
			initHistories();
			return;
		}
		// Wrapping in commas matches whole entries only. Example: previous "java,python,", text
		// "python": ",java,python," contains ",python,", the replace gives ",java,", substring(1)
		// gives "java,", and the insert below gives "python,java,".
		if (("," + previous).contains("," + text + ","))
		{
			previous = ("," + previous).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder sb = new StringBuilder(previous);
		sb.insert(0, text + ",");

		AppLog.e("haha", "history输入:" + sb.toString());

		search_history_preferences.edit().putString(HISTORY, sb.toString()).commit();
		// Rereads preferences so the list shows the new order.
		initHistories();
	}

	private void initPopFilter(){
		// The view and its click listener are created once; the listener reads list at tap time,
		// so it follows the current suggestions.
		if (popView == null){
			popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_filter, null);
			lv_pop_filter = (ListView)popView.findViewById(R.id.lv_pop_filter);
			lv_pop_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					doSearch(list.get(position));
					pop_filter.dismiss();
				}
			});
		}
		// popAdapter is the suggestion adapter. The text passed in is the current query.
		popAdapter = new SingleTextAdapter(mActivity,list,false,true,et_search.getText().toString().trim());
		lv_pop_filter.setAdapter(popAdapter);
		lv_pop_filter.setDivider(null);

		// The window can be null again after the touch listener below dismisses it, so a later
		// call builds a new one around the same popView. A background is set so that outside
		// touches take effect.
		if (pop_filter == null){
			pop_filter = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			pop_filter.setBackgroundDrawable(new BitmapDrawable());
			pop_filter.setOutsideTouchable(true);
			popView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (pop_filter != null && pop_filter.isShowing()) {
						pop_filter.dismiss();
						pop_filter = null;
					}
					return false;
				}
			});
		}

		// Shown below ll_on_popup with an 8-pixel vertical offset on each non-empty suggestion
		// response.
		pop_filter.showAsDropDown(ll_on_popup,0,8);
	}

	@Subscribe
	public void fillData(TTEvent event) {
		if(event.getMessage().equals("search_empty")){
			btn_clear_search_history.setVisibility(View.GONE);
			tt_no_search_history.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the history list after returning from the results screen (request code 1).
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initEvent.
		EventBus.getDefault().unregister(this);
	}
}
