package com.drarezo.mam.model;

import com.branoro.map.sdk.rest.result.CommentList;

/**
 * A page of a module's comments: the map SDK's CommentList.
 */
public class CommentPage extends CommentList {
}
