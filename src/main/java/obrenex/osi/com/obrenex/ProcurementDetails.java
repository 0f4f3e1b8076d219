/*
 * Loads a shipment from the session and lets the user enter each farmer's quantity and units for
 * every grade of its crop. In verify mode it instead reviews the rows of every collection point on
 * the truck. setScreenData fills the header, builds the farmer autocomplete lists and the grade
 * list, and loads the stored rows. The form edits mProcurement, whose
 * procurementTransactionDetails line up with mGradesList by index. onSave copies the form into it,
 * merges it into mOrgProcurementList and stores objMain as JSON through ProcurementDao. The finish
 * button either opens the member dialog and marks the collection point submitted, or checks that
 * every row is verified before marking the shipment verified.
 */
package obrenex.osi.com.obrenex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obrenex.osi.com.obrenex.adapter.GradesAdapter;
import obrenex.osi.com.obrenex.adapter.ProcurementAdapter;
import obrenex.osi.com.obrenex.db.dao.FarmersDataDao;
import obrenex.osi.com.obrenex.db.dao.ProcurementDao;
import obrenex.osi.com.obrenex.db.dao.ShipmentDao;
import obrenex.osi.com.obrenex.db.impl.FarmersDataDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ProcurementDaoImpl;
import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.dialogue.AddMemberDialog;
import obrenex.osi.com.obrenex.dialogue.GradesWithQuantity;
import obrenex.osi.com.obrenex.model.Farmers;
import obrenex.osi.com.obrenex.model.Grades;
import obrenex.osi.com.obrenex.model.Procurement;
import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.ProcurementTransactionDetails;
import obrenex.osi.com.obrenex.model.Procurement_table;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.utils.HLog;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

/**
 * Screen for recording one collection point's procurements on a shipment, and for verifying a
 * submitted shipment when the session holds a non-empty "VALIDATE" value. mOrgProcurementList
 * holds every saved row, and mProcurementList is the filtered copy the list adapter shows.
 */
public class ProcurementDetails extends AppCompatActivity implements ProcurementAdapter.RowSelection, AddMemberDialog.Selection, GradesWithQuantity.VerifySelection {

    private static final String TAG = "ProcurementDetails";
    @Bind(R.id.tv_proc_crop)
    TextView mCropText;
    @Bind(R.id.iv_crop_img)
    ImageView mCropImg;
    @Bind(R.id.text_maacs_coffe)
    TextView maacIdReq;

    @Bind(R.id.tv_obrenex_req)
    TextView mObrenexIdReq;
    @Bind(R.id.tv_title_village)
    TextView mTitleVillage;
    @Bind(R.id.tv_proc_date)
    TextView mDateText;
    @Bind(R.id.tv_proc_route)
    TextView mRouteText;
    @Bind(R.id.tv_proc_shipment)
    TextView mShipmentText;
    @Bind(R.id.tv_proc_truck)
    TextView mTruckText;
    @Bind(R.id.search_obrenex)
    AutoCompleteTextView mSearchProcObrenex;
    @Bind(R.id.search_maacs)
    AutoCompleteTextView mSearchProcMaacs;
    @Bind(R.id.tv_proc_f_father)
    TextView mFatherName;
    @Bind(R.id.tv_proc_f_mobile)
    EditText mMobile;

    @Bind(R.id.tv_mobile_req)
    TextView mMobileReq;
    @Bind(R.id.tv_proc_f_name)
    TextView mFarmerName;
    @Bind(R.id.tv_proc_f_village)
    TextView mVillageName;
    @Bind(R.id.tv_ver_verifiedpack)
    TextView mVerHidePack;
    @Bind(R.id.tv_ver_btn)
    TextView mVerHideButton;
    @Bind(R.id.tv_ver_verifiedqty)
    TextView mVerHideQty;
    @Bind(R.id.tv_total)
    TextView mTotallistItems;
    @Bind(R.id.recyclerview_grades)
    RecyclerView mRecyclerGrades;
    @Bind(R.id.rv_proc)
    RecyclerView mRecyclerProc;

    @Bind(R.id.btn_finish)
    Button mProcFinish;
    @Bind(R.id.new_nproc_btn)
    Button mNewProcBtn;
    @Bind(R.id.search_et)
    EditText inputSearch;
    @Bind(R.id.img_proc_search)
    ImageView btn_inputSearch;
    @Bind(R.id.linearLayout3)
    ViewGroup ll_farmer;
    @Bind(R.id.relativeLayout2)
    ViewGroup rl_grades;

    /**
     * Holds the marked asterisk text from Utils.getColoredSpanned. It is appended to the labels of
     * required fields and passed through Html.fromHtml.
     */
    String astrick;
    /**
     * Parsed from the session's "shipment" JSON in setScreenData. Most methods dereference it
     * without a null check, so they rely on that parse having produced an object.
     */
    Shipment mShipment;
    /**
     * Starts from the intent extra. setFarmerGradeInfo and setDbProcurementList overwrite it with
     * the shown row's collection point, so in verify mode it follows whichever row is being
     * edited.
     */
    int collection_id;
    String collectionName;

    String cropName;
    ShipmentDao mShipmentDao;
    Procurement mProcurement;
    ProcurementDao mProcurementDao;
    List<Procurement> mProcurementList;
    List<Procurement> mOrgProcurementList;
    /**
     * One entry per crop grade, in crop order. Entry i lines up with
     * mProcurement.procurementTransactionDetails entry i, and every copy between the form and the
     * record depends on that. The entries are the shipment's own Grades objects, except where
     * onVerifyConfirm has swapped one in.
     */
    private List<Grades> mGradesList;
    ProcurementAdapter mProcurementAdapter;
    /**
     * Created in displayGradeswithQuantity, and only when the crop has grades. Its isSaved flag
     * decides whether OnProcItemSelection switches rows at once or asks first.
     */
    GradesAdapter mGradesAdapter = null;

    // Final Procurement Object
    ProcurementMain objMain;
    ArrayAdapter<String> search_obrenex;
    ArrayAdapter<String> search_maacsId;
    Boolean onsaveclick = false;
    FarmersDataDao farmersDataDao;
    List<Farmers> farmers;
    Farmers farmerSlected;
    /**
     * Looked up by id in intialize. The same view's click goes to onSave through the binder.
     */
    Button mProcSave;
    /**
     * Refers to the same btn_finish view as mProcFinish, looked up a second time in intialize.
     */
    Button mVerifyProcurement;
    int count = 0;
    private HLog mHLog;
    private SessionManager session;

    /**
     * Session key and values for the display language. Any stored value other than LANG_ENG shows
     * local names where they are present.
     */
    private static String KEY_SELECTED_LANG = "selectedLang";
    private static int LANG_ENG = 0;
    private static int LANG_TEL = 1;


    /**
     * The order of calls matters. bind must run before intialize, which sets the adapter on
     * mRecyclerProc. intialize must run before setScreenData, which uses the session, the DAOs and
     * the lists it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement);
        ButterKnife.bind(this);
        mFarmerName.setMovementMethod(new ScrollingMovementMethod());
        intialize();
        setScreenData();
        // Clearing focus and hiding the keyboard here, at the end, overrides the visible-keyboard
        // mode that getFarmersData sets during setScreenData.
        inputSearch.clearFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Creates the helpers, DAOs and empty lists. The adapter receives mProcurementList itself, so
     * all later code changes that list in place and calls notifyDataSetChanged rather than
     * replacing the list.
     */
    public void intialize() {
        mHLog = new HLog(this);
        session = new SessionManager(this);
        objMain = new ProcurementMain();

        mProcSave = (Button) findViewById(R.id.proc_save);
        mVerifyProcurement = (Button) findViewById(R.id.btn_finish);

        farmersDataDao = new FarmersDataDaoImpl(this);
        mProcurementDao = new ProcurementDaoImpl(getApplicationContext());
        mProcurementList = new ArrayList<Procurement>();
        mOrgProcurementList = new ArrayList<Procurement>();
        mGradesList = new ArrayList<Grades>();
        mProcurement = new Procurement();
        farmerSlected = new Farmers();
        mProcurementAdapter = new ProcurementAdapter(mProcurementList, this);
        mProcurementAdapter.setListener(this);
        mRecyclerProc.setAdapter(mProcurementAdapter);
        mShipmentDao = new ShipmentDaoImpl(this);


    }

    /**
     * Reads the intent extras and the session shipment, then sets the screen up for one of two
     * modes and loads its data. Verify mode needs a non-empty "VALIDATE" session value and a
     * status equal to submitted, ignoring case. Every other case is entry mode.
     */
    public void setScreenData() {

        mProcFinish.setSelected(true);
        astrick = Utils.getColoredSpanned("*", "#FF671F");
        mMobileReq.setText(Html.fromHtml(getResources().getString(R.string.mobile_number) + " " + astrick));
        mObrenexIdReq.setText(Html.fromHtml(getResources().getString(R.string.obrenex_id) + " " + astrick));
        // The MACS label starts without an asterisk. It gains one further down only for crops
        // whose name contains "Coffee".
        maacIdReq.setText(getString(R.string.macs_id));

        // Without these extras, collection_id keeps its default of 0 and collectionName stays
        // null. String concatenation then shows "null" after the vehicle number in the title.
        if (getIntent().hasExtra("collection_id")) {
            collection_id = getIntent().getExtras().getInt("collection_id");
        }
        if (getIntent().hasExtra("collection_name")) {
            collectionName = getIntent().getExtras().getString("collection_name");
            Log.i("Collectionname", "" + collectionName);
        }

        // If parsing yields null or throws IOException, the rest of the set-up is skipped. The
        // search watcher below is still attached in either case.
        String shipment = session.getKeyValue("shipment");
        try {
            mShipment = Utils.fromJson(shipment, Shipment.class);
            if (mShipment != null) {
                mTitleVillage.setText(mShipment.vehicleNo + "-" + collectionName);
                mDateText.setText(Utils.convertUTCToLocalTime(mShipment.travelDate));
                mRouteText.setText(mShipment.routeName);
                mShipmentText.setText(mShipment.name);
                mTruckText.setText(mShipment.vehicleNo);
                // objMain gets the collection point and truck here. It is replaced whole below
                // when a stored record exists, and these values then come from that record.
                objMain.collectionid = collection_id;
                objMain.truckId = mShipment.id;

                // Verify mode shows the list in normal order, locks the farmer fields, hides the
                // new-entry button and shows the verified quantity and units.
                if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("submitted")) {

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    mRecyclerProc.setLayoutManager(mLayoutManager);
                    mProcSave.setText(getResources().getText(R.string.save));
                    mVerifyProcurement.setText(getResources().getText(R.string.verify_procurement));
                    mNewProcBtn.setVisibility(View.GONE);
                    mSearchProcObrenex.setEnabled(false);
                    mSearchProcMaacs.setEnabled(false);
                    mMobile.setEnabled(false);
                    mVerHideQty.setVisibility(View.VISIBLE);
                    mVerHidePack.setVisibility(View.VISIBLE);

                } else {
                    // With reverseLayout, the last item is placed nearest the start, so the row
                    // appended most recently by a save appears first.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    mRecyclerProc.setLayoutManager(mLayoutManager);
                    mProcSave.setText(getResources().getText(R.string.save));
                    mVerHidePack.setVisibility(View.INVISIBLE);
                    mVerHideQty.setVisibility(View.INVISIBLE);

                    mNewProcBtn.setVisibility(View.VISIBLE);
                    mSearchProcObrenex.setEnabled(true);
                    mMobile.setEnabled(true);
                    mSearchProcMaacs.setEnabled(true);

                }
                // The image is chosen by a case-sensitive substring of the crop name. A name
                // matching none of the three keeps whatever image the layout sets.
                if (mShipment.crop != null) {
                    mCropText.setText(mShipment.crop.name);
                    cropName = mShipment.crop.name;
                    objMain.cropId = mShipment.crop.id;
                    if (mShipment.crop.name.contains("Coffee")) {
                        maacIdReq.setText(Html.fromHtml(getResources().getString(R.string.macs_id) + " " + astrick));
                        mCropImg.setImageResource(R.drawable.ic_coffee_beans);

                    } else if (mShipment.crop.name.contains("Mango")) {
                        mCropImg.setImageResource(R.drawable.ic_mango);
                    } else if (mShipment.crop.name.contains("Pomegra")) {
                        mCropImg.setImageResource(R.drawable.ic_pomegranate);
                    }
                }

                // Add dynamic separate grades according to the crop
                getFarmersData(mShipment.id);

                // getFarmersData, called just above with the shipment id, has already filled
                // farmers, which setFarmerGradeInfo searches. The grades are copied into
                // mGradesList before displayGradeswithQuantity builds the adapter over that list.
                // A crop with no grades gets no adapter at all.
                if (mShipment.crop != null && mShipment.crop.grades.size() > 0) {
                    for (Grades mGrades : mShipment.crop.grades) {
                        mGradesList.add(mGrades);
                    }
                    displayGradeswithQuantity();
                }


                // Verify mode loads every stored row for the truck. Entry mode loads only the
                // record for this shipment and collection point.
                if ((session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted"))) {
                    setDbProcurementList();
                } else {
                    // Only the first matching stored record is used. Its JSON replaces objMain, so
                    // the member names and other stored fields carry over into the next save.
                    List<Procurement_table> mtable = mProcurementDao.getProcurementsInfoByShipmentCollId(mShipment.id, collection_id);
                    if (mtable.size() > 0) {
                        // Convert from Json
                        ProcurementMain mProcurementMain = Utils.fromJson(mtable.get(0).jsonObject, ProcurementMain.class);
                        if (mProcurementMain != null && mProcurementMain.procurements.size() > 0) {
                            if (mProcurementList.size() > 0)
                                mProcurementList.clear();
                            objMain = mProcurementMain;
                            mProcurementList.addAll(mProcurementMain.procurements);
                            mOrgProcurementList.addAll(mProcurementMain.procurements);
                            Log.e(TAG, "getAllProcurements mProcurementList: " + mProcurementList.size());
                            mProcurementAdapter.notifyDataSetChanged();

                            setTotalCount(mOrgProcurementList.size());
                            // A submitted shipment opened outside verify mode shows its first
                            // stored row in the form. Otherwise the form starts blank, with one
                            // empty transaction per grade.
                            if (mShipment.status.equalsIgnoreCase("Submitted")) {
                                mProcurement = mProcurementList.get(0);
                                setFarmerGradeInfo();
                            } else {
                                mProcurement = new Procurement();
                                initalizeGradData();
                            }

                        }

                    } else {
                        // When nothing is stored yet, the finish button stays hidden until the
                        // first save makes it visible.
                        mProcFinish.setVisibility(View.INVISIBLE);
                    }
                }

            }


        } catch (IOException e) {
        }
        // Typing filters the rows already held in mOrgProcurementList and rewrites
        // mProcurementList in place.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty query restores the full list. Anything else filters by OBRENEX id, name
                // and MACS id.
                if (inputSearch.getText().toString().trim().isEmpty()) {
                    if (mProcurementList.size() > 0)
                        mProcurementList.clear();
                    mProcurementList.addAll(mOrgProcurementList);
                    mProcurementAdapter.notifyDataSetChanged();
                    setTotalCount(mProcurementList.size());
                } else {
                    searchProcByFarmer(inputSearch.getText().toString());
                }
            }
        });
    }

    /**
     * Both the system back key and the on-screen back view go through backSelected, so the discard
     * prompt applies to either one.
     */
    @Override
    public void onBackPressed() {
        backSelected();
    }

    @OnClick(R.id.textView4)
    public void onBackClick() {
        backSelected();
    }


    /**
     * Loads the farmers for the given id, sorts their OBRENEX and MACS ids into two autocomplete
     * lists, and attaches listeners. These warn about ids no farmer has and fill the form when a
     * suggestion is picked. Calling it a second time would attach a second set of watchers and
     * listeners.
     */
    public void getFarmersData(int routeId) {
        farmers = farmersDataDao.getAllFarmers(routeId);
        String[] obrenexIds = new String[farmers.size()];
        String[] maacsIds = new String[farmers.size()];
        for (int i = 0; i < farmers.size(); i++) {
            // Null ids become "-" because Arrays.sort throws on null elements. A farmer without an
            // id still takes a slot. Example: {"B", null, "A"} becomes {"-", "A", "B"}.
            obrenexIds[i] = farmers.get(i).obrenexId != null ? farmers.get(i).obrenexId : "-";
            maacsIds[i] = farmers.get(i).macsId != null ? farmers.get(i).macsId : "-";
        }
        //Sorting
        Arrays.sort(obrenexIds);
        Arrays.sort(maacsIds);

        //Setting adapter
        search_obrenex = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, obrenexIds);
        // Focus goes to the OBRENEX field only for shipments that are not yet submitted. The
        // keyboard mode is set to visible in either case.
        if (!mShipment.status.equalsIgnoreCase("Submitted"))
            mSearchProcObrenex.requestFocus();


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mSearchProcObrenex.setAdapter(search_obrenex);
        search_maacsId = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, maacsIds);
        mSearchProcMaacs.setAdapter(search_maacsId);

        // Checks every edit, including those made by setText, and warns when no farmer's OBRENEX
        // id contains the text. Every id contains the empty string, so clearing the field warns
        // only when the farmer list is empty.
        mSearchProcObrenex.addTextChangedListener(new TextWatcher() {
                                                     @Override
                                                     public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                                                     }

                                                     @Override
                                                     public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                     }

                                                     @Override
                                                     public void afterTextChanged(Editable editable) {

                                                         String nand = mSearchProcObrenex.getText().toString();
                                                         if (!getObrenexAvaillbe(nand)) {

                                                             Toast toast = Toast.makeText(getApplicationContext(), "" + getString(R.string.invalnaandiid), Toast.LENGTH_LONG);
                                                             toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                             toast.show();

                                                         }
                                                     }
                                                 }
        );

        // The same check for MACS ids. The setText calls in displayFarmerDetail,
        // setFarmerGradeInfo and resetAdapter also fire this watcher.
        mSearchProcMaacs.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable editable) {

                                                        String macsId = mSearchProcMaacs.getText().toString();
                                                        if (!getMAcAvaillbe(macsId)) {

                                                            Toast toast = Toast.makeText(getApplicationContext(), "" + getString(R.string.invalmacid), Toast.LENGTH_LONG);
                                                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                            toast.show();

                                                        }
                                                    }
                                                }
        );

        // resetAdapter runs first, so the previous farmer's grade values are cleared before
        // displayFarmerDetail may load this farmer's stored row.
        mSearchProcObrenex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetAdapter();

                displayFarmerDetail(parent.getItemAtPosition(position).toString(), null);
                mMobile.setFocusableInTouchMode(true);
                mMobile.requestFocus();
            }
        });

        mSearchProcObrenex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    if (mFarmerName.getText().toString().trim().isEmpty() && !mSearchProcObrenex.toString().trim().isEmpty()) {


                    }


                }
            }
        });

        mSearchProcMaacs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // mSearchProcObrenex.toString() is the view's description, not its text, so this
                // check is not on the field's contents.
                if (mSearchProcObrenex.toString().trim().isEmpty()) {
                    Toast.makeText(ProcurementDetails.this, "no record found", Toast.LENGTH_LONG).show();
                }
                resetAdapter();
                // Passing null as the OBRENEX id makes displayFarmerDetail match by MACS id
                // instead.
                displayFarmerDetail(null, parent.getItemAtPosition(position).toString());
                mMobile.setFocusableInTouchMode(true);
                mMobile.requestFocus();

            }
        });
    }

    /**
     * Returns true at the first farmer whose MACS id contains macsId, with null ids treated as ""
     * here. An empty input therefore matches whenever the list holds at least one farmer.
     */
    private boolean getMAcAvaillbe(String macsId) {

        boolean result = false;
        String[] maacsIds = new String[farmers.size()];
        for (int i = 0; i < farmers.size(); i++) {
            maacsIds[i] = farmers.get(i).macsId != null ? farmers.get(i).macsId : "";
            // This check is case-sensitive and by substring, unlike the OBRENEX check, which
            // ignores case.
            if (maacsIds[i].contains(macsId)) {
                result = true;
                return result;
            }
        }

        return result;
    }

    /**
     * The same scan over OBRENEX ids, with both sides lowercased. Example: id "AB12" and input
     * "b1" give true. An empty farmer list always gives false.
     */
    private boolean getObrenexAvaillbe(String nand) {

        boolean result = false;
        String[] obrenexIds = new String[farmers.size()];
        for (int i = 0; i < farmers.size(); i++) {
            obrenexIds[i] = farmers.get(i).obrenexId != null ? farmers.get(i).obrenexId : "";
            if (obrenexIds[i].toLowerCase().contains(nand.toLowerCase())) {
                result = true;
                return result;
            }
        }

        return result;

    }


    /**
     * Finds a farmer by OBRENEX id, or by MACS id when obrenexId is null, and shows that farmer.
     * The loops do not break, so with duplicate ids the last match wins. farmerSlected is set in
     * intialize and later replaced only by list entries, so when nothing matches the block below
     * shows the farmer picked earlier.
     */
    public void displayFarmerDetail(String obrenexId, String MacsId) {

        if (obrenexId != null) {
            for (Farmers obj : farmers) {
                // A farmer with a null id does not match.
                if (obrenexId.equalsIgnoreCase(obj.obrenexId)) {
                    farmerSlected = obj;
                }

            }
        } else if (MacsId != null) {
            for (Farmers obj : farmers) {
                if (MacsId.equalsIgnoreCase(obj.macsId)) {
                    farmerSlected = obj;
                }

            }
        }


        if (farmerSlected != null) {
            // Any language value other than LANG_ENG shows local names. Each one falls back to the
            // English value when the local value is null, empty or the text "null".
            int selected = session.getIntKeyValue(KEY_SELECTED_LANG);
            if (selected == LANG_ENG) {
                mFarmerName.setText(farmerSlected.fullName);
                mFatherName.setText(farmerSlected.fatherName);
                mVillageName.setText(farmerSlected.villageName != null ? farmerSlected.villageName : "");
            } else {
                if (farmerSlected.localFullName != null && !farmerSlected.localFullName.equals("null") && !farmerSlected.localFullName.equals("")) {
                    mFarmerName.setText(farmerSlected.localFullName);
                } else {
                    mFarmerName.setText(farmerSlected.fullName);
                }
                if (farmerSlected.localFatherName != null && !farmerSlected.localFatherName.equals("null") && !farmerSlected.localFatherName.equals("")) {
                    mFatherName.setText(farmerSlected.localFatherName);
                } else {
                    mFatherName.setText(farmerSlected.fatherName);
                }
                if (farmerSlected.localVillageName != null && !farmerSlected.localVillageName.equals("null") && !farmerSlected.localVillageName.equals("")) {
                    mVillageName.setText(farmerSlected.localVillageName != null ? farmerSlected.localVillageName : "");
                } else {
                    mVillageName.setText(farmerSlected.villageName != null ? farmerSlected.villageName : "");
                }
            }
            // Setting the OBRENEX and MACS fields here fires their watchers. The ids come from the
            // farmer list, so the substring check finds them.
            mMobile.setText(farmerSlected.mobileNo);
            mSearchProcObrenex.setText(farmerSlected.obrenexId != null ? farmerSlected.obrenexId : "");
            mSearchProcMaacs.setText(farmerSlected.macsId != null ? farmerSlected.macsId : "");

            // A farmer who already has a row reopens it. mProcurement then becomes the very object
            // held in mOrgProcurementList, so form edits copied by saveProcurementData change that
            // row directly.
            if (getSelectedProcurementObj(farmerSlected.farmerId) != null) {
                mProcurement = getSelectedProcurementObj(farmerSlected.farmerId);
                setFarmerGradeInfo();
            }

        }
    }

    /**
     * Builds the grade adapter over mGradesList, and gives mProcurement one empty transaction per
     * grade before the list is shown. A grid with span 1 lays out one grade per row.
     */
    public void displayGradeswithQuantity() {

        mGradesAdapter = new GradesAdapter(mGradesList, mShipment.status, this);
        initalizeGradData();
        mRecyclerGrades.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerGrades.setAdapter(mGradesAdapter);
    }

    // function to initialize transactions
    public void initalizeGradData() {


        // Replaces the transaction list with one entry per crop grade, in crop order, with only
        // GradeId set. saveProcurementData later writes entry i from mGradesList entry i. Example:
        // three grades give three entries.
        mProcurement.procurementTransactionDetails = new ArrayList<>();
        for (int i = 0; i < mShipment.crop.grades.size(); i++) {
            ProcurementTransactionDetails objProcurementTransactionDetails = new ProcurementTransactionDetails();
            objProcurementTransactionDetails.GradeId = mShipment.crop.grades.get(i).id;
            mProcurement.procurementTransactionDetails.add(objProcurementTransactionDetails);

        }

    }


    /**
     * Matches the lowercased query against each stored row's "obrenexId fullName macsId". A query
     * that spans a separator therefore also matches: a row "ab1", "Abc", "m2" gives "ab1 abc m2",
     * which contains "1 ab". A row where any of the three is null throws inside the try and is
     * left out.
     */
    public void searchProcByFarmer(String query) {
        ArrayList<Procurement> filteredList = new ArrayList<Procurement>();
        for (int i = 0; i < mOrgProcurementList.size(); i++) {
            try {
                final String text = mOrgProcurementList.get(i).obrenexId.toLowerCase() + " " + mOrgProcurementList.get(i).fullName.toLowerCase() + " " + mOrgProcurementList.get(i).macsId.toLowerCase();
                if (text.contains(query.toLowerCase())) {
                    filteredList.add(mOrgProcurementList.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mProcurementList.size() > 0)
            mProcurementList.clear();
        mProcurementList.addAll(filteredList);
        mProcurementAdapter.notifyDataSetChanged();
        setTotalCount(mOrgProcurementList.size());
    }


    /**
     * Copies the form into mProcurement first and validates afterwards. The copy happens even when
     * validation fails, so mProcurement holds the edited values either way. Submitted shipments
     * skip the mobile length check. Verify mode needs a fully validated row and asks before saving
     * a quantity mismatch. Entry mode saves the row and resets the form.
     */
    @OnClick(R.id.proc_save)
    public void onSave() {
        saveProcurementData();
        if (validateData()) {
            if (mShipment.status.equalsIgnoreCase("Submitted") || (isValidMobile(mMobile.getText().toString().trim()))) {

                if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {

                    // IsValidated was just set by isVerified inside saveProcurementData, so this
                    // tests the grades currently on screen.
                    if (!mProcurement.IsValidated) {

                        validateMessage(getString(R.string.verifyandsave));
                    } else {
                        boolean haveChage = haveDiscrepancy();
                        // have Discrepancy
                        if (haveChage) {
                            // Only the Yes button saves. No leaves the row unsaved and the
                            // selection where it was.
                            new AlertDialog.Builder(this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(R.string.discrepancy)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Setting isSaved to true lets another row be chosen
                                            // without a prompt. The verify save writes every
                                            // collection point of the truck through
                                            // saveCategorizeProcData and then moves the selection
                                            // to the next row.
                                            mGradesAdapter.isSaved = true;
                                            mProcFinish.setVisibility(View.VISIBLE);
                                            // farmerId together with the current collection_id
                                            // decides between replacing and appending.
                                            // collection_id was set from this row in
                                            // setFarmerGradeInfo.
                                            if (getSelectedProcurementObjFromList(mProcurement.farmerId) != null) {

                                                replaceProcurementObj();

                                            } else {
                                                mOrgProcurementList.add(mProcurement);
                                            }


                                            // Clearing the search fires its watcher, which already
                                            // restores the full list. The next lines then rebuild
                                            // that list explicitly.
                                            inputSearch.setText("");
                                            if (mProcurementList.size() > 0)
                                                mProcurementList.clear();
                                            mProcurementList.addAll(mOrgProcurementList);
                                            // objMain.procurements becomes the same list object as
                                            // mOrgProcurementList, so later changes to that list
                                            // also appear in objMain without another assignment.
                                            objMain.procurements = mOrgProcurementList;

                                            // Empty strings leave each record's stored member
                                            // names as they were.
                                            saveCategorizeProcData("", "");
                                            checkAndMoveValidationPosition();
                                            mProcurementAdapter.notifyDataSetChanged();
                                            setTotalCount(mOrgProcurementList.size());
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();


                        } else {

                            // No discrepancy, so the same save path as the Yes button runs without
                            // a prompt.
                            mGradesAdapter.isSaved = true;
                            mProcFinish.setVisibility(View.VISIBLE);
                            if (getSelectedProcurementObjFromList(mProcurement.farmerId) != null) {

                                replaceProcurementObj();

                            } else {
                                mOrgProcurementList.add(mProcurement);
                            }


                            inputSearch.setText("");
                            if (mProcurementList.size() > 0)
                                mProcurementList.clear();
                            mProcurementList.addAll(mOrgProcurementList);
                            objMain.procurements = mOrgProcurementList;

                            saveCategorizeProcData("", "");
                            checkAndMoveValidationPosition();
                            mProcurementAdapter.notifyDataSetChanged();
                            setTotalCount(mOrgProcurementList.size());
                        }

                    }
                } else {
                    mGradesAdapter.isSaved = true;
                    mProcFinish.setVisibility(View.VISIBLE);
                    // The highlight flag is cleared before the row joins the list and is written
                    // out.
                    mProcurement.isSelected = false;
                    if (getSelectedProcurementObjFromList(mProcurement.farmerId) != null) {

                        replaceProcurementObj();

                    } else {
                        mOrgProcurementList.add(mProcurement);
                    }


                    inputSearch.setText("");
                    if (mProcurementList.size() > 0)
                        mProcurementList.clear();
                    mProcurementList.addAll(mOrgProcurementList);
                    objMain.procurements = mOrgProcurementList;
                    // changeStatus marks this collection point "Saved" and writes the shipment. It
                    // runs before the procurement record is written.
                    changeStatus("Saved");
                    // Save the procurement data to DataBase
                    saveprocToDataBase();
                    // resetData creates a fresh mProcurement, so the object just stored in
                    // mOrgProcurementList is no longer edited by the form.
                    resetData();
                    resetListSelection();
                    mProcurementAdapter.notifyDataSetChanged();
                    setTotalCount(mOrgProcurementList.size());


                }


            } else {
                validateMessage(getString(R.string.proc_mob_val));
            }
        }

    }

    /**
     * Replaces the first row that has the same farmer and collection point. With no match the list
     * is left unchanged, so callers check getSelectedProcurementObjFromList first and append
     * otherwise.
     */
    public void replaceProcurementObj() {
        for (int i = 0; i < mOrgProcurementList.size(); i++) {
            if (mOrgProcurementList.get(i).farmerId == mProcurement.farmerId && mOrgProcurementList.get(i).collectionId == mProcurement.collectionId) {
                mOrgProcurementList.set(i, mProcurement);
                break;
            }
        }
    }

    /**
     * Copies the selected farmer, the mobile text, the collection point and the current time into
     * mProcurement, then grade i of mGradesList into transaction i. The catch swallows any
     * failure, including a transaction list shorter than mGradesList. In that case the entries
     * before the failure stay written and IsValidated is left unchanged.
     */
    public void saveProcurementData() {
        try {
            mProcurement.contactNo = mMobile.getText().toString();
            mProcurement.obrenexId = farmerSlected.obrenexId;
            mProcurement.farmerId = farmerSlected.farmerId;
            mProcurement.fullName = farmerSlected.fullName;
            mProcurement.localFullName = farmerSlected.localFullName;


            // A null MACS id is stored as "", while a null OBRENEX id or name is stored as null.
            mProcurement.macsId = farmerSlected.macsId != null ? farmerSlected.macsId : "";
            mProcurement.collectionId = collection_id;
            mProcurement.collectionName = collectionName;
            mProcurement.truckId = mShipment.id;
            mProcurement.procurementDateTime = Utils.getCurrentDate();

            for (int i = 0; i < mGradesList.size(); i++) {
                if (i < mGradesList.size()) {

                    mProcurement.procurementTransactionDetails.get(i).FarmerQty = mGradesList.get(i).quantity;
                    mProcurement.procurementTransactionDetails.get(i).TotalUnits = mGradesList.get(i).no_of_bags;
                    mProcurement.procurementTransactionDetails.get(i).verifiedUnits = mGradesList.get(i).verifiedUnits;
                    // Verify values are copied only in verify mode. Final quantity, comments and
                    // final grade are copied only for grades marked validated, so an unvalidated
                    // grade keeps whatever the record already held.
                    if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {

                        mProcurement.procurementTransactionDetails.get(i).IsValidated = mGradesList.get(i).IsValidated;
                        if (mProcurement.procurementTransactionDetails.get(i).IsValidated) {

                            mProcurement.procurementTransactionDetails.get(i).FinalQty = mGradesList.get(i).FinalQty;
                            mProcurement.procurementTransactionDetails.get(i).comments = mGradesList.get(i).comments;
                            mProcurement.procurementTransactionDetails.get(i).FinalGradeId = mGradesList.get(i).id;
                        }


                    }

                }

            }
            // Runs last, so it judges the grade values on screen rather than the transactions.
            mProcurement.IsValidated = isVerified();

        } catch (Exception e) {
        }
    }

    /**
     * True only when at least one grade is validated and every other grade has both quantity and
     * final quantity at or below zero. Example: (validated), (0, 0) gives true. Adding (quantity
     * 5, not validated) gives false. An empty list gives false.
     */
    public boolean isVerified() {
        boolean isVerified = false;
        for (Grades obj : mGradesList) {
            if (obj.IsValidated) {
                isVerified = true;
            } else if (obj.quantity <= 0 && obj.FinalQty <= 0) {

            } else {
                isVerified = false;

                break;
            }
        }

        return isVerified;
    }

    /**
     * Writes objMain as one record keyed "shipmentId_collectionPointId"; shipment 12 and point 3
     * give "12_3". If toJson throws, the record is still saved, with its jsonObject unset.
     */
    public void saveprocToDataBase() {
        Procurement_table mProcurement_table = new Procurement_table();
        mProcurement_table.shipmentId = mShipment.id;
        mProcurement_table.collectionPointId = collection_id;
        mProcurement_table.combo_id = mProcurement_table.shipmentId + "_" + mProcurement_table.collectionPointId;

        try {
            mProcurement_table.jsonObject = Utils.toJson(objMain, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Save the  Procurements
        mProcurementDao.saveProcurementData(mProcurement_table);

    }

    /**
     * Loads mProcurement into the form. It takes the row's collection point as the current one,
     * finds the farmer by OBRENEX id for the name fields, and copies transaction i into grade i.
     * The farmer loop has no break, so the last match wins; with no match, farmerSlected keeps its
     * earlier value. There must not be more transactions than entries in mGradesList, since get(i)
     * is used unchecked.
     */
    public void setFarmerGradeInfo() {
        collection_id = mProcurement.collectionId;
        collectionName = mProcurement.collectionName;
        mMobile.setText(mProcurement.contactNo);
        mTitleVillage.setText(mShipment.vehicleNo + "-" + collectionName);

        mSearchProcObrenex.setText(mProcurement.obrenexId);
        for (Farmers f : farmers) {
            if (f.obrenexId != null && f.obrenexId.equalsIgnoreCase(mProcurement.obrenexId)) {
                farmerSlected = f;
                int selected = session.getIntKeyValue(KEY_SELECTED_LANG);
                if (selected == LANG_ENG) {
                    mFarmerName.setText(farmerSlected.fullName);
                    mFatherName.setText(farmerSlected.fatherName);
                    mVillageName.setText(farmerSlected.villageName != null ? farmerSlected.villageName : "");
                } else {
                    // As in displayFarmerDetail, null, empty and the literal text "null" are treated
                    // as missing.
                    if (farmerSlected.localFullName != null && !farmerSlected.localFullName.equals("null") && !farmerSlected.localFullName.equals("")) {
                        mFarmerName.setText(farmerSlected.localFullName);
                    } else {
                        mFarmerName.setText(farmerSlected.fullName);
                    }
                    if (farmerSlected.localFatherName != null && !farmerSlected.localFatherName.equals("null") && !farmerSlected.localFatherName.equals("")) {
                        mFatherName.setText(farmerSlected.localFatherName);
                    } else {
                        mFatherName.setText(farmerSlected.fatherName);
                    }
                    if (farmerSlected.localVillageName != null && !farmerSlected.localVillageName.equals("null") && !farmerSlected.localVillageName.equals("")) {
                        mVillageName.setText(farmerSlected.localVillageName != null ? farmerSlected.localVillageName : "");
                    } else {
                        mVillageName.setText(farmerSlected.villageName != null ? farmerSlected.villageName : "");
                    }
                }
                // The MACS field is filled from the farmer list, not from the stored row.
                mSearchProcMaacs.setText(f.macsId);
            }

        }

        // In entry mode only quantity and units are copied. The verify fields keep whatever
        // mGradesList held before.
        int i = 0;
        if (mProcurement.procurementTransactionDetails != null && mProcurement.procurementTransactionDetails.size() > 0) {
            for (ProcurementTransactionDetails t : mProcurement.procurementTransactionDetails) {
                mGradesList.get(i).quantity = t.FarmerQty;
                mGradesList.get(i).no_of_bags = t.TotalUnits;

                if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
                    mGradesList.get(i).FinalQty = t.FinalQty;
                    mGradesList.get(i).comments = t.comments;
                    mGradesList.get(i).verifiedUnits = t.verifiedUnits;
                    mGradesList.get(i).IsValidated = t.IsValidated;
                }
                i = i + 1;
            }
            mGradesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a blank entry. The new Procurement gets empty transactions before resetAdapter clears
     * the grades and the form. In verify mode save stays hidden until a row is chosen;
     * onItemSelection and OnProcItemSelection show it again.
     */
    @OnClick(R.id.new_nproc_btn)
    public void resetData() {

        // An empty OBRENEX field is what backSelected and getVillageCollectorsData treat as no
        // entry in progress. Clearing it also fires its watcher.
        mSearchProcObrenex.setText("");
        mProcurement = new Procurement();
        initalizeGradData();
        resetAdapter();
        if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {

            mProcSave.setVisibility(View.INVISIBLE);
        } else {
            mProcSave.setVisibility(View.VISIBLE);
        }


    }

    /**
     * This clears the form and every grade's values, and sets farmerId to 0 so the next save does
     * not match an earlier row. It does not clear the OBRENEX field.
     */
    public void resetAdapter() {
        mFatherName.setText("");
        mProcurement.farmerId = 0;
        mFarmerName.setText("");
        mMobile.setText("");
        mVillageName.setText("");
        mSearchProcMaacs.setText("");
        for (int i = 0; i < mGradesList.size(); i++) {
            mGradesList.get(i).quantity = 0;
            mGradesList.get(i).no_of_bags = 0;
            mGradesList.get(i).FinalQty = 0;
            mGradesList.get(i).comments = "";
            mGradesList.get(i).verifiedUnits = 0;
            mGradesList.get(i).IsValidated = false;
        }
        mGradesAdapter.notifyDataSetChanged();

        // Also clears the highlight in the row list, so no row looks chosen while the form is
        // blank.
        resetListSelection();
    }


    /**
     * This leaves at once only when OBRENEX, MACS and mobile are all empty. Otherwise it asks
     * before discarding.
     */
    public void backSelected() {
        // The texts are compared without trimming, so a field that holds only a space still
        // triggers the prompt.
        if (mSearchProcObrenex.getText().toString().equalsIgnoreCase("") && mSearchProcMaacs.getText().toString().equalsIgnoreCase("") && mMobile.getText().toString().equalsIgnoreCase("")) {
            finish();

        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.procstr)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).show();

        }

    }

    /**
     * Checks, in order, the farmer name, the mobile number, the MACS id for coffee crops and then
     * the grade rows, and shows the first problem it finds. It returns true only when no row has
     * quantity without units or units without quantity, and at least one row has both. Example:
     * (5, 2), (0, 0) passes. (5, 2), (3, 0) fails at the second row with the units message.
     */
    public Boolean validateData() {

        Boolean isValid = false;
        if (!(mFarmerName.getText().toString().trim().isEmpty())) {
            if (!(mMobile.getText().toString().trim().isEmpty())) {

                // Any crop whose name contains "coffee", in any case, is held to the MACS rule, so
                // every crop that setScreenData marks as needing a MACS id is covered.
                if (!cropName.toLowerCase().contains("coffee") || (cropName.toLowerCase().contains("coffee") && !(mSearchProcMaacs.getText().toString().trim().isEmpty()))) {

                    // An empty transaction list gets the same message as rows that are all zero.
                    if (mProcurement.procurementTransactionDetails.size() > 0) {

                        Boolean isGradesEmpty = false;
                        for (ProcurementTransactionDetails obj : mProcurement.procurementTransactionDetails) {

                            if (obj.FarmerQty > 0 && obj.TotalUnits <= 0) {
                                isGradesEmpty = true;
                                isValid = false;
                                validateMessage(getString(R.string.packagingunits));
                                break;
                            } else if (obj.FarmerQty <= 0 && obj.TotalUnits > 0) {
                                isGradesEmpty = true;
                                isValid = false;

                                validateMessage(getString(R.string.enterquantity));
                                break;
                            } else if (obj.FarmerQty > 0 && obj.TotalUnits > 0) {
                                isGradesEmpty = true;
                                isValid = true;
                            }


                        }
                        if (!isGradesEmpty) {
                            validateMessage(getString(R.string.proc_ente_qty_bags));
                        }


                    } else {
                        validateMessage(getString(R.string.proc_ente_qty_bags));
                    }


                } else if (cropName.toLowerCase().contains("coffee") && !(cropName.toLowerCase().contains("coffee") && !(mSearchProcMaacs.getText().toString().trim().isEmpty()))) {
                    validateMessage(getString(R.string.selectmacid));
                }
            } else {
                // request for mobile number
                validateMessage(getString(R.string.mobileno));
            }

        } else {
            validateMessage(getString(R.string.selectnaandi));


        }

        return isValid;
    }

    /**
     * Shows the message in a dialog with one button. The button's handler does nothing beyond the
     * dialog's own dismissal, and callers carry on without waiting for it.
     */
    public void validateMessage(String strMessage) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(strMessage)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();


    }

    /**
     * With the OBRENEX field empty: verify mode checks that every row is validated, while other
     * statuses except "submitted" open the member dialog if at least one row exists. With the
     * field non-empty outside verify mode, the user is told to save first.
     */
    @OnClick(R.id.btn_finish)
    public void getVillageCollectorsData() {

        if (mSearchProcObrenex.getText().toString().isEmpty()) {

            if ((session.getKeyValue("VALIDATE") == null && !session.getKeyValue("VALIDATE").isEmpty()) || mShipment.status.equalsIgnoreCase("submitted")) {
                if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
                    validateVerify();
                }
            } else {
                // With no saved rows, the click has no effect here.
                if (mOrgProcurementList.size() > 0) {
                    // The dialog is given the stored member names, and its answer arrives in
                    // onConfirm.
                    AddMemberDialog obj = new AddMemberDialog(this, collectionName, objMain.member1, objMain.member2);
                    obj.setListener(this);
                    obj.show();
                }
            }


        } else {
            if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
                validateVerify();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.without_save)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                        .show();
            }
        }


    }

    /**
     * Stores the two member names on objMain, then writes in one of two ways. Verify mode rewrites
     * every collection point record for the truck, applying the non-empty names to each. Entry
     * mode saves this point's record and marks the point submitted. The screen closes afterwards
     * in both cases.
     */
    @Override
    public void onConfirm(String m1, String m2) {
        objMain.member1 = m1;
        objMain.member2 = m2;

        if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
            saveCategorizeProcData(m1, m2);
        } else {
            saveprocToDataBase();
            changeStatus("Submitted");
        }
        finish();
    }

    /**
     * Loads the tapped row at once when the last verify edit has been saved. After a grade edit
     * through the verify dialog, isSaved is false and the user is asked first. Choosing No in that
     * prompt loads the row anyway, overwriting the grades on screen.
     */
    @Override
    public void OnProcItemSelection(final int farmerId, final int position) {
        if (mGradesAdapter.isSaved) {
            mProcSave.setVisibility(View.VISIBLE);


            if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
                // Verify mode takes the row by position, because getSelectedProcurementObj matches
                // farmerId alone and could return a row from another collection point. ll_farmer
                // and rl_grades are shown again after checkAndMoveValidationPosition may have
                // hidden them at the last row.
                if (position < mProcurementList.size()) {
                    ll_farmer.setVisibility(View.VISIBLE);
                    rl_grades.setVisibility(View.VISIBLE);
                    mProcurement = mProcurementList.get(position);
                    setFarmerGradeInfo();
                    resetListSelection();

                    // Marks the matching row in the full list and unmarks the rest, so rows hidden
                    // by the search filter are unmarked as well.
                    removeSeletedProcurement(mProcurementList.get(position));
                    mProcurementList.get(position).isSelected = true;
                    mProcurementAdapter.notifyDataSetChanged();


                }
            } else {
                if (getSelectedProcurementObj(farmerId) != null) {
                    mProcurement = getSelectedProcurementObj(farmerId);
                    setFarmerGradeInfo();
                    resetListSelection();

                    // This assumes the position is valid in mProcurementList. Only the verify
                    // branch checks the bound.
                    removeSeletedProcurement(mProcurementList.get(position));
                    mProcurementList.get(position).isSelected = true;
                    mProcurementAdapter.notifyDataSetChanged();


                }


            }
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.restrict_verifier)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The same loading as above, but it neither shows ll_farmer and
                            // rl_grades nor updates the marks in the full list.
                            mProcSave.setVisibility(View.VISIBLE);


                            if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
                                if (position < mProcurementList.size()) {
                                    mProcurement = mProcurementList.get(position);
                                    setFarmerGradeInfo();
                                    resetListSelection();

                                    mProcurementList.get(position).isSelected = true;
                                    mProcurementAdapter.notifyDataSetChanged();


                                }
                            } else {
                                if (getSelectedProcurementObj(farmerId) != null) {
                                    mProcurement = getSelectedProcurementObj(farmerId);
                                    setFarmerGradeInfo();
                                    resetListSelection();

                                    mProcurementList.get(position).isSelected = true;
                                    mProcurementAdapter.notifyDataSetChanged();


                                }


                            }
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * Sets isSelected true on each row of mOrgProcurementList that matches both the collection
     * point and the farmer, and false on every other row.
     */
    public void removeSeletedProcurement(Procurement objProcurement) {

        for (int i = 0; i < mOrgProcurementList.size(); i++) {

            mOrgProcurementList.get(i).isSelected = objProcurement.collectionId == mOrgProcurementList.get(i).collectionId && objProcurement.farmerId == mOrgProcurementList.get(i).farmerId;

        }

    }

    /**
     * Returns the first row in the full list with this farmerId, as the list's own object, or
     * null. Unlike getSelectedProcurementObjFromList, it does not compare the collection point.
     */
    public Procurement getSelectedProcurementObj(int farmerId) {
        Procurement objProc = new Procurement();
        Boolean isItemFound = false;
        for (Procurement objProcurement : mOrgProcurementList) {
            if (objProcurement.farmerId == farmerId) {
                objProc = objProcurement;
                isItemFound = true;
                break;
            }

        }
        if (!isItemFound) {
            objProc = null;
        }
        return objProc;

    }

    /**
     * onSave uses this to choose between replacing and appending. Requiring collection_id keeps a
     * farmer's rows at other collection points apart.
     */
    public Procurement getSelectedProcurementObjFromList(int farmerId) {
        Procurement objProc = new Procurement();
        Boolean isItemFound = false;
        for (Procurement objProcurement : mOrgProcurementList) {
            if (objProcurement.farmerId == farmerId && objProcurement.collectionId == collection_id) {
                objProc = objProcurement;
                isItemFound = true;
                break;
            }

        }
        if (!isItemFound) {
            objProc = null;
        }
        return objProc;

    }

    /**
     * Sets this collection point's status and farmer count in the shipment and writes the shipment
     * JSON. A shipment still "saved" or "downloaded" becomes "In Progress". The crop's grade
     * quantity and bags are zeroed first, and mGradesList holds those same Grades objects unless
     * onVerifyConfirm swapped one, so the grade rows on screen are zeroed too. The shipment is
     * written even when it has no collection points.
     */
    public void changeStatus(String collStatus) {
        if (mShipment.collectionPoints != null) {
            if (mShipment.collectionPoints.size() > 0) {
                if (mShipment.status.equalsIgnoreCase("saved") || mShipment.status.equalsIgnoreCase("downloaded"))
                    mShipment.status = "In Progress";
                if (mShipment.crop != null && mShipment.crop.grades.size() > 0) {
                    for (int k = 0; k < mShipment.crop.grades.size(); k++) {
                        mShipment.crop.grades.get(k).quantity = 0;
                        mShipment.crop.grades.get(k).no_of_bags = 0;
                    }

                }
                // noOfFarmers is the size of the full row list. Example: 7 saved rows give 7.
                for (int i = 0; i < mShipment.collectionPoints.size(); i++) {

                    if (collection_id == mShipment.collectionPoints.get(i).id) {
                        mShipment.collectionPoints.get(i).status = collStatus;
                        mShipment.collectionPoints.get(i).noOfFarmers = mOrgProcurementList.size();
                        break;
                    }
                }
            }
        }
        mShipmentDao.saveJsonObject(mShipment);
    }

    /**
     * Opens the grade dialog for one grade. The edited grade comes back through onVerifyConfirm.
     */
    public void showPopUp(Grades grade) {
        GradesWithQuantity obj = new GradesWithQuantity(this, grade);
        obj.setVerifierListener(this);
        obj.show();
    }

    /**
     * Puts the returned grade in place of the one with the same id and sets isSaved to false,
     * which makes OnProcItemSelection ask before leaving the row. If no id matches, mGradesList is
     * unchanged but isSaved is still cleared.
     */
    @Override
    public void onVerifyConfirm(Grades grade) {
        mGradesAdapter.isSaved = false;


        for (int i = 0; i < mGradesList.size(); i++) {
            if (mGradesList.get(i).id == grade.id) {
                mGradesList.set(i, grade);
                break;
            }
        }
        mGradesAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every stored collection point record of this truck from mOrgProcurementList and
     * writes each one back. A row whose collection point has no stored record is not written
     * anywhere.
     */
    public void saveCategorizeProcData(String strM1, String strM2) {
        //  Get the collections of this truck
        List<ProcurementMain> objMainList = mProcurementDao.getProcurementsByTruckId(mShipment.id);
        // The loop variable objMain hides the field of the same name, so the field is not changed
        // here. Each record's list is refilled with the rows whose collectionId equals the
        // record's collectionid.
        for (ProcurementMain objMain : objMainList) {
            if (objMain.procurements.size() > 0) {
                objMain.procurements.clear();
            }
            for (Procurement objProc : mOrgProcurementList) {
                if (objMain.collectionid == objProc.collectionId) {
                    objMain.procurements.add(objProc);
                }
            }
            if (!strM1.isEmpty()) {
                objMain.member1 = strM1;
            }
            if (!strM2.isEmpty()) {
                objMain.member2 = strM2;
            }

            // Save to database

            saveProcurementToDataBase(objMain);
        }

    }

    /**
     * Uses the same key scheme as saveprocToDataBase, but the collection point comes from the
     * record passed in.
     */
    public void saveProcurementToDataBase(ProcurementMain objSel) {

        Procurement_table mProcurement_table = new Procurement_table();
        mProcurement_table.shipmentId = mShipment.id;
        mProcurement_table.collectionPointId = objSel.collectionid;
        mProcurement_table.combo_id = mProcurement_table.shipmentId + "_" + mProcurement_table.collectionPointId;

        try {
            mProcurement_table.jsonObject = Utils.toJson(objSel, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Save the Values into data manager
        mProcurementDao.saveProcurementData(mProcurement_table);

    }

    /**
     * Loads for verify mode. It gathers the rows of every stored record of the truck, selects the
     * first row and makes that row's collection point the current one. With no rows, the form
     * stays empty and only the count is updated.
     */
    public void setDbProcurementList() {

        List<ProcurementMain> mainList = mProcurementDao.getProcurementsByTruckId(mShipment.id);
        for (ProcurementMain obj : mainList) {
            mOrgProcurementList.addAll(obj.procurements);
        }

        if (mProcurementList.size() > 0)
            mProcurementList.clear();

        mProcurementList.addAll(mOrgProcurementList);

        if (mProcurementList.size() > 0) {
            mProcurement = mProcurementList.get(0);
            resetListSelection();

            mProcurementList.get(0).isSelected = true;
            mProcurementAdapter.notifyDataSetChanged();
            collection_id = mProcurement.collectionId;
            collectionName = mProcurement.collectionName;
            mTitleVillage.setText(mShipment.vehicleNo + "-" + collectionName);
            setFarmerGradeInfo();
        }
        setTotalCount(mOrgProcurementList.size());

    }

    /**
     * Counts over the full list, so rows hidden by the search filter still count.
     */
    public int getRecordsNotVerified() {
        int count = 0;
        for (Procurement mProc : mOrgProcurementList) {
            if (!mProc.IsValidated) {
                count = count + 1;
            }
        }

        return count;
    }

    /**
     * Only the Yes button marks the shipment "Verified", writes it and closes the screen.
     */
    public void VerifyProcurement() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.proc_verify_finish)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mShipment.status = "Verified";
                        mShipmentDao.saveJsonObject(mShipment);
                        finish();

                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    // Verification validation
    public void validateVerify() {
        // Example: 10 rows with 3 not validated show the alert with count 3 and leave the status
        // unchanged.
        int count = getRecordsNotVerified();
        if (count > 0) {
            Log.i("No of records", "" + count);
            Utils.alertMessage(getString(R.string.verify_count1) + " " + count + " " + getString(R.string.verify_count2), this);
        } else {
            Log.i("No of records", "VerifyProcurement");
            VerifyProcurement();
        }
    }

    /**
     * For submitted shipments the argument is ignored, and the text shows validated rows out of
     * visible rows.
     */
    public void setTotalCount(int mCount) {
        if (!mShipment.status.equalsIgnoreCase("Submitted")) {
            mTotallistItems.setText(getString(R.string.proc_count) + ": " + (mCount));
        } else {
            getUpdateTotoal();
        }
    }

    /**
     * Counts validated rows in mProcurementList, the filtered list. Example: 4 visible rows with 1
     * validated give "1 ver_cout 4" in English and "4 ver_cout 1 ver_coutn" otherwise, with each
     * name standing for its string resource.
     */
    public void getUpdateTotoal() {
        int totallength = mProcurementList.size();
        int total = 0;
        for (int i = 0; i < totallength; i++) {
            if (mProcurementList.get(i).IsValidated) {
                total = total + 1;
            }

        }

        int selected = session.getIntKeyValue(KEY_SELECTED_LANG);
        if (selected == LANG_ENG) {
            mTotallistItems.setText(total + " " + getString(R.string.ver_cout) + " " + totallength);
        } else {
            mTotallistItems.setText(totallength + " " + getString(R.string.ver_cout) + " " + total + " " + getString(R.string.ver_coutn));
        }
    }

    /**
     * Only the length is checked: any text of 10 or more characters passes, letters included.
     * Shorter text also sets an error on the mobile field.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (phone.length() < 10) {
            check = false;
            mMobile.setError(getString(R.string.mbnotvalid));
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Clears isSelected only on visible rows. Rows hidden by the search filter keep their flag.
     */
    public void resetListSelection() {
        if (mProcurementList != null) {
            int length = mProcurementList.size();

            for (int i = 0; i < length; i++) {
                mProcurementList.get(i).isSelected = false;
            }
            mProcurementAdapter.notifyDataSetChanged();
        }

    }

    /**
     * After a verify save, moves to the next visible row. At the last row it clears the form and
     * hides ll_farmer and rl_grades. Example: with 5 rows, row 2 selected moves to row 3, and row
     * 4 selected closes the form. With none selected, getCurrentSelection gives -1, so row 0 is
     * chosen.
     */
    public void checkAndMoveValidationPosition() {
        if (mProcurementList != null) {

            int currentPosition = getCurrentSelection();
            int length = mProcurementList.size();

            if (currentPosition < (length - 1)) {
                int position = currentPosition + 1;
                Procurement procurement = mProcurementList.get(position);
                onItemSelection(procurement.farmerId, position);

            } else if (currentPosition == (length - 1)) {


                mProcurementList.get(currentPosition).isSelected = false;
                mProcurementAdapter.notifyDataSetChanged();
                resetData();
                ll_farmer.setVisibility(View.INVISIBLE);
                rl_grades.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Returns the first selected index in the visible list, or -1 when no row is selected.
     */
    public int getCurrentSelection() {
        int currentSelection = -1;
        if (mProcurementList != null) {
            int length = mProcurementList.size();
            for (int i = 0; i < length; i++) {
                if (mProcurementList.get(i).isSelected) {
                    currentSelection = i;
                    break;
                }
            }
            return currentSelection;
        }
        return currentSelection;
    }

    /**
     * Loads a row like OnProcItemSelection, but without the isSaved check or the marks in the full
     * list. checkAndMoveValidationPosition calls it right after a save has set isSaved to true.
     */
    public void onItemSelection(int farmerId, int position) {
        mProcSave.setVisibility(View.VISIBLE);


        if (session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty() && mShipment.status.equalsIgnoreCase("Submitted")) {
            if (position < mProcurementList.size()) {
                mProcurement = mProcurementList.get(position);
                setFarmerGradeInfo();
                resetListSelection();

                mProcurementList.get(position).isSelected = true;
                mProcurementAdapter.notifyDataSetChanged();


            }
        } else {
            if (getSelectedProcurementObj(farmerId) != null) {
                mProcurement = getSelectedProcurementObj(farmerId);
                setFarmerGradeInfo();
                resetListSelection();

                mProcurementList.get(position).isSelected = true;
                mProcurementAdapter.notifyDataSetChanged();


            }


        }
    }

    /**
     * Compares the sum of farmer quantities with the sum of final quantities over all
     * transactions, and only for a validated row. Example: farmer 10 and 5 against final 10 and 4
     * gives 15 against 14, which is a discrepancy. A row that is not validated always gives false.
     */
    public boolean haveDiscrepancy() {
        boolean have = false;

        if (mProcurement != null && mProcurement.procurementTransactionDetails.size() > 0 && mProcurement.IsValidated) {
            int totalQt = 0;
            int vfQt = 0;


            for (ProcurementTransactionDetails obj : mProcurement.procurementTransactionDetails) {
                totalQt += obj.FarmerQty;
                vfQt += obj.FinalQty;
            }

            if (totalQt != vfQt) {
                have = true;
            }

        }
        return have;
    }
}
