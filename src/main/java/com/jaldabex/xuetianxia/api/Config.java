package com.jaldabex.xuetianxia.api;

/**
 * Server addresses. Each host is a setting read from a Java system property; the defaults are the
 * ones a real install uses.
 */
public class Config {

    /** REST API base, no trailing slash. Property xtx.api. */
    public static final String URL_SERVER = setting("xtx.api", "https://api.xuetianxia.example/api/v1");
    /** Marketing service host (gifts, sponsors, red packets). Property xtx.red. */
    public static final String URL_SERVER_RED = setting("xtx.red", "https://red.xuetianxia.example");
    /** Image CDN prefix, with a trailing slash. Property xtx.image. */
    public static final String URL_IMAGE = setting("xtx.image", "https://img.xuetianxia.example/");
    /** socket.io chat server. Property xtx.chat. */
    public static final String URL_CHAT = setting("xtx.chat", "https://im.chatservice.example");
    /** Gift list service. Property xtx.gift. */
    public static final String URL_GIFT = setting("xtx.gift", "https://www.gift-server.example");
    /** IP location service. Property xtx.location. */
    public static final String URL_IP_LOCATION = setting("xtx.location", "http://api.map.baidu.com/location/ip");
    /** Weex pages. Property xtx.weex. */
    public static final String URL_WEEX = setting("xtx.weex", "http://192.168.0.66:8002");
    /** Qiniu upload host. Property xtx.upload. */
    public static final String URL_UPLOAD = setting("xtx.upload", "https://upload.qiniup.com");

    public static final String URL_SERVER_LOGIN = URL_SERVER + "/account/login";
    public static final String PROBE_LOGIN = URL_SERVER + "/account/info";
    public static final String URL_SERVER_GET_VERIFY = URL_SERVER + "/sms/verify_code";
    public static final String URL_SERVER_GET_VERIFY2 = URL_SERVER + "/sms/verify_code2";
    public static final String URL_SERVER_GET_COURSE_INFO = URL_SERVER + "/course";
    public static final String URL_SERVER_GET_COURSE_DESC = URL_SERVER + "/section";
    public static final String URL_SERVER_GET_COURSE_CATEGORY = URL_SERVER + "/category";
    public static final String URL_SERVER_GET_COURSE_COMMENT = URL_SERVER + "/course_comment";
    public static final String URL_SERVER_GET_USER_COURSE = URL_SERVER + "/user/course";
    public static final String URL_SERVER_NOTE = URL_SERVER + "/note";
    public static final String URL_SERVER_USER = URL_SERVER + "/user";
    public static final String URL_SERVER_SEARCH = URL_SERVER + "/search";
    public static final String URL_SERVER_ORGANIZATION = URL_SERVER + "/organization";
    public static final String IS_FOLLOW = URL_SERVER + "/favorite";
    public static final String LIVE_CHAT_HISTORY = URL_SERVER + "/chat/history";
    public static final String LIVE_REPLAY_CHAT_HISTORY = URL_SERVER + "/chat/replay";

    public static final String WX_APP_ID = setting("xtx.wx_app_id", "wx0000000000000000");

    private static String setting(String name, String def) {
        return System.getProperty(name, def);
    }
}
