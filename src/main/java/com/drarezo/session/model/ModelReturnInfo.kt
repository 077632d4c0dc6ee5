/*
 * Wraps a load result with a status type, one of the constants below, and optional data.
 */
package com.drarezo.session.model

class ModelReturnInfo<M> {
    var type: Int = 0
    var data: M? = null

    constructor(type: Int, data: M?) {
        this.type = type
        this.data = data
    }

    /**
     * Leaves data null, as AtMeListModel does for the failure state.
     */
    constructor(type: Int) {
        this.type = type
    }

    companion object {
        const val LOAD_DATA_START = 1
        const val LOAD_DATA_SUCCESS = 2
        const val LOAD_DATA_FAILED = 3
    }
}
