/*
 * Singleton SQLiteOpenHelper for velnolia.db at version 1. onCreate builds the drug_plan table
 * from the DrugPlanConstants names, and addDrugPlan stores one DrugPlanModel as a new row. The
 * constructor is private, so callers go through get.
 */
package com.velnolia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnolia.model.DrugPlanModel;

public class MyDBHelper extends SQLiteOpenHelper implements DrugPlanConstants {

    public static final String DB_NAME = "velnolia.db";
    public static final int VERSION = 1;
    /**
     * id is an autoincrement primary key, so inserts leave it out; the other columns match the
     * keys addDrugPlan puts into ContentValues.
     */
    public static final String CREATE_DRUG_TABLE = "create table "
            + DRUG_TABLE + " (id integer primary key autoincrement, "
            + DRUG_NAME + " text ,"
            + DRUG_DOSIS + " text ,"
            + DRUG_FREQ + " integer,"
            + DRUG_REMIND + " text,"
            + DRUG_BEGIN_TIME + " long,"
            + DRUG_DURATION_TIME + " ineger)";
    private static MyDBHelper helper;

    /**
     * Only the Context passed on the first call is used; later calls return the same helper
     * whatever Context they pass.
     */
    public static synchronized MyDBHelper get(Context context) {
        if (helper == null) {
            synchronized (MyDBHelper.class) {
                if (helper == null) {
                    helper = new MyDBHelper(context);
                }
            }
        }
        return helper;
    }

    private MyDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs once, when the database file is first created, so the table exists before any insert.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DRUG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 添加用药计划
     */
    public boolean addDrugPlan(DrugPlanModel model) {

        // The first open of the writable database is what triggers onCreate.
        SQLiteDatabase database = getWritableDatabase();
        if (database == null || !database.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(DRUG_NAME, model.getName());
        values.put(DRUG_DOSIS, model.getDosis());
        values.put(DRUG_FREQ, model.getFrequency());
        values.put(DRUG_REMIND, model.getReminder());
        values.put(DRUG_BEGIN_TIME, model.getBegin_time());
        values.put(DRUG_DURATION_TIME, model.getDuration());
        database.insert(DRUG_TABLE, null, values);
        // The connection is closed after each insert, so every call reopens it; the result is
        // false only when no open database could be obtained.
        database.close();
        return true;
    }
}
