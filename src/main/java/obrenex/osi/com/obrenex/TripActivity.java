/*
 * Shows a list of truck shipments and drives their farmer download, submission and sync. Server
 * replies arrive in onSuccessResult keyed by request code (9002 offline users, 9003 shipments,
 * 9004 farmer pages, 9005 procurement sync, 9006 starts syncDataCall) and are written to the local
 * DAOs before the list is redrawn; failures come back through showMessage. Verifier sessions see
 * submitted shipments in a RecyclerView, others an expandable list; both adapters share
 * shipmentList, which is changed in place and both are notified. Farmer download walks pages
 * through requestData and pagecount, and sync walks objMain one point per request through count.
 * intialize must run before any load, since it creates the presenter, DAOs, dialog and adapters.
 */
package obrenex.osi.com.obrenex;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.library.MainPresenter;
import com.ralverio.library.MainPresenterImpl;
import com.ralverio.library.MainView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obrenex.osi.com.obrenex.adapter.ShipmentAdapter;
import obrenex.osi.com.obrenex.adapter.TripsAdapter;
import obrenex.osi.com.obrenex.db.dao.FarmersDataDao;
import obrenex.osi.com.obrenex.db.dao.ProcurementDao;
import obrenex.osi.com.obrenex.db.dao.ShipmentDao;
import obrenex.osi.com.obrenex.db.dao.UserDao;
import obrenex.osi.com.obrenex.db.impl.FarmersDataDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ProcurementDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.db.impl.UserDaoImpl;
import obrenex.osi.com.obrenex.dialogue.SyncDialog;
import obrenex.osi.com.obrenex.model.Farmers;
import obrenex.osi.com.obrenex.model.FarmersRequest;
import obrenex.osi.com.obrenex.model.OfflineUser;
import obrenex.osi.com.obrenex.model.OfflineUsersMain;
import obrenex.osi.com.obrenex.model.Permissions;
import obrenex.osi.com.obrenex.model.ProcResponse;
import obrenex.osi.com.obrenex.model.ProcSyncMain;
import obrenex.osi.com.obrenex.model.Procurement;
import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.ProcurementTransactionDetails;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.model.SyncColPoints;
import obrenex.osi.com.obrenex.model.TokenRequest;
import obrenex.osi.com.obrenex.utils.HLog;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

/**
 * Implementing MainView lets the presenter call back onSuccessResult and showMessage with the
 * request code of each load.
 */
public class TripActivity extends AppCompatActivity implements MainView {
    @Bind(R.id.rv_triplist)
    RecyclerView recyclerView;
    @Bind(R.id.rv_trip)
    ExpandableListView expListView;
    @Bind(R.id.role_spinner)
    Spinner mUserLogout;
    @Bind(R.id.tv_login_page)
    TextView mLoginPage;
    @Bind(R.id.role_img)
    ImageView mUserIcon;
    @Bind(R.id.no_data)
    TextView mNoDataAvilable;
    ImageView mSyncImg;
    /**
     * Truck ids sent during the current sync. syncDataCall empties it when a sync starts.
     */
    Set<Integer> mTruckNumbers;
    /**
     * Truck ids whose sync reply held at least one failed record or could not be read. They are
     * taken out of mTruckNumbers before the status becomes "Synchronised".
     */
    Set<Integer> mFailedTruckNumbers;
    /**
     * Both adapters hold this one list, so it is only cleared and refilled, never replaced; a new
     * list object would leave the adapters showing the old rows.
     */
    List<Shipment> shipmentList;
    /**
     * Reused for every farmer page; truckId and pageNumber carry the download state between
     * getFarmersByPage and saveFarmersDataToDb.
     */
    FarmersRequest requestData;
    /**
     * Headers for loads that reuse this map; the Authorization value is read once in intialize.
     */
    Map<String, String> params = new HashMap<String, String>();
    /**
     * Index into objMain of the collection point whose sync reply is awaited.
     */
    int count = 0;
    /**
     * Number of farmer pages for the current truck, set by getFarmers.
     */
    int pagecount = 0;

    ShipmentAdapter listAdapter;
    TripsAdapter mAdapter;
    List<String> spList;
    OfflineUsersMain main;
    /**
     * Verified procurement points to sync, reloaded from procurementDao at each sync start.
     */
    List<ProcurementMain> objMain;
    /**
     * One dialog serves both the farmer download and the sync; its isCancel flag is checked
     * between sync requests.
     */
    SyncDialog objSync;
    private static final String TAG = "TrucksActivity";
    private String username;
    private SessionManager session;
    private UserDao userDao;
    private ShipmentDao mShipmentDao;
    private ProcurementDao procurementDao;
    private FarmersDataDao farmersDataDao;
    private MainPresenter presenter;
    private HLog mHLog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before intialize, which uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_data);
        ButterKnife.bind(this);
        intialize();
        getOfflineUsers();
        // Sets which list is visible for the session's role before any data arrives.
        displayShipmentList();

        // onResume follows onCreate, so on first start loadShipments runs twice.
        loadShipments();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadShipments();
    }


    public void intialize() {
        mHLog = new HLog(this);
        presenter = new MainPresenterImpl(this, this);
        presenter.setShowProgress(true);
        session = new SessionManager(this);
        userDao = new UserDaoImpl(this);
        mShipmentDao = new ShipmentDaoImpl(this);
        procurementDao = new ProcurementDaoImpl(this);
        objSync = new SyncDialog(this, getString(R.string.verify_trip_sync));
        objMain = new ArrayList<>();
        params.put("Content-Type", "application/json");
        // The token stored in the session when intialize runs is sent on every request that uses
        // params.
        params.put("Authorization", session.getKeyValue("access_token"));
        Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        farmersDataDao = new FarmersDataDaoImpl(this);
        mTruckNumbers = new HashSet<>();
        mFailedTruckNumbers = new HashSet<>();
        shipmentList = new ArrayList<>();
        mSyncImg = (ImageView) findViewById(R.id.sync_img);
        // Both adapters wrap shipmentList, so notifying only one would leave the other list stale.
        listAdapter = new ShipmentAdapter(this, shipmentList);
        expListView.setAdapter(listAdapter);
        mAdapter = new TripsAdapter(shipmentList, this);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        spList = new ArrayList<>();
        username = session.getKeyValuedefault("username", "Anonymous");
        // With no stored username the login link is shown, and the spinner and icon are hidden,
        // leaving spList empty.
        if (username.equalsIgnoreCase("Anonymous")) {
            mLoginPage.setVisibility(View.VISIBLE);
            mUserLogout.setVisibility(View.GONE);
            mUserIcon.setVisibility(View.GONE);

        } else {

            mLoginPage.setVisibility(View.GONE);
            // The first item is the username with only its first letter capitalised, e.g. "jOHN"
            // becomes "John".
            spList.add(0,username.substring(0,1).toUpperCase()+username.substring(1).toLowerCase());
            spList.add(1, "Logout");
        }
        requestData = new FarmersRequest();
        ArrayAdapter<String> stAdap = new ArrayAdapter<String>(this,
                R.layout.spinneritem, spList);
        mUserLogout.setAdapter(stAdap);
        // Position 0 is the name, so the selection the spinner reports at start does not log out;
        // only position 1 does.
        mUserLogout.setSelection(0);
        mUserLogout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                      if (position == 1) {
                                                          logout();
                                                      }

                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {
                                                      mUserLogout.setSelection(0);
                                                  }
                                              }
        );
        // A non-empty "SYNC" session value gates sync; getFarmers and synData check the same key.
        if (session.getKeyValue("SYNC") != null && !session.getKeyValue("SYNC").isEmpty()) {
            mSyncImg.setVisibility(View.VISIBLE);
        } else
            mSyncImg.setVisibility(View.GONE);
    }

    public void loadShipments() {
        // Emptying the list first hides stale rows while the server request for 9003 is pending.
        shipmentList.clear();
        listAdapter.notifyDataSetChanged();
        if (session.getBooleanKeyValue("VERIFIER")) {
            // Verifiers work only from stored shipments in "Submitted" status and never call the
            // server here.
            displayExpandableShipments(mShipmentDao.getAllTrucksDataByStatus("Submitted", "Submitted"));
        } else {
            if (!username.equalsIgnoreCase("Anonymous") && Utils.isNetworkAvailable(getApplicationContext())) {
                // The reply reaches saveShipments through onSuccessResult, or showMessage shows
                // the stored shipments on failure.
                presenter.loadData(Utils.getShipmentData, 9003, params);

            } else {
                // Anonymous users see only stored shipments that are "Downloaded" or "In
                // Progress"; logged-in users offline see all stored shipments.
                if (username.equalsIgnoreCase("Anonymous"))
                    displayExpandableShipments(mShipmentDao.getAllTrucksDataByStatus("Downloaded", "In Progress"));
                else
                    displayExpandableShipments(mShipmentDao.getAllJsonObjects());
            }
        }
    }

    public void getOfflineUsers() {
        // Runs on every onCreate; the reply is handled by saveUsersDataToDb.
        presenter.loadData(Utils.getUsersDataForOffline, 9002, params);
    }

    /**
     * Checks sync permission, then network, then the farmer count, and shows one alert for the
     * first check that fails.
     */
    public void getFarmers(int id, int farmersCount) {
        if (session.getKeyValue("SYNC") != null && !session.getKeyValue("SYNC").isEmpty()) {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                if (farmersCount > 0) {
                    mHLog.info(TAG, "Downloading Farmers daata for truck id :" + id);
                    mHLog.info(TAG, "Total no of  Farmers daata for truck:" + farmersCount);
                    // Farmers are fetched in pages of 10
                    if (farmersCount < 10)
                        pagecount = 1;
                    else {
                        // Page count is the farmer count over 10, rounded up: 25 farmers give 2.5,
                        // so 3 pages; 10 give exactly 1.
                        double temp = (double) farmersCount / 10;
                        pagecount = (int) Math.ceil(temp);
                    }
                } else
                    pagecount = 0;
                // truckId is stored before paging so every page request and the final status
                // update use the same truck.
                requestData.truckId = id;
                Log.i("Page Count", "" + pagecount);
                Log.i("Page Count id", "" + id);
                requestData.pageSize = 10;
                if (pagecount > 0) {
                    // The presenter's own progress is turned off because objSync shows progress
                    // during the download; it is restored when the download ends or fails.
                    presenter.setShowProgress(false);
                    objSync.show();
                    objSync.hideActionButtons(true);
                    objSync.updateMessage(getString(R.string.downloading_farmers));
                    objSync.isCancel = false;
                    // Starts the chain; each page reply in saveFarmersDataToDb asks for the next
                    // page.
                    getFarmersByPage(1);
                } else {
                    Utils.alertMessage(getString(R.string.farmers_not_avil), this);
                }
            } else {
                Utils.alertMessage(getString(R.string.chk_network_conn), this);
            }
        } else {
            Utils.alertMessage(getString(R.string.not_have_perm), this);
        }
    }

    public void getFarmersByPage(int pagenumber) {
        // The page number stays in requestData so saveFarmersDataToDb knows which page just
        // arrived.
        requestData.pageNumber = pagenumber;
        String requestDataStr = "";

        // If serialising throws, the request still goes out with an empty body.
        try {
            requestDataStr = Utils.toJson(requestData, false);
        } catch (Exception e3) {
            e3.printStackTrace();
            mHLog.error(TAG,"RequestData Parsing exception :"+e3.toString());
        }

        // Only the Authorization header is sent here, not the shared params map.
        Map<String, String> paramslist = new HashMap<>();
        paramslist.put("Authorization", session.getKeyValue("access_token"));

        presenter.loadData(Utils.getFarmersData, 9004, requestDataStr, paramslist);

    }

    /**
     * Unknown request codes are ignored.
     */
    @Override
    public void onSuccessResult(String result, int request_code) {
        if (request_code == 9004) {
            saveFarmersDataToDb(result);
        } else if (request_code == 9003) {
            saveShipments(result);
        } else if (request_code == 9002) {
            saveUsersDataToDb(result);
        } else if (request_code == 9005) {
            updateDataBase(result);
        } else if (request_code == 9006) {
            syncDataCall();
        }


    }


    @Override
    public void showMessage(int request_code, String message, int statusCode) {
        // Only the download and sync flows close the dialog and restore progress. Errors for 9002
        // are ignored; a failed 9003 shows the stored shipments, as offline.
        if (request_code == 9005 || request_code == 9004) {
            objSync.dismiss();
            presenter.setShowProgress(true);
            Utils.alertMessage("Please try again after some time..", this);
        } else if (request_code == 9003) {
            displayExpandableShipments(mShipmentDao.getAllJsonObjects());
        }
    }

    public void displayExpandableShipments(List<Shipment> objShipmentList) {
        // A null list changes nothing, not even the no-data view.
        if (objShipmentList != null) {
            if (shipmentList.size() > 0)
                shipmentList.clear();

            shipmentList.addAll(objShipmentList);
            // shipmentList cannot be null here. An empty result hides both lists; a later
            // non-empty result shows them again.
            if (shipmentList != null && shipmentList.size() <= 0) {
                showNodataAvailable();
            } else {
                displayShipmentList();
                mNoDataAvilable.setVisibility(View.GONE);
            }
            listAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();

            // Re-expands the group whose id matches the stored shipment_id; only the first match
            // is expanded, and a negative id skips the search.
            int selectedShipmentId = session.getIntKeyValue("shipment_id");
            if (selectedShipmentId >= 0) {
                int mShiplistSize = shipmentList.size();
                for (int i = 0; i < mShiplistSize; ++i) {
                    if (shipmentList.get(i).id == selectedShipmentId) {
                        expListView.expandGroup(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Downloaded local shipments that the server no longer returns are deleted, then
     * clearSavedShipments runs, then each server shipment is updated or inserted. If parsing
     * fails, nothing is deleted and the stored shipments are shown.
     */
    public void saveShipments(String response) {
        // Snapshot of the stored shipments taken before any change, used both for the
        // stale-shipment check and as the fallback display.
        List<Shipment> objShipments = mShipmentDao.getAllJsonObjects();
        List<Shipment> nw_shipmentList = new ArrayList<Shipment>();
        List<Shipment> down_shipmentList = new ArrayList<Shipment>();


        try {
            // The reply must be a JSON array of shipments.
            Shipment[] sst = Utils.fromJson(response, Shipment[].class);

            for (Shipment s : sst) {
                nw_shipmentList.add(s);
            }
        } catch (IOException ex) {
            mHLog.error(TAG, "Trucks Response data Parsing exception :" + ex.toString());
            displayExpandableShipments(objShipments);
            return;
        }

        // Collect downloaded shipments that the server no longer returns
        try {
            // This is an O(n·m) id match. A null status counts as not "Downloaded". Other exceptions
            // are silently dropped and the deletions collected so far still go ahead.
            for (int i = 0; i < objShipments.size(); i++) {
                Boolean isAvailable = false;
                for (int p = 0; p < nw_shipmentList.size(); p++) {
                    if (nw_shipmentList.get(p).id == objShipments.get(i).id) {
                        isAvailable = true;
                        break;
                    }
                }
                if (!isAvailable) {
                    // Example: stored ids 1 "Downloaded", 2 "Submitted" and 3 "Downloaded", with
                    // the server returning only id 1, delete id 3 alone; id 2 stays because it is
                    // not "Downloaded".
                    if ("Downloaded".equalsIgnoreCase(objShipments.get(i).status))
                        down_shipmentList.add(objShipments.get(i));
                }
            }
        } catch (Exception e) {

        }


        for (Shipment objDelete : down_shipmentList) {
            mShipmentDao.clearSavedShipmentsByIds(objDelete);
        }
        mShipmentDao.clearSavedShipments();

        // Each server shipment is updated if hasShipmentData finds it, otherwise inserted.
        for (Shipment obj : nw_shipmentList) {
            if (mShipmentDao.hasShipmentData(obj))
                mShipmentDao.updateShipment(obj);
            else
                mShipmentDao.saveShipmentJsonObject(obj);
        }
        // Reread from the DAO so the screen shows what was actually stored.
        objShipments = mShipmentDao.getAllJsonObjects();
        displayExpandableShipments(objShipments);
    }

    public void saveFarmersDataToDb(String response) {
        List<Farmers> farmersList = new ArrayList<>();
        try {
            Farmers[] sst = Utils.fromJson(response, Farmers[].class);

            for (Farmers s : sst) {
                // The server id is copied into farmerId before saving.
                s.farmerId = s.id;
                farmersList.add(s);
            }
        } catch (IOException ex) {
            mHLog.error(TAG, "Farmers Response data Parsing exception :" + ex.toString());
            ex.printStackTrace();
            // An unreadable page ends the download as a failed request does.
            showMessage(9004, ex.toString(), 200);
            return;
        }
        // Each page is saved as it arrives, so pages already stored remain if a later page fails.
        farmersDataDao.saveAllFarmers(farmersList, requestData.truckId);
        int pagenumber = requestData.pageNumber;
        // With pagecount 3, pages 1 and 2 each request the next; page 3 marks the truck
        // "Downloaded" and closes the dialog.
        if (pagenumber < pagecount) {
            objSync.updateMessage(getString(R.string.downloading_farmers));
            getFarmersByPage(pagenumber + 1);
        } else {
            // updateData changes the status only if this truck is in shipmentList.
            updateData(requestData.truckId, "Downloaded");
            objSync.dismiss();
            presenter.setShowProgress(true);
            mHLog.info(TAG," Farmers data downloaded");

        }
    }


    public void saveUsersDataToDb(String response) {
        List<OfflineUser> offlineUsersList = new ArrayList<>();
        // On a parse failure the list stays empty, so the stored users are kept.
        try {
            main = Utils.fromJson(response, OfflineUsersMain.class);
            offlineUsersList.addAll(main.usersData);
        } catch (IOException ex) {
            ex.printStackTrace();
            mHLog.error(TAG, "Farmers Response data Parsing exception :" + ex.toString());
        }
        Log.i("Save", "i" + offlineUsersList.size());
        if (offlineUsersList.size() > 0) {
            // Stored users are replaced only when the reply held at least one user.
            userDao.clearUsers();
            String roleId;
            Log.i("Save", "i" + offlineUsersList.size());
            // Attach the permissions of each user's role as JSON
            for (int k = 0; k < offlineUsersList.size(); k++) {
                roleId = offlineUsersList.get(k).role.id;
                for (Permissions p : main.permissionsList) {
                    // Permissions are matched by role id; if several entries share a role, the
                    // last one's JSON is kept.
                    if (roleId.equals(p.roleId))
                        try {
                            offlineUsersList.get(k).permissions = Utils.toJson(p.permissions, true);
                        } catch (IOException e) {
                            mHLog.error(TAG, "permissions data Parsing exception :" + e.toString());
                        }

                }

            }
            userDao.saveUsers(offlineUsersList);
        }
    }

    public void displayShipmentList() {
        // Verifiers get the RecyclerView, others the expandable list; the two are never both
        // visible here.
        if (session.getBooleanKeyValue("VERIFIER")) {
            recyclerView.setVisibility(View.VISIBLE);
            expListView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            expListView.setVisibility(View.VISIBLE);
        }
    }


    public void logout() {
        // The dialog cannot be dismissed by back or outside taps; the user must pick Yes or No.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.logoutstr)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goToLoginPage();

                            }

                        })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting to position 0 lets a later Logout selection fire
                        // onItemSelected again.
                        mUserLogout.setSelection(0);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void submitProcurement(final int truckid) {

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.procTruckSubmit)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The status changes in shipmentList and the database, then
                                // loadShipments rebuilds the list from the source for the role.
                                updateData(truckid, "Submitted");
                                loadShipments();
                            }

                        })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void updateData(int tripId, String status) {

        // Only the first shipment with this id is changed; if the id is not in shipmentList, the
        // database is not updated either.
        for (int index = 0; index < shipmentList.size(); ++index) {
            if (shipmentList.get(index).id == tripId) {
                shipmentList.get(index).status = status;
                mShipmentDao.updateStatus(status, shipmentList.get(index).id);
                break;
            }
        }
        listAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Delegates to updateData; this is not the same as the no-argument updateStatus used after a
     * sync.
     */
    public void updateStatus(int id, String status) {
        updateData(id, status);
    }

    public void updateStatusforSelectedShipment(int id, boolean isAllSubmitted) {
        // Both the flag and the DAO check must pass before the confirmation dialog opens; either
        // failure shows the same alert.
        if (isAllSubmitted) {
            if (procurementDao.getShipmentInsertedStatus(id))
                submitProcurement(id);
            else
                Utils.alertMessage(getString(R.string.sub_truck_val_coll), this);

        } else
            Utils.alertMessage(getString(R.string.sub_truck_val_coll), this);
    }

    /**
     * The ViewBinder also wires this method to sync_img with a debounced listener.
     */
    @OnClick({R.id.sync_img})
    public void synData() {
        Log.i("Sync data", "");

        if (session.getKeyValue("SYNC") != null && !session.getKeyValue("SYNC").isEmpty()) {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                syncDataCall();
            } else
                noInternetConnected();
        } else {
            Utils.alertMessage(getString(R.string.not_have_perm), this);
        }
    }

    public void syncDataCall() {
        // Points are reloaded from the database each time, so any point still stored is sent
        // again.
        objMain = procurementDao.getProcurementsVerified();
        if (objMain != null && objMain.size() > 0) {
            Log.i("daaattaaa size", "" + objMain.size());
            presenter.setShowProgress(false);
            // Resets the cursor and both truck sets so nothing from a previous sync is counted.
            count = 0;
            mTruckNumbers.clear();
            mFailedTruckNumbers.clear();
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                objSync.show();
                objSync.hideActionButtons(false);
                objSync.updateMessage(getString(R.string.verify_trip_sync));
                objSync.isCancel = false;
                Map<String, String> paramslist = new HashMap<>();
                paramslist.put("Authorization", session.getKeyValue("access_token"));
                // Sends the first point; its reply goes through 9005 to updateDataBase, which
                // advances count and calls synDataOperations.
                mTruckNumbers.add(objMain.get(count).truckId);
                presenter.loadData(Utils.getShipmentSync, 9005, getProcRequestBody(objMain.get(count)), paramslist);
            } else
                noInternetConnected();
        } else
            Utils.alertMessage(getString(R.string.no_records_sync), this);
    }

    /**
     * Sends the next point unless the list is finished or the user cancelled. In both end states
     * updateStatus still marks successfully attempted trucks as synchronised; on cancel, a truck
     * with points left unsent is not marked.
     */
    public void synDataOperations() {
        if (count < objMain.size() && !objSync.isCancel) {
            objSync.updateMessage(getString(R.string.verify_trip_sync));
            Map<String, String> paramslist = new HashMap<>();
            paramslist.put("Authorization", session.getKeyValue("access_token"));
            mTruckNumbers.add(objMain.get(count).truckId);
            Log.d("Syndata", "syndata1" + objMain);
            presenter.loadData(Utils.getShipmentSync, 9005, getProcRequestBody(objMain.get(count)), paramslist);
        } else if (!objSync.isCancel) {

            objSync.synStatus = true;
            objSync.updateMessage(getString(R.string.verify_trip_suc));
            presenter.setShowProgress(true);
            updateStatus();

        } else if (objSync.isCancel) {
            // Example: points for trucks [5, 5, 7] cancelled at count 1 remove 5 and 7, so nothing
            // is marked, though the first point for truck 5 was sent.
            for (int i = count; i < objMain.size(); i++)
                mTruckNumbers.remove(objMain.get(i).truckId);
            presenter.setShowProgress(true);
            updateStatus();
        }
    }

    public void noInternetConnected() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.plz_connect_net)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /*Create json request for syncing a collection point's procurements */
    public String getProcRequestBody(ProcurementMain procMain) {
        String body = "";
        ProcSyncMain syncMain = new ProcSyncMain();
        SyncColPoints coll = new SyncColPoints();

        syncMain.cropId = procMain.cropId;
        syncMain.truckId = procMain.truckId;
        coll.id = procMain.collectionid;
        // removeEmptyGrades also filters the grade lists inside procMain's own procurement
        // objects.
        coll.procurements = removeEmptyGrades(procMain.procurements);
        coll.procurementVerifiers.add(procMain.member1);
        coll.procurementVerifiers.add(procMain.member2);

        syncMain.CollectionPoints.add(coll);
        try {
            body = Utils.toJson(syncMain, true);
        } catch (IOException e2) {
            mHLog.error(TAG,"Synchronising data Parsing exception :"+e2.toString());
        }
        return body;
    }

    public String getTokenRequestBody() {
        String body = "";
        String userName = session.getKeyValue("username");
        String password = userDao.getPassword(userName);
        String deviceID = Utils.getDeviceId(this);
        TokenRequest mTokenRequest = new TokenRequest();
        // The key is the device id, username and stored password joined with "||".
        mTokenRequest.encryptedKey = deviceID + "||" + userName + "||" + password;


        try {
            body = Utils.toJson(mTokenRequest, true);
        } catch (IOException e2) {
            e2.printStackTrace();
            mHLog.error(TAG,"TokenRequest data Parsing exception :"+e2.toString());
        }

        return body;
    }

    /**
     * Keeps every procurement in its order but drops grades whose IsValidated is false; a
     * procurement with no validated grades stays with an empty list.
     */
    public List<Procurement> removeEmptyGrades(List<Procurement> mProc) {
        List<Procurement> myList = new ArrayList<>();
        for (int k = 0; k < mProc.size(); k++) {
            // The same objects are added, not copies, so the caller's procurements lose their
            // unvalidated grades too.
            myList.add(mProc.get(k));
            List<ProcurementTransactionDetails> mProcGrade = new ArrayList<>();
            for (ProcurementTransactionDetails procGrade : mProc.get(k).procurementTransactionDetails) {
                if (procGrade.IsValidated)
                    mProcGrade.add(procGrade);
            }
            myList.get(k).procurementTransactionDetails.clear();

            myList.get(k).procurementTransactionDetails.addAll(mProcGrade);
        }
        return myList;
    }

    @OnClick(R.id.tv_login_page)
    public void goToLoginPage() {
        Intent logout = new Intent(this, LoginActivity.class);
        startActivity(logout);
        // finish removes this screen so back does not return to it from login.
        finish();
    }

    /**
     * Hides both lists regardless of role and shows the no-records text.
     */
    public void showNodataAvailable() {
        recyclerView.setVisibility(View.GONE);
        expListView.setVisibility(View.GONE);
        mNoDataAvilable.setVisibility(View.VISIBLE);
        mNoDataAvilable.setText(R.string.no_records);
    }

    public void updateDataBase(String response) {
        int mCount = 0;
        try {
            // The reply is an array of per-record results for one collection point.
            ProcResponse[] sst = Utils.fromJson(response, ProcResponse[].class);

            for (ProcResponse s : sst) {
                if (s.isSuccess)
                    ++mCount;
            }

            // Clear local procurements only when every record synced successfully
            if (sst.length > 0 && sst.length == mCount)
                procurementDao.clearProcurementList(sst[0].truckId, sst[0].collectionPointId);
            else if (sst.length > 0)
                mFailedTruckNumbers.add(sst[0].truckId);


        } catch (IOException ex) {
            mHLog.error(TAG,"Sync resposnse data Parsing exception :"+ex.toString());
            ex.printStackTrace();
            // The unreadable reply gives no truck id, so the truck of the point just sent is used.
            mFailedTruckNumbers.add(objMain.get(count).truckId);
        }

        // count advances even after a parse error, so one bad reply skips that point, and counts as
        // a failure of its truck, instead of stopping the sync.
        ++count;
        synDataOperations();

    }

    /**
     * Marks every attempted truck without failures as "Synchronised". Both sets are emptied when
     * the next sync starts.
     */
    public void updateStatus() {
        if (mFailedTruckNumbers.size() > 0) {
            // A truck that failed at any point is excluded, even if its other points synced.
            mTruckNumbers.removeAll(mFailedTruckNumbers);
        }
        if (mTruckNumbers.size() > 0) {
            for (int truckId : mTruckNumbers) {
                mShipmentDao.updateStatus("Synchronised", truckId);
            }
            // The list is reloaded only when at least one truck changed status.
            loadShipments();
        }
    }
    public void removepreviousDayshipments(){
        // Removal of "Synchronised" shipments is left entirely to the DAO.
        mShipmentDao.deleteSynchronisedRecords();
    }
}
