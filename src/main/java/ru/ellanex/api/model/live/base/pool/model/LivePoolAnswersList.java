/*
 * Answers shape built from a JSON array: each string becomes one Answers entry, with its text set
 * through setRu, kept in array order.
 */
package ru.ellanex.api.model.live.base.pool.model;

import java.util.ArrayList;
import java.util.List;

import ru.ellanex.api.model.eventdetails.Answers;

public class LivePoolAnswersList extends LivePoolAnswers {

    public LivePoolAnswersList(List<String> texts) {
        ArrayList<Answers> answers = new ArrayList<>();
        for (String text : texts) {
            Answers answer = new Answers();
            answer.setRu(text);
            answers.add(answer);
        }
        setAnswers(answers);
    }
}
