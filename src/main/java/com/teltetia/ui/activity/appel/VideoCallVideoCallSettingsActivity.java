/*
 * Shows a settings screen for video calls. The activity turns on the Up arrow in its action bar,
 * builds a SettingsFragment around the default shared preferences, and puts it in place of its
 * whole content. Up handled by the activity closes the screen, while Up handled by the fragment
 * opens VideoCallActivity. The public key and default constants name the stored values for codecs,
 * sender bitrate limits, automatic subscription and VP8 simulcast.
 */
package com.teltetia.ui.activity.appel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.twilio.video.AudioCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;

public class VideoCallVideoCallSettingsActivity extends AppCompatActivity {
    /**
     * These names fill both the shown entries and the stored values of the codec lists, so a
     * stored codec value must match one of these strings exactly.
     */
    private static final String[] VIDEO_CODEC_NAMES = new String[]{"VP8", "H264", "VP9"};
    private static final String[] AUDIO_CODEC_NAMES = new String[]{"isac", "opus", "PCMA", "PCMU", "G722"};
    /**
     * Each PREF_ key pairs with the _DEFAULT constant that shares its prefix; the bitrate limits
     * are kept as strings, with "0" as their default.
     */
    public static final String PREF_VIDEO_CODEC = "video_codec";
    public static final String PREF_VIDEO_CODEC_DEFAULT = "VP8";
    public static final String PREF_SENDER_MAX_VIDEO_BITRATE = "sender_max_video_bitrate";
    public static final String PREF_SENDER_MAX_VIDEO_BITRATE_DEFAULT = "0";
    public static final String PREF_SENDER_MAX_AUDIO_BITRATE = "sender_max_audio_bitrate";
    public static final String PREF_SENDER_MAX_AUDIO_BITRATE_DEFAULT = "0";
    public static final String PREF_AUDIO_CODEC = "audio_codec";
    public static final String PREF_AUDIO_CODEC_DEFAULT = "opus";
    public static final String PREF_ENABLE_AUTOMATIC_SUBSCRIPTION = "enable_automatic_subscription";
    public static final boolean PREF_ENABLE_AUTOMATIC_SUBSCRIPTION_DEFAULT = true;
    public static final String PREF_VP8_SIMULCAST = "vp8_simulcast";
    public static final boolean PREF_VP8_SIMULCAST_DEFAULT = false;

    public VideoCallVideoCallSettingsActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActionBar();
        // The preferences go in through newInstance and not through fragment arguments, so only
        // this path gives the fragment its sharedPreferences.
        VideoCallVideoCallSettingsActivity.SettingsFragment fragment = VideoCallVideoCallSettingsActivity.SettingsFragment.newInstance(PreferenceManager.getDefaultSharedPreferences(this));
        // The fragment fills the activity's whole content area.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Up (home) item is handled here; every other item falls through to the default
        // handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // finish closes this screen and returns to the one below it, without starting a new
            // activity.
            this.finish();
            return true;
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar; then no Up arrow is shown
        // and the home case cannot be reached from it.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Set only by newInstance; an instance made through the no-argument constructor holds null
         * here, and setupCodecListPreference would then throw when it reads a value.
         */
        private SharedPreferences sharedPreferences;

        public SettingsFragment() {
        }

        public static VideoCallVideoCallSettingsActivity.SettingsFragment newInstance(SharedPreferences sharedPreferences) {
            VideoCallVideoCallSettingsActivity.SettingsFragment fragment = new VideoCallVideoCallSettingsActivity.SettingsFragment();
            fragment.sharedPreferences = sharedPreferences;
            return fragment;
        }

        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // Up starts VideoCallActivity rather than only closing the screen.
            if (id == android.R.id.home) {
                Intent intent = new Intent(this.getActivity(), VideoCallActivity.class);
                this.startActivity(intent);
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Fills a ListPreference with codec names and binds it to the value stored under key. The
         * audio names are used only when codecClass is AudioCodec.class, and any other class gets
         * the video names. H264 is dropped unless both hardware decoding and encoding of it are
         * reported; on the audio list the remove finds nothing. Example: without H264 hardware,
         * the video choices become VP8 and VP9.
         */
        private void setupCodecListPreference(Class codecClass, String key, String defaultValue, ListPreference listPreference) {
            List<String> codecs = new ArrayList<>();
            if (codecClass == AudioCodec.class) {
                Collections.addAll(codecs, VideoCallVideoCallSettingsActivity.AUDIO_CODEC_NAMES);
            } else {
                Collections.addAll(codecs, VideoCallVideoCallSettingsActivity.VIDEO_CODEC_NAMES);
            }

            if (!MediaCodecVideoDecoder.isH264HwSupported() || !MediaCodecVideoEncoder.isH264HwSupported()) {
                codecs.remove("H264");
            }

            String[] codecNames = codecs.toArray(new String[codecs.size()]);
            // The stored value is set and shown as the summary even when it is not among
            // codecNames, such as H264 saved on a device that no longer reports support.
            String value = this.sharedPreferences.getString(key, defaultValue);
            listPreference.setEntries(codecNames);
            listPreference.setEntryValues(codecNames);
            listPreference.setValue(value);
            listPreference.setSummary(value);
            // Returning true lets the new choice be saved; the summary is updated here because it
            // was set to a fixed string above.
            listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                preference.setSummary(newValue.toString());
                return true;
            });
        }

        private void setupSenderBandwidthPreferences(String bitrateKey, String defaultValue, EditTextPreference bitrateLimitPreference) {
            String value = this.sharedPreferences.getString(bitrateKey, defaultValue);
        }
    }
}
