/*
 * Maps file-transfer commands to cmd codes 0x01 to 0x08, which value() narrows to a byte;
 * valueOf(int) maps a code back.
 */
package com.drarezo.im.api.type;

public enum FileCmdType {
    IMSendFileReq(0x01),//文件发送请求--消息
    IMSendFileRsp(0x02),//文件发送请求应答--消息
    IMReceiveFileReq(0x03),//接收文件接口通知--消息
    IMReceiveFileRsp(0x04),//接收文件接口通知应答[disuse]--消息
    IMFilePullDataReq(0x05),//文件拉取请求--文件协议
    IMFilePullDataRsp(0x06),//文件拉取应答buffer--文件协议
    IMFileState(0x07),//IMFileState(0x07)	文件拉取确认通知名--消息
    IMFileStateRsp(0x08);//协议IMFileState的应答[disuse]	IMFileTransferFinish--消息
    public int cmd;

    FileCmdType(int cmd) {
        this.cmd = cmd;
    }

    public byte value() {
        return (byte) cmd;
    }

    /**
     * A linear scan. A code with no constant, such as 0 or 9, returns null, so callers must check
     * the result.
     */
    public static FileCmdType valueOf(int cmd) {
        for (FileCmdType type : FileCmdType.values()) {
            if (type.cmd == cmd) {
                return type;
            }
        }
        return null;
    }
}
