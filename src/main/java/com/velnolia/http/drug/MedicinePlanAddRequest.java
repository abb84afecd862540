/*
 * Body for creating a medicine plan: the medicine, dosage, frequency, start time, main flag,
 * reminder list and length. MedicinePlanUpdateRequest adds a plan id and reuses every field here,
 * so a change to these fields changes both calls.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseRequest;

/**
 * notify is a comma list of reminder times; duration is in days, -1 for continuous.
 */
public class MedicinePlanAddRequest extends BaseRequest {
    private String medicine;
    /**
     * An int, so a dose string from MedicineDosisResponse has to be parsed before it is set here.
     */
    private int dosage;
    private int frequency;
    private String startTime;
    /**
     * An int rather than a boolean, so it goes out as a number; MedicinePlan reads it back as an
     * int too.
     */
    private int isMain;
    private String notify;
    private int duration;

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
