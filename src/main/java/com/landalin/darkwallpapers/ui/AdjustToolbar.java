/*
 * Wires the activity's three adjustment seek bars to one listener and forwards each change as a
 * value tagged BLUR, SATURATION or HUE. The activity must call setOnValueChangeListener before any
 * progress changes, since onProgressChanged calls the listener directly. The class also shows,
 * hides or toggles the toolbar panel.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.animation.Animations;

public class AdjustToolbar implements SeekBar.OnSeekBarChangeListener {
    public static final int BLUR = 1001, SATURATION = 1002, HUE = 1003;
    public static final int DEFAULT_SATURATION = 100;
    public static final int BLUR_MAX_VALUE = 250;
    Activity activity;
    RelativeLayout tools;
    SeekBar blur;
    SeekBar saturation;
    SeekBar hue;
    private OnValueChangeListener onValueChanged;
    private boolean isShown;
    public interface OnValueChangeListener {
        void valueChanged(int id, float value);
    }

    public AdjustToolbar(Activity activity) {
        this.activity = activity;
        tools = activity.findViewById(R.id.adjustToolbar);
        blur = activity.findViewById(R.id.blurSeekBar);
        blur.setMax(BLUR_MAX_VALUE);
        blur.setOnSeekBarChangeListener(this);
        saturation = activity.findViewById(R.id.saturationSeekBar);
        // Saturation runs from 0 to 200 and starts at 100, so the neutral value sits in the middle
        // of the bar.
        saturation.setMax(DEFAULT_SATURATION * 2);
        // Progress is set before the listener is attached, so construction fires no callback while
        // onValueChanged is still null.
        saturation.setProgress(DEFAULT_SATURATION);
        saturation.setOnSeekBarChangeListener(this);
        hue = activity.findViewById(R.id.hueSeekBar);
        hue.setMax(180);
        hue.setOnSeekBarChangeListener(this);
    }

    public void reset(){
        blur.setProgress(0);
        saturation.setProgress(DEFAULT_SATURATION);
        hue.setProgress(0);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChanged) {
        this.onValueChanged = onValueChanged;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The fromUser flag is ignored, so programmatic changes such as reset also reach the
        // listener.
        switch(seekBar.getId()){
            case R.id.blurSeekBar:
                Log.e("SeekBar= ", "blurSeekBar");
                onValueChanged.valueChanged(BLUR, i);
                break;
            case R.id.saturationSeekBar:
                Log.e("SeekBar= ", "saturationSeekBar");
                onValueChanged.valueChanged(SATURATION, i);
                break;
            case R.id.hueSeekBar:
                Log.e("SeekBar= ", "hueSeekBar");
                onValueChanged.valueChanged(HUE, i);
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void show(){
        Animations.slideFromBottom(tools);
    }

    public void hide(){
        Animations.slideToBottom(tools);
    }

    public void setVisisble(boolean visisble){
        if(visisble){
            tools.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            tools.setVisibility(View.INVISIBLE);
        }
    }

    public void switching(){
        // isShown is false if this panel or any ancestor is not visible, and in that case the
        // panel slides in.
        if(tools.isShown()){
            hide();
        }else{
            show();
        }
    }
}
