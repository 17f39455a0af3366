/*
 * Lets the user pick a start day and time and returns them to the calling screen as one formatted
 * string. The pickers are read only when 确定 is tapped, and the result is set just before
 * finishing.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.Locale;

/**
 * 设定开始时间: picks the live course's start day and time. 确定 returns "is_select" true and
 * "data_time" ("yyyy-MM-dd HH:mm") to LiveASFirstActivity; leaving with back returns nothing.
 */
public class SyllabusActivity extends BaseActivity {

    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        setTitle("设定开始时间");
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // 24-hour mode keeps what the user sees in step with the HH field of the result.
        timePicker.setIs24HourView(true);
        findViewById(R.id.tv_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("is_select", true);
                // getMonth counts from 0, hence the +1. Each field is zero-padded, so month index
                // 0, day 5, hour 9 and minute 7 become "-01-05 09:07". The fixed locale keeps the
                // digits from following the device's locale.
                intent.putExtra("data_time", String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                // Set before finish so the caller's onActivityResult sees RESULT_OK together with
                // the extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
