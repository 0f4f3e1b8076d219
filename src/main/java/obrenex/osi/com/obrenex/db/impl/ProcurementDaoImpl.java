/*
 * Keeps one row per collection point of a truck, holding that point's ProcurementMain as JSON text
 * along with the truck id, point id and a shipmentId_collectionId key. Writes open the shared
 * helper for writing and close it afterwards; reads open it for reading. The list readers decode
 * the JSON through readMains. getProcurementsVerified joins the shipment table so that only points
 * of trucks whose status is "Verified" come back.
 */
package obrenex.osi.com.obrenex.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.db.ObrenexDBDao;
import obrenex.osi.com.obrenex.db.dao.ProcurementDao;
import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.Procurement_table;
import obrenex.osi.com.obrenex.utils.Utils;

/**
 * One row per collection point of a truck, keyed shipmentId_collectionId, holding the point's
 * ProcurementMain as JSON.
 */
public class ProcurementDaoImpl extends ObrenexDBDao implements ProcurementDao {

    public ProcurementDaoImpl(Context context) {
        super(context);
    }

    @Override
    public long saveProcurementData(Procurement_table procurement) {
        ContentValues values = new ContentValues();
        values.put("compositekey", procurement.combo_id);
        values.put("truckId", procurement.shipmentId);
        values.put("collectionPoint", procurement.collectionPointId);
        values.put("jsonObject", procurement.jsonObject);
        open();
        // A row clashing on a unique column is replaced, so saving a point again overwrites its
        // earlier JSON; the result is the new row id, or -1 on failure.
        long rowId = database.insertWithOnConflict("procurement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
        return rowId;
    }

    @Override
    public List<Procurement_table> getProcurementsInfoByShipmentCollId(int shipmentId, int collectionId) {
        List<Procurement_table> rows = new ArrayList<>();
        read();
        // The key is rebuilt the same way rows are keyed: shipment 101 and point 1001 look up
        // "101_1001".
        Cursor cur = database.query("procurement", null, "compositekey = ?", new String[]{shipmentId + "_" + collectionId}, null, null, null);
        while (cur.moveToNext()) {
            Procurement_table row = new Procurement_table();
            row.id = cur.getInt(cur.getColumnIndex("_id"));
            row.combo_id = cur.getString(cur.getColumnIndex("compositekey"));
            row.shipmentId = cur.getInt(cur.getColumnIndex("truckId"));
            row.collectionPointId = cur.getInt(cur.getColumnIndex("collectionPoint"));
            row.jsonObject = cur.getString(cur.getColumnIndex("jsonObject"));
            rows.add(row);
        }
        cur.close();
        return rows;
    }

    @Override
    public List<ProcurementMain> getProcurementsByTruckId(int truckId) {
        read();
        return readMains(database.query("procurement", new String[]{"jsonObject"}, "truckId = ?", new String[]{String.valueOf(truckId)}, null, null, "_id"));
    }

    @Override
    public List<ProcurementMain> getProcurementsVerified() {
        read();
        // p.truckId is matched against the shipment's _id, and points come back in save order.
        return readMains(database.rawQuery("SELECT p.jsonObject FROM procurement p JOIN shipment s ON p.truckId = s._id WHERE s.status = ? ORDER BY p._id", new String[]{"Verified"}));
    }

    @Override
    public boolean getShipmentInsertedStatus(int truckId) {
        read();
        Cursor cur = database.query("procurement", new String[]{"_id"}, "truckId = ?", new String[]{String.valueOf(truckId)}, null, null, null);
        // Only the count matters, so just _id is selected; the result is true as soon as one point
        // of the truck is stored.
        boolean inserted = cur.getCount() > 0;
        cur.close();
        return inserted;
    }

    @Override
    public int clearProcurementList(int truckId, int collectionId) {
        open();
        // Returns the number of rows deleted, which is 0 when the point had none.
        int deleted = database.delete("procurement", "compositekey = ?", new String[]{truckId + "_" + collectionId});
        close();
        return deleted;
    }

    /**
     * Each caller's query selects jsonObject alone, so column 0 is read. A row whose JSON fails to
     * parse is logged and skipped, so the list can be shorter than the row count. The cursor is
     * closed here for the caller.
     */
    private List<ProcurementMain> readMains(Cursor cur) {
        List<ProcurementMain> mains = new ArrayList<>();
        while (cur.moveToNext()) {
            try {
                mains.add(Utils.fromJson(cur.getString(0), ProcurementMain.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cur.close();
        return mains;
    }
}
