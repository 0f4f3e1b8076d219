/*
 * Shows shipments as an expandable list in which each shipment is a group row and has exactly one
 * child row. The child row holds a three-column grid of the shipment's collection points, built by
 * CollectionsAdapter, and a submit button. The group row shows route, name, local travel date,
 * status and vehicle number, and its download and verify icons are shown or hidden according to
 * status. Click handlers cast the context to TripActivity, so the adapter must be built with that
 * activity as its context. Verify stores the shipment as JSON under session key "shipment" and
 * opens ProcurementDetails.
 */
package obrenex.osi.com.obrenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import obrenex.osi.com.obrenex.ProcurementDetails;
import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.TripActivity;
import obrenex.osi.com.obrenex.model.Shipment;
import obrenex.osi.com.obrenex.model.collectionPoints;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

public class ShipmentAdapter extends BaseExpandableListAdapter {
    private Context _context;
    /**
     * One group per shipment, indexed directly by group position; the constructor keeps the
     * caller's list reference.
     */
    private List<Shipment> _listDataHeader;
    /**
     * Reassigned on every getGroupView call; the verify listener reads this field when clicked,
     * not when bound.
     */
    SessionManager session;

    public ShipmentAdapter(Context context, List<Shipment> listDataHeader) {
        this._context = context;
        this._listDataHeader = listDataHeader;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Indexes the shipment's collectionPoints list; since getChildrenCount is always 1, only
        // index 0 is requested.
        return this._listDataHeader.get(groupPosition).collectionPoints
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Captured as finals so the submit listener sees this shipment's point list; the list's
        // contents are read at click time.
        final String status = _listDataHeader.get(groupPosition).status;
        final List<collectionPoints> objPoints = _listDataHeader.get(groupPosition).collectionPoints;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_row_shipment,
                    null);
        }
        // A fresh three-column grid and adapter are attached on every bind, so a recycled row
        // shows the current shipment's points.
        if (objPoints != null) {
            RecyclerView rv_CollectionItem = convertView.findViewById(R.id.rv_collections);
            GridLayoutManager mGdLayout = new GridLayoutManager(_context, 3);
            CollectionsAdapter collectionsAdapter = new CollectionsAdapter(_context, objPoints, _listDataHeader.get(groupPosition));
            rv_CollectionItem.setLayoutManager(mGdLayout);
            rv_CollectionItem.setAdapter(collectionsAdapter);
        }
        Button btn_submit = convertView.findViewById(R.id.btn_ship_submit);
        LinearLayout mLShipmentSubmit = convertView.findViewById(R.id.ll_ship_submit);
        // Status is trimmed and compared ignoring case; once Submitted, Verified or Synchronised,
        // the submit area is hidden so it cannot be pressed again. A null status shows it.
        if (status != null && (status.trim().equalsIgnoreCase("Submitted") || status.trim().equalsIgnoreCase("Verified") || status.trim().equalsIgnoreCase("Synchronised"))) {
            mLShipmentSubmit.setVisibility(View.GONE);
        } else {
            mLShipmentSubmit.setVisibility(View.VISIBLE);
        }
        // Each bind replaces the listener, so a recycled row never submits a previously bound
        // shipment.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts true; any point whose status equals "Saved", ignoring case, turns it
                // false, while null or other statuses leave it alone. Example: statuses
                // "Submitted", null, "saved" give false; a null or empty list gives true.
                boolean isAllSubmitted = true;
                if (objPoints != null) {
                    for (int i = 0; i < objPoints.size(); i++) {
                        if (objPoints.get(i).status != null)
                            if (objPoints.get(i).status.equalsIgnoreCase("Saved")) {
                                isAllSubmitted = false;
                            }
                    }
                }
                ((TripActivity) _context).updateStatusforSelectedShipment(_listDataHeader.get(groupPosition).id, isAllSubmitted);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The single child row holds the whole grid, however many collection points the shipment
        // has.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final Shipment groupShipment = (Shipment) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_row_shipment,
                    null);
        }

        // Must run before the listeners below are clicked, since the verify handler uses this
        // field.
        session = new SessionManager(_context);
        TextView route = convertView.findViewById(R.id.trip_route_tv);
        TextView shipment = convertView.findViewById(R.id.trip_shipment_id_tv);
        TextView date = convertView.findViewById(R.id.trip_date_tv);
        TextView status = convertView.findViewById(R.id.trip_status);
        TextView tripid = convertView.findViewById(R.id.trip_trip_id_tv);
        ImageView download = convertView.findViewById(R.id.trip_download);
        ImageView arrow = convertView.findViewById(R.id.img_arrow);
        ImageView btn_verify = convertView.findViewById(R.id.btn_verify);

        final RelativeLayout mrl_fontview = convertView.findViewById(R.id.rl_fontview);
        mrl_fontview.setVisibility(View.VISIBLE);

        route.setText(groupShipment.routeName);
        shipment.setText(groupShipment.name);
        date.setText(Utils.convertUTCToLocalTime(groupShipment.travelDate));
        status.setText(groupShipment.status);
        tripid.setText(groupShipment.vehicleNo);
        // Verify shows only when status equals "Submitted" (ignoring case but, unlike the child
        // row, not trimmed) and the session value "VALIDATE" is non-null and non-empty.
        if (groupShipment.status != null) {
            if (groupShipment.status.equalsIgnoreCase("Submitted") && session.getKeyValue("VALIDATE") != null && !session.getKeyValue("VALIDATE").isEmpty()) {
                btn_verify.setVisibility(View.VISIBLE);
            } else {
                btn_verify.setVisibility(View.GONE);
            }
        } else {
            btn_verify.setVisibility(View.GONE);
        }
        // "Downloaded" hides and disables the icon, "Saved" shows and enables it, and any other or
        // null status hides it; INVISIBLE still keeps its space in the layout.
        if (groupShipment.status != null) {
            if (groupShipment.status.equalsIgnoreCase("Downloaded")) {
                download.setEnabled(false);
                download.setVisibility(View.INVISIBLE);
            } else if (groupShipment.status.equalsIgnoreCase("Saved")) {
                download.setEnabled(true);
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.INVISIBLE);
            }
        } else {
            download.setVisibility(View.INVISIBLE);
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked again at click time; submitted or verified shipments get an
                // alert instead of a farmer download.
                if (groupShipment.status.equalsIgnoreCase("submitted") || groupShipment.status.equalsIgnoreCase("verified")) {
                    Utils.alertMessage("You can't perform this operation", _context);
                } else {
                    ((TripActivity) _context).getFarmers(groupShipment.id, groupShipment.farmersCount);
                }
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared to -1 before the status check, so the stored id is reset even when
                // nothing is opened.
                session.setIntKeyValue("shipment_id", -1);
                if (groupShipment.status != null && groupShipment.status.equalsIgnoreCase("submitted")) {
                    String requestDataStr = "";
                    try {
                        // If serialization throws, an empty string is stored under "shipment".
                        requestDataStr = Utils.toJson(groupShipment, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    session.setKeyValue("shipment", requestDataStr);
                    Intent mIntent = new Intent(_context, ProcurementDetails.class);
                    Bundle mBundle = new Bundle();
                    // Collection id 0 with an empty name goes with the shipment JSON stored just
                    // above.
                    mBundle.putInt("collection_id", 0);
                    mBundle.putString("collection_name", "");
                    mIntent.putExtras(mBundle);
                    _context.startActivity(mIntent);
                }
            }
        });

        // Expanded groups get the expand-more icon and collapsed ones expand-less.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.ic_expand_more);
        } else {
            arrow.setImageResource(R.drawable.ic_expand_less);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes to the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
