/*
 * Holds one page of Favorite items with its paging numbers and first/last/neighbour flags, and is
 * Parcelable, so it can travel in an Intent or Bundle.
 */
package com.drarezo.favorites

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Page(
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val pages: Int,
    val firstPage: Int,
    val prePage: Int,
    val nextPage: Int,
    val lastPage: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: ArrayList<Favorite>
) : Parcelable
