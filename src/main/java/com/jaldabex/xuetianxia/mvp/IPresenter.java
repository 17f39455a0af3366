package com.jaldabex.xuetianxia.mvp;

/*
* 在MVP框架中，负责完成View于Model间的交互
* 方法于Model/View交互。
* 执行用户交互的操作请求
* */
public interface IPresenter<V extends IView>{
    /*建立View*/
    void attachView(V view);
    /*获取视图*/
    IView getIView();
    /*释放视图*/
    void detachView();
}
