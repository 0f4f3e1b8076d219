/*
 * Base for Robolectric tests that run the app's activities against a local HTTP backend on port
 * 8089. It counts the requests on the app's Volley queue, so awaitAnswers can idle the main looper
 * until each request has been answered. It can swap the backend for a server that gives one fixed
 * reply. It also offers helpers to type, click, follow started activities, read dialogs and find
 * the rows of shipment 101 in the trip list. After every test it stops the queue, closes the
 * database helper and clears both singletons, so the next test rebuilds them for its own
 * application.
 */
package obrenex.osi.com.obrenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ralverio.library.AppSingleton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import backendstub.BackendStub;
import obrenex.osi.com.obrenex.db.DataBaseHelper;
import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.model.Shipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its users do: activities built by Robolectric, clicks on the real views, the
 * main looper idled until Volley's answers from the backend stand-in have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Shared by all tests of a class; null while stopped.
     */
    static BackendStub server;
    /**
     * Non-null only while a test has replaced the backend with a fixed reply.
     */
    static HttpServer brokenServer;
    /**
     * Rises when the queue accepts a request and falls when the queue reports that request
     * finished.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Calling it again while the server runs does nothing.
     */
    static void startServer() throws Exception {
        if (server == null) {
            // The port matches the default server base in Utils.
            server = BackendStub.start(8089, "stubs/server/backend-data.json");
        }
    }

    /** In the stand-in's place, a broken server answers every request with 200 and this body. */
    static void serverAnswers(String body) throws Exception {
        // The backend must release the port before the replacement can bind it.
        stopServer();
        // Bound to the loopback address only; a backlog of 0 leaves the system default.
        brokenServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        brokenServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count, not the character count, so the client
            // reads the whole body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        brokenServer.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Before
    public void countRequests() {
        RequestQueue queue = AppSingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pendingRequests.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pendingRequests.decrementAndGet();
            }
        });
    }

    /** The app's singletons outlive Robolectric's per-test application: start each test anew. */
    @After
    public void resetSingletons() throws Exception {
        // A test that swapped in a fixed reply gets the real backend back here, so later tests
        // find it running.
        if (brokenServer != null) {
            brokenServer.stop(0);
            brokenServer = null;
            startServer();
        }
        // Stopping the queue ends its dispatcher threads before the singleton is dropped.
        AppSingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().stop();
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).close();
        // Clearing the static instance fields makes the next getInstance or getHelper build new
        // objects on the next test's application.
        for (Class<?> type : new Class<?>[]{AppSingleton.class, DataBaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Puts back the default locale in case a test changed it.
        Locale.setDefault(Locale.US);
    }

    static void idle() {
        // Runs every task waiting on the main looper, which is where Volley delivers replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until every request sent has been answered (10 s at most). */
    void awaitAnswers() throws InterruptedException {
        // Gives the backend up to 10000 ms in total before the test fails.
        long end = System.currentTimeMillis() + 10000;
        // The first idle lets work posted by a click run and queue its requests before the count
        // is read.
        idle();
        while (pendingRequests.get() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the backend stand-in");
            }
            // Replies are fetched on Volley's network threads; a short sleep gives them time
            // before the next idle delivers them.
            Thread.sleep(10);
            idle();
        }
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted, such as dialogs or queued
        // requests.
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkStatus reports the device offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Builds the activity that the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the record, so a second call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume with the started intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest alert dialog. */
    static String alertMessage() {
        Dialog dialog = latestDialog();
        assertNotNull("no dialog shown", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in online with the given user and returns the trip screen once its loads are answered. */
    TripActivity loginOnline(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, user);
        type(login, R.id.input_password, password);
        click(login, R.id.btn_login);
        // The first wait covers the login request, and the second covers the loads the trip screen
        // starts.
        awaitAnswers();
        TripActivity trip = next(login, TripActivity.class);
        awaitAnswers();
        return trip;
    }

    /** The group row of shipment 101 in the trip list, its group expanded. */
    static View groupRow(TripActivity trip) {
        ExpandableListView list = tripList(trip);
        // The group index becomes a packed position, then a flat list position, then the row view.
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group(list))));
    }

    /** The row under shipment 101 with its collection points and Submit button. */
    static View childRow(TripActivity trip) {
        ExpandableListView list = tripList(trip);
        // Child 0 of shipment 101's group.
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group(list), 0)));
    }

    static ExpandableListView tripList(TripActivity trip) {
        ExpandableListView list = (ExpandableListView) trip.findViewById(R.id.rv_trip);
        // Children get rows only while their group is expanded.
        if (!list.isGroupExpanded(group(list))) {
            list.expandGroup(group(list));
        }
        return list;
    }

    static int group(ExpandableListView list) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((Shipment) list.getExpandableListAdapter().getGroup(g)).id == 101) {
                return g;
            }
        }
        // Fails the test when the adapter lists no shipment with id 101.
        throw new AssertionError("shipment 101 not listed");
    }

    static View row(ExpandableListView list, int flatPosition) {
        layout(list);
        // getChildAt counts only laid-out rows, so the flat position is shifted by the first
        // visible one.
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    static void layout(View view) {
        // An exact 1080 by 3000 pixel size gives the list room to create its rows before they are
        // looked up.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }

    static void answer(int button) {
        // button is a dialog button constant such as DialogInterface.BUTTON_POSITIVE.
        click(((AlertDialog) latestDialog()).getButton(button));
    }

    static Shipment stored(int id) {
        // Reads the shipments from the database, not from the screen.
        for (Shipment shipment : new ShipmentDaoImpl(RuntimeEnvironment.getApplication()).getAllJsonObjects()) {
            if (shipment.id == id) {
                return shipment;
            }
        }
        throw new AssertionError("shipment " + id + " not stored");
    }
}
