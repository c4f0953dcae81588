/*
 * Holds one Gson TypeAdapter for Boolean that writes plain true or false but reads booleans,
 * numbers and strings.
 */
package ru.ellanex.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * This converter added for Boolean adapting to 1 or 0, in case when API response contain it.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class BooleanAsIntAdapter {

    public static final TypeAdapter<Boolean> BOOLEAN_TYPE_ADAPTER = new TypeAdapter<Boolean>() {

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // Peeking picks the branch without consuming the token; each branch then consumes
            // exactly one value.
            final JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    // Any nonzero integer is true, so 2 reads as true and 0 as false; a
                    // non-integer such as 1.5 makes nextInt throw NumberFormatException.
                    return in.nextInt() != 0;
                case STRING:
                    // Only the exact text "1" gives true, so "true", "0" or "yes" all read as
                    // false.
                    return in.nextString().equalsIgnoreCase("1");
                default:
                    // Objects, arrays and other tokens end here with an exception.
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };
}
