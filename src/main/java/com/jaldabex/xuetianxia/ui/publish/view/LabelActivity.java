/*
 * Lets the user pick or create hashtag-style labels and returns them to the caller. The text after
 * the last "#" in the edit field is sent as a keyword to the "/label" endpoint, and the results
 * fill a list that shares labelBeanList with the adapter. If a search returns nothing, the keyword
 * is posted to "/label/add" and the created label becomes the only entry. Tapping an entry writes
 * its label into the text and adds its id to labelIds. When the soft keyboard closes, the ids and
 * the full text go back to the caller as RESULT_OK, and the activity finishes.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LabelAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.LabelBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.SoftKeyBoardListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.InputTextDialog;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends BaseActivity {

    /**
     * This same list instance is handed to the adapter and later to setNewData, so clearing or
     * refilling it changes what the adapter holds.
     */
    private ArrayList<LabelBean> labelBeanList = new ArrayList<>();
    private LabelAdapter labelAdapter;
    private ContainsEmojiEditText edt_label;//内容
    private RecyclerView rv_label;//关键字展示
    private TTfTextView tv_add_label;
    private InputTextDialog inputTextDialog;
    private String labelContent;//标签文字
    /**
     * Comma-separated ids of tapped labels, e.g. "" then 5 then 9 gives "5,9"; tapping the same
     * label twice lists its id twice.
     */
    private String labelIds = "";//标签id

    //关闭软件盘
    protected InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);

        // initData runs before initEvent attaches the TextWatcher, so the initial "#" text does
        // not start a keyword search.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        edt_label = (ContainsEmojiEditText) findViewById(R.id.edt_label);
        tv_add_label = (TTfTextView) findViewById(R.id.tv_add_label);

        rv_label = (RecyclerView) findViewById(R.id.rv_label);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_label.setLayoutManager(linearLayoutManager);
        labelAdapter = new LabelAdapter(labelBeanList);
        rv_label.setAdapter(labelAdapter);
        //关键字选择事件
        rv_label.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is read from the adapter's current data, which the latest search or
                // add response has replaced.
                LabelBean labelBean = (LabelBean) adapter.getData().get(position);
                // Replaces the half-typed keyword after the last "#" with the label. setText also
                // fires afterTextChanged, which starts a new search.
                String text = edt_label.getText().toString();
                String label = text.substring(0, text.lastIndexOf("#") + 1) + labelBean.getLabel();
                edt_label.setText(label);
                int id = labelBean.getId();
                AppLog.i("id=" + id);
                // Appending the id with "," and then deleting the last character leaves just the
                // id, e.g. 7 gives "7".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(id).append(",");

                // The first id is stored without a leading comma; later ids are joined with ",".
                if ("".equals(labelIds)) {
                    labelIds = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
                } else {
                    labelIds += "," + stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
                }
                AppLog.i("labelIds=" + labelIds);
            }
        });
    }

    private void initData() {
        edt_label.setText("#");
        // Puts the cursor after the "#" so typing continues the keyword.
        edt_label.setSelection(edt_label.getText().toString().length());
        // Without a keyword the request asks for labels with no filter, which fills the list on
        // open.
        getLabelData(false);
    }

    private void initEvent() {
        //监听输入
        edt_label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.i("beforeTextChanged:输入前=" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.i("beforeTextChanged:输入中=" + s.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppLog.i("beforeTextChanged:输入后=" + editable.toString());

                // If the text is empty, the list is emptied and no request is made.
                if (!TextUtils.isEmpty(editable.toString())) {
                    // Java's split drops trailing empty strings, e.g. "#ab" gives ["", "ab"] and
                    // keyword "ab", "#ab#" still gives "ab", and "#" gives an empty array.
                    String[] split = editable.toString().split("#");
                    AppLog.i("数组大小0=" + split.length + " labelContent=" + labelContent);
                    if (split.length>0) {
                        labelContent = split[split.length - 1];
                        if (labelContent != null) {//取最后一个#之后的文字作为关键字
                            AppLog.i("数组大小1=" + split.length + " labelContent=" + labelContent);
                            getLabelData(true);
                        }
                    } else {
                        AppLog.i("数组大小2=" + split.length + " labelContent=" + labelContent);
                        // Reached when the text holds only "#" characters, so the unfiltered list
                        // is loaded again.
                        getLabelData(false);
                    }
                } else {
                    labelAdapter.setNewData(new ArrayList<>());
                }
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard is the only way shown here to finish with a result; the
                // caller must read both values from the "bundle" extra.
                hideKeyboard();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("labelIds", labelIds);
                bundle.putString("labelContents", edt_label.getText().toString());
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Set after the keyboard listener is registered, and used only by hideKeyboard in that
        // listener's hide callback.
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void hideKeyboard() {
        int softInputMode = getWindow().getAttributes().softInputMode;//拿到软键盘模式
        // Nothing is hidden when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no
        // view has focus, since the token comes from the focused view.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() == null) return;
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 搜索关键字
     */
    private void getLabelData(boolean isRequired) {
        Map<String, String> map = new HashMap<>();
        // The keyword is the labelContent stored by the last afterTextChanged call.
        if (isRequired) {//文字改变再提交请求
            map.put("keyword", labelContent);
            AppLog.i("文字改变=" + labelContent);
        }

        OkHttpUtils.get()//
                .url(Config.URL_SERVER + "/label")//
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(map)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.getInt("code");
                            // Only code 1 is treated as success; any other code shows the server's
                            // "message" as a toast.
                            if (code == 1) {

                                ArrayList<LabelBean> lableBeanList = (ArrayList<LabelBean>) JSONUtil.jsonStrToObject(
                                        jobj.optString("result"),
                                        new TypeToken<ArrayList<LabelBean>>() {
                                        }.getType());
                                AppLog.i("labelBeans=" + (lableBeanList == null ? 0 : lableBeanList.size()));

                                // A non-empty result replaces the list; an empty or missing one
                                // creates a new label from the current keyword instead.
                                if (lableBeanList != null && lableBeanList.size() > 0) {
                                    labelBeanList.clear();
                                    labelBeanList.addAll(lableBeanList);//展示结果，添加入标签列表
                                    labelAdapter.setNewData(labelBeanList);
                                } else {//没有找到数据，新增标签
                                    addLabel();
                                }

                            } else {

                                // getString throws JSONException if "message" is absent, and the
                                // catch below only prints it.
                                T.s(jobj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * 添加标签
     */
    private void addLabel() {

        Map<String, String> map = new HashMap<>();
        // Uses the same labelContent as the search that came back empty.
        map.put("label", labelContent);

        OkHttpUtils.post()//
                .url(Config.URL_SERVER + "/label/add")//
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(map)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.getInt("code");
                            if (code == 1) {
                                LabelBean labelBean = (LabelBean) JSONUtil.jsonStrToObject(
                                        jobj.optString("result"),
                                        new TypeToken<LabelBean>() {
                                        }.getType());
                                AppLog.i("labelBean.getLabel()=" + labelBean.getLabel());
                                // The list is cleared so the new label shows alone and can be
                                // tapped to add its id.
                                labelBeanList.clear();

                                labelBeanList.add(labelBean);//展示添加的标签
                                labelAdapter.setNewData(labelBeanList);

                            } else {

                                T.s(jobj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Dismisses the dialog only if it is showing, then cancels it and drops the reference, so
     * repeated calls do nothing.
     */
    private void dismissInputDialog() {
        if (inputTextDialog != null) {
            if (inputTextDialog.isShowing()) {
                inputTextDialog.dismiss();
            }
            inputTextDialog.cancel();
            inputTextDialog = null;
        }
    }

}
