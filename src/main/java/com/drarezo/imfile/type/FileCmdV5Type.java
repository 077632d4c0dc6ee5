/*
 * Maps the V5 file protocol commands to wire numbers 51 to 60, with odd numbers for requests and
 * even numbers for responses. value() gives the header byte; the largest code, 60, fits a signed
 * byte, so the cast loses nothing. valueOf(int) searches linearly and returns null when nothing
 * matches.
 */
package com.drarezo.imfile.type;

public enum FileCmdV5Type {
    FILE_UPLOAD_REQUEST(51),
    FILE_UPLOAD_RESPONSE(52),
    FILE_PULLDATA_REQUEST(53),
    FILE_PULLDATA_RESPONSE(54),
    FILE_GETINFO_REQUEST(55),
    FILE_GETINFO_RESPONSE(56),
    FILE_UPDATESTATUS_REQUEST(57),
    FILE_UPDATESTATUS_RESPONE(58),
    FILE_COPY_REQUEST(59),
    FILE_COPY_RESPONE(60),
    ;
    public int cmd;

    private FileCmdV5Type(int cmd) {
        this.cmd = cmd;
    }

    public byte value() {
        return (byte) cmd;
    }

    public static FileCmdV5Type valueOf(int cmd) {
        FileCmdV5Type[] values = FileCmdV5Type.values();
        for (FileCmdV5Type cmdType : values) {
            if (cmdType.cmd == cmd)
                return cmdType;
        }
        return null;
    }

}
