/*
 * Wraps a list of presentations as one row of the live list; its view type tells the recycler
 * adapter to draw the main presentation block.
 */
package ru.ellanex.api.model.live.prez;

import java.util.List;

import ru.ellanex.ui.event.adapter.LiveRecyclerAdapter;
import ru.ellanex.ui.event.models.live.LiveBaseModel;

public class PrezModelList implements LiveBaseModel{

    /**
     * Null until setPrezModelList is called; the setter stores the given list reference itself.
     */
    private List<PrezModel> prezModelList;

    public List<PrezModel> getPrezModelList() {
        return prezModelList;
    }

    public void setPrezModelList(List<PrezModel> prezModelList) {
        this.prezModelList = prezModelList;
    }

    @Override
    public int getViewType() {
        return LiveRecyclerAdapter.MAIN_PRESENTATION_VIEW_TYPE;
    }
}
