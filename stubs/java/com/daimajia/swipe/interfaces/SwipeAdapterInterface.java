/*
 * Stand-in for the AndroidSwipeLayout library (not served by any registry): an adapter whose rows
 * hold a SwipeLayout under the given id.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
