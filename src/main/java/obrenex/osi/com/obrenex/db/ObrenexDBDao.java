package obrenex.osi.com.obrenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: one shared DataBaseHelper, with the database opened for writing or reading.
 */
public class ObrenexDBDao {

    /**
     * Null until open or read is called, so every DAO method calls one of them first.
     */
    protected SQLiteDatabase database;
    private DataBaseHelper dbHelper;

    public ObrenexDBDao(Context context) {
        dbHelper = DataBaseHelper.getHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void read() {
        database = dbHelper.getReadableDatabase();
    }

    /**
     * Closes the helper itself, not only this DAO's handle.
     */
    public void close() {
        dbHelper.close();
    }
}
