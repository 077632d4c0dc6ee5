package com.drarezo.mam.model;

/**
 * A feedback template of the app centre, as the back end sends it.
 */
public class Template {
}
