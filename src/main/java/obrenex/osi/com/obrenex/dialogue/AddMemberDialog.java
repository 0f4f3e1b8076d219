/*
 * Shows a modal popup with no title bar that displays a village name and two editable member
 * fields, prefilled from the constructor arguments, and reports both values back through the
 * Selection callback. Callers build it, register a listener with setListener and show it. The
 * listener is read at tap time, so it only has to be in place before save is tapped. Save acts
 * only when both fields hold non-blank text; otherwise it marks each blank field with an error and
 * stays open. The close icon dismisses without calling back.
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

public class AddMemberDialog extends Dialog {

    private Selection listener;
    private Context context;
    private EditText et_member1, et_member2;
    private TextView tv_village;
    private String mVillage, member1, member2;
    private ImageView iv_closeView;

    public AddMemberDialog(Context context, String mVillage, String member1, String member2) {
        super(context);
        this.context = context;
        this.mVillage = mVillage;
        this.member1 = member1;
        this.member2 = member2;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_members_popup);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Because the dialog is not cancelable, the back key and outside touches do not dismiss
        // it; the close icon and a successful save are the only ways out.
        setCancelable(false);


        et_member1 = findViewById(R.id.et_pp_coll1);
        et_member2 = findViewById(R.id.et_pp_coll2);
        tv_village = findViewById(R.id.tv_pp_vilg);
        iv_closeView=findViewById(R.id.iv_close);


        tv_village.setText(mVillage);

        et_member1.setText(member1);
        et_member2.setText(member2);

        Button btn_save = findViewById(R.id.btn_pp_submit);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a listener, a save tap does nothing at all, not even validation, and the
                // dialog stays open.
                if(listener!=null){
                    if (!et_member1.getText().toString().trim().isEmpty() && !et_member2.getText().toString().trim().isEmpty()) {

                        // Trimming is used only for the blank check, so the values passed on keep
                        // their spaces: " abc " reaches the listener as " abc ".
                        listener.onConfirm(et_member1.getText().toString(), et_member2.getText().toString());

                        dismiss();
                    } else {

                        // Each field's error is set or cleared on its own, so after one field is
                        // fixed and save is tapped again, only the still-blank field keeps its
                        // error.
                        if (et_member1.getText().toString().trim().isEmpty()) {
                            et_member1.setError(context.getString(R.string.member1));
                        } else {
                            et_member1.setError(null);
                        }
                        if (et_member2.getText().toString().trim().isEmpty()) {
                            et_member2.setError(context.getString(R.string.member2));
                        } else {
                            et_member2.setError(null);
                        }
                    }
                }
            }
        });
        iv_closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public void setListener(Selection listener) {
        this.listener = listener;
    }

    public interface Selection {
        void onConfirm(String member1, String member2);
    }
}
