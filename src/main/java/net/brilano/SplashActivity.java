/*
 * Shows no screen of its own and just forwards the launch to SolitaireJS. It first adjusts the
 * window for display cutouts or system bars depending on the Android version. It then starts
 * SolitaireJS with the incoming intent's extras and data and finishes itself, so it does not stay
 * in the back stack.
 */
package net.brilano;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.safedk.android.utils.Logger;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "Word V4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Start >> SplashActivity.onCreate");

        // API 28 through 34 lets content extend into the short-edge cutout area. API 35 and above
        // instead goes edge-to-edge and hides the system bars, which a swipe brings back
        // temporarily.
        if (Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 35) {
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            this.getWindow().setAttributes(attributes);
        }
        else if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdge.enable(this);

            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsController.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        enterGame();
    }

    /**
     * Runs enterGame after delay milliseconds on the calling thread's looper.
     */
    void enterGameDelay(int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                enterGame();
            }
        }, delay);
    }

    void enterGame() {
        // Copies the extras and data URI from the launching intent, so notification payloads reach
        // SolitaireJS.setLaunchNotification.
        safedk_SplashActivity_startActivity_a0ca330a5cc7a92832286e240111ffba(this, new Intent(this, SolitaireJS.class).putExtras(getIntent()).setData(getIntent().getData()));
        finish();
    }

    /**
     * Logs the call, then starts the activity; a null intent does nothing.
     */
    public static void safedk_SplashActivity_startActivity_a0ca330a5cc7a92832286e240111ffba(SplashActivity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SplashActivity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
