package com.jaldabex.xuetianxia.beans

/**
 * The chat of a finished live (/chat/record/{section_id}): the whole answer is parsed.
 * result : [{"from":"7","msg":"老师好","ext":{"weichat":{"date":"2018-08-03 18:08:23","user":{"name":"小明","gravatar":"…"}}}}]
 * date must be "yyyy-MM-dd HH:mm:ss": the chat rows parse it.
 */
class HistoryChatBean {

    var result: ArrayList<ResultBean>? = null

    class ResultBean {
        var from: String? = null
        var msg: String? = null
        var ext: ExtBean? = null

        class ExtBean {
            var weichat: WeichatBean? = null

            class WeichatBean {
                var date: String? = null
                var user: UserBean? = null

                class UserBean {
                    var name: String? = null
                    var gravatar: String? = null
                }
            }
        }
    }
}
