/*
 * Table and column names for the local drug plan table; MyDBHelper implements this interface so it
 * can use them unqualified.
 */
package com.velnolia.db;

public interface DrugPlanConstants {

    public static final String DRUG_TABLE = "drug_plan";
    public static final String DRUG_NAME = "name";
    public static final String DRUG_DOSIS = "dosis";
    public static final String DRUG_FREQ = "frequency";
    public static final String DRUG_REMIND = "remind";
    public static final String DRUG_BEGIN_TIME = "begin";
    public static final String DRUG_DURATION_TIME = "duration";
}
