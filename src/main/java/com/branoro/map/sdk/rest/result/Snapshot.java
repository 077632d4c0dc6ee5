package com.branoro.map.sdk.rest.result;

import java.io.Serializable;

/**
 * A screenshot of a module, by the path the server keeps it under.
 */
public class Snapshot implements Serializable {
    private String snapshot;

    public String getSnapshot() {
        return snapshot;
    }
}
