/*
 * Fetches playback data for a course section from its videos endpoint, in a recorded form and a
 * live form. Both methods send the token and role=student to the same URL and parse the JSON
 * reply. They write what they read into this instance's public fields, so a later reply overwrites
 * an earlier one. getSectionPlayUrl passes three quality URLs and a resume time to its listener,
 * while getDataLive fills live fields and a URL list chosen by live_status and calls a listener
 * that takes no arguments.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionPlayModel extends BaseModel {

    /**
     * code is the server code, videoUrls holds H, M, L in that order, and recordTime is the saved
     * position.
     */
    public interface FetchSectionPlayInterface {
        void sectionPlaySuccess(int code, ArrayList<String> videoUrls, long recordTime);

        void sectionPlayFail(String msg);
    }

    public interface FetchLiveSectionPlayInterface {
        void sectionLivePlaySuccess();

        void sectionLivePlayFail(String msg);
    }

    /**
     * videoUrl holds the endpoint base, not a playable URL; message keeps the last server message,
     * and live_at, start_time and room_id come from live replies.
     */
    public String videoUrl = "", message, live_at, start_time, room_id;
    /**
     * code and the live fields keep the values of the most recent reply; record_time is the resume
     * time from the last recorded-video reply.
     */
    public int code, record_time, is_live = 0, live_duration = 0, live_status = 0;
    public ArrayList<String> video_url_list;

    public void getSectionPlayUrl(String token_str, int section_id, final FetchSectionPlayInterface fetchSectionPlayInterface) {
        // Reset to the base path on each call, then extended with /{section_id}/videos, e.g.
        // section 7 gives .../7/videos.
        videoUrl = Config.URL_SERVER_GET_COURSE_DESC;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token_str);
        params.put("role", "student");

        OkHttpUtils
                .get()
                .url(videoUrl + "/" + section_id + "/videos")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            if (code == 1) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                JSONObject video_url_s = result.optJSONObject("urls");
                                video_url_list = new ArrayList<String>();
                                // Index 0 is H, 1 is M and 2 is L; a missing key still adds an
                                // entry, so the list has three.
                                video_url_list.add(video_url_s.optString("H"));
                                video_url_list.add(video_url_s.optString("M"));
                                video_url_list.add(video_url_s.optString("L"));


                                // A missing or empty record gives a resume time of 0; otherwise
                                // record_time is read from the record object.
                                if (!CommonUtils.isEmpty(result.optString("record"))) {
                                    JSONObject record = result.optJSONObject("record");
                                    record_time = record.optInt("record_time");
                                } else {
                                    record_time = 0;
                                }

                            } else if (code == 0) {
                                // Code 0 shows the server message and returns without calling the
                                // listener.
                                message = jsonObject.optString("message");
                                T.s(message);
                                return;
                            }
                            // Reached for code 1 and for any code other than 0; in the latter case
                            // the list and time are left from an earlier reply, or null and 0 if
                            // there was none.
                            fetchSectionPlayInterface.sectionPlaySuccess(code, video_url_list, record_time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getDataLive(String token, int section_id, final FetchLiveSectionPlayInterface playInterface) {
        videoUrl = Config.URL_SERVER_GET_COURSE_DESC;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("role", "student");

        // Same request as getSectionPlayUrl, but the reply is read as live-session data.
        OkHttpUtils
                .get()
                .url(videoUrl + "/" + section_id + "/videos")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            if (code == 1) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                is_live = result.optInt("is_live");
                                live_at = result.optString("live_at");
                                live_duration = result.optInt("live_duration");
                                // only the leading digit of live_status is used
                                live_status = Integer.parseInt(Integer.toString(result.optInt("live_status")).substring(0, 1));
                                AppLog.i("live_status ========"+live_status);

                                JSONObject video_url_s = result.optJSONObject("urls");
                                // The list is rebuilt empty on every code-1 reply and filled only
                                // for statuses 2 and 5.
                                video_url_list = new ArrayList<String>();

                                // For statuses 0 and 1 no URLs are added; the live fields are read
                                // again together with room_id and start_time.
                                if (live_status == 0 || live_status == 1) {
                                    is_live = result.optInt("is_live");
                                    live_at = result.optString("live_at");
                                    live_duration = result.optInt("live_duration");
                                    room_id = result.optString("room_id");
                                    start_time = result.optString("start_time");
                                } else if (live_status == 2) {
                                    if (null != video_url_s) {
                                        // Status 2 adds the ORIGIN stream of flv, hls and rtmp, in
                                        // that order, and records the room id.
                                        video_url_list.add(video_url_s.optJSONObject("flv").optString("ORIGIN"));
                                        video_url_list.add(video_url_s.optJSONObject("hls").optString("ORIGIN"));
                                        video_url_list.add(video_url_s.optJSONObject("rtmp").optString("ORIGIN"));
                                        room_id = result.optString("room_id");
                                    }
                                } else if (live_status == 5) {
                                    if (null != video_url_s) {
                                        // Status 5 uses the same H, M, L quality keys as the
                                        // recorded-video reply.
                                        video_url_list.add(video_url_s.optString("H"));
                                        video_url_list.add(video_url_s.optString("M"));
                                        video_url_list.add(video_url_s.optString("L"));
                                    }
                                } else {
                                    // Any other status shows a fixed toast and leaves the list
                                    // empty.
                                    T.s("直播正在转码中~");

                                }

                            } else if (code == 0) {
                                message = jsonObject.optString("message");
                                T.s(message);
                                // Unlike getSectionPlayUrl, code 0 still notifies the listener,
                                // after the toast.
                                playInterface.sectionLivePlaySuccess();
                                return;
                            }
                            // Reached for code 1 and any code other than 0; callers read is_live,
                            // live_status, room_id and video_url_list from the fields.
                            playInterface.sectionLivePlaySuccess();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
