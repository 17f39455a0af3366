/*
 * Loads an organization's details by id and shows its introduction text. initView runs before
 * initData because the response writes into tv_school_introduction. When the result has a profile,
 * its big_banner value is stored in the public field before a TTEvent tagged "big_banner" is
 * posted on the default EventBus. The class also holds a request that parses announcements into
 * announcements, and a list adapter that renders each announcement's title.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.Announcement;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校：主页
 */
public class SchoolMainFragment extends LazyFragment {


    private TTfTextView tv_school_introduction;
    /**
     * Set only by fetchAnnounce's success path and stays null until then.
     */
    private ArrayList<Announcement> announcements;//通告
    private Bundle mSavedInstanceState;
    /**
     * Assigned just before the big_banner event is posted; optString leaves it as an empty string
     * when the profile lacks the key.
     */
    public String big_banner;
    private TextWithPointAdapter adapter;

    /**
     * Only the lazy-load flag is put into the arguments; initData reads org_id from the same
     * bundle.
     */
    public static SchoolMainFragment newInstance(int page, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        SchoolMainFragment fragment = new SchoolMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_school_main);
        mSavedInstanceState = savedInstanceState;
        initView();
        initData();
    }

    private void initView() {
        tv_school_introduction = (TTfTextView) findViewById(R.id.tv_school_introduction);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Bundle.getInt yields 0 when org_id was never put into the arguments.
        int org_id = bundle.getInt("org_id");
        fetchOrganizationInfo(org_id);
    }

    private void fetchAnnounce(int org_id) {
        // The query string is built by hand, with role fixed to student and the organization id
        // appended.
        String url = Config.URL_SERVER + "/announcement?role=student&organization_id=" + org_id;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Failures here are only logged; no toast is shown.
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (1 == jsonObject.getInt("code")) {
                                // Replaces the field with a newly parsed list; a response whose
                                // code is not 1 leaves the previous value in place.
                                announcements = (ArrayList<Announcement>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<Announcement>>() {
                                }.getType());
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //查询机构详情
    private void fetchOrganizationInfo(int id) {
        // The id is appended as a path segment, so id 42 requests URL_SERVER_ORGANIZATION followed
        // by "/42".
        OkHttpUtils.get()
                .url(Config.URL_SERVER_ORGANIZATION + "/" + id)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (1 == jsonObject.getInt("code")) {
                                // optString returns an empty string when introduction is missing,
                                // which clears the text view.
                                String intro = jsonObject.optJSONObject("result").optString("introduction");
                                tv_school_introduction.setText(intro);
                                //EventBus事件
                                JSONObject profile = jsonObject.optJSONObject("result").optJSONObject("profile");
                                // Without a profile, neither big_banner nor the event is touched.
                                if (profile != null) {
                                    big_banner = profile.optString("big_banner");
                                    EventBus.getDefault().post(new TTEvent("big_banner"));
                                }
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Keeps its own reference to the list it was given, so later reassigning the fragment's
     * announcements field does not change what it shows.
     */
    protected class TextWithPointAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Announcement> announcements;

        public TextWithPointAdapter(Context context, ArrayList<Announcement> popList) {
            this.context = context;
            this.announcements = popList;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return null != announcements ? announcements.size() : 0;
        }


        @Override
        public Object getItem(int i) {
            // Rows are rendered only through getView; no item or stable id is exposed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle, and caches its text view in
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text_with_point, parent, false);
                holder = new ViewHolder();
                holder.tv_text_point = (TTfTextView) convertView.findViewById(R.id.tv_text_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the title of the announcement at its position.
            if (null != announcements) {
                holder.tv_text_point.setText(announcements.get(position).getTitle());
            }
            return convertView;
        }

        private class ViewHolder {
            private TTfTextView tv_text_point;
        }
    }
}
