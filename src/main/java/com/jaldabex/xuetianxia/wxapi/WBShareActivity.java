/*
 * Empty class with no fields, methods or state.
 */
package com.jaldabex.xuetianxia.wxapi;

public class WBShareActivity {
}
