// Stand-in for the TedPermission library in its 2.x shape (no served version has it): only the
// members this app calls. check() asks the platform for each permission's state
// (ContextCompat.checkSelfPermission): if all are granted the listener's onPermissionGranted() runs;
// otherwise it starts TedPermissionActivity, which asks the member for the missing ones.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions.clone();
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission.");
            }
            ArrayList<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                if (permission == null || denied.contains(permission)) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // With no permissions set, nothing is denied, so this stub reports all granted.
            // TedPermission itself throws an IllegalArgumentException when setPermissions() was
            // never given any.
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            TedPermissionActivity.listener = listener;
            TedPermissionActivity.deniedMessage = deniedMessage;
            context.startActivity(new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.PERMISSIONS, denied.toArray(new String[0])));
        }
    }
}
