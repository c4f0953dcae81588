/*
 * Gson type adapter that turns a poll's answers array into an AnswerModel, choosing the shape from
 * the first element. Objects produce AnswerMapModel, and anything else is read as strings into
 * AnswerListModel. Writing reverses this by serializing whichever list is set, preferring the
 * plain list, and inserting the result as raw JSON. PoolModel attaches this adapter to its answers
 * field through AnswerPoolAdapterFactory.
 */
package ru.ellanex.api.model.live.pool.answer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ellanex.api.model.live.pool.answer.model.AnswerListModel;
import ru.ellanex.api.model.live.pool.answer.model.AnswerMapModel;
import ru.ellanex.api.model.live.pool.answer.model.AnswerModel;

public class AnswerPoolAdapter extends TypeAdapter<AnswerModel> {

    private final Gson mGson;

    public AnswerPoolAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter out, AnswerModel value) throws IOException {
        // The plain list is checked first; if neither list is set, Gson serializes the null map as
        // the text null, so JSON null is written.
        if (value.getAnswersList() != null) {
            out.jsonValue(mGson.toJson(value.getAnswersList()));
        } else {
            out.jsonValue(mGson.toJson(value.getAnswersMap()));
        }
    }

    @Override
    public AnswerModel read(JsonReader in) throws IOException {

        // Only an array is accepted here; a string, an object or a null token throws.
        switch (in.peek()) {
            case BEGIN_ARRAY: {
                try {
                    AnswerModel tempModel;

                    // The opening bracket is consumed by hand so that the first element can be
                    // peeked before a shape is chosen.
                    in.beginArray();

                    // Array of localized maps or array of plain strings
                    if (in.peek().equals(JsonToken.BEGIN_OBJECT)) {
                        List<Map<String, String>> tempList = new ArrayList<>();
                        // The first element fixes the shape for the whole array, so a later plain
                        // string in this loop makes the map decoding fail.
                        while (in.hasNext()) {
                            Type type = new TypeToken<Map<String, String>>() {
                            }.getType();
                            tempList.add(mGson.fromJson(in, type));
                        }
                        tempModel = new AnswerMapModel(tempList);
                    } else {
                        // An empty array also ends up here, because peek returns END_ARRAY, which
                        // gives an empty AnswerListModel; an object element after a string makes
                        // nextString throw.
                        List<String> tempList = new ArrayList<>();
                        while (in.hasNext()) {
                            tempList.add(in.nextString());
                        }
                        tempModel = new AnswerListModel(tempList);
                    }

                    // The closing bracket must be consumed so that the outer reader continues at
                    // the next field of the enclosing object.
                    in.endArray();

                    return tempModel;
                } catch (Exception ex) {
                    // The failure is printed and then rethrown unchanged, so deserialization of
                    // the enclosing object still fails.
                    ex.printStackTrace();
                    throw ex;
                }
            }
            default: {
                throw new RuntimeException("Expected object or string, not " + in.peek());
            }
        }
    }
}
