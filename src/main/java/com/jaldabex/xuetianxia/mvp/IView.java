package com.jaldabex.xuetianxia.mvp;

/*
* 在MVP框架中，V层显示界面。
* 是整个开发主要工作：显示界面内容。兼听和响应用户行为
*
* 集成基类：
* 1.开发有Activity
* 2.Fragment
* 3.View
* 4.ViewGroup
* */
public interface IView {
}
