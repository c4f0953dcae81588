/*
 * Question variant built from a string-to-string map, which is kept in the base class's map field.
 */
package ru.ellanex.api.model.live.pool.question.model;

import java.util.Map;

public class QuestionMapModel extends QuestionModel{

    public QuestionMapModel(Map<String, String> questionsMap) {
        setQuestionsMap(questionsMap);
    }
}
