/*
 * Wraps the inner frame from FileDataByteUtil in the outer packet: one transmission-type byte, a
 * 4-byte big-endian length of the inner frame, the inner frame itself, then a 2-byte trailer. The
 * total is therefore the inner length plus 7. The FileCmdV5Type overload fills the trailer with a
 * checksum of the inner frame. The FileCmdType overload leaves both trailer bytes zero. byte2int
 * turns four big-endian bytes back into an int.
 */
package com.drarezo.imfile.utils;

import com.google.protobuf.MessageLite;
import com.drarezo.im.core.Checksum;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.FileCmdV5Type;
import com.drarezo.im.api.type.TransmissionType;

public class MsgUtil {
    	public static byte[] assembleFileRequestBytes(int sq,FileCmdV5Type cmd,MessageLite megLite){
		byte[] fileData = FileDataByteUtil.toFileData(sq,cmd,megLite);
		//计算data部分字节数组的CRC。
		Checksum crc16Modbus = new Checksum();
		// Starts the checksum fresh so nothing from earlier updates is mixed into this frame.
		crc16Modbus.reset();
		crc16Modbus.update(fileData, 0, fileData.length);
		byte[] crcbuf = crc16Modbus.digest();
		byte[] dataBuf = new byte[fileData.length + 7];
		dataBuf[0] = TransmissionType.PB.getByte();
		dataBuf[1] = (byte) (fileData.length >> 24 & 0xff);
		dataBuf[2] = (byte) (fileData.length >> 16 & 0xff);
		dataBuf[3] = (byte) (fileData.length >> 8 & 0xff);
		dataBuf[4] = (byte) (fileData.length & 0xff);
		// Copies the inner frame to offset 5, right after the type byte and the length field.
		for(int i = 5, j = 0 ; i < fileData.length + 5 ; i++,j++){
			dataBuf[i] = fileData[j];
		}
		// The CRC is computed over fileData only and written in reverse of digest() order.
		dataBuf[dataBuf.length - 2] = crcbuf[1];
		dataBuf[dataBuf.length - 1] = crcbuf[0];

		return dataBuf;
	}
	
	/**
	 * Needs at least four bytes and throws ArrayIndexOutOfBoundsException otherwise. Shifting left
	 * by 24 and then right by 8 without sign places the second byte like a shift of 16, so
	 * {0,0,1,2} gives 258.
	 */
	public static int byte2int(byte[] res) {  
		// 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000  
		  
		int targets = (res[0] & 0xff) << 24 | (res[1] & 0xff) << 24 >>> 8 | (res[2] & 0xff) << 8| (res[3] & 0xff);  
		return targets;  
		} 
	public static byte[] assembleFileRequestBytes(int sq,FileCmdType cmd,MessageLite megLite){
		byte[] fileData = FileDataByteUtil.toFileData(sq,cmd,megLite);

		// A new Java array is zero-filled, so both trailer bytes written below are 0.
		byte[] crcbuf = new byte[2];
		byte[] dataBuf = new byte[fileData.length + 7];
		dataBuf[0] = TransmissionType.PB.getByte();
		dataBuf[1] = (byte) (fileData.length >> 24 & 0xff);
		dataBuf[2] = (byte) (fileData.length >> 16 & 0xff);
		dataBuf[3] = (byte) (fileData.length >> 8 & 0xff);
		dataBuf[4] = (byte) (fileData.length & 0xff);
		for(int i = 5, j = 0 ; i < fileData.length + 5 ; i++,j++){
			dataBuf[i] = fileData[j];
		}
		dataBuf[dataBuf.length - 2] = crcbuf[1];
		dataBuf[dataBuf.length - 1] = crcbuf[0];

		return dataBuf;
	}
}
