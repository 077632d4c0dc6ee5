package com.drarezo.location

import androidx.annotation.Keep

/**
 * 地址实体类
 */
@Keep
interface IPoiItem {
    /**
     * POI名称
     *
     * @return
     */
    val title: String?

    /**
     * 获取POI地址
     * @return
     */
    val snippet: String?

    /**
     * 电话
     * @return
     */
    val tel: String?

    /**
     * map poi的唯一标识，可用此唯一标识获取poi的详细信息；
     * @return
     */
    val poiId: String?

    /**
     * 获取POI和用户之间的距离
     * @return
     */
    val distance: Int

    /**
     * 获取显示坐标
     * @return
     */
    val latLonPoint: DoubleArray

    /**
     * 相对于用户的方向
     * @return
     */
    val direction: String?

    /**
     * POI邮编
     * @return
     */
    val postcode: String?

    /**
     * POI的电子邮箱
     * @return
     */
    val email: String?

    /**
     * 行政区划代码
     * @return
     */
    val adCode: String?

    /**
     * 行政区划名称
     * @return
     */
    val adName: String?

    /**
     * 所在商圈
     * @return
     */
    val businessArea: String?

    /**
     * 所在城市编码
     * @return
     */
    val cityCode: String?

    /**
     * 所在城市名称
     * @return
     */
    val cityName: String?

    /**
     * POI类型
     * @return
     */
    val typeCode: String?

    /**
     * POI类型描述
     * @return
     */
    val typeDes: String?

    /**
     * 所在省份编码
     * @return
     */
    val provinceCode: String?

    /**
     * 所在省份名称
     * @return
     */
    val provinceName: String?
}
