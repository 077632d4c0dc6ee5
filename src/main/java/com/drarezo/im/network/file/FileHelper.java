/*
 * Lazily creates and registers the two file socket clients, FileSocketClient and
 * FileSocketClientRec, both pointed at the file server address and port from the MIMClient
 * builder. Each getter first asks MIMClient.getManager for an existing instance and builds a new
 * one only when that returns null, storing it through CommandHistory under the class name. Both
 * getters lock on FileHelper.class, so concurrent callers cannot build two clients at once, and a
 * call for one type waits while the other is being built.
 */
package com.drarezo.im.network.file;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.FileSocketException;

import registry.CommandHistory;

/**
 * 文件传输客户端获取辅助类
 **/
public class FileHelper {

    public static FileSocketClient getFileClient() {
        synchronized (FileHelper.class) {
            FileSocketClient fileSocketClient = MIMClient.getManager(FileSocketClient.class);
            if (fileSocketClient == null) {
                try {
                    String ipAddr = MIMClient.getBuilder().fileServer;
                    int port = MIMClient.getBuilder().filePort;
                    fileSocketClient = new FileSocketClient(ipAddr, port);
                    CommandHistory.put(FileSocketClient.class.getName(), fileSocketClient);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building, such as a missing server address, is rethrown as
                    // FileSocketException with the cause attached.
                    throw new FileSocketException("FileBean Init FileSocketClient error: file ip may be null!", e);
                }
            }
            return fileSocketClient;
        }
    }

    public static FileSocketClientRec getFileClientRec() {
        synchronized (FileHelper.class){
            FileSocketClientRec fileSocketClient=MIMClient.getManager(FileSocketClientRec.class);
            if(fileSocketClient==null){
                try {
                    String ipAddr = MIMClient.getBuilder().fileServer;
                    int port = MIMClient.getBuilder().filePort;
                    fileSocketClient=new FileSocketClientRec(ipAddr,port);
                    CommandHistory.put(FileSocketClientRec.class.getName(),fileSocketClient);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new FileSocketException("FileBean Init FileSocketClient error: file ip may be null!",e);
                }
            }
            return fileSocketClient;
        }
    }
}
