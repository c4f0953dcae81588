/*
 * Gson type adapter for a poll answers value that arrives either as a JSON string or as a JSON
 * array of strings, building the matching LivePoolAnswers subclass. A string becomes
 * LivePoolAnswersString, and an array is decoded through the injected Gson as List<String> and
 * wrapped in LivePoolAnswersList. Writing emits only the stored answer string, or JSON null when
 * it is empty.
 */
package ru.ellanex.api.model.live.base.pool.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import ru.ellanex.api.model.live.base.pool.model.LivePoolAnswers;
import ru.ellanex.api.model.live.base.pool.model.LivePoolAnswersList;
import ru.ellanex.api.model.live.base.pool.model.LivePoolAnswersString;

public class LivePoolAdapter extends TypeAdapter<LivePoolAnswers> {

    /**
     * Gson used only by the array branch of read, so it must be able to decode a List<String>.
     */
    private final Gson mGson;

    public LivePoolAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, LivePoolAnswers value) throws IOException {
        // Null or empty answer text writes null; otherwise the stored text is written as a JSON
        // string, as read.
        if (!TextUtils.isEmpty(value.getAnswersString())) {
            out.value(value.getAnswersString());
        } else {
            out.nullValue();
        }
    }

    @Override
    public LivePoolAnswers read(JsonReader in) throws IOException {

        // peek does not consume the token, so each branch still reads the whole value; any other
        // token that reaches this adapter, such as JSON null or an object, throws a
        // RuntimeException.
        switch (in.peek()) {
            case STRING: {
                return new LivePoolAnswersString(in.nextString());
            }
            case BEGIN_ARRAY: {
                // The anonymous TypeToken subclass keeps the generic List<String> type, which a
                // plain class literal would lose.
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                return new LivePoolAnswersList(mGson.fromJson(in, listType));
            }
            default: {
                throw new RuntimeException("Expected object or string, not " + in.peek());
            }
        }
    }
}
