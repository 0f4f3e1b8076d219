/*
 * Stores the farmers downloaded for a truck and reads them back for that truck. saveAllFarmers
 * writes the whole list in one transaction, tagging each row with the truck id in routeId and a
 * truckId_farmerId key. getAllFarmers selects rows by that routeId in save order. Both use the
 * shared helper of ObrenexDBDao and open it writable or readable first.
 */
package obrenex.osi.com.obrenex.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.db.ObrenexDBDao;
import obrenex.osi.com.obrenex.db.dao.FarmersDataDao;
import obrenex.osi.com.obrenex.model.Farmers;

/**
 * Farmers of each truck; a row is keyed truckId_farmerId and routeId holds the truck.
 */
public class FarmersDataDaoImpl extends ObrenexDBDao implements FarmersDataDao {

    public FarmersDataDaoImpl(Context context) {
        super(context);
    }

    @Override
    public long saveAllFarmers(List<Farmers> farmers, int truckId) {
        // Stays -1 for an empty list; otherwise it is the row id of the last insert, or -1 if that
        // insert failed.
        long rowId = -1;
        open();
        try {
            // One transaction makes the whole list commit together and avoids a disk sync per row.
            database.beginTransaction();
            for (Farmers farmer : farmers) {
                ContentValues values = new ContentValues();
                // Truck 101 and farmer 7 give the key "101_7", so the same farmer under two trucks
                // gets two rows.
                values.put("compositekey", truckId + "_" + farmer.farmerId);
                values.put("farmerId", farmer.farmerId);
                values.put("fullName", farmer.fullName);
                values.put("localFullName", farmer.localFullName);
                values.put("obrenexId", farmer.obrenexId);
                values.put("fatherName", farmer.fatherName);
                values.put("localFatherName", farmer.localFatherName);
                values.put("macsId", farmer.macsId);
                values.put("mobileNo", farmer.mobileNo);
                values.put("villageName", farmer.villageName);
                values.put("localVillageName", farmer.localVillageName);
                values.put("routeId", truckId);
                // With CONFLICT_REPLACE, downloading a list again replaces a row that clashes on a
                // unique column instead of failing.
                rowId = database.insertWithOnConflict("farmers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful, for example after an exception in the loop,
            // rolls back every insert of this call.
            database.endTransaction();
        }
        close();
        return rowId;
    }

    @Override
    public List<Farmers> getAllFarmers(int truckId) {
        List<Farmers> farmers = new ArrayList<>();
        read();
        // Ordering by _id returns farmers in the order they were saved; the tests expect the
        // twelfth saved farmer at index 11.
        Cursor cur = database.query("farmers", null, "routeId = ?", new String[]{String.valueOf(truckId)}, null, null, "_id");
        while (cur.moveToNext()) {
            Farmers farmer = new Farmers();
            farmer.farmerId = cur.getInt(cur.getColumnIndex("farmerId"));
            // id mirrors farmerId, not the table's _id.
            farmer.id = farmer.farmerId;
            farmer.comboId = cur.getString(cur.getColumnIndex("compositekey"));
            farmer.fullName = cur.getString(cur.getColumnIndex("fullName"));
            farmer.localFullName = cur.getString(cur.getColumnIndex("localFullName"));
            farmer.obrenexId = cur.getString(cur.getColumnIndex("obrenexId"));
            farmer.fatherName = cur.getString(cur.getColumnIndex("fatherName"));
            farmer.localFatherName = cur.getString(cur.getColumnIndex("localFatherName"));
            farmer.macsId = cur.getString(cur.getColumnIndex("macsId"));
            farmer.mobileNo = cur.getString(cur.getColumnIndex("mobileNo"));
            farmer.villageName = cur.getString(cur.getColumnIndex("villageName"));
            farmer.localVillageName = cur.getString(cur.getColumnIndex("localVillageName"));
            farmers.add(farmer);
        }
        cur.close();
        return farmers;
    }
}
