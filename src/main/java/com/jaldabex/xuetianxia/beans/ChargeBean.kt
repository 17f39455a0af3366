/*
 * Holds one charge amount and whether it is currently selected; both values are mutable.
 */
package com.jaldabex.xuetianxia.beans

class ChargeBean(var charge_num: Float, var is_checked: Boolean) {

}
