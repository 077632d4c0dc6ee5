package com.drarezo.imfile.api.logger;

/**
 * Severity of a file SDK log line.
 */
public enum Level {
    DEBUG, INFO, WARNING, ERROR
}
