/*
 * Gson asks this factory for each type it needs; it answers only for AnswerModel, building a new
 * AnswerPoolAdapter with the calling Gson.
 */
package ru.ellanex.api.model.live.pool.answer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import ru.ellanex.api.model.live.pool.answer.model.AnswerModel;

/**
 * Hands {@link AnswerPoolAdapter} to Gson for {@link AnswerModel} fields.
 */
public class AnswerPoolAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Null lets Gson fall through to its other factories for every other type.
        if (type.getRawType() != AnswerModel.class) {
            return null;
        }
        return (TypeAdapter<T>) new AnswerPoolAdapter(gson);
    }
}
