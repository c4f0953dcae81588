package ru.ellanex.api.model.live.base.pool.model;

import java.io.Serializable;
import java.util.ArrayList;

import ru.ellanex.api.model.eventdetails.Answers;

/**
 * Base for both answer shapes; the string form defaults to empty, so write gives null until it is
 * set.
 */
public abstract class LivePoolAnswers implements Serializable {

    private ArrayList<Answers> answers;
    private String mAnswersString = "";

    public void setAnswers(ArrayList<Answers> answers) {
        this.answers = answers;
    }

    public ArrayList<Answers> getAnswers() {
        return answers;
    }

    public String getAnswersString() {
        return mAnswersString;
    }

    public void setAnswersString(String answersString) {
        mAnswersString = answersString;
    }
}
