/*
 * Question variant holding plain text; its map stays the base class's empty default.
 */
package ru.ellanex.api.model.live.pool.question.model;

public class QuestionSimpleStringModel extends QuestionModel {

    public QuestionSimpleStringModel(String question) {
        setQuestion(question);
    }
}
