package com.drarezo.lenovo.utils

/**
 * The codes here are the interface return codes described on each, so they must keep the server's
 * numbers. ERROR_CODE and CODE_701 share 701, so a check against either matches the same response.
 */
object Constant {

    const val DEFAULT_BASE_THREAD_POOL_SIZE = 1

    const val PAGE_SIZE = 100
    const val SEARCH_PAGE_SIZE = 20
    const val GROUP_PAGE_SIZE = 300


    /**
     * How the existing file is treated on a name clash: 1 replaces it, 2 keeps both.
     * INSTEAD_OP_TYPE_* reuse 1 and 2 for move and copy, so the two sets must not be mixed.
     */
    const val INSTEAN_TYPE_REPLACE = 1
    const val INSTEAN_TYPE_KEEP_BOTH = 2

    /**
     * 接口成功返回码
     */
    const val CODE_SUCCESS = 200
    /**
     * 错误码
     */
    const val ERROR_CODE = 701

    /**
     * 获取空间成功返回码
     */
    const val CODE_1111 = 1111

    /**
     * 转移文件空间成功返回码
     */
    const val CODE_1112 = 1112

    /**
     * 此文件或相同或名称的文件夹已经存在
     */
    const val CODE_1901 = 1901

    /**
     * 全局错误
     */
    const val CODE_301 = 301
    /**
     * [*]无效的请求参数
     */
    const val CODE_302 = 302

    /**
     * 请求参数不课位空
     */
    const val CODE_303 = 303
    /**
     * AppId不能为空
     */
    const val CODE_304 = 304
    /**
     * 无效的数据模型
     */
    const val CODE_305 = 305
    /**
     * 操作频率过高
     */
    const val CODE_307 = 307
    /**
     * 不能重命名为此名称
     */
    const val CODE_3109 = 3109
    /**
     * 删除 已删除文件
     */
    const val CODE_3110 = 3110
    /**
     * 文件正在恢复, 等待恢复完成再操作
     */
    const val CODE_3111 = 3111
    /**
     * 会议不存在
     */
    const val CODE_3113 = 3113

    /**
     * 授权错误
     */
    const val CODE_400 = 400
    /**
     * 授权失败
     */
    const val CODE_401 = 401
    /**
     * 微服务 限流
     */
    const val CODE_4000 = 4000
    /**
     * 公司被删除 或者不存在
     */
    const val CODE_4001 = 4001
    /**
     * 验证失败
     */
    const val CODE_4003 = 4003
    /**
     * token过期 验证失败
     */
    const val CODE_4004 = 4004

    /**
     * 通讯录接口异常
     */
    const val CODE_501 = 501
    /**
     * 未找到用户
     */
    const val CODE_502 = 502
    /**
     * 新用户未同步，等同步完成再操作
     */
    const val CODE_503 = 503
    /**
     * 参数错误
     */
    const val CODE_550 = 550

    /**
     * 参数 pcid用户错误
     */
    const val CODE_601 = 601
    /**
     * 不是微信用户
     */
    const val CODE_602 = 602
    /**
     * 空间不足
     */
    const val CODE_603 = 603
    /**
     * 单次更新数量过多
     */
    const val CODE_604 = 604
    /**
     * 所需更新标签未找到
     */
    const val CODE_605 = 605
    /**
     * 未找到用户企业空间
     */
    const val CODE_606 = 606
    /**
     * 获取用户企业空间异常
     */
    const val CODE_607 = 607
    /**
     * 当前用户不是组织
     */
    const val CODE_608 = 608
    /**
     * 调用用户接口异常
     */
    const val CODE_609 = 609

    /**
     * 文件不存在
     */
    const val CODE_701 = 701
    /**
     * 用户uid参数错误
     */
    const val CODE_801 = 801
    /**
     * 上传key不能为空
     */
    const val CODE_802 = 802
    /**
     * 组织ID不能为空
     */
    const val CODE_803 = 803
    /**
     * 用户PCID和用户ID不能都为空
     */
    const val CODE_804 = 804
    /**
     * 文件ID不能为空
     */
    const val CODE_805 = 805

    /**
     * 至少选择一个文件/文件夹
     */
    const val CODE_901 = 901
    /**
     * 目标文件夹不存在
     */
    const val CODE_902 = 902
    /**
     * 目标文件夹已被删除
     */
    const val CODE_903 = 903
    /**
     * 目标文件夹无权限
     */
    const val CODE_904 = 904
    /**
     * 目标文件不存在
     */
    const val CODE_905 = 905
    /**
     * 目标文件已被删除
     */
    const val CODE_906 = 906
    /**
     * 目标文件夹无权限
     */
    const val CODE_907 = 907
    /**
     * 目标文件夹下包含同名文件或文件夹
     */
    const val CODE_909 = 909
    /**
     * 无可用的文件需要操作
     */
    const val CODE_911 = 911
    /**
     * [*]选择被操作文件失败
     */
    const val CODE_914 = 914
    /**
     * 选择被操作文件名称已存在
     */
    const val CODE_915 = 915


    /**
     * These are ints that filter a listing. LIST_FILE_TYPE_* below are strings with the opposite
     * numbering.
     */
    const val LIST_TYPE_ALL = 0    //文件和目录
    const val LIST_TYPE_FOLDER = 1  //目录
    const val LIST_TYPE_FILE = 2    //文件

    /**
     * Compare these as strings. Folder is "2" here, while LIST_TYPE_FOLDER is 1.
     */
    const val LIST_FILE_TYPE_FOLDER = "2"  //目录  (1----文件,2-----目录)
    const val LIST_FILE_TYPE_FILE = "1"    //文件

    /**
     * 查询结果排序字段以及排序方式：0-按时间排序,1-按照文件大小排序,2-文件名排序 id 排序. asc 默认 1 -asc 正序 2 -desc 反序
     */
    const val LIST_SORTFILED_TIME_AS = 0
    /**
     * Sort field and sort direction are separate values: 1 means file size as a field but
     * ascending as a direction.
     */
    const val LIST_SORTFILED_FILE_SIZE = 1
    const val LIST_SORTFILED_FILE_NAME = 2
    const val LIST_SORTTYPE_AS = 1
    const val LIST_SORTTYPE_DES = 2

    /**
     * 账户类型  (1:个人；2:群组；3:企业全员）
     */

    const val USER_TYPE_PERSONAL = 1
    const val USER_TYPE_GROUP = 2
    const val USER_TYPE_ENTERPRISE = 3

    /**
     * (原文件处理方式---1 replace 2 both   目标文件操作方式--1 move 2 copy  )
     */
    const val INSTEAD_OP_TYPE_MOVE = 1
    /**
     * Operation on the target. It pairs with INSTEAN_TYPE_* for the original file.
     */
    const val INSTEAD_OP_TYPE_COPY = 2


    const val ACTION_MODE_BROWSE = 0//浏览状态
    const val ACTION_MODE_CHOICE = 1//选择状态
    const val ACTION_MODE_DISABLE_CHOOSE = 2//禁用选择的状态


    const val DEFAULT_RETRY_COUNT = 2//接口请求失败重试的次数

}
