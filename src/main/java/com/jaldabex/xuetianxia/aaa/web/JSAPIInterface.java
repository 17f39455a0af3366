package com.jaldabex.xuetianxia.aaa.web;

/**
 * 这里写js端调用的原生端交互接口，一个空壳接口，放在这里边，好控制都有哪些接口
 */

public interface JSAPIInterface {

    /**
     * app更新
     */
    void updateApp();

    /**
     * 进行退出处理
     */
    void tokenOutOfDate();

    /**
     * 分享
     */
    void openShareBoard(String shareUrl, String title, String imageUrl, String description);

}
