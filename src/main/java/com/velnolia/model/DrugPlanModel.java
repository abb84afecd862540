package com.velnolia.model;

/**
 * One row of the local drug plan table in MyDBHelper. Only the getters that addDrugPlan reads
 * are given.
 */
public class DrugPlanModel {
    private String name;
    private String dosis;
    private int frequency;
    private String reminder;
    private long begin_time;
    private int duration;

    public String getName() {
        return name;
    }

    public String getDosis() {
        return dosis;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getReminder() {
        return reminder;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public int getDuration() {
        return duration;
    }
}
