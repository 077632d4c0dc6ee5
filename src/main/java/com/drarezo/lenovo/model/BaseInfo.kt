/*
 * Base for file records, holding the scope type uType and the neid or nsid identifiers. The
 * isSelf, isEnt and isGroupShare checks compare uType with the constants below. groupSign is
 * computed once at construction while uType is still null, so it starts as 0.
 */
package com.drarezo.lenovo.model

open class BaseInfo {
    /**
     * 企业或者群文件标示
     * 1 个人文件
     * 2 企业文件  neid
     * 3 群文件  nsid
     */
    var uType: String? = null
    /**
     * 企业或者群文件标示 neid
     */
    var neid: String? = null
    /**
     * 企业或者群文件标示 nsid
     */
    var nsid: String? = null
    /**
     * 针对uType=3时，标识 nsid 是否为sign,1=是，0=否，默认0
     */
    var groupSign: Int? = getGroupSign(uType)


    companion object {

        // Returns 1 only when uType equals "3". Null or any other value gives 0.
        fun getGroupSign(uType: String?): Int {
            return if (uType == U_TYPE_GROUP_SHARE) {
                1
            } else {
                0
                }

        }
        /**
         * 1 个人文件
         * 2 企业文件  neid
         * 3 群文件  nsid
         */
        const val U_TYPE_SELF="1"
        const val U_TYPE_ENT="2"
        const val U_TYPE_GROUP_SHARE="3"
    }

    fun isSelf(): Boolean {
        return  uType== U_TYPE_SELF
    }
    fun isEnt(): Boolean {
        return  uType== U_TYPE_ENT
    }
    fun isGroupShare(): Boolean {
        return  uType== U_TYPE_GROUP_SHARE

    }


}
