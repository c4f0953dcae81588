package ru.ellanex.api.model.live.base.pool.model;

import java.util.List;

/**
 * Array-shaped answers, built by LivePoolAdapter when the JSON value is an array.
 */
public class LivePoolAnswersList extends LivePoolAnswers {

    public LivePoolAnswersList(List<String> mAnswers) {
    }
}
