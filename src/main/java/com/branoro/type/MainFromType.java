package com.branoro.type;

/**
 * Which screen opened the main screen.
 */
public enum MainFromType {
    SPLASH, GUIDE, LOGIN, MAIN
}
