package com.jaldabex.xuetianxia.beans

/**
 * A link inside an agreement text: the words shown (linkmsg, e.g. 《隐私政策》), the title of the
 * page it opens and that page's address.
 */
class AutoLinkParmarsBean(var linkmsg: String?, var htmltitle: String?, var htmllink: String?)
