/*
 * Shows course results for the keyword and search type passed in by the search screen. fetchSearch
 * asks SearchResultModel for one page; success appends to courseListBeans and binds or refreshes
 * the adapter, and failure rolls a load-more back. Pull-to-refresh empties the list and starts
 * again at page 1, while load-more moves page forward by one.
 */
package com.jaldabex.xuetianxia.ui.search.control;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.SearchListAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.SearchListBean;
import com.jaldabex.xuetianxia.ui.search.model.SearchResultModel;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.xlistview.XListView;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView xlv_search_result;
	private SearchListAdapter courseListAdapter;
	private String searchType, keyword;
	private ArrayList<SearchListBean> courseListBeans = new ArrayList<>();
	private SearchResultModel mSearchResultModel;
	/**
	 * The last page requested; both callbacks in fetchSearch read it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initView();
		initData();
		xlv_search_result.setXListViewListener(this);
	}

	private void initView() {
		xlv_search_result = (XListView) findViewById(R.id.xlv_search_result);
		noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchType = bundle.getString("searchType");
			keyword = bundle.getString("keyword");
			// An empty keyword gets the fixed "全部课程" title.
			setTitle(keyword.equals("") ? "全部课程" : keyword);
			fetchSearch(searchType, keyword, page);
		}
	}

	@Override
	public void onRefresh() {
		// The list is emptied first so page 1 results are not appended to the old ones.
		courseListBeans.clear();
		if (courseListAdapter != null) {
			courseListAdapter.notifyDataSetChanged();
		}
		page = 1;
		fetchSearch(searchType, keyword, page);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; searchResultFail undoes it.
		page++;
		fetchSearch(searchType, keyword, page);
	}

	private void fetchSearch(String type, String keyWord, int pageIn) {
		mSearchResultModel = new SearchResultModel(mActivity, type, "1", keyWord, pageIn, 10, 0, 1, "");
		mSearchResultModel.getSearchResult(new SearchResultModel.SearchResultImp() {
			@Override
			public void searchResultSuccess(ArrayList<SearchListBean> sList, int last_page) {
				// Load-more is turned off once the current page equals the last page reported.
				if (page == last_page) {
					xlv_search_result.setPullLoadEnable(false);
				} else {
					xlv_search_result.setPullLoadEnable(true);
				}

				// Results are appended, so pages build up in request order.
				for (int i = 0; i < sList.size(); i++) {
					courseListBeans.add(sList.get(i));
				}
				setCourseAdapter();

				xlv_search_result.stopLoadMore();
				xlv_search_result.stopRefresh();
			}

			@Override
			public void searchResultFail() {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
				xlv_search_result.stopLoadMore();
				xlv_search_result.stopRefresh();
			}
		});
	}

	private void setCourseAdapter() {
		if (courseListAdapter == null) {
			courseListAdapter = new SearchListAdapter(mActivity, courseListBeans);
			xlv_search_result.setAdapter(courseListAdapter);
			xlv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions are offset by one row before the first course, so position - 1
					// indexes courseListBeans.
					if (position < 1) {
						return;
					}
					EnterLiveOrVideoUtils.startactivity(SearchResultActivity.this, courseListBeans.get(position - 1));
				}
			});
		} else {
			// The adapter is handed the same list it already wraps.
			courseListAdapter.setItems(courseListBeans);
			courseListAdapter.notifyDataSetChanged();
		}

		noDataTipsView.setText(getResources().getString(R.string.course_null_tip),
				getResources().getString(R.string.data_null_detail));
		sendHandlerYesOrNo(courseListBeans);
	}


}
