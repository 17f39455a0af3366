/*
 * Adapts a title and two icon resource ids to CustomTabEntity for the tab layout; the one-argument
 * constructor sets both icons to 0.
 */
package com.jaldabex.xuetianxia.beans

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(
    var title: String,
    var selectedIcon: Int,
    var unSelectedIcon: Int

) : CustomTabEntity {

    constructor(title: String) : this(title, 0, 0)

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
