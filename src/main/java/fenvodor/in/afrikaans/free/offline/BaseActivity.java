package fenvodor.in.afrikaans.free.offline;

import androidx.appcompat.app.AppCompatActivity;

/** Base of every screen of the app. */
public class BaseActivity extends AppCompatActivity {

    /** The window style, the title and an up button that closes the screen. */
    void setupScreen(CharSequence title) {
        AppUtils.INSTANCE.setupWindow(this, getWindow());
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
