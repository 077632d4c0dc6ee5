package com.drarezo.im.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** A received JSON frame that gives no JSON object is a failed response, not a crash. */
@RunWith(RobolectricTestRunner.class)
public class ImResponseTest {

    /** A JSON frame (type 6): 4 length bytes, the payload, 2 CRC bytes. */
    private static byte[] jsonFrame(String payload) {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[data.length + 7];
        frame[0] = 6;
        System.arraycopy(data, 0, frame, 5, data.length);
        return frame;
    }

    @Test
    public void aFrameWithAnEmptyOrNonObjectPayloadReportsAFailureCode() {
        for (String payload : new String[]{"", "[1]"}) {
            ImResponse response = new ImResponse(jsonFrame(payload));
            assertFalse(response.isSuccess());
            assertEquals("IM_1006", response.getErrorCode());
        }
    }
}
