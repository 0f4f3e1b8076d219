/*
 * Shows shipments in a RecyclerView using the same row layout as the expandable shipment list.
 * Each row shows name, local travel date, route, status and vehicle number; the verify icon is
 * always shown and the download icon and arrow are always hidden. Tapping a row whose status is
 * "submitted" stores the shipment as JSON in the session and opens ProcurementDetails. The session
 * field is set when a holder is created, and the row click handler relies on that.
 */
package obrenex.osi.com.obrenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import obrenex.osi.com.obrenex.ProcurementDetails;
import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

public class TripsAdapter extends RecyclerView.Adapter<TripsAdapter.MyViewHolder> {

    /**
     * Positions index this list directly; the constructor keeps the caller's reference.
     */
    private List<Shipment> mShipmentList;
    SessionManager session;
    private Context mContext;


    /**
     * Looks up the row's views once per inflated row so binding only sets text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView route, shipment, date, status, tripid;
        public ImageView download, verify, arrows;
        public RelativeLayout mrl_fontview;
        private SessionManager session;
        public LinearLayout ll_rootmain;

        public MyViewHolder(View view) {
            super(view);
            route = view.findViewById(R.id.trip_route_tv);
            shipment = view.findViewById(R.id.trip_shipment_id_tv);
            date = view.findViewById(R.id.trip_date_tv);
            download = view.findViewById(R.id.trip_download);
            verify = view.findViewById(R.id.btn_verify);
            arrows = view.findViewById(R.id.img_arrow);
            status = view.findViewById(R.id.trip_status);
            tripid = view.findViewById(R.id.trip_trip_id_tv);
            ll_rootmain = view.findViewById(R.id.ll_root);
            mrl_fontview = view.findViewById(R.id.rl_fontview);
        }
    }


    public TripsAdapter(List<Shipment> shipmentList, Context mContext) {
        this.mShipmentList = shipmentList;
        this.mContext = mContext;
    }

    @Override
    public TripsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_shipment, parent, false);

        // RecyclerView creates a holder before binding it, so this field is set before any row
        // click listener can run.
        session = new SessionManager(mContext);

        return new TripsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TripsAdapter.MyViewHolder holder, final int position) {
        final Shipment mShipment = mShipmentList.get(position);
        holder.shipment.setText(mShipment.name);
        holder.date.setText(Utils.convertUTCToLocalTime(mShipment.travelDate));
        holder.route.setText(mShipment.routeName);
        holder.status.setText(mShipment.status);
        holder.tripid.setText(mShipment.vehicleNo);
        // Set on every bind because recycled rows may come from elsewhere; verify always shows
        // here, unlike in the expandable list.
        holder.verify.setVisibility(View.VISIBLE);
        holder.download.setVisibility(View.INVISIBLE);
        holder.arrows.setVisibility(View.INVISIBLE);
        // The whole row is the click target, and the handler captures the shipment bound at this
        // position.
        holder.ll_rootmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset to -1 before the status check, so the stored id is cleared even when no
                // screen opens.
                session.setIntKeyValue("shipment_id", -1);
                if (mShipment.status!=null && mShipment.status.equalsIgnoreCase("submitted")) {
                    String requestDataStr = "";
                    try {
                        // A failed serialization leaves an empty string, which is still stored
                        // under "shipment".
                        requestDataStr = Utils.toJson(mShipment, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    session.setKeyValue("shipment", requestDataStr);
                    Intent mIntent = new Intent(mContext, ProcurementDetails.class);
                    Bundle mBundle = new Bundle();
                    // Collection id 0 with an empty name is passed, together with the shipment
                    // JSON stored in the session.
                    mBundle.putInt("collection_id", 0);
                    mBundle.putString("collection_name", "");
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShipmentList.size();
    }
}
