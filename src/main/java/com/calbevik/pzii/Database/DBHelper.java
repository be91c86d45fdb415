/*
 * Reads selection lists for country, state, city, mother tongue and job from a prebuilt SQLite
 * file. onCreate and onUpgrade do nothing, so the cities, MotherTonuge and WorkingAs tables must
 * already be in "shaadi.sqlite". NewAssetDatabaseOpenHelper, which uses the same file name, copies
 * that file from assets. Each method puts a prompt entry first, and the getPart variants add "Any"
 * right after it.
 */
package com.calbevik.pzii.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // With version 1 and an empty onCreate, a missing file would be created empty, and every
        // query below would then fail with no such table.
        super(context, "shaadi.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public String[] getCountry() {
        // A writable handle is opened even though every method here only reads.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select distinct country from cities", null);
        // One extra slot holds the prompt: 3 distinct countries give a length-4 array, with the
        // names in slots 1 to 3 in query order.
        String[] arr = new String[cursor.getCount() + 1];
        arr[0] = "--Select Country--";
        // moveToFirst is false for an empty result, leaving an array that holds just the prompt.
        if (cursor.moveToFirst()) {
            for (int i = 1; i <= cursor.getCount(); i++) {
                arr[i] = cursor.getString(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arr;
    }

    public String[] getState(String country) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select distinct state from cities where country=?", new String[]{country});
        String[] arr = new String[cursor.getCount() + 1];
        arr[0] = "--Select State--";
        if (cursor.moveToFirst()) {
            for (int i = 1; i <= cursor.getCount(); i++) {
                arr[i] = cursor.getString(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The prompt is sorted along with the names in String order. '-' comes before digits and
        // letters in that order, so the prompt stays in slot 0 when every name starts with a digit
        // or letter.
        List<String> testList = new ArrayList<String>(Arrays.asList(arr));
        Collections.sort(testList);
        for (int i = 0; i < testList.size(); i++) {
            arr[i] = testList.get(i);
        }

        return arr;
    }

    public String[] getCity(String state) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select distinct city_label from cities where state=?", new String[]{state});
        String[] arr = new String[cursor.getCount() + 1];
        arr[0] = "--Select City--";
        if (cursor.moveToFirst()) {
            for (int i = 1; i <= cursor.getCount(); i++) {
                arr[i] = cursor.getString(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        List<String> testList = new ArrayList<String>(Arrays.asList(arr));
        Collections.sort(testList);
        for (int i = 0; i < testList.size(); i++) {
            arr[i] = testList.get(i);
        }
        return arr;
    }

    /**
     * The array has two extra slots, with the prompt at 0 and "Any" at 1. The cities fill slots 2
     * to count+1 in query order, without the sorting getCity applies.
     */
    public String[] getPartCity(String state) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select distinct city_label from cities where state=?", new String[]{state});
        String[] arr = new String[cursor.getCount() + 2];
        arr[0] = "--Select City--";
        arr[1] = "Any";

        if (cursor.moveToFirst()) {
            for (int i = 2; i <= cursor.getCount() + 1; i++) {
                arr[i] = cursor.getString(0);
                cursor.moveToNext();
            }
        }
        return arr;
    }

    public ArrayList<String> getMotherTongue() {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are appended in query order, so the list grows without manual indexing and an empty
        // table leaves just "--Select--".
        Cursor cursor = db.rawQuery("select name from MotherTonuge", null);
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("--Select--");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                arr.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        return arr;
    }

    public ArrayList<String> getPartMotherTongue() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select name from MotherTonuge", null);
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("--Select--");
        arr.add("Any");

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                arr.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        return arr;
    }

    public ArrayList<String> getWorkingAs() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select workingas from WorkingAs", null);
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("--Select--");

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                arr.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        return arr;
    }

    public ArrayList<String> getPartWorkingAs() {
        SQLiteDatabase db = getWritableDatabase();
        // Same query as getWorkingAs, with "Any" inserted after the prompt, so the first job moves
        // to index 2.
        Cursor cursor = db.rawQuery("select workingas from WorkingAs", null);
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("--Select--");
        arr.add("Any");

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                arr.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        return arr;
    }
}
