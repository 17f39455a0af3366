package com.jaldabex.xuetianxia.api;

/**
 * The app's HTTP service. The requests themselves go through okhttputils; nothing calls a method
 * of the service.
 */
public class Http {

    private static HttpService httpService;

    public static synchronized HttpService getHttpService() {
        if (httpService == null) {
            httpService = new HttpService() {
            };
        }
        return httpService;
    }
}
