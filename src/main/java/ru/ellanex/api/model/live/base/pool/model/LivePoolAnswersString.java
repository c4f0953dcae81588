/*
 * Answers shape for a single JSON string, stored as the answer text.
 */
package ru.ellanex.api.model.live.base.pool.model;

public class LivePoolAnswersString extends LivePoolAnswers {

    public LivePoolAnswersString(String answers) {
        setAnswersString(answers);
    }
}
