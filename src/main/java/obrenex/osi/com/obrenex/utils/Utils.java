/*
 * Collects the app's shared helpers: endpoint addresses built from one base, JSON conversion
 * through a single Jackson ObjectMapper, a connectivity check, the device id, a one-button alert,
 * permission lookup, an HTML colour wrapper and date helpers. The date helpers read only the first
 * ten characters of a server date, strictly, as yyyy-MM-dd. They then either reformat that date or
 * compare it with today's date on the device's clock.
 */
package obrenex.osi.com.obrenex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralverio.library.NetworkStatus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Server addresses, JSON conversion, connectivity, dates and the plain alert used across the app.
 */
public class Utils {

    /**
     * The one setting for the server: the system property "obrenex.server", by default the
     * backend on this machine.
     */
    public static final String BASE_URL = System.getProperty("obrenex.server", "http://localhost:8089/");

    /**
     * Each endpoint is the base plus a relative path, so changing the base moves all of them.
     */
    public static final String login = BASE_URL + "api/login";
    public static final String getUsersDataForOffline = BASE_URL + "api/users/offline";
    public static final String getShipmentData = BASE_URL + "api/shipments";
    public static final String getFarmersData = BASE_URL + "api/farmers";
    public static final String getShipmentSync = BASE_URL + "api/procurements/sync";

    /**
     * One shared mapper; Jackson's ObjectMapper can be reused across threads once configured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String toJson(Object object, boolean prettyPrint) throws IOException {
        return prettyPrint ? mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object)
                : mapper.writeValueAsString(object);
    }

    /**
     * Malformed JSON, or JSON that does not fit the type, throws, because Jackson's parse and
     * mapping exceptions are IOExceptions.
     */
    public static <T> T fromJson(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkStatus(context).isConnectingToInternet();
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is a per-device value kept in the secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void alertMessage(String message, Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog; no other action follows.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The permission that matches the name, or "" when the list does not grant it.
     */
    public static String indexOf(List<String> permissions, String name) {
        if (permissions != null) {
            for (String permission : permissions) {
                // The match ignores case and surrounding spaces but returns the list entry
                // unchanged, so " mobile syncing " matches "Mobile Syncing" and comes back with
                // its spaces; null entries are passed over.
                if (permission != null && permission.trim().equalsIgnoreCase(name)) {
                    return permission;
                }
            }
        }
        return "";
    }

    public static String getColoredSpanned(String text, String color) {
        // Text "Due" with colour "red" gives <font color=red>Due</font>.
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Shows the date part (yyyy-MM-dd...) of a server date as dd-MM-yyyy; other text is shown as
     * it is.
     */
    public static String convertUTCToLocalTime(String date) {
        Date parsed = parseDate(date);
        // Text that cannot be parsed comes back as given, and null becomes "".
        return parsed == null ? (date == null ? "" : date) : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(parsed);
    }

    /**
     * Whether the date part (yyyy-MM-dd...) is today.
     */
    public static boolean checkCurrentDate(String date) {
        Date parsed = parseDate(date);
        // Both sides are yyyyMMdd strings, so the time of day and any text after the date part are
        // ignored.
        return parsed != null && getCurrentDBDate().equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(parsed));
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getCurrentDBDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static Date parseDate(String date) {
        // Fewer than ten characters cannot hold a yyyy-MM-dd date.
        if (date == null || date.length() < 10) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects values such as month 13 instead of rolling them into the next
            // year.
            format.setLenient(false);
            return format.parse(date.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }
}
