/*
 * Shows each collection point of one shipment as a button in a list and, on a tap, opens
 * ProcurementDetails for that point. The shipment given to the constructor is shared by every row,
 * and its status is read only when a button is tapped. That status decides whether the tap stores
 * the shipment in the session and starts the detail screen, or only shows an alert.
 */
package obrenex.osi.com.obrenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import obrenex.osi.com.obrenex.ProcurementDetails;
import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.model.collectionPoints;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context mContext;
    private List<collectionPoints> itemsList;
    private SessionManager session;

    /**
     * Shared by all rows; its status, id and JSON form are read at click time, so changes made to
     * this object after construction take effect on the next tap.
     */
    private Shipment objShip;

    /**
     * The list is kept by reference, and binding and getItemCount read it directly.
     */
    public CollectionsAdapter(Context context, List<collectionPoints> itemsList, Shipment objShimpment) {
        this.mContext = context;
        this.itemsList = itemsList;
        objShip = objShimpment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_shipment, parent, false);

            // A new SessionManager is made for each created holder and replaces the field; click
            // handlers read the field when they run, not when they were bound.
            session = new SessionManager(mContext);
            return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            final collectionPoints objcollectionPoints = itemsList.get(position);



            // A positive farmer count is appended, e.g. name "A" with 12 farmers shows "A - 12";
            // zero or a negative count shows the name alone.
            if (objcollectionPoints.noOfFarmers > 0) {
                myHolder.bt_title.setText(objcollectionPoints.name + " - " + objcollectionPoints.noOfFarmers);
            } else {
                // Concatenating with an empty string turns a null name into the text "null".
                myHolder.bt_title.setText("" + objcollectionPoints.name);
            }


            // Status is compared case-insensitively; a null or other status falls to the last
            // branch, which only clears the selected state. Every bind enables the button first,
            // since a recycled holder may have shown a submitted point.
            myHolder.bt_title.setEnabled(true);
            if (objcollectionPoints.status != null && objcollectionPoints.status.equalsIgnoreCase("Saved")) {
                myHolder.bt_title.setSelected(true);
            } else if (objcollectionPoints.status != null && objcollectionPoints.status.equalsIgnoreCase("Submitted")) {
                myHolder.bt_title.setEnabled(false);
                myHolder.bt_title.setSelected(false);
            } else {
                myHolder.bt_title.setSelected(false);
            }


            myHolder.bt_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a shipment status of Downloaded or In Progress, in any case, opens the
                    // detail screen; Saved shows the download message, and any other status, null
                    // included, shows the permission message.
                    if (objShip.status != null && (objShip.status.equalsIgnoreCase("Downloaded")
                            || objShip.status.equalsIgnoreCase("In Progress"))) {
                        String requestDataStr = "";
                        try {
                            // If serialising fails, the stack trace is printed and an empty string
                            // is stored under "shipment".
                            requestDataStr = Utils.toJson(objShip, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        session.setKeyValue("shipment", requestDataStr);
                        session.setIntKeyValue("shipment_id", objShip.id);
                        Intent mIntent = new Intent(mContext, ProcurementDetails.class);
                        Bundle mBundle = new Bundle();
                        // The detail screen gets the point's id and name under these extra keys.
                        mBundle.putInt("collection_id", objcollectionPoints.id);
                        mBundle.putString("collection_name", objcollectionPoints.name);
                        Log.i("Collectionname",""+objcollectionPoints.name);
                        Log.i("Collectionname id",""+objcollectionPoints.id);

                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
                    } else if (objShip.status != null && objShip.status.equalsIgnoreCase("Saved")) {
                        Utils.alertMessage(   mContext.getString(R.string.download_farmers), mContext);
                    } else {
                        Utils.alertMessage(   mContext.getString(R.string.not_have_perm), mContext);
                    }

                }
            });


    }


    @Override
    public int getItemCount() {
        // One row per collection point, so an empty list shows no buttons.
        return itemsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
            public Button bt_title;

            public MyViewHolder(View view) {
                super(view);
                bt_title = view.findViewById(R.id.btn_village);
            }
    }




}
