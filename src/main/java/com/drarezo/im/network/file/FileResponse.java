package com.drarezo.im.network.file;

import com.drarezo.im.api.type.TransmissionType;

import java.util.Arrays;

/*
 * |-------|--------|----------------------|--------|
 *    type   length      data                 crc
 *   1byte   4bytes     nolimit           2bytes
 */

/**
 * One frame from the file socket, split by position like ImResponse: the type byte, and the
 * payload between the 5-byte header and the 2 check bytes.
 */
public class FileResponse {
    private final byte type;
    private final byte[] data;

    public FileResponse(byte[] bytes) {
        type = bytes[0];
        data = Arrays.copyOfRange(bytes, 5, bytes.length - 2);
    }

    public TransmissionType getType() {
        return TransmissionType.valueOf(type);
    }

    public byte[] getData() {
        return data;
    }
}
