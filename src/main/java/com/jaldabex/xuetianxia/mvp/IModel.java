package com.jaldabex.xuetianxia.mvp;

/*
* 在MVP框架中，模型层主要负责管理数据，响应控制器请求
* */
public interface IModel {
}
