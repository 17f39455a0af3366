package com.jaldabex.xuetianxia.api;

/**
 * The backend's HTTP calls as a service (base.BaseModel holds one). No call is declared: the
 * models make theirs through okhttputils.
 */
public interface HttpService {
}
