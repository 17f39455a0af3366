/*
 * Declares an empty interface; it defines no methods and extends nothing.
 */
package com.jaldabex.xuetianxia.main.view;

public interface IHomeView {
}
