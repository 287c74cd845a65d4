package fenvodor.in.afrikaans.free.offline;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher activity: marks the app active, hands a launcher shortcut's ExtraData (the screen
 * to open) to the home screen through the preferences, and opens home.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.INSTANCE.setAppActive(this, true);
        String extraData = getIntent().getStringExtra("ExtraData");
        if (extraData != null) {
            AppUtils.INSTANCE.getPreferences(this).edit().putString("ExtraData", extraData).apply();
        }
        Intent home = new Intent(this, SlavinneBedek.class);
        home.putExtra("Ref", "Splash");
        startActivity(home);
        finish();
    }
}
