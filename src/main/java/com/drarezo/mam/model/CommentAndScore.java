package com.drarezo.mam.model;

/** A module's mean mark and how many comments it has, as the app centre sends them. */
public class CommentAndScore {
    private int score;
    private int commentNum;

    public int getScore() {
        return score;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
