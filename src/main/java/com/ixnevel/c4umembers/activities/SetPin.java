/*
 * Shows a PIN entry field with a submit button and a policy link; entering a full PIN changes the
 * field's border, submit only writes a log line, and the policy button opens the Policy screen.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixnevel.c4umembers.utility.PinEntryEditText;
import com.lanriria.noc.members.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class SetPin extends Activity {
    
    private PinEntryEditText pinEntryEditText;
    private Button policy;
    private FancyButton submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        pinEntryEditText = (PinEntryEditText) findViewById(R.id.pinentry);
        policy = (Button) findViewById(R.id.policy);
        submit = (FancyButton) findViewById(R.id.submit);
        // Clears focus so the PIN field does not take input as soon as the screen opens.
        pinEntryEditText.clearFocus();
        pinEntryEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                pinEntryEditText.setBackground(getResources().getDrawable(R.drawable.image_border));
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("setpin","pin submitted");
            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy screen on top of this one; this activity is not finished.
                startActivity(new Intent(SetPin.this,Policy.class));
            }
        });
    }
}
