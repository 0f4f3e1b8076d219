/*
 * Shows the splash layout and then, after two chained 150 ms delays, about 300 ms in all, opens
 * LoginActivity and finishes so going back does not return to the splash.
 */
package obrenex.osi.com.obrenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class SplashScreenActivity extends Activity {
    ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        icon = findViewById(R.id.imageView);
        startTextAnimation();
    }

    public void startTextAnimation() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The inner post is queued only when the outer one runs, so the two delays add up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent ab = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        startActivity(ab);
                        // finish removes the splash from the back stack once the login screen has
                        // been started.
                        finish();
                    }
                }, 150);
            }
        }, 150);
    }
}
