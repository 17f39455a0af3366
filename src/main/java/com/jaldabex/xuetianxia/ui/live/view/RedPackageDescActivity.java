/*
 * Shows the details of a red packet passed under the "red_info" intent extra: the sender's avatar
 * and name, the message, the current user's amount, and a claim summary. A RecyclerView lists
 * every claim entry through RedDetailAdapter. The shown amount starts from the "amount" extra and
 * is replaced by the current user's entry when the details contain one. The title bar and status
 * bar both take the live_red_packet color.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.arclayout.ArcLayout;
import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.RedDetailAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.RedDetailItemBean;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.CircleImageView;

public class RedPackageDescActivity extends BaseActivity {

    private RelativeLayout activityMain;
    private ArcLayout diagonalLayout;
    private CircleImageView ivGravatar;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvPrice;
    private TextView textPrice;
    private TextView tvOpenDesc;
    private RecyclerView rvRed;
    private RedDetailItemBean.DataBean redInfo;
    private RelativeLayout rlTitle;
    /**
     * This value starts from the "amount" extra and may be overwritten by setRedInfo; a value of 0
     * hides the amount views.
     */
    private float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_red_package_dialog_open);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        activityMain = (RelativeLayout) findViewById(R.id.activity_main);
        diagonalLayout = (ArcLayout) findViewById(R.id.diagonalLayout);
        ivGravatar = (CircleImageView) findViewById(R.id.iv_gravatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        textPrice = (TextView) findViewById(R.id.text_price);
        tvOpenDesc = (TextView) findViewById(R.id.tv_open_desc);
        rvRed = (RecyclerView) findViewById(R.id.rv_red);
        setTitle("学天下红包");
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.live_red_packet));
    }

    private void initAdapter() {
        rvRed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvRed.setAdapter(new RedDetailAdapter(redInfo.getDetails()));
    }

    private void initData() {
        // setRedInfo and initAdapter dereference redInfo, so the starting intent must carry
        // "red_info".
        redInfo = getIntent().getParcelableExtra("red_info");
        // Without the extra, the amount defaults to 0, so the amount stays hidden unless the
        // details list contains the current user.
        amount = getIntent().getFloatExtra("amount", 0);
        setRedInfo();
        initAdapter();
    }

    private void initEvent() {

    }

    private void setRedInfo() {
        GlideImgManager.loadImageCircle(this, redInfo.getUser().getGravatar(), ivGravatar);
        tvName.setText(redInfo.getUser().getName());
        tvDesc.setText(redInfo.getContent());
        // The first detail whose user id equals the session's "id" supplies the amount; the break
        // means any later duplicate entry is ignored.
        for (RedDetailItemBean.DataBean.DetailsBean item : redInfo.getDetails()) {
            if (item.getUser().getUser_id() == Session.getInt("id")) {
                amount = item.getAmount();
                break;
            }
        }

        // INVISIBLE rather than GONE hides the number and its label but keeps their space in the
        // layout.
        if (amount == 0) {
            tvPrice.setVisibility(View.INVISIBLE);
            textPrice.setVisibility(View.INVISIBLE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            textPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(Float.toString(amount));
        }
        // With total_user 10 and left_user 4, the count part reads "已领取6/10个，"; the money part
        // shows ArithUtils.sub of total and left amount, then the total amount.
        tvOpenDesc.setText("已领取" + (redInfo.getTotal_user() - redInfo.getLeft_user()) + "/"
                + redInfo.getTotal_user() + "个，"
                + "共" + ArithUtils.sub(redInfo.getTotal_amount(), redInfo.getLeft_amount())
                + "/" + redInfo.getTotal_amount() + "元");
    }

    /**
     * This colors the status bar with the same color initView applies to the title bar.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.live_red_packet));
    }
}
