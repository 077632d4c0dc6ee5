/*
 * A serializable type with one private cid field, initialized so it is not null after
 * construction.
 */
package com.drarezo.search.rest;

import java.io.Serializable;

public class RoamMessage implements Serializable {
    private String cid = "";
}
