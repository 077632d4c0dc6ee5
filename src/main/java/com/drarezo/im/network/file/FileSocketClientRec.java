package com.drarezo.im.network.file;

/**
 * The file socket that downloads travel on, beside the upload one; FileTaskHelper tells the two
 * apart by this type.
 */
public class FileSocketClientRec extends FileSocketClient {

    public FileSocketClientRec(String host, int port) {
        super(host, port);
    }
}
