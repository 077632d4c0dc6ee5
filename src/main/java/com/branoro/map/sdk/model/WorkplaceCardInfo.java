/*
 * Serializable generic wrapper whose getTags and setTags accessors read and write its single cards
 * list.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;
import java.util.List;

public class WorkplaceCardInfo<T> implements Serializable {
    private List<T> cards;

    public List<T> getTags() {
        return cards;
    }

    public void setTags(List<T> cards) {
        this.cards = cards;
    }
}
