/*
 * Supplies QuestionPoolAdapter to Gson for QuestionModel, passing along the Gson instance that
 * asked.
 */
package ru.ellanex.api.model.live.pool.question.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import ru.ellanex.api.model.live.pool.question.model.QuestionModel;

/**
 * Hands {@link QuestionPoolAdapter} to Gson for {@link QuestionModel} fields.
 */
public class QuestionPoolAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The raw-type check is exact; for any other type, including subclasses, null lets Gson
        // fall back to its other factories.
        if (type.getRawType() != QuestionModel.class) {
            return null;
        }
        return (TypeAdapter<T>) new QuestionPoolAdapter(gson);
    }
}
