/*
 * Full-screen overlay inflated from reward_layout with a reward button and an exit button, added
 * on show to the Unity player's view. sIsShow is a static flag that show sets and the exit button
 * clears. Either button removes the overlay from its parent; the reward button first asks
 * AppHelper for a rewarded video.
 */
package com.game.helper;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import dk.jaltator.player.TactileUnityPlayerNativeActivity;

public class RewardLayout extends RelativeLayout implements View.OnClickListener {

    private TactileUnityPlayerNativeActivity mAct;
    public static boolean sIsShow = false;

    public RewardLayout(TactileUnityPlayerNativeActivity act) {
        super(act);
        mAct = act;
        LayoutInflater.from(act).inflate(com.rise.cyxtc.R.layout.reward_layout, this);
        // Lets the overlay take touches on its empty areas instead of passing them to views
        // beneath.
        setClickable(true);
        setupview();
    }

    public void show() {
        sIsShow = true;
        Log.i("RewardLayout","ShowTestAD3 "  );
        android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added with default layout parameters; show must not run again while the overlay is
        // attached, since ViewGroup rejects a child that already has a parent.
        TactileUnityPlayerNativeActivity.getUnityPlayer().addView( this);
    }

    private void setupview() {

        final Button rewardBtn = findViewById(com.rise.cyxtc.R.id.btn_reward);
        final Button exitBtn = findViewById(com.rise.cyxtc.R.id.btn_exit);
        rewardBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.rise.cyxtc.R.id.btn_exit) {
            sIsShow = false;
            ((ViewGroup)getParent()).removeView(this);
        } else if (id == com.rise.cyxtc.R.id.btn_reward) {
            // This branch removes the overlay but leaves sIsShow unchanged, unlike the exit
            // branch.
            AppHelper.showVideoReward("game_complete",0);
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}
