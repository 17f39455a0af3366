/*
 * Declares an empty interface; it defines no methods and extends nothing.
 */
package com.jaldabex.xuetianxia.main.presenter;

public interface IHomePresenter {
}
