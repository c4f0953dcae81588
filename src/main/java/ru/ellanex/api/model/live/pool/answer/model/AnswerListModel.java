/*
 * Answer shape for a JSON array of plain strings.
 */
package ru.ellanex.api.model.live.pool.answer.model;

import java.util.List;

public class AnswerListModel extends AnswerModel {
    public AnswerListModel(List<String> answersList) {
        setAnswersList(answersList);
    }
}
