/*
 * Fragment tab for 90-day income: on view creation it requests daily incomes from 90 days ago up
 * to today. On a code-1 reply it parses the result into sList, shows the sum and builds a line
 * graph of seven averaged buckets. Tapping the graph opens a detail screen with the raw list.
 * sList is shared state that stays empty until the reply arrives and is then replaced; initView
 * must run only after it holds at least 91 values.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseFragment;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.income.control.IncomeEveryDayDetailActivity;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.zfbView.CustomLabelFormatter;
import com.jaldabex.xuetianxia.widget.zfbView.GraphView;
import com.jaldabex.xuetianxia.widget.zfbView.GraphViewSeries;
import com.jaldabex.xuetianxia.widget.zfbView.LineGraphView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailNinetyDayTab extends BaseFragment {
	private LinearLayout graph;
	private double totalIncome = 0.00;
	private RelativeLayout tv_income;
	/**
	 * 86,400,000 ms; used to step back whole days from now for both the request range and the
	 * graph's x values.
	 */
	private long t = 24 * 60 * 60 * 1000L;// 一天毫秒数
	/**
	 * Daily amounts in the order returned; the graph plots index 0 as the oldest bucket and index
	 * 90 as the newest.
	 */
	private ArrayList<Double> sList = new ArrayList<>();

	private TextView ye_income;

	@Override
	public int getViewId() {
		return R.layout.tab_income_seven_day;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		graph = (LinearLayout) mView.findViewById(R.id.graph);
		tv_income = (RelativeLayout) mView.findViewById(R.id.tv_income);
		ye_income = (TextView) mView.findViewById(R.id.ye_income);
		// The request is asynchronous; a tap before the reply arrives passes the still-empty list.
		getIncomeDayNinety();
		graph.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(getActivity(), IncomeEveryDayDetailActivity.class);
				intent.putExtra("sList", sList);
				// 91 matches the number of daily values the graph reads, indices 0 to 90.
				intent.putExtra("day", 91);
				startActivity(intent);
			}
		});
	}

	public void initView() {

		long now = new Date().getTime();

		// Seven points: indices 0-7 averaged over 8 at now minus 90 days, five 15-value blocks
		// (8-22, 23-37, 38-52, 53-67, 68-82) at minus 75, 60, 45, 30 and 15 days, and 83-90
		// averaged over 8 at now; 8+15*5+8 = 91 values, so a shorter list throws
		// IndexOutOfBoundsException.
		GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 98, 65), 4), new GraphView.GraphViewData[] {
				new GraphView.GraphViewData(now - t * 90, (sList.get(0) + sList.get(1) + sList.get(2) + sList.get(3) + sList.get(4) + sList.get(5) + sList.get(6)
						+ sList.get(7)) / 8),
				new GraphView.GraphViewData(now - t * 75, (sList.get(8) + sList.get(9) + sList.get(10) + sList.get(11) + sList.get(12) + sList.get(13) + sList.get(14)
						+ sList.get(15) + sList.get(16) + sList.get(17) + sList.get(18) + sList.get(19) + sList.get(20) + sList.get(21) + sList.get(22)) / 15),
				new GraphView.GraphViewData(now - t * 60, (sList.get(23) + sList.get(24) + sList.get(25) + sList.get(26) + sList.get(27) + sList.get(28) + sList.get(29)
						+ sList.get(30) + sList.get(31) + sList.get(32) + sList.get(33) + sList.get(34) + sList.get(35) + sList.get(36) + sList.get(37)) / 15),
				new GraphView.GraphViewData(now - t * 45, (sList.get(38) + sList.get(39) + sList.get(40) + sList.get(41) + sList.get(42) + sList.get(43) + sList.get(44)
						+ sList.get(45) + sList.get(46) + sList.get(47) + sList.get(48) + sList.get(49) + sList.get(50) + sList.get(51) + sList.get(52)) / 15),
				new GraphView.GraphViewData(now - t * 30, (sList.get(53) + sList.get(54) + sList.get(55) + sList.get(56) + sList.get(57) + sList.get(58) + sList.get(59)
						+ sList.get(60) + sList.get(61) + sList.get(62) + sList.get(63) + sList.get(64) + sList.get(65) + sList.get(66) + sList.get(67)) / 15),
				new GraphView.GraphViewData(now - t * 15, (sList.get(68) + sList.get(69) + sList.get(70) + sList.get(71) + sList.get(72) + sList.get(73) + sList.get(74)
						+ sList.get(75) + sList.get(76) + sList.get(77) + sList.get(78) + sList.get(79) + sList.get(80) + sList.get(81) + sList.get(82)) / 15),
				new GraphView.GraphViewData(now, (sList.get(83) + sList.get(84) + sList.get(85) + sList.get(86) + sList.get(87) + sList.get(88) + sList.get(89)
						+ sList.get(90)) / 8) });

		// The casts are needed because the area fill and point-radius setters belong to
		// LineGraphView; a radius of 0 hides the point markers.
		GraphView graphView = new LineGraphView(getContext(), "");
		((LineGraphView) graphView).setDrawBackground(true);
		((LineGraphView) graphView).setBackgroundColor(Color.argb(128, 254, 232, 226));
		((LineGraphView) graphView).setDataPointsRadius(0.0f);
		int fontColor = Color.parseColor("#9B9A9B");
		graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));
		graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
		graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
		graphView.getGraphViewStyle().setNumHorizontalLabels(7);
		graphView.getGraphViewStyle().setNumVerticalLabels(4);
		graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(getContext(), 12));
		graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
		graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(getContext(), 30));

		graphView.addSeries(exampleSeries); // data

		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
		// X values are epoch milliseconds, so they are shown as month-day dates; returning null
		// for Y keeps the graph's default number format.
		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {

			@Override
			public String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					Date d = new Date((long) value);

					return dateFormat.format(d);
				}
				return null; // use default formatting
			}
		});
		// Each call adds a new graph view; nothing here removes an earlier one.
		graph.addView(graphView);
	}

	/**
	 * 获取最近90天的每日收入
	 */
	public void getIncomeDayNinety() {
		// 获取今天的日期
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		Date d = new Date();
		// The start date is exactly 90 days before now, formatted as yyyy-MM-dd like the end date.
		Date d1 = new Date(d.getTime() - t * 90);
		String url = Config.URL_SERVER + "/teacher" + "/income" + "/daily";
		Map<String, String> params = new HashMap<String, String>();
		params.put("start_date", dateFormat.format(d1));
		params.put("end_date", dateFormat.format(d));
		// The stored token is sent as a bearer Authorization header.
		OkHttpUtils.get().url(url).params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build()
				.execute(new CustomCallback() {
					@Override
					public void onFailure(Call call, Exception e) {

					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only code 1 counts as success; any other code shows the reply's
							// message.
							if (1 == jsonObject.optInt("code")) {
								sList = (ArrayList<Double>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<Double>>() {
								}.getType());
								// isAdded guards against the reply arriving after the fragment has
								// left its activity, when getContext would return null.
								if (null != sList && isAdded()) {
									// Reset before summing so a repeated reply does not add to the
									// previous total; e.g. [1.5, 2.0] gives 3.5.
									totalIncome = 0.00;
									for (double dailyIncome : sList) {
										totalIncome += dailyIncome;
									}
									yuE((float)totalIncome);
									initView();
								}
							} else {
								T.s(jsonObject.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void yuE(float yuE) {
		// Float.toString prints the float as is, e.g. 3.5 as "3.5", with no fixed number of
		// decimals; the size is taken as 30 sp.
		ye_income.setText(Float.toString(yuE));
		ye_income.setTextSize(30);
	}
	
}
