package com.branoro.filepicker.type;

/**
 * The order of the files in the picker's phone view.
 */
public enum SortType {
    NAME, SIZE, TIME
}
