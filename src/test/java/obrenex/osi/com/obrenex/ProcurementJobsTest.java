/*
 * End-to-end Robolectric tests of the procurement flow against a local server started once for the
 * class: log in, download shipment 101's farmers, record procurements with grade quantities at
 * collection point 1001, finish the point with two member names, submit the truck and verify it.
 * Setup is chained: downloaded logs in as ravi and downloads, and submitted builds on downloaded,
 * records two farmers, finishes the point and submits. Each test checks both the screens and what
 * the DAOs stored, decoding the stored JSON with Utils.fromJson into ProcurementMain. The helpers
 * at the end wrap autocomplete picking, grade entry and RecyclerView row lookup.
 */
package obrenex.osi.com.obrenex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import obrenex.osi.com.obrenex.adapter.CollectionsAdapter;
import obrenex.osi.com.obrenex.db.impl.FarmersDataDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ProcurementDaoImpl;
import obrenex.osi.com.obrenex.dialogue.AddMemberDialog;
import obrenex.osi.com.obrenex.dialogue.GradesWithQuantity;
import obrenex.osi.com.obrenex.model.Farmers;
import obrenex.osi.com.obrenex.model.Procurement;
import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.Procurement_table;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.model.collectionPoints;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording procurements, finishing a collection point, submitting a truck, verifying it. */
public class ProcurementJobsTest extends AppTestSupport {

    /**
     * The server starts once before any test, so every loginOnline and download in this class
     * reaches it.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    // ---- record procurement ----

    @Test
    public void recordSavesRowsStoresThemAndMarksPointSaved() throws Exception {
        ProcurementDetails proc = openPoint(downloaded(), 0);
        // Picking by obrenex id fills in the farmer's name, mobile and MACS id.
        pick(proc, R.id.search_obrenex, "OBX0003");
        assertEquals("Srinivas Rao", text(proc, R.id.tv_proc_f_name));
        assertEquals("9876500003", text(proc, R.id.tv_proc_f_mobile));
        assertEquals("MACS003", text(proc, R.id.search_maacs));
        // One pair goes to the first grade row: quantity 40 and 8 bags.
        grades(proc, "40", "8");
        click(proc, R.id.proc_save);
        // Picking by MACS id works the other way round and fills in the obrenex id.
        pick(proc, R.id.search_maacs, "MACS001");
        assertEquals("OBX0001", text(proc, R.id.search_obrenex));
        assertEquals("9876500001", text(proc, R.id.tv_proc_f_mobile));
        // The empty pair leaves the first grade row blank, so this farmer's 25 and 5 land in the
        // second grade row, read back below as TotalUnits 5 at index 1.
        grades(proc, "", "", "25", "5");
        click(proc, R.id.proc_save);

        // Both saves appear in save order, and the form is cleared after each one.
        assertEquals(Arrays.asList("Srinivas Rao", "Ramesh Naidu"), rowNames(proc));
        assertEquals(string(R.string.proc_count) + ": 2", text(proc, R.id.tv_total));
        assertEquals("", text(proc, R.id.search_obrenex));
        // Both procurements share one stored row whose key joins shipment and point as 101_1001;
        // its JSON holds them as a list.
        List<Procurement_table> rows = new ProcurementDaoImpl(proc).getProcurementsInfoByShipmentCollId(101, 1001);
        assertEquals(1, rows.size());
        assertEquals("101_1001", rows.get(0).combo_id);
        List<Procurement> stored = Utils.fromJson(rows.get(0).jsonObject, ProcurementMain.class).procurements;
        assertEquals(2, stored.size());
        assertEquals(40, stored.get(0).procurementTransactionDetails.get(0).FarmerQty);
        assertEquals(5, stored.get(1).procurementTransactionDetails.get(1).TotalUnits);
        // Saving also moves the shipment to In Progress and the point to Saved, with the farmer
        // count at 2.
        Shipment ship = stored(101);
        assertEquals("In Progress", ship.status);
        assertEquals("Saved", ship.collectionPoints.get(0).status);
        assertEquals(2, ship.collectionPoints.get(0).noOfFarmers);
    }

    @Test
    public void teluguShowsLocalFarmerNames() throws Exception {
        TripActivity trip = downloaded();
        new SessionManager(trip).setIntKeyValue("selectedLang", 1);
        ProcurementDetails proc = openPoint(trip, 0);
        record(proc, R.id.search_obrenex, "OBX0003", "40", "8");
        // With selectedLang 1 the list shows the farmer's local-script name instead of the English
        // one.
        assertEquals(Collections.singletonList("\u0c36\u0c4d\u0c30\u0c40\u0c28\u0c3f\u0c35\u0c3e\u0c38\u0c4d \u0c30\u0c3e\u0c35\u0c41"), rowNames(proc));
    }

    @Test
    public void farmersWithoutIdsOrLocalNamesDoNotStopRecording() throws Exception {
        TripActivity trip = downloaded();
        // This farmer has neither an obrenex id nor a MACS id, and the second has no local name,
        // yet both are stored with the download.
        Farmers noIds = new Farmers();
        noIds.farmerId = 50;
        noIds.fullName = "Unregistered";
        noIds.macsId = null;
        Farmers plain = new Farmers();
        plain.farmerId = 51;
        plain.fullName = "Bala Krishna";
        plain.obrenexId = "OBX0051";
        plain.macsId = "MACS051";
        plain.mobileNo = "9876500051";
        new FarmersDataDaoImpl(trip).saveAllFarmers(Arrays.asList(noIds, plain), 101);
        new SessionManager(trip).setIntKeyValue("selectedLang", 1);
        ProcurementDetails proc = openPoint(trip, 0);
        record(proc, R.id.search_obrenex, "OBX0051", "40", "8");
        // With Telugu chosen, a farmer without a local name falls back to fullName.
        assertEquals(Collections.singletonList("Bala Krishna"), rowNames(proc));
        click(procRow(proc, 0));
        assertEquals("Bala Krishna", text(proc, R.id.tv_proc_f_name));
        assertEquals("40", text(gradeRow(proc, 0), R.id.et_proc_quantity));
    }

    @Test
    public void saveNamesTheWrongField() throws Exception {
        ProcurementDetails proc = openPoint(downloaded(), 0);
        // An empty form is refused first; each fix below uncovers the next check: a five-digit
        // mobile, an empty MACS id, then a quantity without bags.
        assertRefused(proc, R.string.selectnaandi);
        pick(proc, R.id.search_obrenex, "OBX0001");
        grades(proc, "10", "2");
        type(proc, R.id.tv_proc_f_mobile, "98765");
        assertRefused(proc, R.string.proc_mob_val);
        type(proc, R.id.tv_proc_f_mobile, "9876500001");
        type(proc, R.id.search_maacs, "");
        assertRefused(proc, R.string.selectmacid);
        type(proc, R.id.search_maacs, "MACS001");
        grades(proc, "10", "");
        assertRefused(proc, R.string.packagingunits);
        // None of the refused saves stored anything for point 1001.
        assertTrue(new ProcurementDaoImpl(proc).getProcurementsInfoByShipmentCollId(101, 1001).isEmpty());
    }

    @Test
    public void listedRowReloadsSearchFiltersNewClearsBackAsks() throws Exception {
        ProcurementDetails proc = openPoint(downloaded(), 0);
        record(proc, R.id.search_obrenex, "OBX0003", "40", "8");
        record(proc, R.id.search_maacs, "MACS001", "25", "5");

        // Tapping a listed row reloads that farmer and his grades into the form.
        click(procRow(proc, 0));
        assertEquals("OBX0003", text(proc, R.id.search_obrenex));
        assertEquals("9876500003", text(proc, R.id.tv_proc_f_mobile));
        assertEquals("40", text(gradeRow(proc, 0), R.id.et_proc_quantity));
        grades(proc, "45", "9");
        click(proc, R.id.proc_save);
        // Saving the reloaded farmer with 45 replaces his entry instead of adding one, so there
        // are still two rows and FarmerQty is 45.
        assertEquals(2, rowNames(proc).size());
        String json = new ProcurementDaoImpl(proc).getProcurementsInfoByShipmentCollId(101, 1001).get(0).jsonObject;
        assertEquals(45, Utils.fromJson(json, ProcurementMain.class).procurements.get(0).procurementTransactionDetails.get(0).FarmerQty);

        // The list filter matches names regardless of case, so ramesh finds Ramesh Naidu; an empty
        // filter shows all rows again.
        type(proc, R.id.search_et, "ramesh");
        assertEquals(Collections.singletonList("Ramesh Naidu"), rowNames(proc));
        type(proc, R.id.search_et, "");
        assertEquals(2, rowNames(proc).size());
        click(procRow(proc, 1));
        assertEquals("OBX0001", text(proc, R.id.search_obrenex));
        click(proc, R.id.new_nproc_btn);
        assertEquals("", text(proc, R.id.search_obrenex) + text(proc, R.id.tv_proc_f_mobile) + text(proc, R.id.tv_proc_f_name));
        assertEquals("", text(gradeRow(proc, 0), R.id.et_proc_quantity));
        EditText quantity = (EditText) gradeRow(proc, 0).findViewById(R.id.et_proc_quantity);
        // New clears the form and the grade rows, and the quantity box keeps exactly one text
        // watcher, so repeated resets do not pile up listeners.
        assertEquals(1, shadowOf(quantity).getWatchers().size());

        // A half-typed mobile counts as unsaved input, so textView4 asks with procstr and the
        // negative answer keeps the screen open; once New has cleared the form, back finishes
        // without asking.
        type(proc, R.id.tv_proc_f_mobile, "98");
        click(proc, R.id.textView4);
        assertEquals(string(R.string.procstr), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(proc.isFinishing());
        click(proc, R.id.new_nproc_btn);
        proc.onBackPressed();
        assertTrue(proc.isFinishing());
    }

    // ---- finish a collection point ----

    @Test
    public void finishAsksForBothMembersThenSubmitsPoint() throws Exception {
        ProcurementDetails proc = openPoint(downloaded(), 0);
        record(proc, R.id.search_obrenex, "OBX0003", "40", "8");
        click(proc, R.id.btn_finish);
        // With only the first member filled, submit keeps the dialog open and puts the member2
        // error on the second box.
        Dialog members = latestDialog();
        assertTrue(members instanceof AddMemberDialog);
        EditText second = (EditText) members.findViewById(R.id.et_pp_coll2);
        ((EditText) members.findViewById(R.id.et_pp_coll1)).setText("Appa Rao");
        click(members.findViewById(R.id.btn_pp_submit));
        assertTrue(members.isShowing());
        assertEquals(string(R.string.member2), String.valueOf(second.getError()));

        second.setText("Ganga");
        click(members.findViewById(R.id.btn_pp_submit));
        assertFalse(members.isShowing());
        assertTrue(proc.isFinishing());
        // With both names given, the point becomes Submitted and the second name is stored as
        // member2 in the JSON.
        assertEquals("Submitted", stored(101).collectionPoints.get(0).status);
        String json = new ProcurementDaoImpl(proc).getProcurementsInfoByShipmentCollId(101, 1001).get(0).jsonObject;
        assertEquals("Ganga", Utils.fromJson(json, ProcurementMain.class).member2);
    }

    @Test
    public void recycledPointButtonFollowsItsNewPoint() {
        // Two points: position 0 Submitted, position 1 Saved.
        Shipment ship = new Shipment();
        ship.collectionPoints = new ArrayList<>();
        for (String status : new String[]{"Submitted", "Saved"}) {
            collectionPoints point = new collectionPoints();
            point.name = status;
            point.status = status;
            ship.collectionPoints.add(point);
        }
        CollectionsAdapter adapter = new CollectionsAdapter(RuntimeEnvironment.getApplication(), ship.collectionPoints, ship);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        Button button = (Button) holder.itemView.findViewById(R.id.btn_village);
        // One holder is bound to Saved, then Submitted, then Saved again; every bind must reset
        // both enabled and selected, or a recycled button would keep the old point's state.
        adapter.onBindViewHolder(holder, 1);
        assertTrue(button.isSelected());
        adapter.onBindViewHolder(holder, 0);
        assertFalse(button.isEnabled());
        assertFalse(button.isSelected());
        adapter.onBindViewHolder(holder, 1);
        assertTrue(button.isEnabled());
    }

    // ---- submit a truck ----

    @Test
    public void truckSubmitsOnlyOnceNoPointIsStillSaved() throws Exception {
        TripActivity trip = downloaded();
        ProcurementDetails proc = openPoint(trip, 0);
        record(proc, R.id.search_obrenex, "OBX0003", "40", "8");
        // With data already saved, textView4 closes the screen at once and leaves the point Saved.
        click(proc, R.id.textView4);
        assertTrue(proc.isFinishing());
        backTo(trip);
        click(childRow(trip).findViewById(R.id.btn_ship_submit));
        // The truck is refused with sub_truck_val_coll while any point is still Saved.
        assertEquals(string(R.string.sub_truck_val_coll), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        proc = openPoint(trip, 0);
        // Reopening the point reloads what was saved for it.
        assertEquals(Collections.singletonList("Srinivas Rao"), rowNames(proc));
        finishPoint(proc);
        backTo(trip);
        click(childRow(trip).findViewById(R.id.btn_ship_submit));
        // Once the point is finished, submit asks with procTruckSubmit, and the yes answer marks
        // the shipment Submitted after the server replies.
        assertEquals(string(R.string.procTruckSubmit), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAnswers();
        assertEquals("Submitted", stored(101).status);
    }

    // ---- verify ----

    @Test
    public void verifyAcceptsAndChangesGradesThenFinishesTruck() throws Exception {
        TripActivity trip = submitted();
        // Verify opens the submitted truck with New hidden and the first farmer, OBX0003, loaded.
        click(groupRow(trip).findViewById(R.id.btn_verify));
        ProcurementDetails proc = next(trip, ProcurementDetails.class);
        assertEquals(View.GONE, proc.findViewById(R.id.new_nproc_btn).getVisibility());
        assertEquals("OBX0003", text(proc, R.id.search_obrenex));

        // The first grade is accepted as it is; the second, recorded as 10 by submitted, is
        // changed to 8 in the popup.
        click(gradeRow(proc, 0).findViewById(R.id.btn_grade_verify_ok));
        click(gradeRow(proc, 1).findViewById(R.id.btn_grade_verify));
        Dialog popup = latestDialog();
        assertTrue(popup instanceof GradesWithQuantity);
        assertEquals("10", String.valueOf(((EditText) popup.findViewById(R.id.et_pp_qty)).getText()));
        ((EditText) popup.findViewById(R.id.et_pp_qty)).setText("8");
        click(popup.findViewById(R.id.btn_pp_submit));
        click(proc, R.id.proc_save);
        // A changed grade brings up the discrepancy prompt; confirming it saves and moves on to
        // the next farmer, OBX0001.
        assertEquals(string(R.string.discrepancy), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OBX0001", text(proc, R.id.search_obrenex));

        click(proc, R.id.btn_finish);
        // Finishing with one farmer still unverified warns with that count, and confirming leaves
        // the screen open.
        assertEquals(string(R.string.verify_count1) + " 1 " + string(R.string.verify_count2), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(gradeRow(proc, 0).findViewById(R.id.btn_grade_verify_ok));
        click(proc, R.id.proc_save);
        // The total reads verified count, label, then total: 2 of 2 here.
        assertEquals("2 " + string(R.string.ver_cout) + " 2", text(proc, R.id.tv_total));
        click(proc, R.id.btn_finish);
        // The last finish asks with proc_verify_finish, marks the truck Verified and keeps
        // IsValidated and FinalQty 8 on the first farmer's second grade.
        assertEquals(string(R.string.proc_verify_finish), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(proc.isFinishing());
        assertEquals("Verified", stored(101).status);
        String json = new ProcurementDaoImpl(proc).getProcurementsInfoByShipmentCollId(101, 1001).get(0).jsonObject;
        Procurement first = Utils.fromJson(json, ProcurementMain.class).procurements.get(0);
        assertTrue(first.IsValidated);
        assertEquals(8, first.procurementTransactionDetails.get(1).FinalQty);
    }

    @Test
    public void verifierOnlyUserOpensSubmittedTruckFromFlatList() throws Exception {
        submitted();
        TripActivity trip = loginOnline("sita", "sita@123");
        // A verifier-only user gets the flat truck list instead of the grouped one, and it holds
        // only the one submitted truck.
        assertEquals(View.GONE, trip.findViewById(R.id.rv_trip).getVisibility());
        RecyclerView trucks = (RecyclerView) trip.findViewById(R.id.rv_triplist);
        layout(trucks);
        assertEquals(1, trucks.getAdapter().getItemCount());
        click(trucks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_root));

        ProcurementDetails proc = next(trip, ProcurementDetails.class);
        assertFalse(proc.findViewById(R.id.search_obrenex).isEnabled());
        assertEquals(Arrays.asList("Srinivas Rao", "Ramesh Naidu"), rowNames(proc));
        // The opened truck starts at 0 verified of 2, with the search box disabled and the accept
        // button shown on grade rows.
        assertEquals("0 " + string(R.string.ver_cout) + " 2", text(proc, R.id.tv_total));
        assertEquals(View.VISIBLE, gradeRow(proc, 0).findViewById(R.id.btn_grade_verify_ok).getVisibility());
    }

    // ---- the user's steps ----

    /** Logs in as ravi, expands shipment 101 and downloads its farmers with the row's download icon. */
    TripActivity downloaded() throws Exception {
        TripActivity trip = loginOnline("ravi", "ravi@123");
        click(groupRow(trip).findViewById(R.id.trip_download));
        awaitAnswers();
        // The server is expected to send 12 farmers for shipment 101, and the shipment becomes
        // Downloaded.
        assertEquals(12, new FarmersDataDaoImpl(trip).getAllFarmers(101).size());
        assertEquals("Downloaded", stored(101).status);
        return trip;
    }

    /** Shipment 101 with two farmers recorded at point 1001, the point finished and the truck submitted. */
    TripActivity submitted() throws Exception {
        TripActivity trip = downloaded();
        ProcurementDetails proc = openPoint(trip, 0);
        // The first farmer gets two grade rows, 40/8 and 10/2; the second gets one, 25/5; the
        // verify test depends on these numbers.
        record(proc, R.id.search_obrenex, "OBX0003", "40", "8", "10", "2");
        record(proc, R.id.search_maacs, "MACS001", "25", "5");
        finishPoint(proc);
        backTo(trip);
        click(childRow(trip).findViewById(R.id.btn_ship_submit));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAnswers();
        assertEquals("Submitted", stored(101).status);
        return trip;
    }

    ProcurementDetails openPoint(TripActivity trip, int point) {
        // point is the adapter position inside the expanded shipment's collection-point list.
        RecyclerView points = (RecyclerView) childRow(trip).findViewById(R.id.rv_collections);
        click(points.findViewHolderForAdapterPosition(point).itemView.findViewById(R.id.btn_village));
        return next(trip, ProcurementDetails.class);
    }

    static void record(ProcurementDetails proc, int box, String id, String... grades) {
        // grades takes quantity and bags pairs, first grade row first.
        pick(proc, box, id);
        grades(proc, grades);
        click(proc, R.id.proc_save);
    }

    static void finishPoint(ProcurementDetails proc) {
        // Both member names are filled in, so the submit goes through and closes the screen.
        click(proc, R.id.btn_finish);
        Dialog members = latestDialog();
        ((EditText) members.findViewById(R.id.et_pp_coll1)).setText("Appa Rao");
        ((EditText) members.findViewById(R.id.et_pp_coll2)).setText("Ganga");
        click(members.findViewById(R.id.btn_pp_submit));
        assertTrue(proc.isFinishing());
    }

    /** The trip screen comes to the front again and reloads its list. */
    void backTo(TripActivity trip) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(trip);
        // Pausing then resuming runs onResume, which reloads the list; awaitAnswers lets any
        // server replies finish before the caller clicks.
        instrumentation.callActivityOnResume(trip);
        awaitAnswers();
    }

    /**
     * Types the id into the search box and clicks the one item of its drop-down. Robolectric's Filter
     * runs at once (a device's runs later), so the MACS listener's own reset of its box refills the
     * list before it reads the item: MACS ids are picked at the first position, MACS001.
     */
    static void pick(Activity activity, int box, String id) {
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(box);
        search.requestFocus();
        search.setText(id);
        // Idling lets the filter results post before the drop-down is shown.
        idle();
        search.showDropDown();
        idle();
        // The drop-down is read from the latest list popup the application recorded.
        ListView drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Layout is needed so the list has child views for getChildAt.
        layout(drop);
        // The first entry must equal the typed id, so a pick fails at once if the filter put
        // another item first.
        assertEquals(id, ((TextView) drop.getChildAt(0)).getText().toString());
        drop.performItemClick(drop.getChildAt(0), 0, drop.getItemIdAtPosition(0));
        idle();
    }

    /** Types quantity and bags, pair by pair, into the grade rows. */
    static void grades(Activity proc, String... values) {
        // Values are read two at a time, pair i/2 going to grade row i/2; four values fill rows 0
        // and 1, and an odd count throws on values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            View row = gradeRow(proc, i / 2);
            ((EditText) row.findViewById(R.id.et_proc_quantity)).setText(values[i]);
            ((EditText) row.findViewById(R.id.et_proc_packingunits)).setText(values[i + 1]);
        }
    }

    static View gradeRow(Activity proc, int position) {
        // Row view of the grade list at the given position.
        return item((RecyclerView) proc.findViewById(R.id.recyclerview_grades), position);
    }

    static View procRow(Activity proc, int position) {
        // Row view of the recorded-procurement list at the given position.
        return item((RecyclerView) proc.findViewById(R.id.rv_proc), position);
    }

    static List<String> rowNames(Activity proc) {
        RecyclerView list = (RecyclerView) proc.findViewById(R.id.rv_proc);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Names are read from each row's view, so the list reflects what is shown, after any
            // filter.
            names.add(text(item(list, i), R.id.tv_adpt_proc_name));
        }
        return names;
    }

    static View item(RecyclerView list, int position) {
        // Laying out first creates view holders for the rows that fit; a position without a holder
        // fails with its number in the message.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void assertRefused(Activity proc, int message) {
        // Save is expected to be refused with this message, and the alert is dismissed so the next
        // step can go on.
        click(proc, R.id.proc_save);
        assertEquals(string(message), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static String text(View row, int id) {
        // Reads the text of a TextView, or any subclass, found by id under row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
