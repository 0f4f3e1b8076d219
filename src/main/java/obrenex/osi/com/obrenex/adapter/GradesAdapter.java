/*
 * Binds a list of grade rows, each showing a grade name with editable quantity and packing-unit
 * fields and, in a validation mode, verified fields and two buttons. TextWatchers parse what is
 * typed and write it back into the matching Grades object, so the list itself holds the edits.
 * Validation mode is on only when the session has a non-empty "VALIDATE" value and the status
 * given to the constructor equals "submitted" in any case. In that mode the ok button copies
 * quantity and bags into the verified values and clears isSaved, and the verify button hands the
 * grade to ProcurementDetails.showPopUp.
 */
package obrenex.osi.com.obrenex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import obrenex.osi.com.obrenex.ProcurementDetails;
import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.model.Grades;
import obrenex.osi.com.obrenex.utils.SessionManager;

public class GradesAdapter extends RecyclerView.Adapter<GradesAdapter.MyViewHolder>{

    private List<Grades> mGradesList;
    private Context mContext;
    /**
     * Starts true and is set false the first time the ok button validates a grade; nothing in this
     * adapter sets it back to true.
     */
    public boolean isSaved = true;
    /**
     * Every bind calls equalsIgnoreCase on this value, so it must be non-null.
     */
    private String strStatus;
    private SessionManager session;

    public GradesAdapter(List<Grades> mGradesList, String status, Context mContext) {
        this.mGradesList = mGradesList;
        this.mContext = mContext;
        strStatus = status;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Created per holder and replacing the field; onBindViewHolder reads it, which relies on
        // onCreateViewHolder having run first.
        session = new SessionManager(mContext);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.proc_grade_listitem, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Grades mGrades = mGradesList.get(position);

        // The watchers of the holder's previous bind go first, so that setting the texts below
        // writes into no grade and each field keeps one watcher.
        holder.quantity.removeTextChangedListener(holder.quantityWatcher);
        holder.packingUnits.removeTextChangedListener(holder.packingUnitsWatcher);
        holder.verified_package.removeTextChangedListener(holder.verifiedPackageWatcher);
        holder.verified_qty.removeTextChangedListener(holder.verifiedQtyWatcher);
        holder.grade.setText(mGrades.name);

        // Zero or negative values show an empty field rather than 0, so an untouched grade looks
        // blank.
        if(mGrades.quantity > 0) {
            holder.quantity.setText(""+mGrades.quantity);
        }else {
            holder.quantity.setText("");
        }

        if(mGrades.no_of_bags > 0) {
            holder.packingUnits.setText(""+mGrades.no_of_bags);
        }else {
            holder.packingUnits.setText("");
        }

        // With VALIDATE set to any non-empty string and a status of "Submitted", the verified
        // fields and buttons appear, but all four text fields are disabled, so only the buttons
        // change values.
        if(session.getKeyValue("VALIDATE") !=null && !session.getKeyValue("VALIDATE").isEmpty()
                && strStatus.equalsIgnoreCase("submitted")) {
            holder.verified_qty.setVisibility(View.VISIBLE);
            holder.verified_package.setVisibility(View.VISIBLE);
            holder.btn_verify.setVisibility(View.VISIBLE);
            holder.btn_ok.setVisibility(View.VISIBLE);
            holder.ll_btns_verfy.setVisibility(View.VISIBLE);
            holder.quantity.setEnabled(false);
            holder.packingUnits.setEnabled(false);
            holder.verified_qty.setEnabled(false);
            holder.verified_package.setEnabled(false);

            // The ok button is green once the grade is validated and uses the primary colour
            // otherwise.
            if(mGrades.IsValidated){
                holder.btn_ok.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            }else {
                holder.btn_ok.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            // A negative FinalQty blanks both verified fields; verifiedUnits is shown only
            // together with FinalQty.
            if(mGrades.FinalQty >= 0) {
                holder.verified_qty.setText(String.valueOf(mGrades.FinalQty));
                holder.verified_package.setText(String.valueOf(mGrades.verifiedUnits));
            }else {
                holder.verified_qty.setText("");
                holder.verified_package.setText("");
            }

            // The ok button is enabled only when both counts are positive, e.g. quantity 50 with 0
            // bags leaves it disabled.
            if(mGrades.quantity > 0 && mGrades.no_of_bags > 0){
                holder.btn_ok.setEnabled(true);
            }else {
                holder.btn_ok.setEnabled(false);
            }

        }else {
            // Outside validation mode the extra views are hidden and the fields enabled again,
            // since a recycled holder may have been bound in validation mode.
            holder.verified_package.setVisibility(View.INVISIBLE);
            holder.verified_qty.setVisibility(View.INVISIBLE);
            holder.btn_verify.setVisibility(View.INVISIBLE);
            holder.ll_btns_verfy.setVisibility(View.INVISIBLE);
            holder.btn_ok.setVisibility(View.INVISIBLE);
            holder.quantity.setEnabled(true);
            holder.packingUnits.setEnabled(true);
            holder.verified_qty.setEnabled(true);
            holder.verified_package.setEnabled(true);
        }


        // Each bind adds one watcher per field, kept on the holder so the next bind removes it.
        holder.quantity.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The name check makes sure the row still shows this grade.
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString())) {
                        // The trimmed text is parsed, so " 25 " stores 25, while an empty or
                        // non-numeric field lands in the catch and stores 0.
                        mGradesList.get(position).quantity = Integer.parseInt(holder.quantity.getText().toString().trim());

                    }
                }catch (NumberFormatException e){
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString())) {
                        mGradesList.get(position).quantity = 0;

                    }
                }
            }
        });

        holder.packingUnits.addTextChangedListener(holder.packingUnitsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same parsing as quantity: trimmed text becomes no_of_bags, and unparsable
                    // text stores 0.
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString()))
                        mGradesList.get(position).no_of_bags = Integer.parseInt(holder.packingUnits.getText().toString().trim());
                }catch (NumberFormatException e){
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString()))
                        mGradesList.get(position).no_of_bags = 0;
                }
            }
        });

        holder.verified_package.addTextChangedListener(holder.verifiedPackageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Unlike the first two fields, this text is not trimmed, so surrounding spaces
                    // make parsing fail and store 0.
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString()))
                        mGradesList.get(position).verifiedUnits = Integer.parseInt(holder.verified_package.getText().toString());
                }catch (NumberFormatException e){
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString()))
                        mGradesList.get(position).verifiedUnits = 0;
                }
            }
        });

        holder.verified_qty.addTextChangedListener(holder.verifiedQtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString())) {
                        // The untrimmed text becomes FinalQty; an empty field stores 0.
                        mGradesList.get(position).FinalQty = Integer.parseInt(holder.verified_qty.getText().toString());

                    }
                }catch (NumberFormatException e){
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString())) {
                        mGradesList.get(position).FinalQty = 0;

                    }
                }
            }
        });


        holder.btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown only when the adapter was created with a ProcurementDetails
                // context; any other context ignores the tap.
                if(mContext instanceof ProcurementDetails){
                    if(mGradesList.get(position).name.equals(holder.grade.getText().toString())) {
                        ((ProcurementDetails) mContext).showPopUp(mGradesList.get(position));
                    }
                }
            }
        });

        holder.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsValidated makes the ok button act once per grade; later taps do nothing.
                if(mGradesList.get(position).name.equals(holder.grade.getText().toString())&& !mGradesList.get(position).IsValidated) {
                    mGradesList.get(position).IsValidated = true;
                    isSaved = false;
                    mGradesList.get(position).FinalQty = mGradesList.get(position).quantity;
                    // This setText fires the verified-quantity watcher added in this bind, which
                    // parses the same number back into FinalQty; the line for verifiedUnits below
                    // does the same.
                    holder.verified_qty.setText(String.valueOf(mGradesList.get(position).FinalQty));
                    mGradesList.get(position).verifiedUnits = mGradesList.get(position).no_of_bags;
                    holder.verified_package.setText(String.valueOf(mGradesList.get(position).verifiedUnits));
                    // Turns the button green at once, matching what the next bind shows for a
                    // validated grade.
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                }

            }
        });
    }




    @Override
    public int getItemCount() {
        return mGradesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private SessionManager session;

        public TextView grade, btn_ok, btn_verify;
        public EditText quantity;
        public EditText packingUnits,verified_qty,verified_package;
        public LinearLayout ll_btns_verfy;
        /**
         * Listeners added by the latest bind, kept so that the next bind of this holder can remove
         * them before reusing the fields.
         */
        TextWatcher quantityWatcher, packingUnitsWatcher, verifiedPackageWatcher, verifiedQtyWatcher;

        public MyViewHolder(View view) {
            super(view);
            grade = view.findViewById(R.id.tv_proc_grade);
            quantity = view.findViewById(R.id.et_proc_quantity);
            packingUnits = view.findViewById(R.id.et_proc_packingunits);
            btn_verify = view.findViewById(R.id.btn_grade_verify);
            btn_ok = view.findViewById(R.id.btn_grade_verify_ok);
            verified_qty = view.findViewById(R.id.et_pro_verified_qty);
            verified_package = view.findViewById(R.id.et_pro_verified_pack);
            ll_btns_verfy = view.findViewById(R.id.ll_btns_vry);
        }

    }
}
