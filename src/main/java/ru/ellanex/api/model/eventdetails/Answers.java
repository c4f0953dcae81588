package ru.ellanex.api.model.eventdetails;

/**
 * Carries only the ru value; stays null until setRu is called.
 */
public class Answers {
    private String ru;

    public void setRu(String ru) {
        this.ru = ru;
    }
    public String getRu() {
        return ru;
    }
}
