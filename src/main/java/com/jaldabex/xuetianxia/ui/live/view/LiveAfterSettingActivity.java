/*
 * Lets the user pick a bitrate, a resolution and a frame rate for a live stream from fixed option
 * lists. Each row's click refills one shared list of reusable beans with that row's titles and
 * hands it to getMalv with a row code from 1 to 3. getMalv builds a fresh wheel picker and, when
 * an item is chosen, writes that item's title into the text view matching the code. The initView,
 * initData, initEvent order in onCreate matters because the later two use the views found by the
 * first.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.LiveSetBean;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

/**
 * 直播设置界面（码率-分辨率-帧率）
 */
public class LiveAfterSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each setting is a clickable row paired with a text view that displays the value picked for
     * it.
     */
    private RelativeLayout rlMalv;
    private TTfTextView tvMalv;
    private RelativeLayout rlFenbianlv;
    private TTfTextView tvFenbianlv;
    private RelativeLayout rlZhenlv;
    private TTfTextView tvZhenlv;
    /**
     * Title-bar action relabelled "保存" in initData; its click ends the activity.
     */
    private IconFontTextView include_iv_next;
    /**
     * Replaced by a new picker on every getMalv call, so only the most recent picker is
     * referenced.
     */
    private OptionsPickerView mPvOptions;
    /**
     * Shared by all three rows; cleared and refilled before each picker opens, so it holds either
     * three or five entries.
     */
    private ArrayList<LiveSetBean> mList = new ArrayList<>();
    /**
     * All three rows reuse these five beans and overwrite their titles on every click. The
     * resolution row adds only the first three, so beans 4 and 5 keep stale titles but stay out of
     * the list.
     */
    private LiveSetBean liveSetBean1 = new LiveSetBean();
    private LiveSetBean liveSetBean2 = new LiveSetBean();
    private LiveSetBean liveSetBean3 = new LiveSetBean();
    private LiveSetBean liveSetBean4 = new LiveSetBean();
    private LiveSetBean liveSetBean5 = new LiveSetBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_after_setting);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rlMalv = findViewById(R.id.rl_malv);
        tvMalv = findViewById(R.id.tv_malv);
        rlFenbianlv = findViewById(R.id.rl_fenbianlv);
        tvFenbianlv = findViewById(R.id.tv_fenbianlv);
        rlZhenlv = findViewById(R.id.rl_zhenlv);
        tvZhenlv = findViewById(R.id.tv_zhenlv);
        include_iv_next = findViewById(R.id.include_iv_next);
    }

    private void initData() {
        setTitle("直播设置");
        include_iv_next.setText("保存");
        include_iv_next.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        rlMalv.setOnClickListener(this);
        rlFenbianlv.setOnClickListener(this);
        rlZhenlv.setOnClickListener(this);
        include_iv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_malv:
                // Clearing first stops the previous row's entries from piling up in front of this
                // row's options.
                mList.clear();
                liveSetBean1.setTitle("750");
                liveSetBean2.setTitle("1024");
                liveSetBean3.setTitle("1200");
                liveSetBean4.setTitle("1600");
                liveSetBean5.setTitle("2400");
                mList.add(liveSetBean1);
                mList.add(liveSetBean2);
                mList.add(liveSetBean3);
                mList.add(liveSetBean4);
                mList.add(liveSetBean5);
                getMalv(mList, 1);
                break;
            case R.id.rl_fenbianlv:
                mList.clear();
                liveSetBean1.setTitle("超清");
                liveSetBean2.setTitle("高清");
                liveSetBean3.setTitle("标清");
                mList.add(liveSetBean1);
                mList.add(liveSetBean2);
                mList.add(liveSetBean3);
                getMalv(mList, 2);
                break;
            case R.id.rl_zhenlv:
                mList.clear();
                liveSetBean1.setTitle("20");
                liveSetBean2.setTitle("23");
                liveSetBean3.setTitle("25");
                liveSetBean4.setTitle("28");
                liveSetBean5.setTitle("30");
                mList.add(liveSetBean1);
                mList.add(liveSetBean2);
                mList.add(liveSetBean3);
                mList.add(liveSetBean4);
                mList.add(liveSetBean5);
                getMalv(mList, 3);
                break;
            case R.id.include_iv_next:
                finish();
                break;
        }
    }

    /**
     * The position parameter is a row code, not a list index: 1 is bitrate, 2 resolution, 3 frame
     * rate. Example: the frame-rate row passes 3; choosing the third wheel item gives options1 =
     * 2, mList.get(2) is the bean titled "25", and "25" lands in tvZhenlv.
     */
    public void getMalv(final ArrayList<LiveSetBean> mList, final int position) {
        mPvOptions = new OptionsPickerView<>(this);
        mPvOptions.setPicker(mList);
        // An empty label adds no unit text beside the wheel values.
        mPvOptions.setLabels("");
        mPvOptions.setCyclic(false);
        // The wheel always starts on the first entry, not on the value currently shown in the row.
        mPvOptions.setSelectOptions(0);
        //设置选择的监听
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                switch (position) {
                    case 1:
                        tvMalv.setText(mList.get(options1).getPickerViewText());
                        break;
                    case 2:
                        tvFenbianlv.setText(mList.get(options1).getPickerViewText());
                        break;
                    case 3:
                        tvZhenlv.setText(mList.get(options1).getPickerViewText());
                        break;
                }

            }
        });
        mPvOptions.show();//弹出选择器
    }
}
