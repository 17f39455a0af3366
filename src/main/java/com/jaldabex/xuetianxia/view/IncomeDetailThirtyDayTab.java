/*
 * Shows the teacher's income for the last thirty-one days as a seven-point line graph plus a
 * total. When the view is created, getIncomeDayThirty requests daily figures from thirty days back
 * through today. A successful reply replaces sList, sums it into totalIncome, writes the total
 * through yuE and then calls initView, which averages the days into buckets. Tapping the graph
 * opens the per-day detail screen with sList and a day count of 31.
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

public class IncomeDetailThirtyDayTab extends BaseFragment{
    private RelativeLayout tv_income;
    private TextView ye_income;
    private LinearLayout graph;
    /**
     * Daily amounts, oldest first; initView reads indices 0 to 30. Until a reply arrives the list
     * is empty.
     */
    private ArrayList<Double> sList = new ArrayList<>();
    private long dayMillis = 86400000;//相差的毫秒数

    @Override
    public int getViewId() {
        // Inflates the same layout as the seven-day tab, so the same view ids are found below.
        return R.layout.tab_income_seven_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        graph = (LinearLayout) mView.findViewById(R.id.graph);
        tv_income = (RelativeLayout) mView.findViewById(R.id.tv_income);
        ye_income  = (TextView) mView.findViewById(R.id.ye_income);
        getIncomeDayThirty();
        graph.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), IncomeEveryDayDetailActivity.class);
                intent.putExtra("sList",sList);
                // 31 matches the inclusive day range that getIncomeDayThirty requests.
                intent.putExtra("day",31);
                startActivity(intent);
            }
        });
    }

    /**
     * Condenses 31 daily values into seven plotted points, so sList must hold at least 31 entries.
     * Buckets have 3, 5, 5, 5, 5, 5 and 3 entries (3 + 25 + 3 = 31), and the points sit every five
     * days from thirty days back to now. For example, the first point is the mean of indices 0–2,
     * placed at now minus 30 days. X values come from the clock at this call, and each call adds
     * another graph view.
     */
    public void initView() {
        //时间线
        long dateMillis = new Date().getTime();
        GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 98, 65), 4), new GraphView.GraphViewData[]{
                new GraphView.GraphViewData(dateMillis - dayMillis*30, (sList.get(0)+sList.get(1)+sList.get(2))/3),
                new GraphView.GraphViewData(dateMillis - dayMillis*25, (sList.get(3)+sList.get(4)+sList.get(5)+sList.get(6)+sList.get(7))/5),
                new GraphView.GraphViewData(dateMillis - dayMillis*20, (sList.get(8)+sList.get(9)+sList.get(10)+sList.get(11)+sList.get(12))/5),
                new GraphView.GraphViewData(dateMillis - dayMillis*15, (sList.get(13)+sList.get(14)+sList.get(15)+sList.get(16)+sList.get(17))/5),
                new GraphView.GraphViewData(dateMillis - dayMillis*10, (sList.get(18)+sList.get(19)+sList.get(20)+sList.get(21)+sList.get(22))/5),
                new GraphView.GraphViewData(dateMillis - dayMillis*5, (sList.get(23)+sList.get(24)+sList.get(25)+sList.get(26)+sList.get(27))/5),
                new GraphView.GraphViewData(dateMillis, (sList.get(28)+sList.get(29)+sList.get(30))/3)
        });
        GraphView graphView = new LineGraphView(getContext(), "");
        ((LineGraphView) graphView).setDrawBackground(true);
        ((LineGraphView) graphView).setBackgroundColor(Color.argb(128,254, 232, 226));
        ((LineGraphView) graphView).setDataPointsRadius(0);
        int fontColor = Color.parseColor("#9B9A9B");
        graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));
        graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
        graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
        // Seven labels, one per plotted point, each five days apart.
        graphView.getGraphViewStyle().setNumHorizontalLabels(7);
        graphView.getGraphViewStyle().setNumVerticalLabels(4);
        graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(getContext(),12));
        graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(getContext(),30));
        graphView.addSeries(exampleSeries);
        // X values are epoch milliseconds, and this formatter turns them into month-day text; y
        // values return null.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    Date time = new Date((long) value);
                    return dateFormat.format(time);
                }
                return null;
            }
        });
        graph.addView(graphView);
    }

    public void getIncomeDayThirty() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date date = new Date();
        // Thirty days back plus today makes 31 calendar days, which is the count initView reads.
        Date startDate = new Date(date.getTime() - dayMillis * 30);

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
                            // A missing or non-numeric code reads as 0 and falls to the message
                            // branch.
                            if(1 == jo.optInt("code")){
                                String result = jo.optString("result");
                                sList = (ArrayList<Double>) JSONUtil.jsonStrToObject(result,new TypeToken<ArrayList<Double>>() {}.getType());
                                // Skips the UI work when parsing gave null or the fragment is no
                                // longer attached.
                                if(sList != null && isAdded()) {
                                    // The total is reset first so repeated replies don't
                                    // accumulate.
                                    totalIncome = 0;
                                    for (double dailyIncome : sList) {
                                        totalIncome += dailyIncome;
                                    }
                                    // The sum is narrowed to float, so a total of 150 displays as
                                    // "150.0".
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
     * Sum of the latest sList; used only inside the success callback.
     */
    private double totalIncome = 0;

    private void yuE(float allIncome) {
        ye_income.setText(Float.toString(allIncome));
        ye_income.setTextSize(30);
    }

}
