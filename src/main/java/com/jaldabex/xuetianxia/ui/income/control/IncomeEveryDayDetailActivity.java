/*
 * Lists a daily income figure for each day of the last "day" days, oldest first and ending today.
 * onCreate reads the amounts (sList) and the day count from the intent, builds one date label per
 * day into timeList, then attaches the adapter. Each row pairs the amount and the date at the same
 * position, so both lists must share one ordering.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class IncomeEveryDayDetailActivity extends BaseActivity {

    private ArrayList<Double> sList;
    private int day;
    private ArrayList<String> timeList = new ArrayList<>();


    private IncomeDetailsAdapter myAdapter;

    private ListView lv_everydayIncom;
    /**
     * 86,400,000 ms; dates are built by subtracting whole multiples of this from the current time.
     */
    private long t = 1000 * 60 * 60 * 24;//一天的毫秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_income_every_day_detail);
        setTitle("全部");


        lv_everydayIncom = (ListView) findViewById(R.id.lv_everydayIncom);

        sList = (ArrayList<Double>) getIntent().getSerializableExtra("sList");
        // Falls back to 7 when the intent has no "day" extra.
        day = getIntent().getIntExtra("day", 7);// 默认7天

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date();
        // i runs from day down to 1, subtracting i - 1 days: for day = 3 the labels are two days
        // ago, yesterday and today, in that order.
        for (int i = day; i > 0; i--) {
            Date date = new Date(d.getTime() - (t * (i - 1)));
            String dayText = formatter.format(date);
            timeList.add(dayText);
        }

        setadapter();
    }


    /**
     * Creates and attaches the adapter on the first call; later calls only refresh the list from
     * the current sList and timeList.
     */
    public void setadapter() {
        if (myAdapter == null) {
            myAdapter = new IncomeDetailsAdapter(this);
            lv_everydayIncom.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    protected class IncomeDetailsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        public IncomeDetailsAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from sList alone, and getView indexes timeList with the same
            // position, so sList needs no more than day entries.
            return sList.size();
        }

        @Override
        public Double getItem(int i) {
            return sList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                // Inflated without a parent; rows are reused through the tag, so the view lookups
                // happen once per row view.
                view = layoutInflater.inflate(R.layout.item_activity_everyday_income, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Double incomeBean = getItem(i);

            viewHolder.tvTime.setText(timeList.get(i));
            // Shows the Double's default text with a plus sign, e.g. 12.5 is shown as "+12.5".
            viewHolder.tv_income.setText("+" + incomeBean);
            return view;
        }

        protected class ViewHolder {
            private TextView tvTime;//时间
            private TextView tv_income;//收入金额

            public ViewHolder(View view) {
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tv_income = (TextView) view.findViewById(R.id.tv_income);
            }
        }
    }
}
