/*
 * Splits a TCP byte stream into whole protocol frames for the next handler. Each call prepends any
 * tail cached in lastBytes to the new bytes, then walks the result frame by frame. At each frame,
 * the type byte gives either a fixed length or a four-byte header length. Complete frames go to
 * out as byte arrays, and an incomplete tail is kept for the next read. reset clears the cache
 * after a clean end, an unknown type or an exception.
 */
package com.drarezo.im.network;

import com.drarezo.im.api.type.TransmissionType;
import com.drarezo.im.core.PacketCodec;

import app.im.core.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayDecoder;

import java.util.List;

public class ImByteArrayDecoder extends ByteArrayDecoder {

    private byte[] lastBytes;
    // 数据包总长度
    private long total;

    private byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * 粘包/半包处理
     * 1、一次读取数据不足包头，当前数据缓存起来
     * 2、多次读取拼接包头不足进行缓存
     * 3、一次读取多个包，split出来
     * 4、最后遗留数据进行缓存
     */
    private void decodeByteBuf(ByteBuf msg, List<Object> out, final int len) {
        // Copies len bytes from absolute index 0 of the buffer.
        byte[] bytes = new byte[len];
        msg.getBytes(0, bytes);

        byte[] bytes1 = lastBytes;
        byte[] bytea = null;
        if (bytes1 == null || bytes1.length <= 0) {
            bytea = bytes;
        } else {
            bytea = byteMerger(lastBytes, bytes);
        }

        int length = bytea.length;
        // Five bytes are needed to read a type byte plus four length bytes, so shorter input is
        // cached whole.
        if (length < 5) {
            lastBytes = bytea;
            return;
        }
        int lengtho = length - 1;


        int pos = 0, dataLength = 0;
        while (pos < length) {
            // True when fewer than five bytes remain from pos, too few to read a header, so the
            // tail is cached.
            if (lengtho - pos < 4) {
                byte[] array = new byte[length - pos];
                lastBytes = array;
                System.arraycopy(bytea, pos, array, 0, array.length);
                break;
            }
            TransmissionType t = TransmissionType.valueOf(bytea[pos]);
            switch (t) {
                case HEARTBEAT_REQ:
                case HEARTBEAT_RSP:
                    dataLength = 7;
                    total = 7;
                    break;
                case NEGOTIATE_REQ:
                case NEGOTIATE_RSP:
                    dataLength = 8;
                    total = 8;
                    break;
                case PB:
                case JSON:
                case JSON_ENCRYPT:
                    // Example: a header length of 10 gives a 17-byte frame.
                    dataLength = PacketCodec.readHeaderLength(new byte[]{bytea[pos + 1], bytea[pos + 2], bytea[pos + 3], bytea[pos + 4]}) + 7;
                    total = dataLength;
                    break;
                default:
                    reset();
                    return;
            }
            // Catches a negative or too-small header length; the whole buffer is dropped.
            if (dataLength < 7) {
                reset();
                return;
            }
            // limit is the index of the frame's last byte. Example: take 12 bytes holding a 7-byte
            // heartbeat and then 5 bytes of a JSON frame with header length 10. The heartbeat ends
            // at 6 and is emitted, and pos moves to 7. The JSON frame would end at 23, past index
            // 11, so those 5 bytes become lastBytes.
            int limit = pos + dataLength - 1;
            if (limit > lengtho) {
                byte[] array = new byte[length - pos];
                lastBytes = array;
                System.arraycopy(bytea, pos, array, 0, array.length);
                break;
            }
            byte[] array = new byte[dataLength];
            System.arraycopy(bytea, pos, array, 0, dataLength);
            out.add(array);
            if(limit == lengtho){
                pos = length;
                break;
            }
            pos += dataLength;
        }
        // 已处理到末尾，清空缓存
        if (pos==length) {
            reset();
        }
    }

    /**
     * The message handler calls this when the channel goes inactive, so a new connection does not
     * start from a stale partial frame.
     */
    public void reset() {
        lastBytes = null;
        total = 0;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) {
        int readableBytes = 0;
        try {
            readableBytes = msg.readableBytes();
            byte[] bytes1 = lastBytes;
            // With no cached tail and nothing readable there is no work; with a tail, even an
            // empty read reprocesses it.
            if (bytes1 == null || bytes1.length == 0) {
                if (readableBytes == 0) {
                    return;
                }
            }

            decodeByteBuf(msg, out, readableBytes);
        } catch (Exception e) {
            // Any failure drops all cached bytes; frames already added to out are kept.
            Logger.getInstance().e(e);
            reset();
        }
    }
}
