/*
 * Robolectric tests of the app's offline paths: the splash leading to login, the skip-login list
 * of locally stored shipments, the device-id dialog, switching to Telugu and back, logout through
 * the user spinner, and a failed login written to a dated log file. Each test builds its activity
 * with Robolectric, drives it by clicks, typing and the main looper, then checks views, stored
 * preferences or files. findText searches a dialog's whole view tree for an exact text.
 */
package obrenex.osi.com.obrenex;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that need no backend: launch, skip login, device id, language, logout, file log. */
public class LocalJobsTest extends AppTestSupport {

    @Test
    public void launchShowsSplashThenOpensLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.imageView).isShown());
        // Idling the main looper for 400 ms lets the splash's delayed move to login run, so the
        // test relies on that delay being no longer than 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipLoginListsLocalDownloadedAndInProgressShipments() {
        ShipmentDaoImpl shipments = new ShipmentDaoImpl(RuntimeEnvironment.getApplication());
        // Ids come from the status length, Saved 5, Downloaded 10, In Progress 11, Submitted 9, so
        // the four rows never share an id.
        for (String status : new String[]{"Saved", "Downloaded", "In Progress", "Submitted"}) {
            Shipment shipment = new Shipment();
            shipment.id = status.length();
            shipment.name = status + " truck";
            shipment.travelDate = "2026-12-12T00:00:00";
            shipment.status = status;
            shipments.saveJsonObject(shipment);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_skip_login);
        TripActivity trip = next(login, TripActivity.class);

        // Without a login, the login link shows and the user spinner stays hidden.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.tv_login_page).getVisibility());
        assertEquals(View.GONE, trip.findViewById(R.id.role_spinner).getVisibility());
        ExpandableListView list = (ExpandableListView) trip.findViewById(R.id.rv_trip);
        // Of the four saved shipments only Downloaded and In Progress are expected, in that order;
        // Saved and Submitted are left out of the skip-login list.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Downloaded", ((Shipment) list.getExpandableListAdapter().getGroup(0)).status);
        assertEquals("In Progress", ((Shipment) list.getExpandableListAdapter().getGroup(1)).status);
    }

    @Test
    public void deviceIdShowsInDialog() {
        // ANDROID_ID is written into the shadow settings before the activity is built, so the
        // dialog shows this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_deviceId);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(findText(dialog.getWindow().getDecorView(), "Device ID : device-42"));
    }

    @Test
    public void teluguIsKeptSetAndRecreatesTheScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.tel_lang);

        // selectedLang 1 stands for Telugu; ProcurementJobsTest sets the same key to 1 to get
        // local farmer names.
        assertEquals(1, new SessionManager(login).getIntKeyValue("selectedLang"));
        assertEquals(new Locale("te", "IN"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        // The controller hands back a new instance after the click, which proves the language
        // change recreated the activity.
        LoginActivity recreated = controller.get();
        assertTrue(recreated != login);
        assertTrue(((android.widget.RadioButton) recreated.findViewById(R.id.tel_lang)).isChecked());
        String loginText = ((TextView) recreated.findViewById(R.id.btn_login)).getText().toString();
        assertEquals(string(R.string.login), loginText);
        // The label must come from the Telugu resources, so it can no longer match the English
        // text.
        assertNotEquals("Login", loginText);

        click(recreated, R.id.eng_lang);
        // controller.get() is read again because switching back to English recreates the screen
        // once more.
        assertEquals("Login", ((TextView) controller.get().findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void logoutAsksThenOpensLogin() {
        new SessionManager(RuntimeEnvironment.getApplication()).setKeyValue("username", "ravi");
        TripActivity trip = Robolectric.buildActivity(TripActivity.class).setup().get();
        Spinner users = (Spinner) trip.findViewById(R.id.role_spinner);
        // The spinner shows the stored user name capitalised, ravi becoming Ravi.
        assertEquals("Ravi", users.getSelectedItem());
        users.setSelection(1);
        // Choosing the second spinner entry is what asks for logout; idle lets the selection
        // listener run before the prompt is read.
        idle();
        assertEquals(string(R.string.logoutstr), alertMessage());
        click(((android.support.v7.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        next(trip, LoginActivity.class);
    }

    @Test
    public void loggedStepsGoToTodaysLogFile() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "ravi");
        type(login, R.id.input_password, "wrong");
        click(login, R.id.btn_login);
        awaitAnswers();

        // The file is named after today's date in yyyy_MM_dd form and sits under HSCDb on external
        // storage.
        String day = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        File log = new File(Environment.getExternalStorageDirectory(), "HSCDb/HLog_" + day + ".txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Login Failed:"));
    }

    /**
     * Depth-first search that returns true on the first TextView, Button included, whose full text
     * equals text; a partial match does not count, and a plain View returns false.
     */
    static boolean findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
