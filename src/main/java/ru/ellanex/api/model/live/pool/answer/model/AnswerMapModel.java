/*
 * Answer shape for a JSON array of objects, each one a string-to-string map.
 */
package ru.ellanex.api.model.live.pool.answer.model;

import java.util.List;
import java.util.Map;

public class AnswerMapModel extends AnswerModel {
    public AnswerMapModel(List<Map<String,String>> answersMap) {
        setAnswersMap(answersMap);
    }
}
