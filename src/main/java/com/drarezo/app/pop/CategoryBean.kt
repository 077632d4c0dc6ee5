package com.drarezo.app.pop

/**
 * A category tab of the app centre: its name, the list position of its header, and whether it is
 * the selected one.
 */
class CategoryBean {
    var name: String? = null
    var position: Int = 0
    var isSelect: Boolean = false
}
