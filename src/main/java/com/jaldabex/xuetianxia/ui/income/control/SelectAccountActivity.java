/*
 * Lets the user pick a withdrawal bank account. FetchUserBankBS loads the user's accounts, and
 * when a matching TTEvent arrives on EventBus they are listed through BankListAdapter. Tapping a
 * row sends that account's id to the server as the default and returns the chosen AccountBean to
 * the caller under the "accountBean" extra. The header button opens BankBindActivity, and the
 * account it returns is appended to the list. The activity stays registered on EventBus from
 * onCreate to onDestroy, and accountBeans and the adapter exist only after the first fillData.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.BankListAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.income.model.FetchUserBankBS;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择提现账户
 * 1、获取已添加账号，显示在列表中，能够点击选择；
 * 2、添加账号即添加银行卡；
 */
public class SelectAccountActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Rows shown in the list: replaced by fetchUserBankBS.accountBeans in fillData and appended to
     * when BankBindActivity returns a new account.
     */
    private ArrayList<AccountBean> accountBeans;
    private BankListAdapter itemSelectAccountActivityAdapter;
    private RecyclerView rc_account_info;
    private IconFontTextView include_iv_next;
    /**
     * Kept as a field because fillData compares each event's message with its bankUrl and then
     * reads its accountBeans.
     */
    private FetchUserBankBS fetchUserBankBS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        // Registration happens before fetchUserBank starts the request, so this activity is
        // already subscribed when the completion event is posted.
        EventBus.getDefault().register(this);
        initView();
        fetchUserBank();
    }

    private void initView() {
        setTitle("选择提现账户");
        // noDataTipsView is not declared here; it is inherited, and initData and onActivityResult
        // set its empty-list text.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        rc_account_info = (RecyclerView) findViewById(R.id.rc_account_info);
        include_iv_next.setText(getResources().getString(R.string.guanzhu));
        // The header button is made visible here; onClick routes its taps to addAccount.
        include_iv_next.setVisibility(View.VISIBLE);
        rc_account_info.setHasFixedSize(true);
        rc_account_info.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        // The first fillData creates the adapter over accountBeans; any later call only asks the
        // existing adapter to redraw.
        if (itemSelectAccountActivityAdapter == null) {
            itemSelectAccountActivityAdapter = new BankListAdapter(this, accountBeans);
            rc_account_info.setAdapter(itemSelectAccountActivityAdapter);
        } else {
            itemSelectAccountActivityAdapter.notifyDataSetChanged();
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_account_bank), getResources().getString(R.string.data_null_detail));
        // Hands the adapter's current rows to the inherited sendHandlerYesOrNo after the
        // empty-list text is set.
        sendHandlerYesOrNo((ArrayList) itemSelectAccountActivityAdapter.getData());
        // Wired after the adapter exists because the row listener reads rows from
        // itemSelectAccountActivityAdapter by position.
        initEvent();
    }

    private void initEvent() {
        include_iv_next.setOnClickListener(this);
        rc_account_info.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter helper, View view, int position) {
                // putInfo runs asynchronously and is not awaited, so the account is returned and
                // the activity finishes even if the default-account update later fails.
                putInfo(itemSelectAccountActivityAdapter.getItem(position).getId());
                Intent intent = new Intent();
                // The cast to Parcelable picks the putExtra overload the caller reads back with
                // getParcelableExtra("accountBean").
                intent.putExtra("accountBean", (Parcelable) itemSelectAccountActivityAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Only starts the load; the result arrives later through fillData.
     */
    private void fetchUserBank() {
        fetchUserBankBS = new FetchUserBankBS(mActivity, getPreferencesToken());
        fetchUserBankBS.getBankAccount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_iv_next:
                addAccount(include_iv_next);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 0 that carries "accountBean" is passed straight on to this
            // activity's own caller.
            case 0:
                if (data != null) {
                    AccountBean accountBean = data.getParcelableExtra("accountBean");
                    setResult(RESULT_OK, new Intent().putExtra("accountBean", accountBean));
                    finish();
                }
                break;
            // Request code 1 is the one addAccount uses for BankBindActivity; its returned account
            // joins the list without a refetch.
            case 1:
                if (data != null) {
                    AccountBean addedAccount = data.getParcelableExtra("accountBean");
                    accountBeans.add(addedAccount);
                    itemSelectAccountActivityAdapter.setNewData(accountBeans);
                    noDataTipsView.setText(getResources().getString(R.string.data_null_account_bank), getResources().getString(R.string.data_null_detail));
                    sendHandlerYesOrNo((ArrayList) itemSelectAccountActivityAdapter.getData());
                }
                break;
        }
    }

    public void addAccount(View view) {
        Intent intent = new Intent();
        intent.setClass(mActivity, BankBindActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 将选择的提现账户id写进我的配置信息里
     *
     * @param id 提现账户id
     */
    private void putInfo(int id) {
        // The token and account id travel in the query string. A placeholder body is attached
        // because OkHttp refuses a PUT request that has no body.
        String putUrl = Config.URL_SERVER + "/account/info";
        OkHttpUtils
                .put()
                .url(putUrl + "?token=" + getPreferencesToken() + "&default_bank_account=" + id)
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("默认账户设置失败,请稍后重试~");
                    }

                    @Override
                    public void onSuccess(String response) {

                    }
                });

    }

    /**
     * Runs on the main thread because initData touches views; events whose message is not the bank
     * URL are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent tt) {
        if (tt.getMessage().equals(fetchUserBankBS.bankUrl)) {
            accountBeans = fetchUserBankBS.accountBeans;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
