/*
 * Registered with a Gson builder, it supplies the custom adapter only when Gson asks for
 * LivePoolAnswers.
 */
package ru.ellanex.api.model.live.base.pool.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import ru.ellanex.api.model.live.base.pool.model.LivePoolAnswers;

/**
 * Hands {@link LivePoolAdapter} to Gson for {@link LivePoolAnswers} fields.
 */
public class LivePoolAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson to try its next factory; the raw-type check is exact, so
        // subclasses are not matched.
        if (type.getRawType() != LivePoolAnswers.class) {
            return null;
        }
        return (TypeAdapter<T>) new LivePoolAdapter(gson);
    }
}
