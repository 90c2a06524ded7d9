// Part of the TedPermission stand-in: an invisible activity that asks the member for the permissions
// TedPermission.check() found missing (Activity.requestPermissions) and, on the answer, hands the
// platform's grants to the listener: onPermissionGranted() when all are granted, else the denied
// message (if set) as a Toast and onPermissionDenied(refused); then it finishes.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    static final String PERMISSIONS = "permissions";
    static PermissionListener listener;
    static CharSequence deniedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : getIntent().getStringArrayExtra(PERMISSIONS)) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            if (!TextUtils.isEmpty(deniedMessage)) {
                Toast.makeText(getApplicationContext(), deniedMessage, Toast.LENGTH_LONG).show();
            }
            listener.onPermissionDenied(denied);
        }
        finish();
    }
}
