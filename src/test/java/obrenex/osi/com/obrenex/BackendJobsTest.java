/*
 * Runs the app's server jobs end to end against the backend served from
 * stubs/server/backend-data.json. The jobs covered are online and offline login, the stored user
 * list, merging downloaded shipments with local ones, downloading farmers and syncing verified
 * procurement. Each test logs in through the login screen, then checks session values, stored
 * rows, or the views and dialogs the app shows. Failure cases stop the backend, switch off the
 * network, or replace the backend with a server that gives every request the same unreadable
 * reply.
 */
package obrenex.osi.com.obrenex;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.db.impl.FarmersDataDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ProcurementDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.db.impl.UserDaoImpl;
import obrenex.osi.com.obrenex.model.OfflineUser;
import obrenex.osi.com.obrenex.model.Procurement;
import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.ProcurementTransactionDetails;
import obrenex.osi.com.obrenex.model.Procurement_table;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs that talk to the backend stand-in: login, users, shipments, farmers, sync. */
public class BackendJobsTest extends AppTestSupport {

    /**
     * One backend for the whole class; the inherited stopServer shuts it down afterwards.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        startServer();
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    private static ShipmentDaoImpl shipments() {
        return new ShipmentDaoImpl(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlineLoginKeepsTokenUserAndPermissions() throws Exception {
        loginOnline("RAVI", "ravi@123");
        // The token is stored with a Bearer prefix followed by 36 lowercase hex digits and dashes,
        // the length of a UUID string.
        assertTrue(session().getKeyValue("access_token").matches("Bearer [0-9a-f-]{36}"));
        // The name was typed in capitals but is stored in lowercase.
        assertEquals("ravi", session().getKeyValue("username"));
        assertEquals("Mobile Syncing", session().getKeyValue("SYNC"));
        assertEquals("Validate Procurement", session().getKeyValue("VALIDATE"));
        // This login leaves VERIFIER false.
        assertFalse(session().getBooleanKeyValue("VERIFIER"));
    }

    @Test
    public void onlineLoginRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "ravi");
        // With no password typed, the field shows an error and no dialog appears at all.
        click(login, R.id.btn_login);
        awaitAnswers();
        assertEquals(string(R.string.login_pwd_error), ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        assertNull(latestDialog());

        type(login, R.id.input_password, "wrong");
        click(login, R.id.btn_login);
        awaitAnswers();
        // A wrong password gets the same message as a failed offline login.
        assertEquals(string(R.string.oflineloginvalid), alertMessage());

        // With the backend down, the request fails and the app shows its online login error.
        stopServer();
        try {
            click(login, R.id.btn_login);
            awaitAnswers();
            assertEquals(string(R.string.onlineloginerror), alertMessage());
        } finally {
            // Restarted in finally, so the rest of this test and the class keep a backend.
            startServer();
        }

        // Kept to prove that the next alert is a new dialog and not the previous one still on
        // record.
        Dialog before = latestDialog();
        // Every reply is the JSON literal null, so the login answer carries no user.
        serverAnswers("null");
        click(login, R.id.btn_login);
        awaitAnswers();
        assertNotSame(before, latestDialog());
        assertEquals(string(R.string.onlineloginerror), alertMessage());
        // No token is stored from the empty reply.
        assertEquals("", session().getKeyValue("access_token"));
    }

    @Test
    public void usersAreStoredForOfflineLoginWithTheirPermissions() throws Exception {
        loginOnline("ravi", "ravi@123");
        OfflineUser sita = new UserDaoImpl(RuntimeEnvironment.getApplication()).getUserInfo("sita");
        // Each stored user keeps its permissions as the JSON array text received.
        assertEquals("[ \"Validate Procurement\" ]", sita.permissions);
        // All three users in the backend data are saved, not only the one who logged in.
        assertEquals(3, new UserDaoImpl(RuntimeEnvironment.getApplication()).getAllUsers().size());
    }

    @Test
    public void offlineLoginChecksTheStoredHash() throws Exception {
        loginOnline("sita", "sita@123");
        // Cleared first, so the offline login below has to set the flag itself.
        session().setBooleanKeyValue("VERIFIER", false);
        goOffline();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "sita");
        // Another user's password fails against this user's stored hash.
        type(login, R.id.input_password, "ravi@123");
        click(login, R.id.btn_login);
        assertEquals(string(R.string.oflineloginvalid), alertMessage());

        type(login, R.id.input_password, "sita@123");
        click(login, R.id.btn_login);
        // The correct password opens the trip screen without any request.
        next(login, TripActivity.class);
        assertEquals("sita", session().getKeyValue("username"));
        // Offline login sets VERIFIER and leaves SYNC empty for this user, whose only stored
        // permission is validation.
        assertTrue(session().getBooleanKeyValue("VERIFIER"));
        assertEquals("", session().getKeyValue("SYNC"));
    }

    @Test
    public void shipmentsAreMergedKeepingLocalStatusAndListed() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        ExpandableListView list = (ExpandableListView) trip.findViewById(R.id.rv_trip);
        // The backend has two shipments for this user, and shipment 101 comes first.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        Shipment first = (Shipment) list.getExpandableListAdapter().getGroup(0);
        assertEquals(101, first.id);
        assertEquals("Saved", first.status);
        // Shipment 101 arrives with two collection points and a count of 12 farmers.
        assertEquals(2, first.collectionPoints.size());
        assertEquals(12, first.farmersCount);

        // A local status change that the server does not know about.
        shipments().updateStatus("In Progress", 101);
        trip.loadShipments();
        awaitAnswers();
        // After the reload, the local status survives in both the database and the list, and only
        // two rows remain, so the merge updates rows instead of adding them.
        assertEquals("In Progress", stored(101).status);
        assertEquals("In Progress", ((Shipment) list.getExpandableListAdapter().getGroup(0)).status);
        assertEquals(2, shipments().getAllJsonObjects().size());
    }

    @Test
    public void unreadableShipmentsReplyKeepsAndListsTheStoredOnes() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        shipments().updateStatus("Downloaded", 101);
        // The reload gets an HTML page where JSON is expected.
        serverAnswers("<html>Bad gateway</html>");
        trip.loadShipments();
        awaitAnswers();
        // The local status and both stored shipments survive the unreadable reply.
        assertEquals("Downloaded", stored(101).status);
        assertEquals(2, ((ExpandableListView) trip.findViewById(R.id.rv_trip)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void shipmentsOfflineForVerifiersAndNone() throws Exception {
        loginOnline("ravi", "ravi@123");
        // Marks shipment 102 as submitted, so the verifier view has one shipment to show.
        shipments().updateStatus("Submitted", 102);
        goOffline();
        TripActivity offline = Robolectric.buildActivity(TripActivity.class).setup().get();
        // Offline, a non-verifier still sees both stored shipments in the expandable list.
        assertEquals(2, ((ExpandableListView) offline.findViewById(R.id.rv_trip)).getExpandableListAdapter().getGroupCount());

        session().setBooleanKeyValue("VERIFIER", true);
        TripActivity verifier = Robolectric.buildActivity(TripActivity.class).setup().get();
        // A verifier gets a flat list instead, holding only the submitted shipment.
        RecyclerView flat = (RecyclerView) verifier.findViewById(R.id.rv_triplist);
        assertEquals(View.VISIBLE, flat.getVisibility());
        assertEquals(1, flat.getAdapter().getItemCount());

        // Kept so it can be stored again after the table is emptied.
        Shipment submitted = stored(102);
        shipments().clearShipments();
        TripActivity none = Robolectric.buildActivity(TripActivity.class).setup().get();
        // With no stored shipments, the screen shows the no-records text.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());
        assertEquals(string(R.string.no_records), text(none, R.id.no_data));

        shipments().saveJsonObject(submitted);
        // Reloading after saving it back hides that text and shows the flat list again.
        none.loadShipments();
        assertEquals(View.GONE, none.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.rv_triplist).getVisibility());
    }

    @Test
    public void farmersAreDownloadedPageByPage() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        // The download icon in shipment 101's row starts the farmer download.
        click(groupRow(trip).findViewById(R.id.trip_download));
        awaitAnswers();
        assertEquals(12, new FarmersDataDaoImpl(trip).getAllFarmers(101).size());
        // The twelfth stored farmer is the one with obrenex id OBX0012.
        assertEquals("OBX0012", new FarmersDataDaoImpl(trip).getAllFarmers(101).get(11).obrenexId);
        // A finished download marks the shipment Downloaded.
        assertEquals("Downloaded", stored(101).status);
        // The progress dialog is closed once the download ends.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void farmersDownloadRefusals() throws Exception {
        // This user lacks the sync permission, so the download is refused before any request is
        // sent.
        TripActivity trip = loginOnline("kiran", "kiran@123");
        click(groupRow(trip).findViewById(R.id.trip_download));
        assertEquals(string(R.string.not_have_perm), alertMessage());

        // Granting the permission in the session lets the call reach the backend.
        session().setKeyValue("SYNC", "Mobile Syncing");
        trip.getFarmers(102, 0);
        // The backend's reply for shipment 102 leads to the no-farmers message.
        assertEquals(string(R.string.farmers_not_avil), alertMessage());

        goOffline();
        click(groupRow(trip).findViewById(R.id.trip_download));
        // Offline, the network check refuses the download before anything is stored.
        assertEquals(string(R.string.chk_network_conn), alertMessage());
        assertEquals(0, new FarmersDataDaoImpl(trip).getAllFarmers(101).size());
    }

    /** Stores one verified procurement of the given farmer at point 1001 of truck 101. */
    private static void storeVerified(int farmerId) throws Exception {
        // One grade line with a declared and final quantity of 40 and 2 units, already validated.
        ProcurementTransactionDetails grade = new ProcurementTransactionDetails();
        grade.GradeId = 11;
        grade.FarmerQty = grade.FinalQty = 40;
        grade.TotalUnits = grade.verifiedUnits = 2;
        grade.IsValidated = true;
        Procurement procurement = new Procurement();
        procurement.farmerId = farmerId;
        procurement.truckId = 101;
        procurement.collectionId = 1001;
        procurement.procurementTransactionDetails = new ArrayList<>();
        procurement.procurementTransactionDetails.add(grade);
        ProcurementMain main = new ProcurementMain();
        main.truckId = 101;
        main.collectionid = 1001;
        main.cropId = 1;
        main.member1 = "Anil";
        main.member2 = "Bala";
        main.procurements = new ArrayList<>();
        main.procurements.add(procurement);
        // Keyed 101_1001 like the rows the app saves, so a second call uses the same key.
        Procurement_table row = new Procurement_table();
        row.combo_id = "101_1001";
        row.shipmentId = 101;
        row.collectionPointId = 1001;
        row.jsonObject = Utils.toJson(main, false);
        new ProcurementDaoImpl(RuntimeEnvironment.getApplication()).saveProcurementData(row);
        // The Verified status is what lets getProcurementsVerified's join return this point.
        shipments().updateStatus("Verified", 101);
    }

    @Test
    public void syncSendsVerifiedPointsAndClearsThem() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        storeVerified(1);
        click(trip, R.id.sync_img);
        awaitAnswers();
        // A sync the backend accepts marks the shipment Synchronised and deletes its procurement
        // rows.
        assertEquals("Synchronised", stored(101).status);
        assertFalse(new ProcurementDaoImpl(trip).getShipmentInsertedStatus(101));

        click(trip, R.id.sync_img);
        // With nothing verified left, a second tap reports that there is nothing to sync, and no
        // request is awaited.
        assertEquals(string(R.string.no_records_sync), alertMessage());
    }

    @Test
    public void syncKeepsAPointTheServerRefuses() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        // Farmer 99 makes the backend refuse the point.
        storeVerified(99);
        click(trip, R.id.sync_img);
        awaitAnswers();
        // A refused point keeps its row and the shipment stays Verified, ready for another try.
        assertEquals("Verified", stored(101).status);
        List<ProcurementMain> left = new ProcurementDaoImpl(trip).getProcurementsVerified();
        assertEquals(1, left.size());

        // Saving again under the same key with farmer 1 lets the next sync go through.
        storeVerified(1);
        click(trip, R.id.sync_img);
        awaitAnswers();
        assertEquals("Synchronised", stored(101).status);

        goOffline();
        click(trip, R.id.sync_img);
        // Offline, the sync asks for a connection instead of sending.
        assertEquals(string(R.string.plz_connect_net), alertMessage());
    }

    @Test
    public void syncKeepsAPointWhoseReplyIsUnreadable() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        storeVerified(1);
        // The sync reply is an HTML page where JSON is expected.
        serverAnswers("<html>Bad gateway</html>");
        click(trip, R.id.sync_img);
        awaitAnswers();
        // An unreadable reply counts as not accepted, so both the status and the row are kept.
        assertEquals("Verified", stored(101).status);
        assertEquals(1, new ProcurementDaoImpl(trip).getProcurementsVerified().size());
    }

    @Test
    public void syncNeedsThePermission() throws Exception {
        TripActivity trip = loginOnline("kiran", "kiran@123");
        // The sync icon is hidden for a user without the permission.
        assertEquals(View.GONE, trip.findViewById(R.id.sync_img).getVisibility());
        // Calling the sync directly still checks the permission.
        trip.synData();
        assertEquals(string(R.string.not_have_perm), alertMessage());
    }
}
