/*
 * Keeps user credentials in the SQLite "user" table: each row holds UserName, Password and
 * compositekey, and compositekey is filled from and read back into OfflineUser.permissions. Saves
 * run a compiled INSERT inside a transaction between open() and close(). Lookups call read() and
 * build OfflineUser objects from the cursor. getPassword matches the name exactly, while
 * getUserInfo matches it ignoring case.
 */
package obrenex.osi.com.obrenex.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.db.ObrenexDBDao;
import obrenex.osi.com.obrenex.db.dao.UserDao;
import obrenex.osi.com.obrenex.model.OfflineUser;

public class UserDaoImpl extends ObrenexDBDao implements UserDao {

    public UserDaoImpl(Context context) {
        super(context);
    }

    /**
     * Inserts one user and returns its row ID. If binding or the insert throws, the inner catch
     * swallows the error, so the transaction ends without being marked successful and -1 is
     * returned. The statement is closed in the finally block in every case.
     */
    @Override
    public long saveUser(OfflineUser user) {
        long rowId = -1;
        open();
        SQLiteStatement insertCR = database.compileStatement(String.format(
                "Insert into %s (%s,%s,%s) values (?,?,?)", "user",
                "UserName", "Password",
                "compositekey"));
        try {
            int i = 0;
            try {
                database.beginTransaction();
                insertCR.bindString(++i, user.userName);
                insertCR.bindString(++i, user.password);
                insertCR.bindString(++i, user.permissions);
                rowId = insertCR.executeInsert();
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            database.endTransaction();
            insertCR.close();
        }
        close();
        return rowId;
    }

    /**
     * Inserts all users in one transaction with one statement, calling clearBindings before each
     * user. Any exception is caught, and because the transaction was never marked successful, the
     * whole batch is rolled back. The returned value is the row ID from the last insert executed,
     * or -1 for an empty list.
     */
    @Override
    public long saveUsers(List<OfflineUser> users) {
        long rowId = -1;
        open();
        SQLiteStatement insertCR = database.compileStatement(String.format(
                "Insert into %s (%s,%s,%s) values (?,?,?)", "user",
                "UserName", "Password",
                "compositekey"));
        try {
            database.beginTransaction();
            for (OfflineUser user : users) {
                int i = 0;
                insertCR.clearBindings();
                insertCR.bindString(++i, user.userName);
                insertCR.bindString(++i, user.password);
                insertCR.bindString(++i, user.permissions);
                rowId = insertCR.executeInsert();
                Log.i("Inserted", "Rowid" + rowId);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            insertCR.close();
        }
        close();
        return rowId;
    }

    @Override
    public int updateUser(OfflineUser user) {
        return 0;
    }

    /**
     * Returns every stored user with _id and all three text columns. An empty table or an
     * SQLException gives an empty list.
     */
    @Override
    public ArrayList<OfflineUser> getAllUsers() {
        ArrayList<OfflineUser> usersList = new ArrayList<OfflineUser>();
        try {
            read();

            String[] coloumns = { "_id", "UserName",
                    "Password", "compositekey" };
            Cursor cur = database.query("user", coloumns, null, null,
                    null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {

                    do {
                        int id = cur.getColumnIndex("_id");
                        int uname = cur.getColumnIndex("UserName");
                        int pwd = cur.getColumnIndex("Password");
                        int permissions = cur
                                .getColumnIndex("compositekey");
                        OfflineUser user = new OfflineUser();
                        user._id = cur.getInt(id);
                        user.userName = cur.getString(uname);
                        user.password = cur.getString(pwd);
                        user.permissions = cur.getString(permissions);
                        usersList.add(user);
                    } while (cur.moveToNext());

                }
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (SQLException e) {

        }
        return usersList;
    }

    /**
     * Returns the password of the first row whose UserName equals the argument exactly. It returns
     * null when no row matches or an SQLException occurs. String.valueOf turns a null username
     * into the text "null", which is then searched for as a name.
     */
    @Override
    public String getPassword(String username) {
        String mPassword = null;
        try {
            read();
            String[] coloumns = { "Password" };
            Cursor cur = database.query("user", coloumns, "UserName" + " = ?",
                    new String[] { String.valueOf(username) }, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {

                    int pwd = cur.getColumnIndex("Password");
                    mPassword = cur.getString(pwd);
                    if (cur != null) {
                        cur.close();
                    }
                } else {
                    mPassword = null;
                    cur.close();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return mPassword;
    }

    /**
     * Matches the name case-insensitively by upper-casing both sides, so "admin" finds a row
     * stored as "Admin"; when several rows match, the first one is used. Returns null when nothing
     * matches. If the query throws an SQLException, the blank OfflineUser created at the start is
     * returned instead.
     */
    @Override
    public OfflineUser getUserInfo(String username) {
        OfflineUser user = new OfflineUser();
        try {
            read();

            String[] columns = { "_id", "UserName",
                    "Password", "compositekey" };
            Cursor cur = database.query("user", columns, "UPPER("
                    + "UserName" + ") like ?",
                    new String[] { username.toUpperCase() }, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                int length = cur.getCount();
                if (length > 0) {

                    int id = cur.getColumnIndex("_id");
                    int uname = cur.getColumnIndex("UserName");
                    int pwd = cur.getColumnIndex("Password");
                    int permissions = cur.getColumnIndex("compositekey");
                    user._id = cur.getInt(id);
                    user.userName = cur.getString(uname);
                    user.password = cur.getString(pwd);
                    user.permissions = cur.getString(permissions);
                    if (cur != null) {
                        cur.close();
                    }
                } else {
                    user = null;
                    cur.close();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return user;
    }

    /**
     * Deletes every user row and returns how many were removed. There is no catch, so any failure
     * propagates to the caller.
     */
    @Override
    public int clearUsers() {
        int result;
        open();
        result = database.delete("user", null, null);
        close();
        return result;
    }

}
