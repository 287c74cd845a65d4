/*
 * Hosts the settings screen in SettingsFragment. The fragment loads R.xml.pref and reschedules the
 * daily verse alarm when its time changes. It also fills the voice list from a TextToSpeech engine
 * once the engine has started. The engine lives as long as the fragment and is shut down in
 * onDestroy.
 */
package fenvodor.in.afrikaans.free.offline;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

/** The settings of R.xml.pref: daily verse time, reading voice, speed and pitch, permissions. */
public class ReinigingTwisgierige extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(getString(R.string.settings));
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {

        private TextToSpeech tts;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
            findPreference("verTime").setOnPreferenceChangeListener((preference, value) -> {
                String time = String.valueOf(value);
                // Only one or two digits, a colon, then one or two digits pass, such as "6:30" or
                // "06:30"; "6.30" fails, and returning false keeps the old value.
                if (!time.matches("\\d{1,2}:\\d{1,2}")) {
                    return false;
                }
                // The change listener runs before the new value is saved, so the alarm is set from
                // the value passed in, not from the preferences.
                AppUtils.INSTANCE.setAlarm(1, time, requireContext(), "day", "OpgeneemNutteloos", 1, "verTime");
                return true;
            });
            final ListPreference voices = findPreference("pref_audio_voices");
            // The engine gets the application context. The callback comes later; the null checks
            // cover an engine already shut down and a failed start.
            tts = new TextToSpeech(requireContext().getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS && tts != null && tts.getVoices() != null) {
                    listVoices(voices, tts.getVoices());
                }
            });
        }

        /** Each voice's value is "name;lang_COUNTRY;quality;latency;network;[features]", as the reader reads it. */
        static void listVoices(ListPreference preference, Iterable<Voice> voices) {
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Voice voice : voices) {
                names.add(voice.getName());
                // For example, a voice "v" with locale af-ZA, quality 300, latency 200, no network
                // and features a and b gives "v;af_ZA;300;200;false;[a,b]".
                values.add(voice.getName() + ";" + voice.getLocale().getLanguage() + "_"
                        + voice.getLocale().getCountry() + ";" + voice.getQuality() + ";" + voice.getLatency()
                        + ";" + voice.isNetworkConnectionRequired() + ";["
                        + TextUtils.join(",", voice.getFeatures()) + "]");
            }
            // Names and values are filled in the same loop, so each entry lines up with its value
            // by index.
            preference.setEntries(names.toArray(new String[0]));
            preference.setEntryValues(values.toArray(new String[0]));
        }

        @Override
        public void onDestroy() {
            // Releasing the engine here keeps it from outliving the screen; clearing the field
            // stops a late init callback from using it.
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
            super.onDestroy();
        }
    }
}
