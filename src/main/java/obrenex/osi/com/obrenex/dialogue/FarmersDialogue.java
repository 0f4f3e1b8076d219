/*
 * Shows a popup that cannot be cancelled and has no title bar, built on the dialog_confirm layout,
 * with a message given at construction that updateMessage can replace later. The OK button
 * dismisses only once the public synStatus flag is true, while the close icon always dismisses.
 * updateMessage writes into a view that onCreate looks up, so it can only be called after the
 * dialog has been shown.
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
import android.widget.TextView;

import obrenex.osi.com.obrenex.R;

public class FarmersDialogue extends Dialog {
    public String message;
    /**
     * OK checks this flag on each tap rather than once at creation, so a caller can set it to true
     * after showing to let OK close the dialog.
     */
    public Boolean synStatus = false;
    TextView tv_message;
    ImageView tv_close;
    public Boolean isCancel = false;
    private Context context;

    public FarmersDialogue(Context context, String msg) {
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

        Button mbtn_ok = findViewById(R.id.btn_ok);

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
     * tv_message stays null until onCreate runs, so calling this before the dialog is shown throws
     * a NullPointerException.
     */
    public void updateMessage(String msg) {
        tv_message.setText(msg);

    }

}
