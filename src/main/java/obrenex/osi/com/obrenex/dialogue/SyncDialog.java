/*
 * Shows a popup that cannot be cancelled, built on the dialog_confirm layout and titled from the
 * uploadtitle string. updateMessage can replace its message, and hideActionButtons can hide its OK
 * area. OK dismisses only once the public synStatus flag is true, while the close icon always
 * dismisses. Both public methods use views looked up in onCreate, so callers must show the dialog
 * before calling either one.
 */
package obrenex.osi.com.obrenex.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obrenex.osi.com.obrenex.R;

public class SyncDialog extends Dialog {
    ImageView tv_close;
    TextView tv_message, tv_title;
    Button mbtn_ok;
    /**
     * OK reads this flag on each tap, so a caller can set it to true after showing to let OK close
     * the dialog.
     */
    public Boolean synStatus = false;
    public String message;
    public Boolean isCancel = false;
    private Context context;
    RelativeLayout ll_confirm;

    public SyncDialog(Context context, String msg) {
        super(context);
        this.context = context;
        message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        tv_message = findViewById(R.id.txt_confirm_message);
        tv_close = findViewById(R.id.img_close);
        tv_title = findViewById(R.id.dialog_title);

        // FarmersDialogue uses the same dialog_confirm layout without changing the title, so this
        // dialog sets its own title here in code.
        tv_title.setText(context.getString(R.string.uploadtitle));

        mbtn_ok = findViewById(R.id.btn_ok);
        ll_confirm = findViewById(R.id.ll_confirm);

        updateMessage(message);

        mbtn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (synStatus) {
                    dismiss();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * tv_message is null until onCreate has run, so this must not be called before the dialog is
     * shown.
     */
    public void updateMessage(String msg) {
        tv_message.setText(msg);

    }

    /**
     * Passing true sets both the OK button and the ll_confirm container to GONE, so they take no
     * space and only the close icon can dismiss; passing false makes both visible again.
     */
    public void hideActionButtons(boolean status) {

        if (status) {
            mbtn_ok.setVisibility(View.GONE);
            ll_confirm.setVisibility(View.GONE);
        } else {
            mbtn_ok.setVisibility(View.VISIBLE);
            ll_confirm.setVisibility(View.VISIBLE);
        }

    }

}
