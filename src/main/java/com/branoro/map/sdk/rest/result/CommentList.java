/*
 * Holds one page of Comment objects together with paging metadata such as page number, page size,
 * totals and neighbouring page numbers, and makes it Parcelable so it can be passed between
 * Android components. The fields are filled through setters and read through getters; nothing here
 * computes or cross-checks them, so for example total and size need not match list.size().
 * writeToParcel and the Parcel constructor form a pair that writes and reads every field in one
 * fixed sequence, and CREATOR lets Android rebuild instances and arrays from that stream.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarezo.mam.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentList implements Parcelable {

    private int endRow;
    private int firstPage;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private boolean isFirstPage;
    private boolean isLastPage;
    private int lastPage;
    private int navigatePages;
    private int nextPage;
    private int pageNum;
    private int pageSize;
    private int pages;
    private int prePage;
    private String requestUrl;
    private int size;
    private int startRow;
    private int total;
    /**
     * Elements must be Parcelable through Comment.CREATOR, because the list is written and read as
     * a typed list.
     */
    private List<Comment> list;
    /**
     * A plain Integer list, parcelled with writeList and readList rather than as a typed list.
     */
    private List<Integer> navigatepageNums;

    public CommentList() {
    }

    public int getEndRow() {
        return endRow;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object;
     * setList likewise keeps the reference it is given.
     */
    public List<Comment> getList() {
        return list;
    }

    public int getNavigatePages() {
        return navigatePages;
    }

    public List<Integer> getNavigatepageNums() {
        return navigatepageNums;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public int getPrePage() {
        return prePage;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getSize() {
        return size;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    public boolean isIsFirstPage() {
        return isFirstPage;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }

    public void setNavigatePages(int navigatePages) {
        this.navigatePages = navigatePages;
    }

    public void setNavigatepageNums(List<Integer> navigatepageNums) {
        this.navigatepageNums = navigatepageNums;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPrePage(int prePage) {
        this.prePage = prePage;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the same fields in the same
        // sequence, so adding, removing or reordering a field in one method without the other
        // shifts every later value. Booleans take one byte each, 1 for true and 0 for false.
        dest.writeInt(this.endRow);
        dest.writeInt(this.firstPage);
        dest.writeByte(this.hasNextPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPreviousPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLastPage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lastPage);
        dest.writeInt(this.navigatePages);
        dest.writeInt(this.nextPage);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.pages);
        dest.writeInt(this.prePage);
        dest.writeString(this.requestUrl);
        dest.writeInt(this.size);
        dest.writeInt(this.startRow);
        dest.writeInt(this.total);
        // writeTypedList stores a count and then each Comment; a null list is written as a count
        // of -1.
        dest.writeTypedList(this.list);
        dest.writeList(this.navigatepageNums);
    }

    /**
     * Rebuilds an instance from a Parcel laid out by writeToParcel, reading each value at its
     * matching position.
     */
    public CommentList(Parcel in) {
        this.endRow = in.readInt();
        this.firstPage = in.readInt();
        // Any non-zero byte reads back as true.
        this.hasNextPage = in.readByte() != 0;
        this.hasPreviousPage = in.readByte() != 0;
        this.isFirstPage = in.readByte() != 0;
        this.isLastPage = in.readByte() != 0;
        this.lastPage = in.readInt();
        this.navigatePages = in.readInt();
        this.nextPage = in.readInt();
        this.pageNum = in.readInt();
        this.pageSize = in.readInt();
        this.pages = in.readInt();
        this.prePage = in.readInt();
        this.requestUrl = in.readString();
        this.size = in.readInt();
        this.startRow = in.readInt();
        this.total = in.readInt();
        // The -1 count written for a null list makes createTypedArrayList return null, so a null
        // list round-trips as null.
        this.list = in.createTypedArrayList(Comment.CREATOR);
        // The list is created first because readList fills an existing list; when writeList stored
        // null, its negative count adds nothing, so navigatepageNums comes back empty rather than
        // null.
        this.navigatepageNums = new ArrayList<Integer>();
        in.readList(this.navigatepageNums, Integer.class.getClassLoader());
    }

    /**
     * Used by Parcel and by typed reads in other classes to build single instances and arrays of
     * CommentList.
     */
    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel source) {
            return new CommentList(source);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };
}
