/*
 * Writes timestamped ERROR, DEBUG and INFO entries to a per-day text file in the logs cache, but
 * only when the log flag stored through SessionManager was true at construction. The constructor
 * loads the user name, the last file name and that flag from preferences, then setFilePath settles
 * the file name. Each write gets the whole file through read, adds the new entry and rewrites the
 * file. writeLog only stores the flag, so it takes effect for HLog instances built afterwards.
 */
package obrenex.osi.com.obrenex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HLog {

    /**
     * Folder name appended by getDirPath; read and the write methods resolve files against
     * IOUtilities.ensureLogsCache() instead.
     */
    private static final String FILE_DIR = "HSCDb";

    /**
     * Base of the file name; getPath and setFilePath add "_", the date and ".txt", giving names
     * shaped like HLog_yyyy_MM_dd.txt.
     */
    public String fileName = "HLog";
    /**
     * Name of the current log file; getPath fills it from the present date when it is blank.
     */
    public String absoluteFileName = "";

    private String userName;
    private SessionManager sessionManager;
    private Context mContext;
    /**
     * Preference keys; the last file name and the on/off flag outlive each instance because they
     * are kept in SessionManager.
     */
    private static String KEY_PREVIOUS_DATE = "key_previous_date";
    private static String KEY_LOG_FILE_NAME = "key_log_file_name";
    private static String KEY_LOG_STATUS = "key_log_status";
    /**
     * Snapshot of the stored flag, taken once in the constructor; later writeLog calls do not
     * change it.
     */
    private boolean logStatus;

    public HLog(Context context)
    {
        this.mContext = context;

        sessionManager = new SessionManager(mContext);
        userName = sessionManager.getKeyValue("username");
        // Empty when nothing is stored, because getKeyValue defaults to an empty string; getPath
        // then builds a dated name.
        absoluteFileName = sessionManager.getKeyValue(KEY_LOG_FILE_NAME);

        // Defaults to false, so nothing is written until true has been stored with writeLog.
        logStatus = sessionManager.getBooleanKeyValue(KEY_LOG_STATUS);
        setFilePath();
    }

    /**
     * Returns true after adding an ERROR entry, and false when logging is off, fcontent is null or
     * an IOException occurs. An entry is the earlier text, a space, tab and newline, then the
     * timestamp, level, sub, the user name and fcontent.
     */
    public Boolean error(String sub, String fcontent) {
        if (logStatus && fcontent != null) {
            try {
                String content;
                File file = new File(IOUtilities.ensureLogsCache(), this.getPath());
                // The whole file is read back first, because the FileWriter below does not append
                // and replaces the file's contents.
                String text = this.read();

                // read returns null when the file cannot be opened, for example before the day's
                // first entry exists; that first line then holds only the timestamp and fcontent,
                // without level, sub or user name.
                if (text != null) {
                    content = text + " \t\n" + getPresentDateTime() + "\t ERROR \t\t" + sub + " USERNAME :" + userName + "\t\t" + fcontent;
                } else {
                    content = getPresentDateTime() + "\t" + fcontent;
                }

                // Opened in overwrite mode, so content must already hold every earlier line.
                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * Same flow as error, with a DEBUG tag on the entry.
     */
    public Boolean debug(String sub, String fcontent) {
        if (logStatus && fcontent != null) {
            try {
                String content;
                File file = new File(IOUtilities.ensureLogsCache(), this.getPath());
                String text = this.read();

                if (text != null) {
                    content = text + " \t\n" + getPresentDateTime() + "\t DEBUG \t\t" + sub + " USERNAME :" + userName + "\t\t" + fcontent;
                } else {
                    content = getPresentDateTime() + "\t" + fcontent;
                }

                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * Same flow as error, with an INFO tag; each call reads and rewrites the whole file, so its
     * cost grows with the file's size.
     */
    public Boolean info(String sub, String fcontent) {
        if (logStatus && fcontent != null) {
            try {
                String content;
                File file = new File(IOUtilities.ensureLogsCache(), this.getPath());
                String text = this.read();

                if (text != null) {
                    content = text + " \t\n" + getPresentDateTime() + "\t INFO \t\t" + sub + " USERNAME :" + userName + "\t\t" + fcontent;
                } else {
                    content = getPresentDateTime() + "\t" + fcontent;
                }

                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * method to read the current log file contents
     */

    public String read() {
        // Declared outside the try block so that finally can close it.
        BufferedReader br = null;

        try {
            StringBuffer output = new StringBuffer();
            File file = new File(IOUtilities.ensureLogsCache(), this.getPath());
            br = new BufferedReader(new FileReader(file.getAbsolutePath()));
            String line = "";
            // readLine strips line endings, so each line gets "\n" again. A file holding "A"
            // returns "A\n", and the next entry then makes "A\n \t\n" before the new timestamp.
            while ((line = br.readLine()) != null) {
                output.append(line + "\n");
            }
            return output.toString();

        } catch (IOException e) {
            // A missing or unreadable file gives null, which the write methods treat as the first
            // entry.
            return null;
        } finally {
            // Errors on close are ignored, so they cannot replace the value already returned.
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Picks the log file name. With a stored previous date, a new dated name is saved only when
     * today differs from it; with none, today's name is built and saved on every call.
     */
    public void setFilePath() {
        //Set file name with current date:Make sure name does not change with the application life cycle

        String previousDate = sessionManager.getKeyValue(KEY_PREVIOUS_DATE);

        // getKeyValue returns an empty string for a missing key, so this length check needs no
        // null test.
        if (previousDate.length() > 0) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy_MM_dd");
            Date present = null;
            Date previous = null;
            try {
                // Both dates are parsed with the same yyyy_MM_dd pattern, so compareTo compares
                // whole days only.
                present = formater.parse(getPresentDate());
                previous = formater.parse(sessionManager.getKeyValue(KEY_PREVIOUS_DATE));
                // Zero means the same day, so the name loaded in the constructor is kept.
                if (present.compareTo(previous) != 0) {
                    absoluteFileName = fileName + "_" + getFilePresentDate() + ".txt";
                    sessionManager.setKeyValue(KEY_LOG_FILE_NAME, absoluteFileName);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            absoluteFileName = fileName + "_" + getFilePresentDate() + ".txt";
            sessionManager.setKeyValue(KEY_LOG_FILE_NAME, absoluteFileName);
        }
    }

    /**
     * method to get present date
     */
    private String getFilePresentDate() {
        // Formats today as yyyy_MM_dd for the file name suffix; a new formatter is made on each
        // call.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy_MM_dd");
        Calendar cal = Calendar.getInstance();
        return formater.format(cal.getTime());

    }

    private String getPresentDate() {
        // Same output as getFilePresentDate; setFilePath uses it for the day comparison.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy_MM_dd");
        Calendar cal = Calendar.getInstance();
        return formater.format(cal.getTime());

    }

    /**
     * method to get present date and time
     */
    private String getPresentDateTime() {
        // 24-hour timestamp, to the second, that starts each log entry.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return formater.format(cal.getTime());

    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the log directory path on external storage
     */
    public String getDirPath() {
        // External storage root, a separator and FILE_DIR joined as text; nothing here creates the
        // folder.
        return Environment.getExternalStorageDirectory() + File.separator + FILE_DIR;
    }

    /**
     * @return the log file name, built from the present date if not set yet
     */
    public String getPath() {
        // A whitespace-only name counts as blank too. The fallback name is kept in this field only
        // and is not saved to preferences.
        if (absoluteFileName.trim().length() == 0) {
            absoluteFileName = fileName + "_" + getFilePresentDate() + ".txt";
        }
        return absoluteFileName;
    }

    public void writeLog(boolean logStatus) {
        // Only stores the flag; this instance keeps the logStatus it read in its constructor, so
        // the change applies to a new HLog.
        sessionManager.setBooleanKeyValue(KEY_LOG_STATUS, logStatus);
    }

}
