/*
 * Builds a report screen for a comment or a work. It reads the target id and flag from the
 * launching Intent and loads the report types from the server into a four-column grid. Tapping a
 * grid item records its type, and the text box is limited by a live counter. Submitting sends id,
 * type, reason and flag through ShortVideoModel and closes the screen on success. The fields set
 * by the grid click and the reason box are read only when submit is pressed, so the user can pick
 * and type in any order.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ReportAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.ReportTypeBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.SpaceItemDecoration;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {
    private RecyclerView rv_type;
    private EditText edt_reason;
    private TTfTextView tv_num;
    private TTfTextView tv_submit;
    private ReportAdapter reportAdapter;
    private ArrayList<ReportTypeBean> reportTypeBeans = new ArrayList<>();
    private int id;//被举报对象id
    private int reportType;//举报类型
    private String flag;//被举报对象：评论或作品

    public static final String Comment_REPORT_FLAG = "viewpoint";//评论
    public static final String WORK_REPORT_FLAG = "video";//作品
    private ShortVideoModel shortVideoModel = new ShortVideoModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        super.setTitle("举报");
        rv_type = (RecyclerView) findViewById(R.id.rv_type);
        edt_reason = (EditText) findViewById(R.id.edt_reason);
        tv_num = (TTfTextView) findViewById(R.id.tv_num);
        tv_submit = (TTfTextView) findViewById(R.id.tv_submit);
    }

    public void initData() {
        // Falls back to -1 when the caller put no "id" extra, and that value is sent unchanged on
        // submit.
        id = getIntent().getIntExtra("id", -1);
        // Null when the caller put no "flag" extra. It is passed as is to postReport.
        flag = getIntent().getStringExtra("flag");
        getReportType();
    }

    public void initEvent() {
        edt_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters typed out of 500, e.g. 12 characters gives
                // "12/500". It shows "0/500" when the text becomes empty.
                if (!TextUtils.isEmpty(s)) {
                    // length() counts UTF-16 chars, so an emoji outside the basic plane adds 2 to
                    // the count.
                    tv_num.setText(s.toString().length() + "/500");
                } else {
                    tv_num.setText("0/500");
                }
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                AppLog.i("id=" + id + " reportType=" + reportType + " reason=" + edt_reason.getText().toString());
                // reportType keeps the int default 0 until a grid item is tapped, so submit is
                // refused until a type is chosen. The type is checked before the reason.
                if (reportType == 0) {
                    Toast.makeText(ReportActivity.this, "请选择举报类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edt_reason.getText().toString())) {
                    Toast.makeText(ReportActivity.this, "请描述举报理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reason is sent untrimmed. Only success closes the screen, so after a failure
                // the user sees the message and can press submit again.
                shortVideoModel.postReport(getPreferencesToken(), id, reportType, edt_reason.getText().toString(), flag, new ShortVideoModel.ReportListener() {
                    @Override
                    public void postReportSuccess() {
                        T.s("感谢您的反馈");
                        ReportActivity.this.finish();
                    }

                    @Override
                    public void postReportFail(String msg) {
                        T.s(msg);
                    }
                });
            }
        });
    }


    private void getReportType() {
        // Both callbacks hide this dialog, so it does not stay up after a reply of either kind.
        showProgressDialog(this, "");
        shortVideoModel.getReportType(getPreferencesToken(), new ShortVideoModel.ReportTypeListener() {
            @Override
            public void getReportTypeSuccess(ArrayList<ReportTypeBean> reportTypeBeans) {
                hideProgressDialog();
                // The parameter hides the field of the same name, hence the qualified target. The
                // adapter is built over this same field list, so adding here fills the grid.
                ReportActivity.this.reportTypeBeans.addAll(reportTypeBeans);
                setTypeAdapter();
            }

            @Override
            public void getReportTypeFail(String msg) {
                // The grid stays empty on failure, so reportType stays 0 and submit keeps showing
                // the choose-a-type toast.
                hideProgressDialog();
            }
        });
    }

    public void setTypeAdapter() {
        // The null guard means the layout manager, decoration, adapter and touch listener are each
        // added only once, even if this runs again.
        if (reportAdapter == null) {
            rv_type.setLayoutManager(new GridLayoutManager(this, 4));
            rv_type.addItemDecoration(new SpaceItemDecoration(15, 30, 4));
            reportAdapter = new ReportAdapter(ReportActivity.this, reportTypeBeans);
            rv_type.setAdapter(reportAdapter);
            rv_type.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ReportTypeBean bean = (ReportTypeBean) adapter.getItem(position);
                    // Stores the server-side type value from the bean rather than the grid
                    // position. That value is what postReport sends.
                    reportType = bean.getType();
                    reportAdapter.setSelected(position);
                }
            });
        }

    }

}
