/*
 * Shows a bottom sheet where the user picks a start point in an audio track with a two-thumb range
 * bar measured in whole seconds. onCreateView binds the views, wires the two buttons, reads the
 * track length in milliseconds and the gap from the arguments, and then configures the bar. When a
 * thumb is released, the start and end labels update and an AudioListActivity host is told the new
 * start second. The Use button hands that host the current start second and closes the sheet.
 */
package com.jalvomex.heartphotoeffects.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.AudioListActivity;

import java.text.DecimalFormat;

public class AudioCutBottomFragment extends BottomSheetDialogFragment {

    CrystalRangeSeekbar crystalRangeSeekbar;
    Button cancelButton;
    Button useButton;
    TextView audioEndTextView;
    TextView cutStartTextView;
    TextView cutEndTextView;
    /**
     * Track length in milliseconds and the fixed thumb gap in seconds, both read from the
     * arguments before the bar is configured.
     */
    private int duration;
    private int fixedGap;

    public AudioCutBottomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_audio_cut_bottom, container, false);
        audioEndTextView = view.findViewById(R.id.tv_audio_end);
        cancelButton = view.findViewById(R.id.bt_close);
        cutEndTextView = view.findViewById(R.id.tv_cut_end);
        crystalRangeSeekbar = view.findViewById(R.id.rangeSeekbar);
        cutStartTextView = view.findViewById(R.id.tv_cut_start);
        useButton = view.findViewById(R.id.bt_trim);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other host gets no callback, but the sheet still closes.
                if (getActivity() instanceof AudioListActivity)
                    ((AudioListActivity) getActivity()).audioSelected(crystalRangeSeekbar.getSelectedMinValue().intValue());
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The caller must supply arguments with the keys duration and fixGap; a missing key reads
        // as 0.
        Bundle bundle = getArguments();
        duration = bundle.getInt("duration");
        fixedGap = bundle.getInt("fixGap");
        // Must run after the fields above are read, since it uses duration and fixedGap.
        setCrystalSeekbarListeners();
        return view;
    }


    public void setCrystalSeekbarListeners() {
        // Integer division drops the fraction, so 125400 ms gives a 125-second bar.
        int maxSeconds = duration / 1000;
        crystalRangeSeekbar.setFixGap(fixedGap);

        crystalRangeSeekbar.setMaxValue(maxSeconds);
        crystalRangeSeekbar.setMinValue(0);
        crystalRangeSeekbar.setLeft(0);
        crystalRangeSeekbar.setRight(12);
        crystalRangeSeekbar.apply();
        audioEndTextView.setText(makeTimeFormatFromSeconds(maxSeconds));
        // The start thumb sits at 0, so the end label first shows the gap: a gap of 30 reads
        // 00:30.
        cutEndTextView.setText(makeTimeFormatFromSeconds(fixedGap));
        crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.d("CHANGE: ", "valueChanged" + minValue + " " + maxValue);
            }
        });

        // The labels and the host update only here, when a drag ends, not on every move.
        crystalRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

                Log.d("CHANGE: ", "finalValue" + minValue + " " + maxValue);
                cutStartTextView.setText(makeTimeFormatFromSeconds(minValue.intValue()));
                cutEndTextView.setText(makeTimeFormatFromSeconds(maxValue.intValue()));
                if (getActivity() instanceof AudioListActivity)
                    ((AudioListActivity) getActivity()).changedAudioStartTime(minValue.intValue());
            }
        });
    }

    public String makeTimeFormatFromSeconds(int inputSeconds) {
        DecimalFormat dFormat = new DecimalFormat("00");
        String format;
        // Below 3599 the result is mm:ss, so 125 gives 02:05. From 3599 on, hours are shown, so
        // 3599 gives 00:59:59 and 3725 gives 01:02:05.
        if (inputSeconds < 3599) {
            int minute = inputSeconds / 60;
            int second = inputSeconds % 60;

            format = dFormat.format(minute) + ":" + dFormat.format(second);

        } else {
            int minute = inputSeconds / 60;
            int second = inputSeconds % 60;
            int hour = minute / 60;
            minute = minute % 60;
            format = dFormat.format(hour) + ":" + dFormat.format(minute) + ":" + dFormat.format(second);
        }
        return format;
    }
}
