/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldabex.xuetianxia.widget.LiveGiftView;

public class GiftPagerView {
}
