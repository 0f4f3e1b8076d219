/*
 * Lists procurement entries with a name, two id texts and a background colour, and reports row
 * taps through an optional RowSelection listener. The displayed name follows an int language value
 * read from the session. The colour depends on the session's "VALIDATE" value and on each entry's
 * IsValidated and isSelected flags. Taps made before setListener is called do nothing.
 */
package obrenex.osi.com.obrenex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.model.Procurement;
import obrenex.osi.com.obrenex.utils.SessionManager;

public class ProcurementAdapter extends RecyclerView.Adapter<ProcurementAdapter.MyViewHolder> {

    private List<Procurement> mProcurementList;
    private Context mContext;
    private SessionManager session;
    /**
     * Session key holding the chosen language as an int; a value equal to LANG_ENG (0) selects
     * fullName.
     */
    private static String KEY_SELECTED_LANG = "selectedLang";
    private static int LANG_ENG = 0;
    /**
     * Receives the entry's farmerId and the position captured when the row was bound.
     */
    public interface RowSelection {
        public void OnProcItemSelection(int farmerId, int position);
    }
    private RowSelection listener;

    public void setListener(RowSelection listener) {
        this.listener = listener;
    }

    public ProcurementAdapter(List<Procurement> mProcurementList, Context mContext) {
        this.mProcurementList = mProcurementList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.proc_list_item, parent, false);
        // Replaced for each created holder; onBindViewHolder reads it, so it relies on a holder
        // having been created first.
        session = new SessionManager(mContext);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Procurement mProc = mProcurementList.get(position);
        int selected =  session.getIntKeyValue(KEY_SELECTED_LANG);
        // Any value other than 0 prefers localFullName, falling back to fullName when the local
        // name is null, the literal text "null", or empty.
        if(selected == LANG_ENG) {
            holder.name.setText(mProc.fullName);
        }
        else
        {
            if (mProc.localFullName!= null && !mProc.localFullName.equals("null") && !mProc.localFullName.equals("")) {
                holder.name.setText(mProc.localFullName);
            }
            else
            {
                holder.name.setText(mProc.fullName);
            }
        }
        holder.obrenex_id.setText(mProc.obrenexId);
        holder.macs_id.setText(mProc.macsId);

        // In validation mode the selected colour overrides the validation colour, e.g. an entry
        // that is both validated and selected shows colorPrimaryDark, not green.
        if(session.getKeyValue("VALIDATE") !=null && !session.getKeyValue("VALIDATE").isEmpty()){
            if(mProc.IsValidated){
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            }else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            if(mProc.isSelected){
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }

        }else {
            // Without validation, only the selection flag picks the colour.
            if (mProc.isSelected) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The listener is read at click time, so a listener set after binding still
                    // gets later taps.
                    listener.OnProcItemSelection(mProc.farmerId,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProcurementList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView obrenex_id, macs_id;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_adpt_proc_name);
            obrenex_id = view.findViewById(R.id.tv_adpt_proc_obrenexId);
            macs_id = view.findViewById(R.id.tv_adpt_proc_maacsId);
        }
    }
}
