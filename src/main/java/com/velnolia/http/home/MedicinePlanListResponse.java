/*
 * Maps the plan-list reply: list.data holds MedicinePlan entries, each with its settings and the
 * MedicineSign records made against it. MedicinePlan implements HomeData, so a home list can mix
 * plans with other item kinds and tell them apart by getType. Both MedicinePlan and MedicineSign
 * are Serializable, so they can be put into an Intent or Bundle as extras. SignHistoryResponse
 * reuses MedicineSign for its pages.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.model.HomeData;

import java.io.Serializable;
import java.util.List;

public class MedicinePlanListResponse extends BaseResponse {
    /**
     * Null until set; reach the plans through getList().getData() only after checking both levels
     * for null.
     */
    private MedicinePlanList list;

    public MedicinePlanList getList() {
        return list;
    }

    public void setList(MedicinePlanList list) {
        this.list = list;
    }

    public static class MedicinePlanList {
        /**
         * Unlike the other paged replies here, there is no totalPages, so the reply alone does not
         * say whether more pages exist.
         */
        private List<MedicinePlan> data;

        public List<MedicinePlan> getData() {
            return data;
        }

        public void setData(List<MedicinePlan> data) {
            this.data = data;
        }
    }

    /**
     * selectDate is not in the reply; the home screen sets it to the day the plan is shown for.
     */
    public static class MedicinePlan implements HomeData, Serializable {
        /**
         * An int, like medicinePlanId in MedicinePlanUpdateRequest and MedicineSign;
         * SignPlanHistoryRequest takes its plan id as a String, so convert with String.valueOf
         * when passing it there.
         */
        private int id;
        private String medicine;
        private int dosage;
        private int frequency;
        /**
         * The seven settings fields match MedicinePlanAddRequest name for name and type for type,
         * so a plan can be copied into an add or update request by plain getter and setter calls.
         */
        private String startTime;
        private int duration;
        private int isMain;
        private String notify;
        /**
         * Null unless the reply fills it, so code counting sign records must check for null before
         * calling size().
         */
        private List<MedicineSign> medicineSignArray;
        /**
         * Part of the Serializable state, so the date set on a plan travels with it when the plan
         * is passed to another screen.
         */
        private String selectDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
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

        public List<MedicineSign> getMedicineSignArray() {
            return medicineSignArray;
        }

        public void setMedicineSignArray(List<MedicineSign> medicineSignArray) {
            this.medicineSignArray = medicineSignArray;
        }

        public String getSelectDate() {
            return selectDate;
        }

        public void setSelectDate(String selectDate) {
            this.selectDate = selectDate;
        }

        /**
         * Returns TYPE_PLAN for every plan, so code holding a mixed HomeData list can tell plans
         * apart from InformationResponse.Info items, which return TYPE_INFO.
         */
        @Override
        public int getType() {
            return TYPE_PLAN;
        }
    }

    /**
     * One sign record: its plan id, the medicine, when it was signed, whether it was on time, the
     * dose, and any adverse effect noted with it.
     */
    public static class MedicineSign implements Serializable {
        private int id;
        private int medicinePlanId;
        private String medicine;
        /**
         * signDate and signTime are separate strings, kept exactly as sent with no parsing here.
         */
        private String signDate;
        private String signTime;
        /**
         * An int flag rather than a boolean, so it is read and compared as a number; it reads 0
         * when unset.
         */
        private int eatMedicineOnTime;
        private int dosage;
        /**
         * Both adverse-effect strings stay null unless the reply fills them.
         */
        private String badEffect;
        private String badEffectDetail;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMedicinePlanId() {
            return medicinePlanId;
        }

        public void setMedicinePlanId(int medicinePlanId) {
            this.medicinePlanId = medicinePlanId;
        }

        public String getMedicine() {
            return medicine;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public int getEatMedicineOnTime() {
            return eatMedicineOnTime;
        }

        public void setEatMedicineOnTime(int eatMedicineOnTime) {
            this.eatMedicineOnTime = eatMedicineOnTime;
        }

        public int getDosage() {
            return dosage;
        }

        public void setDosage(int dosage) {
            this.dosage = dosage;
        }

        public String getBadEffect() {
            return badEffect;
        }

        public void setBadEffect(String badEffect) {
            this.badEffect = badEffect;
        }

        public String getBadEffectDetail() {
            return badEffectDetail;
        }

        public void setBadEffectDetail(String badEffectDetail) {
            this.badEffectDetail = badEffectDetail;
        }
    }
}
