/*
 * Parses one received frame into a response. The constructor splits the bytes into type, length,
 * payload and CRC, turns the payload into a JSON object, then reads sq, sid, cid, err and data
 * from it and picks a response code. Those three steps run in that order because each one reads
 * the fields the step before fills. After construction the object is read through getters, except
 * that setCtx attaches a channel context and testError replaces the outcome.
 */
package com.drarezo.im.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.type.TransmissionType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.DbCipherUtil;
import com.drarezo.im.core.PacketCodec;

import app.im.core.Logger;

import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;

/*
 * |-------|--------|----------------------|--------|
 *    type   length      data(json)          crc
 *   1byte   4bytes     nolimit           2bytes
 */
public class ImResponse {
    private String cid;
    /**
     * The payload's data member as an object; null when it is absent, JSON null, or not an object
     * even after its string form is parsed again.
     */
    private JsonObject data;
    /**
     * The whole frame as passed in, kept by reference; the three arrays below are copies of its
     * slices.
     */
    private byte[] mBytes;
    private byte[] mCrcArray;
    private byte[] mDataArray;
    /**
     * The four length bytes are stored but not read; the payload's extent comes from the frame's
     * own array length.
     */
    private byte[] mLengthArray;
    private byte mType;
    private int sq;
    private String sid;
    /**
     * Set by the end of construction because every path of parseMessage assigns it; the
     * two-argument constructor then replaces it.
     */
    private ImResponseCode responseCode;
    private String errorCode;
    private String errorMsg;
    /**
     * Not filled by parsing; it stays null until setCtx is called, and nothing in this class reads
     * it.
     */
    private ChannelHandlerContext ctx;
    /**
     * Decoded payload text and its parsed object, both filled once by getRawData.
     */
    private String mRawData;
    private JsonObject mRawDataObj;


    /**
     * The given code replaces whatever parseMessage chose. Error fields are overwritten only for a
     * failing code, so with a succeeding code an err code and message read from the payload remain
     * even though isSuccess returns true.
     */
    public ImResponse(byte[] bytes, ImResponseCode responseCode) {
        this(bytes);
        this.responseCode = responseCode;
        if (!responseCode.isSuccess()) {
            this.errorCode = responseCode.getCode();
            this.errorMsg = responseCode.getMsg();
        }
    }

    public ImResponse(byte[] bytes) {
        // getRawData needs mType and mDataArray from parseBytes, and parseMessage needs
        // mRawDataObj from getRawData, so these calls cannot be reordered.
        parseBytes(bytes);
        getRawData();
        parseMessage();
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public byte[] getCRC() {
        return mCrcArray;
    }

    public String getCid() {
        return cid;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public JsonObject getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Decodes the payload once, and later calls return the cached string. Types other than JSON
     * and JSON_ENCRYPT leave mRawData null, so Gson yields no object. A decode or parse failure is
     * logged and leaves mRawDataObj unset, which parseMessage reports as IM_1006.
     */
    private String getRawData() {
        if (ImTextUtils.isEmpty(mRawData)) {
            if (mDataArray != null && mDataArray.length > 0) {
                try {
                    switch (getType()) {
                        case JSON_ENCRYPT: {
                            // Decryption comes before decompression; swapping the two steps would
                            // hand ciphertext to gzip.
                            byte[] decryptBytes = DbCipherUtil.decryptWithDefaultKey(mDataArray);
                            byte[] gzipDecompressBytes = PacketCodec.gzipDecompress(decryptBytes);
                            mRawData = new String(gzipDecompressBytes, "UTF-8");
                            break;
                        }
                        case JSON: {
                            mRawData = new String(mDataArray, "UTF-8");
                            break;
                        }
                        default:
                            break;
                    }

                    // Parsing sits inside the try, so malformed JSON is logged like a decode
                    // failure instead of escaping the constructor.
                    mRawDataObj = new Gson().fromJson(mRawData, JsonObject.class);
                } catch (Exception e) {
                    Logger.getInstance().e(e);
                }
            }
        }

        return mRawData;
    }

    public String getRawDataObj() {
        // Gson writes the object out again, so the text is compact and can differ in spacing from
        // the raw payload; with no object the result is an empty string.
        return mRawDataObj != null ? mRawDataObj.toString() : "";
    }

    public String getSid() {
        return sid;
    }

    public int getSq() {
        return sq;
    }

    public TransmissionType getType() {
        // Computed from the stored byte on every call; parseMessage calls it several times.
        return TransmissionType.valueOf(mType);
    }

    public boolean isSuccess() {
        // Usable after construction because responseCode is assigned on every parse path.
        return responseCode.isSuccess();
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Makes the response look like a server error with the given code and message; data, sq, sid
     * and cid keep their parsed values.
     */
    public void testError(String code, String msg) {
        this.responseCode = ImResponseCode.IM_1003;
        this.errorCode = code;
        this.errorMsg = msg;
    }

    /**
     * A recognised type ends with IM_1003 when the payload has an err object, with IM_1006 when it
     * gave no object, otherwise with IM_1000. An unknown type gets IM_1006 with that code's own
     * text. A missing sq leaves 0, and a missing sid or cid leaves null.
     */
    private void parseMessage() {
        // A JSON frame whose payload gave no object (empty, or failing to decode or parse) is
        // reported as IM_1006, as an unknown type is.
        if (mRawDataObj == null && (getType() == TransmissionType.JSON || getType() == TransmissionType.JSON_ENCRYPT)) {
            this.responseCode = ImResponseCode.IM_1006;
            this.errorCode = this.responseCode.getCode();
            this.errorMsg = this.responseCode.getMsg();
            return;
        }
        switch (getType()) {
            case JSON: {
                // getAsInt throws when sq is present but not numeric; only a missing key is
                // tolerated.
                if (mRawDataObj.has("sq")) {
                    this.sq = mRawDataObj.get("sq").getAsInt();
                }
                if (mRawDataObj.has("sid")) {
                    this.sid = mRawDataObj.get("sid").getAsString();
                }
                if (mRawDataObj.has("cid")) {
                    this.cid = mRawDataObj.get("cid").getAsString();
                }

                // An err member takes precedence: when both err and data are present, data is not
                // read and stays null.
                if (mRawDataObj.has("err")) {
                    this.responseCode = ImResponseCode.IM_1003;
                    // err must be an object here; a missing code or msg inside it leaves errorCode
                    // or errorMsg null.
                    JsonObject error = mRawDataObj.getAsJsonObject("err");
                    if (error.has("code")) {
                        this.errorCode = error.get("code").getAsString();
                    }

                    if (error.has("msg")) {
                        this.errorMsg = error.get("msg").getAsString();
                    }
                } else {
                    this.responseCode = ImResponseCode.IM_1000;
                    if (mRawDataObj.has("data")) {
                        JsonElement dataEle = mRawDataObj.get("data");
                        if (dataEle.isJsonObject()) {
                            this.data = dataEle.getAsJsonObject();
                        } else {
                            if (!dataEle.isJsonNull()) {
                                JsonParser parser = new JsonParser();
                                // A string primitive is parsed again as JSON, so data holding the
                                // text {"a":1} yields the object {a:1}, while data 5 parses to the
                                // primitive 5 and gives null. Arrays skip this step and also give
                                // null. A string the parser cannot read makes it throw, and
                                // nothing in this method catches that.
                                JsonElement parsed = dataEle.isJsonPrimitive() ? parser.parse(dataEle.getAsString()) : dataEle;
                                this.data = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                            } else {
                                this.data = null;
                            }
                        }
                    }
                }

                break;
            }
            // Same reading as the JSON case; the two types differ only in how getRawData produced
            // mRawDataObj.
            case JSON_ENCRYPT:{
                if (mRawDataObj.has("sq")) {
                    this.sq = mRawDataObj.get("sq").getAsInt();
                }
                if (mRawDataObj.has("sid")) {
                    this.sid = mRawDataObj.get("sid").getAsString();
                }
                if (mRawDataObj.has("cid")) {
                    this.cid = mRawDataObj.get("cid").getAsString();
                }

                if (mRawDataObj.has("err")) {
                    this.responseCode = ImResponseCode.IM_1003;
                    JsonObject error = mRawDataObj.getAsJsonObject("err");
                    if (error.has("code")) {
                        this.errorCode = error.get("code").getAsString();
                    }

                    if (error.has("msg")) {
                        this.errorMsg = error.get("msg").getAsString();
                    }
                } else {
                    this.responseCode = ImResponseCode.IM_1000;
                    if (mRawDataObj.has("data")) {
                        JsonElement dataEle = mRawDataObj.get("data");
                        if (dataEle.isJsonObject()) {
                            this.data = dataEle.getAsJsonObject();
                        } else {
                            if (!dataEle.isJsonNull()) {
                                JsonParser parser = new JsonParser();
                                JsonElement parsed = dataEle.isJsonPrimitive() ? parser.parse(dataEle.getAsString()) : dataEle;
                                this.data = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                            } else {
                                this.data = null;
                            }
                        }
                    }
                }

                break;
            }
            default: {
                // Unlike the JSON cases, no sq, sid or cid is read for an unrecognised type.
                this.responseCode = ImResponseCode.IM_1006;
                this.errorCode = this.responseCode.getCode();
                this.errorMsg = this.responseCode.getMsg();
                break;
            }
        }

    }

    /**
     * Reads only the identifiers, setting no response code or data; for the JSON types it needs
     * mRawDataObj to be non-null.
     */
    private void parse() {
        switch (getType()) {
            case JSON:
            case JSON_ENCRYPT: {
                if (mRawDataObj.has("sq")) {
                    this.sq = mRawDataObj.get("sq").getAsInt();
                }
                if (mRawDataObj.has("sid")) {
                    this.sid = mRawDataObj.get("sid").getAsString();
                }
                if (mRawDataObj.has("cid")) {
                    this.cid = mRawDataObj.get("cid").getAsString();
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Expects at least seven bytes: one type byte, four length bytes and two CRC bytes. For a
     * ten-byte frame the payload is bytes 5 to 7 and the CRC is bytes 8 and 9. An empty array
     * fails at bytes[0], and fewer than seven bytes make copyOfRange throw because the payload's
     * start passes its end.
     */
    private void parseBytes(byte[] bytes) {
        mBytes = bytes;
        mType = bytes[0];
        mLengthArray = Arrays.copyOfRange(bytes, 1, 5);
        mDataArray = Arrays.copyOfRange(bytes, 5, bytes.length - 2);
        mCrcArray = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
    }
}
