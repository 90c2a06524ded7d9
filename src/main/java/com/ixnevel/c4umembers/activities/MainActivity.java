/*
 * Routes the app on start: a device marked as push-registered whose openLoginScreen flag is not
 * set goes straight on, chosen by the TYPE extra, to notifications ("O" or "G"), disputed
 * timesheets ("D" in any case) or the main screen; any other device goes to registration. Each
 * branch finishes this activity, yet the welcome layout with its register and help links below is
 * still inflated, because finish does not end onCreate.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnevel.c4umembers.activityswitcher_animation.ActivitySwitcher;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableButton;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both conditions read the same preferences file; a missing openLoginScreen counts as
        // false, and LoginActivity writes false after a successful login. For example
        // gcm_registered 1 with TYPE "D" opens DisputedTimesheets.
        if ((getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getInt("gcm_registered", 0) == 1)
                && (!getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getBoolean("openLoginScreen", false))
                ) {
            // This match is case-sensitive, while the "D" check below ignores case.
            if ("O".equals(getIntent().getStringExtra("TYPE")) || "G".equals(getIntent().getStringExtra("TYPE"))) {
                startActivity(new Intent(this, Notifications_Activity.class)
                        .putExtra("PUSH_NOTIFICATIONS" , getIntent().getBooleanExtra("PUSH_NOTIFICATIONS" , false))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
            else if ("D".equalsIgnoreCase(getIntent().getStringExtra("TYPE"))) {
                    // Passes TYPE and ShiftCrtlNo through unchanged so the timesheet screen can
                    // find the shift.
                    startActivity(new Intent(this, DisputedTimesheets.class)
                            .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                            .putExtra("ShiftCrtlNo", getIntent().getStringExtra("ShiftCrtlNo"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
            else {
                // Any other TYPE, including none, lands on the main screen with TYPE and the
                // push-notification flag forwarded.
                startActivity(new Intent(this, MainFragmentActivity.class)
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("PUSH_NOTIFICATIONS" , getIntent().getBooleanExtra("PUSH_NOTIFICATIONS",false))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }
        else {
                    // Registration receives only the push-notification flag, not TYPE.
                    startActivity(new Intent(this, RegistrationActivity.class)
                            .putExtra("PUSH_NOTIFICATIONS" , getIntent().getBooleanExtra("PUSH_NOTIFICATIONS" , false)));
                    finish();
        }
        setContentView(R.layout.activity_main);
        FontableButton registerNow = (FontableButton) findViewById(R.id.register_now_button);
        registerNow.setOnClickListener(this);
        FontableTextView needHelp = (FontableTextView) findViewById(R.id.need_help_registering);
        needHelp.setOnClickListener(this);
    }
    @Override
    protected void onResume() {

        // The enter animation is started on the root container before the superclass resume runs.
        ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());

        super.onResume();
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.need_help_registering:
              C4UMembersHelper.animatedStartActivity(MainActivity.this, NeedHelpActivity.class);
              break;
          case R.id.register_now_button:
              startActivity(new Intent(this, RegistrationActivity.class)
                      .putExtra("PUSH_NOTIFICATIONS" , getIntent().getBooleanExtra("PUSH_NOTIFICATIONS" , false)));
              break;

      }
    }
}
