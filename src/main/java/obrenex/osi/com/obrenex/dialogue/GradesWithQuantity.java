/*
 * Lets the user verify a Grades entry by editing its quantity, number of packaging units and
 * remarks, then writes those values into the same Grades object and hands it to the
 * VerifySelection callback. onCreate prefills the fields from the grade and wires plus and minus
 * buttons that step each count by one without going below zero. Save validates the quantity before
 * anything else. The Grades instance is changed in place, so the caller's own reference sees the
 * new values. The close icon leaves the grade untouched, and without a listener from
 * setVerifierListener, save does nothing.
 */
package obrenex.osi.com.obrenex.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import obrenex.osi.com.obrenex.R;
import obrenex.osi.com.obrenex.model.Grades;

public class GradesWithQuantity extends Dialog {

    private Context context;
    private EditText et_qty, et_remarks, et_pkg_units;
    private ImageView iv_closeView;
    private Grades mGrade;
    private VerifySelection listener;
    private TextView tv_grade;
    private TextView qty_inc, qty_dec, pkg_inc, pkg_dec;

    public GradesWithQuantity(Context context, Grades mGrade) {
        super(context);
        this.context = context;
        this.mGrade = mGrade;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_verify);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        et_qty = findViewById(R.id.et_pp_qty);
        et_pkg_units = findViewById(R.id.et_pp_noOfBags);
        et_remarks = findViewById(R.id.et_pp_comments);
        tv_grade = findViewById(R.id.et_pp_grade);
        qty_inc = findViewById(R.id.inc_quantity);
        qty_dec = findViewById(R.id.dec_quantity);
        pkg_inc = findViewById(R.id.inc_bags);
        pkg_dec = findViewById(R.id.dec_bags);
        iv_closeView=findViewById(R.id.iv_close);


        // A FinalQty of zero counts as not yet verified, so the original quantity is shown
        // instead: quantity 40 with FinalQty 0 shows 40, while FinalQty 35 shows 35.
        final int qty = (mGrade.FinalQty == 0) ? mGrade.quantity : mGrade.FinalQty;

        // The quantity field is left empty only when both no_of_bags and verifiedUnits are
        // negative; a non-negative value in either one shows the qty computed above.
        if (mGrade.no_of_bags < 0 && mGrade.verifiedUnits < 0)
            et_qty.setText("");
        else
            et_qty.setText(String.valueOf(qty));

        // A bag count of zero or less shows an empty field rather than "0".
        if (mGrade.no_of_bags > 0)
            et_pkg_units.setText("" + String.valueOf(mGrade.no_of_bags));
        else
            et_pkg_units.setText("");

        // A validated entry overrides both prefills above with its stored verified values, so an
        // earlier verification reappears exactly as saved, even a FinalQty of 0.
        if (mGrade.IsValidated) {
            et_qty.setText(String.valueOf(mGrade.FinalQty));
            et_pkg_units.setText(String.valueOf(mGrade.verifiedUnits));
        }

        et_remarks.setText(mGrade.comments);
        tv_grade.setText(mGrade.name);


        Button btn_save = findViewById(R.id.btn_pp_submit);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener registered, nothing is validated or written to the grade.
                if(listener!=null){
                    if (!et_qty.getText().toString().trim().isEmpty()) {
                        try {

                            // Input that fails to parse leaves the entry as it was and keeps the
                            // dialog open with the field's error.
                            mGrade.FinalQty = Integer.parseInt(et_qty.getText()
                                    .toString().trim());
                            // The entry is marked validated only after a successful parse, so the
                            // next time the dialog opens it takes the IsValidated branch and shows
                            // these saved values.
                            mGrade.IsValidated = true;
                        } catch (Exception e) {
                            et_qty.setError(context.getString(R.string.pleaseupdateqt));
                            return;
                        }
                        // Remarks are stored exactly as typed, untrimmed, and may be empty.
                        mGrade.comments = et_remarks
                                .getText().toString();

                        try {

                            // The units text is parsed without trimming, so blank or non-numeric
                            // text such as "" or " 3" is stored as 0 instead of blocking the save.
                            mGrade.verifiedUnits = Integer.parseInt(et_pkg_units.getText().toString());
                        } catch (Exception e) {
                            mGrade.verifiedUnits = 0;
                        }


                        if (listener != null)
                            listener.onVerifyConfirm(mGrade);
                        // The dialog is dismissed only after the callback has received the updated
                        // grade.
                        dismiss();
                    } else {
                        et_qty.setError(context.getString(R.string.pleaseupdateqt));
                    }
                }
            }
        });

        qty_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this quantity increment clears the field's error marker; the decrement and
                // the unit buttons leave it in place.
                et_qty.setError(null);
                int value = 0;
                try {
                    // Text that does not parse counts as 0, so tapping plus on an empty or invalid
                    // field gives "1".
                    value = Integer.parseInt(et_qty.getText().toString());
                } catch (NumberFormatException e) {
                }
                // A negative entry such as "-3" is left unchanged by plus, because only values of
                // zero or more are stepped.
                if (value >= 0) {
                    et_qty.setText(String.valueOf(++value));
                }
            }
        });
        qty_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                try {
                    value = Integer.parseInt(et_qty.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Minus stops at zero: "1" becomes "0", while "0", empty or invalid text stays as
                // it is.
                if (value > 0) {
                    et_qty.setText(String.valueOf(--value));
                }

            }
        });

        pkg_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                try {
                    value = Integer.parseInt(et_pkg_units.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Package units follow the same rules as quantity: empty or invalid text steps to
                // "1", and negative text is left alone.
                if (value >= 0) {
                    et_pkg_units.setText(String.valueOf(++value));
                }
            }
        });
        pkg_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                try {
                    value = Integer.parseInt(et_pkg_units.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (value > 0) {
                    et_pkg_units.setText(String.valueOf(--value));
                }

            }
        });
        iv_closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards any edits without calling the listener or touching mGrade.
                dismiss();
            }
        });
    }


    public void setVerifierListener(VerifySelection listener) {
        this.listener = listener;
    }

    public interface VerifySelection {
        void onVerifyConfirm(Grades grade);
    }
}
