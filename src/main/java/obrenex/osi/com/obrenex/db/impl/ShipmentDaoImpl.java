/*
 * Stores shipments in the SQLite "shipment" table and reads them back. Each row keeps the
 * shipment's full JSON in jsonObject, alongside columns copied out for querying: _id, name, date,
 * status and farmersCount, with type always written as "shipment". Write methods call open()
 * before the work and close() after it. Most read methods call read() and never close the handle,
 * and updateShipment calls neither, using the handle as the last open() or read() left it. Readers
 * rebuild Shipment objects from the JSON and then overwrite status with the column value, so a
 * status set by updateStatus shows up without rewriting the JSON.
 */
package obrenex.osi.com.obrenex.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.db.ObrenexDBDao;
import obrenex.osi.com.obrenex.db.dao.ShipmentDao;
import obrenex.osi.com.obrenex.model.JsonObjectModel;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.utils.Utils;

public class ShipmentDaoImpl extends ObrenexDBDao implements ShipmentDao {

    String columns[] = {"_id",
            "type",
            "name",
            "jsonObject",
            "date",
            "status",
            "farmersCount",
    };

    public ShipmentDaoImpl(Context context) {
        super(context);
    }

    /**
     * Upserts one shipment: INSERT OR REPLACE drops any conflicting row and inserts the new one.
     * Bind positions follow the column list in order: _id, name, the constant type, the JSON, then
     * date, status and farmersCount. Returns the new row ID. If executeInsert throws an
     * SQLException, the method returns -1 and the transaction ends without being marked
     * successful, so nothing is written.
     */
    @Override
    public long saveJsonObject(Shipment mShipment) {
        long rowId = -1;
        open();
        SQLiteStatement insertCR = database.compileStatement(String.format(
                "INSERT OR REPLACE into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "shipment",
                "_id",
                "name",
                "type",
                "jsonObject",
                "date",
                "status",
                "farmersCount"
        ));
        try {
            database.beginTransaction();
            int i = 0;
            insertCR.clearBindings();
            insertCR.bindLong(++i, mShipment.id);
            insertCR.bindString(++i, mShipment.name);
            // The type is always the constant "shipment", so getJsonObjectInfo finds these rows
            // only when it is asked for that type.
            insertCR.bindString(++i, "shipment");
            try {
                insertCR.bindString(++i, Utils.toJson(mShipment, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            insertCR.bindString(++i, mShipment.travelDate);
            insertCR.bindString(++i, mShipment.status);
            insertCR.bindLong(++i, mShipment.farmersCount);
            rowId = insertCR.executeInsert();
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        close();
        return rowId;
    }

    /**
     * Uses a plain INSERT, so a conflict on a unique column is not replaced. Instead,
     * executeInsert throws, the SQLException is caught, the transaction ends unsuccessfully, and
     * -1 is returned with the existing row left as it was.
     */
    @Override
    public long saveShipmentJsonObject(Shipment mShipment) {
        long rowId = -1;
        open();
        SQLiteStatement insertCR = database.compileStatement(String.format(
                "INSERT into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "shipment",
                "_id",
                "name",
                "type",
                "jsonObject",
                "date",
                "status",
                "farmersCount"
        ));
        try {
            database.beginTransaction();

            int i = 0;
            insertCR.clearBindings();
            insertCR.bindLong(++i, mShipment.id);
            insertCR.bindString(++i, mShipment.name);
            insertCR.bindString(++i, "shipment");
            try {
                insertCR.bindString(++i, Utils.toJson(mShipment, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            insertCR.bindString(++i, mShipment.travelDate);
            insertCR.bindString(++i, mShipment.status);
            insertCR.bindLong(++i, mShipment.farmersCount);
            rowId = insertCR.executeInsert();
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        close();
        return rowId;
    }

    /**
     * Writes the whole list in one transaction with one compiled statement, calling clearBindings
     * before each shipment so no value carries over. There is no catch here: any exception leaves
     * the method after the finally block ends the transaction unsuccessfully, which rolls back
     * every row of the batch. The return value is -1 whatever happens, and an empty list commits
     * an empty transaction.
     */
    @Override
    public int saveJsonObjects(List<Shipment> shipments) {
        int rowId = -1;
        open();
        SQLiteStatement insertCR = database.compileStatement(String.format(
                "INSERT OR REPLACE into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "shipment",
                "_id",
                "name",
                "type",
                "jsonObject",
                "date",
                "status",
                "farmersCount"
        ));
        try {
            database.beginTransaction();
            for (Shipment mShipment : shipments) {
                int i = 0;
                insertCR.clearBindings();
                insertCR.bindLong(++i, mShipment.id);
                insertCR.bindString(++i, mShipment.name);
                insertCR.bindString(++i, "shipment");
                try {
                    insertCR.bindString(++i, Utils.toJson(mShipment, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                insertCR.bindString(++i, mShipment.travelDate);
                insertCR.bindString(++i, mShipment.status);
                insertCR.bindLong(++i, mShipment.farmersCount);
                insertCR.executeInsert();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        close();
        return rowId;
    }

    /**
     * Reports whether at least one row has this _id; the selected columns are never read. An
     * SQLException is swallowed and gives false.
     */
    @Override
    public Boolean hasShipmentData(Shipment mShipment) {
        boolean hasData = false;
        try {
            String[] column = { "jsonObject", "status" };
            read();
            Cursor cur = database.query("shipment", column, "_id = " + mShipment.id, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {
                    hasData = true;
                }
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (SQLException e) {
        }
        return hasData;
    }

    @Override
    public int updateJsonObject(JsonObjectModel jsonObjectModel) {
        return 0;
    }

    /**
     * Lists every row as a Shipment parsed from its JSON, with status taken from the status
     * column. A row whose JSON fails with an IOException is skipped and the loop moves to the next
     * row. An empty table or an SQLException gives an empty list.
     */
    @Override
    public ArrayList<Shipment> getAllJsonObjects() {
        ArrayList<Shipment> shipmentList = new ArrayList<>();
        String[] column = { "jsonObject", "status" };
        try {
            read();
            Cursor cur = database.query("shipment", column, null, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {
                    do {
                        int json = cur.getColumnIndex("jsonObject");
                        int status = cur.getColumnIndex("status");
                        String mStatus = cur.getString(status);
                        try {
                            Shipment mShipment = Utils.fromJson(cur.getString(json), Shipment.class);
                            mShipment.status = mStatus;
                            // Synchronised shipments are only listed while their travel date is current
                            if (mShipment.status.equalsIgnoreCase("Synchronised")) {
                                if(Utils.checkCurrentDate(mShipment.travelDate)) {
                                    shipmentList.add(mShipment);
                                }
                            } else {
                                shipmentList.add(mShipment);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return shipmentList;
    }

    /**
     * Parses rows the same way as getAllJsonObjects, but keeps only rows whose status equals
     * either argument, with no date filter. Passing the same status twice selects just that one
     * status. Both values are bound as parameters of the IN clause.
     */
    @Override
    public ArrayList<Shipment> getAllTrucksDataByStatus(String status1, String status2) {
        ArrayList<Shipment> shipmentList = new ArrayList<>();
        String[] args = { status1, status2 };
        String[] column = { "jsonObject", "status" };
        try {
            read();
            Cursor cur = database.query("shipment", column, "status in (?,?)", args, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {
                    do {
                        int json = cur.getColumnIndex("jsonObject");
                        int status = cur.getColumnIndex("status");
                        String mStatus = cur.getString(status);
                        try {
                            Shipment mShipment = Utils.fromJson(cur.getString(json), Shipment.class);
                            mShipment.status = mStatus;
                            shipmentList.add(mShipment);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return shipmentList;
    }

    /**
     * Passes a null column list so every column is returned, then fills the model from the first
     * row matching both id and type. With no match, or on an SQLException, the model comes back as
     * its constructor left it rather than null.
     */
    @Override
    public JsonObjectModel getJsonObjectInfo(String mType, int mRouteId) {
        JsonObjectModel jsonObjectModel = new JsonObjectModel();
        try {
            read();
            // The shipment's id, which is also the farmers' routeId, is the table's _id.
            Cursor cur = database.query("shipment", null, "_id=? and " + "type" + "=?",
                            new String[] { String.valueOf(mRouteId), mType }, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    int id = cur.getColumnIndex("_id");
                    int name = cur.getColumnIndex("name");
                    int type = cur.getColumnIndex("type");
                    int json = cur.getColumnIndex("jsonObject");
                    int date = cur.getColumnIndex("date");
                    int farmers_count = cur.getColumnIndex("farmersCount");

                    jsonObjectModel.id = cur.getInt(id);
                    jsonObjectModel.name = cur.getString(name);
                    jsonObjectModel.type = cur.getString(type);
                    jsonObjectModel.jsonObject = cur.getString(json);
                    jsonObjectModel.date = cur.getString(date);
                    jsonObjectModel.farmers_count = cur.getInt(farmers_count);
                }

                if (cur != null) {
                    cur.close();
                }
            }
        } catch (SQLException e) {

        }
        return jsonObjectModel;
    }

    /**
     * Rewrites name, JSON, date and farmersCount of one shipment, but only when its row status
     * matches 'Downloaded'. SQLite's LIKE ignores ASCII case, so 'downloaded' matches too. The
     * status column itself is never changed here. Returns the number of rows changed, which is 0
     * when the status differs, the id is absent, or an exception is swallowed.
     */
    @Override
    public int updateShipment(Shipment shipment) {
        int affectedRows = 0;
        try {
            ContentValues args = new ContentValues();
            args.put("name", shipment.name);
            // If serialising fails, jsonObject is left out of the values, so the other columns
            // still change while the stored JSON stays as it was.
            try {
                args.put("jsonObject", Utils.toJson(shipment, false));
            } catch (Exception e) {
            }
            args.put("date", shipment.travelDate);
            args.put("farmersCount", shipment.farmersCount);
            affectedRows = database.update("shipment", args, "_id"
                    + " = " + shipment.id + " and " + "status" + " like 'Downloaded'", null);
        } catch (Exception e) {

        }
        return affectedRows;
    }

    /**
     * Sets only the status column of the row with this _id and leaves the JSON untouched. Returns
     * the number of rows updated: 0 for an unknown id, or -1 if the update throws.
     */
    @Override
    public int updateStatus(String status, int mRouteId) {
        int rowId = -1;
        open();
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);
            rowId = database.update("shipment", values,
                    "_id" + "=?",
                    new String[] { String.valueOf(mRouteId) });

        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return rowId;
    }

    /**
     * Deletes rows whose status is exactly 'Saved'. Here = compares case-sensitively, unlike the
     * LIKE in clearSavedShipments. Returns the deleted count, or -1 on an exception.
     */
    @Override
    public int savedTravelListDelete() {
        int result = -1;
        try {
            open();
            result = database.delete("shipment", "status"
                    + "='Saved'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return result;
    }

    /**
     * Empties the table and returns how many rows were deleted, or -1 if the delete throws.
     */
    @Override
    public int clearShipments() {
        int result = -1;
        try {
            open();
            result = database.delete("shipment", null, null);
            close();
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * Deletes rows whose status matches 'Saved' ignoring ASCII case, so 'saved' rows go too.
     * Returns the count, or -1 on an exception.
     */
    @Override
    public int clearSavedShipments() {
        int result = -1;
        try {
            open();
            result = database.delete("shipment",
                    "status" + " like 'Saved'", null);
            close();
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * Removes the single row whose _id equals the shipment's id, whatever its status, and returns
     * the count (0 or 1), or -1 on an exception.
     */
    @Override
    public int clearSavedShipmentsByIds(Shipment objShipment) {
        int result = -1;
        try {
            open();
            result = database.delete("shipment",
                    "_id" + " = " + objShipment.id, null);
            close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Purges Synchronised, Saved and Downloaded rows dated before today. execSQL returns no count,
     * so the method returns -1 whether or not any rows were deleted.
     */
    @Override
    public int deleteSynchronisedRecords() {
        int result = -1;
        String mDate = Utils.getCurrentDBDate();
        open();
        try {
            // Dates are stored as yyyy-MM-dd; compare them as yyyyMMdd text against today's date
            String deleteQuery = "DELETE FROM shipment WHERE status IN ('Synchronised', 'Saved', 'Downloaded')" +
                    " and substr(date,1,4)||substr(date,6,2)||substr(date,9,2) < ?";
            // The substr pieces take characters 1-4, 6-7 and 9-10 of the date, joining year, month
            // and day into 8 digits. Equal-length digit strings compare as text in the same order
            // as numbers, so the < test works date by date.
            database.execSQL(deleteQuery, new Object[] { mDate });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
        return result;
    }

}
