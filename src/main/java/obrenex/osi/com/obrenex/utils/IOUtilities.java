package obrenex.osi.com.obrenex.utils;

import android.os.Environment;

import java.io.File;

/**
 * Files on external storage.
 */
public class IOUtilities {

    private static final String LOGS_DIR = "HSCDb";

    /**
     * The log directory HLog writes to, created when missing.
     */
    public static File ensureLogsCache() {
        // At the top of external storage; mkdirs also creates missing parents and keeps existing
        // ones.
        File dir = new File(Environment.getExternalStorageDirectory(), LOGS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
