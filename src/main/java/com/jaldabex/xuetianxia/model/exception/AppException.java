package com.jaldabex.xuetianxia.model.exception;

import com.jaldabex.xuetianxia.api.RemoteServiceException;

/*
* 异常体系基类
* */
public class AppException extends RemoteServiceException {
}
