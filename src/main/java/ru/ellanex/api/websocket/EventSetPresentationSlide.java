package ru.ellanex.api.websocket;

/**
 * The speaker switched a presentation to another slide.
 */
public class EventSetPresentationSlide {

    private final String mPrId;
    private final int mSlide;

    public EventSetPresentationSlide(String prId, int slide) {
        mPrId = prId;
        mSlide = slide;
    }

    public String getPrId() {
        return mPrId;
    }

    public int getSlide() {
        return mSlide;
    }
}
