package adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a message timestamp that the server may send as a number or a numeric string; null and
 * text that is not a number read as 0.
 */
public class TransferLimiter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value == null ? 0L : value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        try {
            return (long) Double.parseDouble(in.nextString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
