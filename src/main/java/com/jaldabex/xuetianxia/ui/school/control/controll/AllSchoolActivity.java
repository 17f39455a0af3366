/*
 * Fetches every organization for the student role, tags each one with an uppercase first-letter
 * index taken from the pinyin of its name's first character, sorts the list and shows it in a
 * RecyclerView. The WaveSideBar jumps the list to the first school under the letter the user
 * picks. onCreate runs initView, then initData and then initEvent. initView sets up the list and
 * side bar before initData starts the request, so the request's success callback always finds the
 * views it fills. The contacts field is shared state: the success callback replaces it, and the
 * side bar listener searches whatever list it then holds.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.AllSchoolAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.SchoolContact;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.PinyinSchoolComparator;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;

public class AllSchoolActivity extends BaseActivity {

    private RecyclerView rvContacts;
    /**
     * Starts empty and is replaced by the parsed result in onSuccess. Because the side bar
     * listener reads this field each time it fires, it always searches the list the adapter
     * currently shows.
     */
    private ArrayList<SchoolContact.ResultBean> contacts = new ArrayList<>();
    private WaveSideBar sideBar;
    private PinyinSchoolComparator pinyinComparator;
    private SchoolContact mSchoolContact;
    private AllSchoolAdapter mAllSchoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_school);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rvContacts = (RecyclerView) findViewById(R.id.rv_contacts);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        // Scans linearly and stops at the first item whose index equals the chosen letter. Since
        // the list is sorted after indexing, that item heads its group. Offset 0 pins it to the
        // top of the list. If no school has that letter, nothing scrolls.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getIndex().equals(index)) {
                        ((LinearLayoutManager) rvContacts
                                .getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
        setTitle("全部学校");
    }

    private void initData() {
        pinyinComparator = new PinyinSchoolComparator();
        fetchInfo();

    }

    private void initEvent() {

    }

    /**
     * Asks for a single page of up to 1000 organizations. Any more than that are never loaded,
     * because no further page is requested.
     */
    private void fetchInfo() {
        showProgressDialog(this, "loading...");
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/organization?page=1&per_page=1000&role=student")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                        T.s("请求失败请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        mSchoolContact = (SchoolContact) JSONUtil.jsonStrToObject(response, new TypeToken<SchoolContact>() {
                        }.getType());
                        // The order of these steps matters. filledData must run before the sort so
                        // that every item carries its index letter before it is ordered and before
                        // the side bar searches it.
                        contacts = mSchoolContact.getResult();
                        filledData();
                        Collections.sort(contacts, pinyinComparator);
                        hideProgressDialog();
                        mAllSchoolAdapter = new AllSchoolAdapter(AllSchoolActivity.this, contacts);
                        rvContacts.setAdapter(mAllSchoolAdapter);
                        noDataTipsView.setText(getResources().getString(R.string.data_null_tip), getResources().getString(R.string.data_null_detail));
                        // Passes the final list to the inherited sendHandlerYesOrNo after the
                        // empty-state text has been set.
                        sendHandlerYesOrNo(contacts);
                    }
                });
    }


    /**
     * Each name must have at least one character, since charAt(0) is read. Pinyin.toPinyin turns a
     * Chinese character into its pinyin, and its first letter is uppercased. For example, a
     * lowercase leading letter such as 'a' becomes "A". A result that is not a single A–Z letter,
     * such as a leading digit "1", is indexed as "#".
     */
    private void filledData() {
        for (int i = 0; i < contacts.size(); i++) {
            String pinyin = Pinyin.toPinyin(contacts.get(i).getName().charAt(0));
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                contacts.get(i).setIndex(sortString.toUpperCase());
            } else {
                contacts.get(i).setIndex("#");
            }
        }
    }

}
