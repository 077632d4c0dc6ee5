/*
 * Turns a protobuf message into readable text for logs, between banner lines, and leaves out every
 * bytes-typed field so raw payloads are not dumped. getAllFields lists only fields that are
 * present, so unset fields do not appear.
 */
package com.drarezo.imfile.utils;

import com.google.protobuf.Descriptors;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class PBFormat {
    public static String format(MessageOrBuilder messageOrBuilder) {
        StringBuffer stringBuffer = new StringBuffer();
        Map<Descriptors.FieldDescriptor, Object> fields = messageOrBuilder.getAllFields();
        Iterator iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Descriptors.FieldDescriptor key = (Descriptors.FieldDescriptor) entry.getKey();
            try {
                // Fields of other types, including repeated ones, are printed in protobuf text
                // format one field at a time.
                if (key.getType() != Descriptors.FieldDescriptor.Type.BYTES) {
                    TextFormat.printField(key, entry.getValue(), stringBuffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "\n======PB报文=====\n" + stringBuffer.toString() + "=======PB报文END=======";
    }
}
