/*
 * Abstract holder for a question, carried either as one string or as a string map; each shown
 * subclass sets one of the two in its constructor.
 */
package ru.ellanex.api.model.live.pool.question.model;

import java.util.HashMap;
import java.util.Map;

public abstract class QuestionModel {

    /**
     * Starts empty, so a map-based question returns "" here rather than null.
     */
    private String mQuestion = "";

    /**
     * setQuestionsMap assigns the given reference without copying, so the caller's map is shared.
     */
    private Map<String, String> mQuestionsMap = new HashMap<>();

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    public Map<String, String> getQuestionsMap() {
        return mQuestionsMap;
    }

    public void setQuestionsMap(Map<String, String> questionsMap) {
        mQuestionsMap = questionsMap;
    }
}
