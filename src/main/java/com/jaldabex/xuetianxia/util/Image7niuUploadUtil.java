/*
 * Declares static slots for an upload manager and for a holder of an upload path, token and key;
 * the holder's constructor fills only the token, and the path and key are left for the caller to
 * set.
 */
package com.jaldabex.xuetianxia.util;

import com.qiniu.android.storage.UploadManager;

/**
 * description：上传七牛云
 */
public class Image7niuUploadUtil {
    private static UploadManager uploadManager;
    private static Parameters parameters;

    private static class  Parameters{
        public Parameters(String niu_token){
            this.niu_token = niu_token;
        }
        /**
         * path
         */
        public String path;
        /**
         * niu_token
         */
        public String niu_token;
        /**
         * key
         */
        public String key;
    }

}
