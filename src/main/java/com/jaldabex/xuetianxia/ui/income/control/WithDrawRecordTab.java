/*
 * Shows a paged list of withdrawal records inside a lazily created fragment. On creation it builds
 * the RecyclerView and adapter, turns the "flag" argument into a status filter and requests page 1
 * through FetchWithDrawRecordBS. Each response callback hides the progress dialog, stores the
 * returned list and calls setData, which either replaces the adapter data or appends to it.
 * Scrolling to the end calls onLoadMoreRequested, which moves to the next page and fetches again.
 * MyAdapter draws each record's account name, date, amount and an icon picked by account type and
 * code.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.WithDrawBean;
import com.jaldabex.xuetianxia.ui.income.model.FetchWithDrawRecordBS;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import java.util.ArrayList;
import java.util.List;

public class WithDrawRecordTab extends LazyFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
	/**
	 * page is 1-based; it goes up by one before each load-more request and is compared with the
	 * fetcher's total_page in setData.
	 */
	private int page = 1;
	/**
	 * Used both as the request page size and as the adapter's load-more page size.
	 */
	private int per_page = 20;
	/**
	 * When true the next response replaces the list; onLoadMoreRequested sets it to false so later
	 * responses are appended.
	 */
	private boolean isRefresh = true;
	private RecyclerView rvList;
	private MyAdapter myAdapter;
	/**
	 * Each response replaces this field, so it holds only the latest page; the adapter keeps the
	 * rows shown so far.
	 */
	private ArrayList<WithDrawBean> withDrawBeans = new ArrayList<>();

	private int mFlag;
	private String status = "";
	private FetchWithDrawRecordBS mFetchWithDrawRecordBS= new FetchWithDrawRecordBS(context);
	/**
	 * Inflated on first use and then reused.
	 */
	private View mNotLoadingView;
	/**
	 * Kept so setData can call getLayoutInflater(savedInstanceState).
	 */
	private Bundle savedInstanceState;

	/**
	 * 创建实例
	 */
	public static WithDrawRecordTab newInstance(int tabIndex, boolean isLazyLoad) {
		Bundle args = new Bundle();
		args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
		WithDrawRecordTab fragment = new WithDrawRecordTab();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.layout_single_xlistview_no_refresh);
		this.savedInstanceState = savedInstanceState;
		// initView must run before initData, because the fetch callback uses myAdapter and
		// noDataTipsView.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
		rvList = (RecyclerView) findViewById(R.id.rv_list);
		rvList.setBackgroundColor(Color.parseColor("#394264"));
		initAdapter();
	}

	private void initData() {
		// A missing "flag" key gives 0, so status becomes "0,1"; any value other than 0, 1 or 2
		// leaves status as the empty string.
		mFlag = getArguments().getInt("flag", 0);
		switch (mFlag) {
		case 0:
			status = "0,1";
			break;
		case 1:
			status = "2";
			break;
		case 2:
			status = "-1,-2";
			break;
		default:
			break;
		}

		fetchWithDrawRecord();
	}


	private void initEvent() {

	}

	@Override
	public void onClick(View v) {

	}

	private void initAdapter() {
		rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		myAdapter = new MyAdapter(withDrawBeans);
		myAdapter.setOnLoadMoreListener(this);
		// The adapter asks for more once the list is scrolled to its end, in pages of per_page
		// rows.
		myAdapter.openLoadMore(per_page);
		rvList.setAdapter(myAdapter);
	}

	private void setData() {
		if (isRefresh) {
			myAdapter.setNewData(withDrawBeans);
		} else {
			// Example: total_page is 3; the third load-more sets page to 4, and 4 > 3, so loading
			// ends, the footer is added and that response is not added.
			if (page > mFetchWithDrawRecordBS.total_page) {
				myAdapter.loadComplete();
				if (mNotLoadingView == null) {
					mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout
							.not_loading, (ViewGroup)rvList.getParent(), false);
				}
				myAdapter.addFooterView(mNotLoadingView);
			} else {
				myAdapter.addData(withDrawBeans);
			}
		}

		// The empty-data texts are set on every response.
		noDataTipsView.setText(getResources().getString(R.string.data_null_teacher_apply), getResources().getString(R.string.data_null_detail));
		// Passes the adapter's whole list, not just the latest page.
		sendHandlerYesOrNo((ArrayList<WithDrawBean>) myAdapter.getData());
	}

	private void fetchWithDrawRecord() {
		showProgressDialog(getActivity(), "loading...");
		mFetchWithDrawRecordBS.getWithDrawRecord(getPreferencesToken(), page, per_page, status, new FetchWithDrawRecordBS
				.WithDrawRecordImp() {
			@Override
			public void getData(ArrayList<WithDrawBean> dList, int total_page) {
				hideProgressDialog();
				// setData reads total_page from mFetchWithDrawRecordBS, not from this parameter.
				withDrawBeans = dList;
				setData();
			}
		});
	}

	@Override
	public void onLoadMoreRequested() {
		// 刷新数据加载更多相关
		page = page + 1;
		// A false value makes setData append the next response instead of replacing the list.
		isRefresh = false;
		fetchWithDrawRecord();
	}

	class MyAdapter extends BaseQuickAdapter<WithDrawBean> {
		public MyAdapter(List<WithDrawBean> data) {
			super(R.layout.item_withdrawal_record, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, final WithDrawBean item, int position) {
			// The name is set only when there is a bank account; the two wallet codes get Chinese
			// labels and any other name is shown as it is.
			if (item.getBank_account() != null) {
				switch (item.getBank_account().getAccount_name()) {
				case "ALIPAY":
					helper.setText(R.id.tv_bank_name, "支付宝");
					break;
				case "WXPAY":
					helper.setText(R.id.tv_bank_name, "微信");
					break;
				default:
					helper.setText(R.id.tv_bank_name, item.getBank_account().getAccount_name());
					break;
				}
			}

			// Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" string; a
			// shorter string throws StringIndexOutOfBoundsException.
			helper.setText(R.id.tv_draw_date, item.getCreated_at().substring(0,10));
			// Float.toString shows a whole amount with one decimal place, so 100 is shown as
			// "100.0".
			helper.setText(R.id.tv_draw_count, Float.toString(item.getAmount()));
			if (item.getBank_account() != null) {
				// Type 1 and type 3 get fixed icons, and type 2 picks a bank icon by its code. Any
				// other type leaves the ImageView untouched.
				switch (item.getBank_account().getAccount_type()) {
				case 1: // 支付宝
					Glide.with(getActivity()).load(R.mipmap.alipay_pay).into((ImageView) helper.getView(R
							.id.iv_bank_icon));
					break;
				case 2: // 银行卡
					String account_code = item.getBank_account().getAccount_code();
					// A bank code not listed below loads no image.
					switch (account_code) {
						case "BJBANK": // 北京银行
							Glide.with(getActivity()).load(R.mipmap.bank_beijing).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "BOC": // 中国银行
							Glide.with(getActivity()).load(R.mipmap.bank_zhongguo).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "CCB": // 建设银行
							Glide.with(getActivity()).load(R.mipmap.bank_jianshe).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "SPDB": // 浦发银行
							Glide.with(getActivity()).load(R.mipmap.bank_pufa).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "CMB": // 招商银行
							Glide.with(getActivity()).load(R.mipmap.bank_zhaoshang).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "CEB": // 光大银行
							Glide.with(getActivity()).load(R.mipmap.bank_guangda).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "COMM": // 交通银行
							Glide.with(getActivity()).load(R.mipmap.bank_jiaotong).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "CIB": // 兴业银行
							Glide.with(getActivity()).load(R.mipmap.bank_xingye).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "ICBC": // 工商银行
							Glide.with(getActivity()).load(R.mipmap.bank_gongshang).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "ABC": // 农业银行
							Glide.with(getActivity()).load(R.mipmap.bank_nongye).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "PSBC": // 邮政银行
							Glide.with(getActivity()).load(R.mipmap.bank_youzheng).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "HXBANK": // 华夏银行
							Glide.with(getActivity()).load(R.mipmap.bank_huaxia).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						case "GCB": // 广发银行
							Glide.with(getActivity()).load(R.mipmap.bank_guangfa).into
									((ImageView) helper.getView(R.id.iv_bank_icon));
							break;
						default:
							break;
					}
					break;
				case 3: // 微信
					Glide.with(getActivity()).load(R.mipmap.wx_pay).into((ImageView)helper.getView(R.id
							.iv_bank_icon));
					break;
				default:
					break;
				}
			}
		}
	}
}
