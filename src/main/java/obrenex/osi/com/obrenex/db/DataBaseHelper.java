/*
 * Defines the app's SQLite database: the table and column name constants, and the SQL that creates
 * the user, farmers, shipment and procurement tables. getHelper lazily creates a single shared
 * helper under a class-level lock, and callers use that one instance. onCreate builds all four
 * tables on first open. onUpgrade drops all four and builds them again, so any raise in
 * DATABASE_VERSION discards every stored row.
 */
package obrenex.osi.com.obrenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Set on the first getHelper call; later calls return it and ignore their own context
     * argument.
     */
    private static DataBaseHelper instance;

    // table names
    public static final String TABLE_PROCUREMENT = "procurement";
    public static final String TABLE_USER = "user";
    public static final String TABLE_SHIPMENT = "shipment";
    public static final String TABLE_FARMERS = "farmers";

    //common keys
    public static final String KEY_ID = "_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_STATUS = "status";
    public static final String KEY_JSON = "jsonObject";
    public static final String KEY_URL = "url";
    public static final String KEY_FARMERS_COUNT = "farmersCount";
    public static final String KEY_Date = "date";

    //keys for user table
    public static final String KEY_UNAME = "UserName";
    public static final String KEY_PWD = "Password";
    /**
     * Same column name as KEY_COMBO, so "compositekey" holds permissions in the user table but a
     * unique key in the farmers and procurement tables.
     */
    public static final String KEY_PERMISSIONS = "compositekey";
    public static final String KEY_DISPLAYNAME = "displayName";

    //Keys for Procurement
    public static final String KEY_COMBO = "compositekey";
    public static final String KEY_TRUCK_ID = "truckId";
    public static final String KEY_COLLECTION_ID = "collectionPoint";
    public static final String KEY_IS_VALIDATED = "isValidated";

    public static final String KEY_TOTAL_UNITS = "totalUnits";

    //Keys for Farmer
    public static final String KEY_FARMER_ID = "farmerId";
    public static final String KEY_FULLNAME = "fullName";
    public static final String KEY_OBRENEX = "obrenexId";
    public static final String KEY_MACID = "macsId";
    public static final String KEY_MOBILENO = "mobileNo";
    public static final String KEY_ROUTE_ID = "routeId";
    public static final String KEY_VILLAGE_NAME = "villageName";
    public static final String KEY_VILLAGE_ID = "villageId";
    public static final String KEY_FATHER = "fatherName";
    public static final String KEY_FULLNAME_LOCAL = "localFullName";
    public static final String KEY_FATHER_LOCAL = "localFatherName";
    public static final String KEY_VILLAGE_NAME_LOCAL = "localVillageName";


    public static final String KEY_FARMER_QTY = "farmerQty";
    public static final String KEY_CROP_ID = "cropId";
    public static final String KEY_GRADE_ID = "gradeId";
    public static final String KEY_FINAL_QTY = "finalQty";

    // db & version
    private static final String DATABASE_NAME = "ObrenexDatabase";
    /**
     * Opening a database stored with a different version triggers onUpgrade, which drops and
     * recreates every table here.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * _id is AUTOINCREMENT, so SQLite never reuses an id here, even after rows are deleted.
     */
    private static final String DATABASE_CREATE_USER = "CREATE TABLE " + TABLE_USER + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_UNAME + " TEXT , " + KEY_PWD + " TEXT," + KEY_PERMISSIONS + " TEXT," + KEY_DISPLAYNAME + " TEXT);";

    /**
     * _id has no AUTOINCREMENT, so SQLite picks a rowid when none is given; compositekey is
     * UNIQUE, so a second row with the same key breaks the constraint.
     */
    private static final String DATABASE_CREATE_FARMERS = "CREATE TABLE " + TABLE_FARMERS + " (" +
            KEY_ID + " INTEGER PRIMARY KEY , " + KEY_COMBO + " TEXT UNIQUE , " +
            KEY_FARMER_ID + " INTEGER , " + KEY_FULLNAME + " TEXT , " + KEY_FULLNAME_LOCAL + " TEXT , " + KEY_OBRENEX +
            " TEXT , " + KEY_FATHER + " TEXT , " + KEY_FATHER_LOCAL + " TEXT , " + KEY_MACID + " TEXT , " + KEY_MOBILENO +
            " TEXT , " + KEY_VILLAGE_ID + " INTEGER , " + KEY_VILLAGE_NAME + " TEXT , " + KEY_VILLAGE_NAME_LOCAL + " TEXT , " + KEY_ROUTE_ID + " INTEGER" + ");";


    /**
     * Each shipment is kept as JSON text along with its type, name, date, status and farmer count;
     * _id is supplied by the caller or picked by SQLite.
     */
    private static final String DATABASE_CREATE_SHIPMENT = "CREATE TABLE " + TABLE_SHIPMENT + " (" +
            KEY_ID + " INTEGER PRIMARY KEY , " + KEY_TYPE + " TEXT , " + KEY_NAME + " TEXT , " + KEY_JSON + " TEXT , " +
            KEY_Date + " TEXT , " + KEY_STATUS + " TEXT , " + KEY_FARMERS_COUNT + " INTEGER" + ");";

    /**
     * compositekey is UNIQUE, so only one row per key can exist; the record itself is kept as JSON
     * in jsonObject.
     */
    private static final String DATABASE_CREATE_PROCUREMENT = "CREATE TABLE " + TABLE_PROCUREMENT + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_COMBO + " TEXT UNIQUE," + KEY_TRUCK_ID + " INTEGER," + KEY_COLLECTION_ID + " INTEGER," + KEY_JSON + " TEXT" + ");";

    /**
     * The lock stops two threads that both see a null instance from each creating a helper.
     */
    public static synchronized DataBaseHelper getHelper(Context context) {
        if (instance == null)
            instance = new DataBaseHelper(context);
        return instance;
    }

    /**
     * Unlike getHelper, this builds a separate helper with whatever name and version the caller
     * passes.
     */
    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase _db) {

        // The tables have no foreign keys between them, so the order of creation does not matter.
        _db.execSQL(DATABASE_CREATE_USER);
        _db.execSQL(DATABASE_CREATE_FARMERS);
        _db.execSQL(DATABASE_CREATE_SHIPMENT);
        _db.execSQL(DATABASE_CREATE_PROCUREMENT);

    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drops succeed even if a table is missing; onCreate then builds all
        // four again, empty.
        _db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        _db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROCUREMENT);
        _db.execSQL("DROP TABLE IF EXISTS " + TABLE_FARMERS);
        _db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHIPMENT);
        onCreate(_db);
    }

}
