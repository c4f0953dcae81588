/*
 * Gson type adapter for a poll question that arrives either as a plain string or as an object of
 * string-to-string entries, producing QuestionSimpleStringModel or QuestionMapModel respectively.
 * PoolModel.getQuestion then prefers the plain text and otherwise picks a value from the map.
 */
package ru.ellanex.api.model.live.pool.question.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import ru.ellanex.api.model.live.pool.question.model.QuestionMapModel;
import ru.ellanex.api.model.live.pool.question.model.QuestionModel;
import ru.ellanex.api.model.live.pool.question.model.QuestionSimpleStringModel;

public class QuestionPoolAdapter extends TypeAdapter<QuestionModel> {

    /**
     * Gson used to decode and encode the map form of the question.
     */
    private final Gson mGson;


    public QuestionPoolAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, QuestionModel value) throws IOException {
        // Non-empty text is written as a JSON string, as read; otherwise the map is serialized with
        // Gson.
        if (!TextUtils.isEmpty(value.getQuestion())) {
            out.value(value.getQuestion());
        } else {
            out.jsonValue(mGson.toJson(value.getQuestionsMap()));
        }
    }

    @Override
    public QuestionModel read(JsonReader in) throws IOException {

        // Only a string or an object is accepted; any other token, including JSON null, throws.
        switch (in.peek()) {
            case STRING: {
                return new QuestionSimpleStringModel(in.nextString());
            }
            case BEGIN_OBJECT: {
                // The TypeToken keeps the generic Map<String, String> type, so the injected Gson
                // decodes every value as a string.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                return new QuestionMapModel(mGson.fromJson(in, type));
            }
            default: {
                throw new RuntimeException("Expected object or string, not " + in.peek());
            }
        }
    }
}
