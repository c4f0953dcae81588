/*
 * Holds a single String value with a getter and setter, and can be Java-serialized.
 */
package ru.ellanex.api.model.eventdetails;

import java.io.Serializable;

public class Answers implements Serializable {
    private String ru;

    public void setRu(String ru) {
        this.ru = ru;
    }
    public String getRu() {
        return ru;
    }
}
