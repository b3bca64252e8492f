/*
 * The Builder puts an accent colour and an audio session id in the fragment's arguments.
 * onCreateView reads them back, attaches an enabled equalizer to that session and builds the
 * layout in code, with a frequency label above each band's bar. Each bar's listener keeps its band
 * and the range's minimum and writes the level on every progress change. The equalizer lives from
 * onCreateView to onDestroy, which releases it.
 */
package ralralia.hd.video.player.Equalizer;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows one bar per band of an equalizer running on the given audio session; moving a bar sets
 * that band's level.
 */
public class EqualizerDialog extends DialogFragment {

    private static final String ARG_ACCENT_COLOR = "accent_color";
    private static final String ARG_AUDIO_SESSION_ID = "audio_session_id";

    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int accentColor = getArguments().getInt(ARG_ACCENT_COLOR);
        int audioSessionId = getArguments().getInt(ARG_AUDIO_SESSION_ID);

        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        // Band levels are in millibels, e.g. -1500 to 1500; a bar's progress 0..max-min is the
        // level less the minimum.
        short[] range = equalizer.getBandLevelRange();
        // final so each bar's listener can read it.
        final short minLevel = range[0];
        short maxLevel = range[1];
        short bands = equalizer.getNumberOfBands();
        for (short i = 0; i < bands; i++) {
            final short band = i;

            TextView label = new TextView(getActivity());
            label.setText(formatFrequency(equalizer.getCenterFreq(band)));
            layout.addView(label);

            SeekBar seekBar = new SeekBar(getActivity());
            // For a range of -1500 to 1500 the bar runs 0..3000, and a current level of 300 shows
            // as progress 1800.
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            // Tint lists came with API 21. Before that only the progress drawable is coloured, by
            // a filter, and the thumb keeps its look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.setProgressTintList(ColorStateList.valueOf(accentColor));
                seekBar.setThumbTintList(ColorStateList.valueOf(accentColor));
            } else {
                seekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            }
            // Attached after setProgress, so showing the current level writes nothing back to the
            // equalizer.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // progress stays within 0..max-min, so the sum lands in range: 1800 + -1500 =
                    // 300.
                    equalizer.setBandLevel(band, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(seekBar);
        }
        return layout;
    }

    /**
     * The centre frequency comes in milliHertz: 60000 gives "60 Hz", 3600000 gives "3.6 kHz".
     */
    private static String formatFrequency(int milliHertz) {
        // Integer division drops sub-Hertz parts, so 999999 gives 999 Hz. The "#.#" pattern keeps
        // at most one decimal, so 14000 Hz gives 14 kHz.
        int hertz = milliHertz / 1000;
        if (hertz >= 1000) {
            return new DecimalFormat("#.#").format(hertz / 1000f) + " kHz";
        }
        return hertz + " Hz";
    }

    @Override
    public void onDestroy() {
        // The null check covers a dialog destroyed before its view was made; nulling stops a
        // second release.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
    }

    public static class Builder {
        private int accentColor;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        /**
         * Fields never set go in as 0.
         */
        public EqualizerDialog build() {
            EqualizerDialog dialog = new EqualizerDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_ACCENT_COLOR, accentColor);
            args.putInt(ARG_AUDIO_SESSION_ID, audioSessionId);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
