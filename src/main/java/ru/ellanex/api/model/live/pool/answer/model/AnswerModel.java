/*
 * Holds answers in one of two shapes, a plain string list or a list of string maps.
 * AnswerListModel and AnswerMapModel each set one and leave the other null, and readers test which
 * one is non-null.
 */
package ru.ellanex.api.model.live.pool.answer.model;

import java.util.List;
import java.util.Map;

public abstract class AnswerModel {

    private List<String> mAnswersList;
    private List<Map<String, String>> mAnswersMap;

    public List<String> getAnswersList() {
        return mAnswersList;
    }

    public void setAnswersList(List<String> answersList) {
        mAnswersList = answersList;
    }

    public List<Map<String, String>> getAnswersMap() {
        return mAnswersMap;
    }

    public void setAnswersMap(List<Map<String, String>> answersMap) {
        mAnswersMap = answersMap;
    }
}
