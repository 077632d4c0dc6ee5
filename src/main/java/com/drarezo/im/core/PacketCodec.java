/*
 * Builds the byte frames sent over the socket and provides gzip and header-length helpers. Data
 * frames share one layout: a type byte, a four-byte big-endian payload length, the payload, and
 * two check bytes from Checksum's digest. A frame is therefore the payload length plus 7 bytes.
 * encodeJson serializes a BaseInfo with Gson and, when the emm flag is set, gzips and encrypts it
 * first. The request variants only add logging, sequence-number assignment with callback
 * registration, or a SyncRequest wrapper around that output.
 */
package com.drarezo.im.core;

import com.google.gson.Gson;
import com.google.protobuf.MessageLite;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.type.FileCmdType;
import com.drarezo.im.api.type.TransmissionType;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.SequenceGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import transport.TcpClient;

public class PacketCodec {

    /**
     * Uses the same frame layout as encodeJson, but the payload comes from TcpClient.encode. The
     * type byte is always JSON, with no compression or encryption step.
     */
    public static byte[] encodeProto(int sq, FileCmdType fileTranCmd, MessageLite responseObserver) {
        byte[] data = TcpClient.encode(sq, fileTranCmd, responseObserver);
        Checksum checksum = new Checksum();
        checksum.reset();
        checksum.update(data, 0, data.length);
        byte[] check = checksum.digest();
        byte[] bytes = new byte[data.length + 7];
        int p = 0;
        bytes[p++] = TransmissionType.JSON.getByte();
        // Length is written big-endian, so a 300-byte payload gives 0, 0, 1, 44 in bytes 1 to 4.
        bytes[p++] = (byte) (data.length >> 24 & 255);
        bytes[p++] = (byte) (data.length >> 16 & 255);
        bytes[p++] = (byte) (data.length >> 8 & 255);
        bytes[p++] = (byte) (data.length & 255);
        p = 0;

        // Payload fills indices 5 to length+4, leaving the last two slots for the check bytes.
        for (int i = 5; i < data.length + 5; i++) {
            bytes[i] = data[p++];
        }
        // Digest bytes are stored in reverse order, index 1 first and then index 0.
        bytes[bytes.length - 2] = check[1];
        bytes[bytes.length - 1] = check[0];

        return bytes;
    }

    /**
     * 编码心跳应答
     */
    public static byte[] heartbeatPacket() {
        if (MIMClient.isDebug() && MIMClient.getCommand().isHeartBeatOpen()) {
            Logger.getInstance().v("send HeartBeat");
        }
        // Builds an empty frame: type byte, zero length, and two fixed check bytes of -1 instead
        // of a computed digest.
        byte[] bytes = new byte[7];
        byte check1 = -1;
        byte check2 = -1;

        bytes[0] = TransmissionType.HEARTBEAT_RSP.getByte();
        bytes[1] = 0;
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = 0;

        bytes[5] = check2;
        bytes[6] = check1;
        return bytes;
    }

    /**
     * 编码请求(日志级别为i)
     */
    public static byte[] encodeRequestLogged(BaseInfo baseInfo) {
        if (MIMClient.isDebug()) {
            Logger.getInstance().i("SendRequest: " + new Gson().toJson(baseInfo));
        }

        return encodeJson(baseInfo);
    }

    /**
     * 编码请求(日志级别为debug)
     */
    public static byte[] encodeRequestDebug(BaseInfo baseInfo) {
        if (MIMClient.isDebug()) {
            Logger.getInstance().d("SendRequest: " + new Gson().toJson(baseInfo));
        }

        return encodeJson(baseInfo);
    }

    /**
     * 编码带回调的请求
     */
    public static <T> byte[] encodeWithCallback(BaseInfo baseInfo, Callback<T> callback) {

        if (MIMClient.isDebug()) {
            Logger.getInstance().d("SendRequest: " + new Gson().toJson(baseInfo));
        }

        // A zero sq is treated as unassigned and is replaced with a generated one before the
        // callback is stored under it.
        if (baseInfo.getSq() == 0) {
            baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
        }

        if (callback != null) {
            CallbackRegistry.register(baseInfo.getSq(), callback);
        }

        return encodeJson(baseInfo);
    }

    /**
     * 编码请求（debug级别）并封装为SyncRequest
     */
    public static SyncRequest encodeWithSession(BaseInfo baseInfo) {

        if (MIMClient.isDebug()) {
            Logger.getInstance().d("SendRequest: " + new Gson().toJson(baseInfo));
        }
        SyncRequest request = new SyncRequest(baseInfo, encodeJson(baseInfo));

        return request;
    }


    public static byte[] negotiateRequest() {
        if (MIMClient.isDebug()) {
            Logger.getInstance().v("send GotiateReq");
        }

        // Builds a fixed eight-byte frame: the type byte, a length of 1, then three constant
        // bytes.
        return new byte[]{TransmissionType.NEGOTIATE_REQ.getByte(), 0, 0, 0, 1, (byte) 42, (byte) 159, (byte) 62};
    }

    public static byte[] negotiateResponse() {
        if (MIMClient.isDebug()) {
            Logger.getInstance().v("send GotiateRsp");
        }
        return new byte[]{TransmissionType.NEGOTIATE_RSP.getByte(), 0, 0, 0, 1, (byte) 42, (byte) 159, (byte) 62};
    }


    /**
     * Reads the first four bytes as a big-endian int, so {0, 0, 1, 2} gives 258. The masks stop
     * negative bytes from sign-extending into the higher bits.
     */
    public static int readHeaderLength(byte[] res) {
        int value = ((res[0] << 24) & 0xff000000)
                | ((res[1] << 24) >>> 8) & 0x00ff0000
                | ((res[2] << 8) & 0x0000ff00)
                | (res[3] & 0x000000ff);
        return value;
    }

    public static byte[] gzipCompress(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        gzipOut.write(bytes);
        gzipOut.close();
        byte[] b1 = out.toByteArray();
        out.close();
        return b1;
    }

    /**
     * Returns null if the input is not valid gzip or reading fails. In that case the stack trace
     * is printed and the finally block closes the stream.
     */
    public static byte[] gzipDecompress(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        byte[] bb = null;
        GZIPInputStream ungzip = null;
        try {
            ungzip = new GZIPInputStream(in);
            // Reads in 256-byte chunks until read returns -1.
            byte[] tmp = new byte[256];
            int n;
            while ((n = ungzip.read(tmp)) >= 0) {
                out.write(tmp, 0, n);
            }
            bb = out.toByteArray();
            ungzip.close();
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ungzip != null) {
                try {
                    ungzip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bb;
    }

    public static byte[] encodeJson(BaseInfo baseInfo) {
        String json = new Gson().toJson(baseInfo);
        byte[] data = null;
        try {
            if (!ImTextUtils.isEmpty(json)) {
                // With emm on, the JSON bytes are gzipped, and the compressed bytes are then
                // encrypted with the default key. getBytes uses the platform default charset.
                if (AndroidManagerProvider.getInstance().emm()) {
                    data = gzipCompress(json.getBytes());
                    data = DbCipherUtil.encryptWithDefaultKey(data);
                } else {
                    data = json.getBytes();
                }

            } else {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // a failed compression or encryption sends an empty body
            data = null;
        }

        if (data == null) {
            // A null body becomes a zero-length payload, giving a seven-byte frame with length 0.
            data = new byte[0];
        }
        // TODO 此处需要回调控制client加密
        byte[] bytes = new byte[data.length + 7];
        int p = 0;
        Checksum checksum = new Checksum();
        checksum.reset();
        checksum.update(data, 0, data.length);
        byte[] check = checksum.digest();
        // The type byte reflects the same emm flag that chose encryption above.
        if (AndroidManagerProvider.getInstance().emm()) {
            bytes[p++] = TransmissionType.JSON_ENCRYPT.getByte();
        } else {
            bytes[p++] = TransmissionType.JSON.getByte();
        }

        bytes[p++] = (byte) (data.length >> 24 & 255);
        bytes[p++] = (byte) (data.length >> 16 & 255);
        bytes[p++] = (byte) (data.length >> 8 & 255);
        bytes[p++] = (byte) (data.length & 255);
        p = 0;

        for (int i = 5; i < data.length + 5; i++) {
            bytes[i] = data[p++];
        }
        bytes[bytes.length - 2] = check[1];
        bytes[bytes.length - 1] = check[0];

        return bytes;
    }

}
