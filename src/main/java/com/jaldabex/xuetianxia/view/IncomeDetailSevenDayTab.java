/*
 * Shows the signed-in teacher's income for the last seven days as a line graph plus a total. When
 * the view is created, getIncomeDaySeven asks the server for daily figures from six days back
 * through today. On a successful reply the callback replaces sList, sums it into totalIncome and
 * writes the total through yuE. Only after that does it call initView, which needs the seven
 * values to be present. Tapping the graph opens a per-day detail screen with sList and a day count
 * of 7.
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailSevenDayTab extends BaseFragment{
    private RelativeLayout tv_income;
    private TextView ye_income;
    private LinearLayout graph;
    /**
     * Daily amounts, oldest first as initView plots them. The list starts empty and each
     * successful reply replaces it whole, so a tap before the reply arrives passes an empty list.
     */
    private ArrayList<Double> sList = new ArrayList<>();
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). Day offsets from the current instant are
     * built by multiplying it.
     */
    private long dayMillis = 86400000;//相差的毫秒数
    private SimpleDateFormat dateFormat;
    private Date startDate;

    @Override
    public int getViewId() {
        return R.layout.tab_income_seven_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        graph = (LinearLayout) mView.findViewById(R.id.graph);
        tv_income = (RelativeLayout) mView.findViewById(R.id.tv_income);
        ye_income  = (TextView) mView.findViewById(R.id.ye_income);
        // The request starts here, but the graph is only built later, from the response callback.
        getIncomeDaySeven();
        graph.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), IncomeEveryDayDetailActivity.class);
                // ArrayList is Serializable, so the list goes as a serializable extra holding
                // whatever sList contains at tap time.
                intent.putExtra("sList",sList);
                intent.putExtra("day",7);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the graph from sList and appends it to the graph container. It needs at least seven
     * entries: index 0 is plotted six days before now and index 6 at now. The x values come from
     * the clock at this call rather than from startDate. Each call adds one more graph view to the
     * container.
     */
    public void initView() {
        //时间线
        long dateMillis = new Date().getTime();
        GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 98, 65), 4), new GraphView.GraphViewData[]{
                new GraphView.GraphViewData(dateMillis - dayMillis*6, sList.get(0)),
                new GraphView.GraphViewData(dateMillis - dayMillis*5, sList.get(1)),
                new GraphView.GraphViewData(dateMillis - dayMillis*4, sList.get(2)),
                new GraphView.GraphViewData(dateMillis - dayMillis*3, sList.get(3)),
                new GraphView.GraphViewData(dateMillis - dayMillis*2, sList.get(4)),
                new GraphView.GraphViewData(dateMillis - dayMillis, sList.get(5)),
                new GraphView.GraphViewData(dateMillis, sList.get(6))
        });
        GraphView graphView = new LineGraphView(getContext(), "");
        ((LineGraphView) graphView).setDrawBackground(true);
        ((LineGraphView) graphView).setBackgroundColor(Color.argb(128,254, 232, 226));
        ((LineGraphView) graphView).setDataPointsRadius(0);
        int fontColor = Color.parseColor("#9B9A9B");
        graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));
        graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
        graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
        // Seven horizontal labels match the seven data points, giving one date per day.
        graphView.getGraphViewStyle().setNumHorizontalLabels(7);
        graphView.getGraphViewStyle().setNumVerticalLabels(4);
        graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(getContext(),12));
        graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(getContext(),30));
        graphView.addSeries(exampleSeries);
        // The x values are epoch milliseconds; a point six days back is cast to long and shown as
        // its month-day.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    Date time = new Date((long) value);
                    return dateFormat.format(time);
                }
                // Only x labels get custom text; for y values the formatter returns null.
                return null;
            }
        });
        graph.addView(graphView);
    }

    public void getIncomeDaySeven() {
        dateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date date = new Date();
        // The server takes whole days in yyyy-MM-dd, so stepping back six days from now gives an
        // inclusive range of seven days, day D−6 through day D.
        startDate = new Date(date.getTime() - dayMillis * 6);

        String url = Config.URL_SERVER + "/teacher/income/daily";
        HashMap<String, String> map = new HashMap<>();
        map.put("start_date",dateFormat.format(startDate));
        map.put("end_date",dateFormat.format(date));
        // The token from preferences goes in a bearer Authorization header.
        OkHttpUtils.get().url(url).params(map).addHeader("Authorization", "bearer "+getPreferencesToken()).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // optInt yields 0 when code is missing or not numeric, so such replies
                            // take the message branch.
                            if(1 == jo.optInt("code")){
                                String result = jo.optString("result");
                                sList = (ArrayList<Double>) JSONUtil.jsonStrToObject(result,new TypeToken<ArrayList<Double>>() {}.getType());
                                // isAdded gates the UI work, because the reply can arrive after
                                // the fragment has left its activity. A null parse result skips
                                // every update.
                                if(sList != null && isAdded()) {
                                    // The total is reset before summing so a repeated reply
                                    // doesn't add onto the last total.
                                    totalIncome = 0;
                                    for (double dailyIncome : sList) {
                                        totalIncome += dailyIncome;
                                    }
                                    // The sum is narrowed to float for display: entries 10.5 and
                                    // 20 show as "30.5", and a whole sum of 30 shows as "30.0".
                                    yuE((float) totalIncome);
                                    initView();
                                }
                            }else {
                                T.s(jo.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Holds the sum of the latest sList; it is written and read only in the success callback.
     */
    private double totalIncome = 0;

    private void yuE(float allIncome) {
        ye_income.setText(Float.toString(allIncome));
        ye_income.setTextSize(32);
    }

}
