/*
 * Holds one mutable timestamp as a long, set in the constructor and changed through the setter.
 */
package ru.ellanex.ui.chat.models;

public class ChatMessageTSModel {

    private long mTimeStamp;

    public ChatMessageTSModel(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

}
