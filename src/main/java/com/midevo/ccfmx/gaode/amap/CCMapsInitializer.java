/*
 * Asks the user to accept the map SDK's privacy terms and records the answer in both the maps and
 * the services settings. Before showing the dialog it passes true for both flags of
 * updatePrivacyShow. The confirm button then records agreement and the cancel button records
 * refusal.
 */
package com.midevo.ccfmx.gaode.amap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

public class CCMapsInitializer {

    public static void privacyCompliance(Context activity, String title, String message, String btnConfirm, String btnCancel){
        // Both settings classes get the same calls, here and in each button, so they hold the same
        // state.
        MapsInitializer.updatePrivacyShow(activity,true,true);
        ServiceSettings.updatePrivacyShow(activity,true,true);
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // Characters 35 to 41 of the message, as far as it has them, are shown in blue.
        ssb.setSpan(colorSpan,Math.min(35, message.length()), Math.min(42, message.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // show() returns at once; the choice is recorded later, in the button handlers. Closing
        // the dialog without either button records nothing.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(ssb)
                .setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsInitializer.updatePrivacyAgree(activity,true);
                        ServiceSettings.updatePrivacyAgree(activity,true);
                    }
                })
                .setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsInitializer.updatePrivacyAgree(activity,false);
                        ServiceSettings.updatePrivacyAgree(activity,false);
                    }
                }).show();
    }
}
