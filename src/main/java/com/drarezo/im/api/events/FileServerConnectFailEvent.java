package com.drarezo.im.api.events;

import com.drarezo.im.network.file.FileSocketClient;

/**
 * The file socket could not reach its server.
 */
public class FileServerConnectFailEvent {
    public final FileSocketClient client;

    public FileServerConnectFailEvent(FileSocketClient client) {
        this.client = client;
    }
}
