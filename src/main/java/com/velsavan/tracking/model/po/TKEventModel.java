package com.velsavan.tracking.model.po;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of tracking_config.json and the recorders that send it.
 */
public class TKEventModel {
    public String name;
    /**
     * Starts empty, so addRecorder works right after either constructor.
     */
    public List<TKEventRecorderModel> recorderGroup = new ArrayList<>();

    public TKEventModel() {
    }

    public TKEventModel(String name) {
        this.name = name;
    }

    public void addRecorder(TKEventRecorderModel recorder) {
        recorderGroup.add(recorder);
    }
}
