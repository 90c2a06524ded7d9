/*
 * Lets a member attach one docket photo to a group of selected shifts and submit them together to
 * a web service. onCreate builds the screen from two shared sources: the static checked-shift list
 * in TimeSheetFragment, and the singleton TimesheetJsonLocator, which holds per-shift details and
 * the supervisor list. Choosing Camera or Gallery goes through showPopup and onActivityResult,
 * which decode, downsample and rotate the picture into mBitmap. Confirming runs submitTimesheet on
 * a worker thread. It builds the shift JSON with createjson and workedHours, JPEG-encodes mBitmap
 * to Base64, posts both, and sends the server's status back to the main thread through two
 * Handlers.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.MySpinnerAdapter;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.GroupTimesheetListener;
import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.RealPathUtil;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks pass state to each other through fields: fileUri goes from the camera launch to its
 * result, mBitmap from the result to the upload, and file from the capture to its deletion after
 * success.
 */
public class MultipleTimesheet extends Activity implements
        WebServiceJsonInterface {
    private FontableTextView count;
    private final int PIC_CROP = 3;
    private ImageView timesheetImg;
    /**
     * These request codes go to startActivityForResult, and onActivityResult uses them to tell a
     * gallery result (1) from a camera result (2).
     */
    private final int PICK_IMAGE = 1;
    private final int CAPTURE_IMAGE = 2;
    private Spinner authorisedNameSpinner;
    private EditText authorisedNameEdit;
    private CheckBox professionalNotListed;
    /**
     * Singleton holding the per-shift TimeSheetDetail list, the supervisor list and one
     * TimeSheetDetail used to preselect a supervisor; this screen only calls its getters.
     */
    private TimesheetJsonLocator timesheetJsonLocator;
    private MySpinnerAdapter authorisedNameAdapter;
    /**
     * The captured JPEG on disk; handler_success deletes it once the server accepts the
     * submission, and the gallery branch uses a local variable of the same name instead.
     */
    private File file;
    private JSONObject dataobj;
    /**
     * Destination handed to the camera as EXTRA_OUTPUT. It is saved in onSaveInstanceState and
     * read back in onCreate and onRestoreInstanceState because the activity can be recreated while
     * the camera app is in front, and onActivityResult needs it to find the photo.
     */
    private Uri fileUri;
    private boolean imageLessThan2Mb;
    private long sizeOfFile;
    private String pickedImagePath;

    /**
     * Resolves a content Uri to a file-system path through the MediaStore DATA column, choosing a
     * query by SDK level. From KitKat the Uri is read as a document Uri: an id such as "image:42"
     * is split on the colon, and "42" is looked up by _ID in external images, so an id without a
     * colon throws. SDK 11 to 13 use a CursorLoader and return null when it yields no cursor;
     * every other level, 14 to 18 included, queries the Uri directly.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePath(Context context, Uri uri) {
        int currentApiVersion = 3;
        try {
            currentApiVersion = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            String filePath = "";
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // If no row matches the id, the empty string set above is returned.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
            return filePath;
        } else if (currentApiVersion <= Build.VERSION_CODES.HONEYCOMB_MR2 && currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            String[] proj = {MediaStore.Images.Media.DATA};
            String result = null;

            CursorLoader cursorLoader = new CursorLoader(
                    context,
                    uri, proj, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();

            if (cursor != null) {
                int column_index =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
                cursor.close();
                return result;
            } else {
                return result;
            }
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String result = cursor.getString(column_index);
            cursor.close();
            return result;
        }
    }

    private static final String TAG_URI = "url";

    /**
     * Wires views and listeners. TimeSheetFragment.checkedlist and the locator's timesheet list
     * must already be filled, since the count label and the confirm check read them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_timesheet);

        // Recovers the camera target Uri when the activity is rebuilt, so a photo taken before
        // recreation can still be found.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");

        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        timesheetJsonLocator = TimesheetJsonLocator.getInstance();

        authorisedNameSpinner = (Spinner) findViewById(R.id.authorised_person_Spinner);
        authorisedNameEdit = (EditText) findViewById(R.id.authorised_person_edit);
        professionalNotListed = (CheckBox) findViewById(R.id.proffesional_not_listed);
        count = (FontableTextView) findViewById(R.id.count);
        timesheetImg = (ImageView) findViewById(R.id.timesheet_img);

        // The label shows the checked-shift count, e.g. "3 Shifts Selected for Group Timesheet
        // Snap.", and tapping it opens the list through showshiftdetails.
        count.setText(TimeSheetFragment.checkedlist.size()
                + " Shifts Selected for Group Timesheet Snap.");
        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));

        FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
        // The button is made visible, labelled, then hidden again, so no Save button shows on this
        // screen.
        right_nav.setVisibility(View.VISIBLE);
        right_nav.setText("Save");
        right_nav.setVisibility(View.INVISIBLE);
        FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                C4UMembersHelper.hide_keyboard(MultipleTimesheet.this);
                finish();

            }
        });
        title1.setText("Timesheet Submission");

        professionalNotListed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between picking a listed supervisor and typing a name. Checking resets
                // the spinner to position 0, and unchecking clears the typed name, so createjson
                // reads only the source that matches the checkbox.
                if (professionalNotListed.isChecked()) {
                    authorisedNameSpinner.setVisibility(View.GONE);
                    authorisedNameEdit.setVisibility(View.VISIBLE);
                    authorisedNameSpinner.setSelection(0);

                } else {
                    authorisedNameSpinner.setVisibility(View.VISIBLE);
                    authorisedNameEdit.setVisibility(View.GONE);
                    authorisedNameEdit.setText("");

                }

            }
        });

        // Fills and may preselect the spinner before its listener is attached; the listener then
        // copies each later selection into the adapter via setSelected.
        setAuthorisedPersonSpinner();
        authorisedNameSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {
                        authorisedNameAdapter.setSelected(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {


                    }
                });
        count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showshiftdetails();


            }
        });

        RelativeLayout upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        upload_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storage permission is checked every time before the Camera/Gallery chooser
                // opens; if it is denied, the chooser never appears and only a log line is
                // written.
                TedPermission.with(MultipleTimesheet.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("tag", "permission granted");

                                showPopup();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("tag", "permission denied");
                            }
                        })
                        .setDeniedMessage(getResources().getText(R.string.storage_permission))
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();


            }
        });
        FancyButton confirmUpload = (FancyButton) findViewById(R.id.confirm_upload);
        // The checks run in order: supervisor (only when required), then image, then network. The
        // first one that fails shows a toast and stops the submit.
        confirmUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first timesheet entry decides whether a supervisor is required, so the
                // list must hold at least one entry. Since && binds tighter than ||, the test
                // reads: unchecked with a spinner item whose id is "-1", or checked with an empty
                // typed name.
                if (timesheetJsonLocator.getTimesheet_list().get(0)
                        .isCLHIsAuthorizeTimesheetYN()) {
                    if (!professionalNotListed.isChecked()
                            && ((Country) authorisedNameSpinner.getSelectedItem())
                            .getCountryId().equals("-1")
                            || (professionalNotListed.isChecked() && authorisedNameEdit
                            .getText().toString().equals(""))) {
                        Toast.makeText(
                                MultipleTimesheet.this,
                                "Please enter Authorised Supervisor.",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // A docket image is required in both branches; mBitmap stays null until a
                        // capture or pick decodes successfully in onActivityResult.
                        if (mBitmap == null) {
                            Toast.makeText(MultipleTimesheet.this,
                                    "Please upload your Docket.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (C4UMembersHelper
                                    .isNetworkConnected(MultipleTimesheet.this)) {
                                new submitTimesheet().execute();
                            } else {
                                Toast.makeText(MultipleTimesheet.this,
                                        "Check your Internet Connection.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } else {
                    if (mBitmap == null) {
                        Toast.makeText(MultipleTimesheet.this,
                                "Please upload your Docket.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (C4UMembersHelper.isNetworkConnected(MultipleTimesheet.this)) {
                            new submitTimesheet().execute();
                        } else {
                            Toast.makeText(MultipleTimesheet.this,
                                    "Check your Internet Connection.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });

        // Location permission is requested on every creation; the outcome is only logged, and
        // nothing on this screen waits for it.
        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("tag", "permission granted");

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("tag", "permission denied");
                    }
                })
                .setDeniedMessage(getResources().getText(R.string.permission))
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

    }

    /**
     * Builds a two-button chooser in code. Camera writes its photo to a new timestamped JPEG under
     * the app's folder on external storage and stores that Uri in fileUri before launching,
     * because onActivityResult ignores the camera's returned Intent and reads the path back from
     * fileUri. Gallery launches ACTION_GET_CONTENT for any image type.
     */
    public void showPopup() {

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        Context dialogContext;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            dialogContext = getApplicationContext();
        } else {
            dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
        }

        LinearLayout layout = new LinearLayout(this);
        // The content is at least 90% of the display width, e.g. 972 px on a 1080 px wide screen.
        layout.setMinimumWidth((int) ((float) width * 0.9f));
        layout.setPadding(50, 20, 50, 20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        Button camera = new Button(this);
        LinearLayout.LayoutParams save_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        camera.setLayoutParams(save_params);
        camera.setText("Camera");
        camera.setTextSize(20);
        layout.addView(camera);

        Button gallery = new Button(this);
        LinearLayout.LayoutParams gal_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gallery.setLayoutParams(gal_params);
        gallery.setText("Gallery");
        gallery.setTextSize(20);
        layout.addView(gallery);


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle("Upload from");
        final AlertDialog alert = builder.create();
        builder.setView(layout);
        // The click handlers dismiss both alert and alert1, the dialogs returned by create() and
        // show().
        final AlertDialog alert1 = builder.show();


        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                // The folder is Android/data/<package>/Files on external storage and is created on
                // first use; the storage permission check done before the chooser opens covers
                // this write.
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                + "/Android/data/"
                                + getApplicationContext().getPackageName()
                                + "/Files/");

                // Create the storage directory if needed
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();

                }

                // The millisecond timestamp gives each capture its own name, e.g.
                // image_<millis>.jpg, so earlier captures are not overwritten.
                String mImageName = "image_"
                        + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File mediaFile = new File(mediaStorageDir.getPath()
                        + File.separator + mImageName);
                fileUri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(intent, CAPTURE_IMAGE);
                alert.dismiss();
                alert1.dismiss();

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_IMAGE);
                alert.dismiss();
                alert1.dismiss();

            }
        });


    }

    /**
     * Persists fileUri so that a capture started before the activity was destroyed can still be
     * located in onActivityResult.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        Intent in = new Intent(this, MultipleTimesheet.class);
        in.putExtra(TAG_URI, fileUri);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {


        super.onRestoreInstanceState(savedInstanceState);
        Log.e("tag", "file uri in on restore" + fileUri);
        // The log above prints the value onCreate already restored; the same Bundle entry is read
        // again here.
        fileUri = savedInstanceState.getParcelable("file_uri");


    }

    /**
     * The docket image to upload, held decoded in memory; null means nothing has been chosen yet.
     * Each new capture or pick recycles the previous bitmap first, so two full images are not held
     * at once.
     */
    private Bitmap mBitmap = null;

    /**
     * Turns a camera capture or gallery pick into mBitmap in three steps: read only the image
     * bounds, decode at full size or subsampled depending on file size, then rotate by the EXIF
     * orientation tag. Cancelled results, and gallery results without data, change nothing. Errors
     * are printed and swallowed, so a failed decode can leave mBitmap null, and the confirm button
     * then reports a missing docket.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAPTURE_IMAGE &&

                resultCode == RESULT_OK) {

            try {


                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                try {
                    // The photo location comes from fileUri, not from the returned Intent, which
                    // this branch never reads.
                    String path = fileUri.getPath();
                    file = new File(path);
                    sizeOfFile = file.length();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only pass fills outWidth and outHeight without allocating pixels;
                    // calculateInSampleSize needs them in the large-file branch.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Log.e("timesheet", "file path " + fileUri.getPath());
                    // 2097152 bytes is 2 × 1024 × 1024 of file size on disk. Smaller captures get
                    // the full-resolution decode; larger ones are decoded subsampled toward
                    // 1024 × 1024.
                    if (sizeOfFile < 2097152) {
                        imageLessThan2Mb = true;
                        mBitmap = BitmapFactory.decodeFile(fileUri.getPath());
                    } else {
                        imageLessThan2Mb = false;
                        // For example, a 4000 × 3000 photo gets inSampleSize 3 from
                        // calculateInSampleSize before the real decode.
                        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    }
                    long bytes = mBitmap.getRowBytes() * mBitmap.getHeight();
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(path);
                        // Orientations other than 90, 180 and 270 degrees, mirrored ones included,
                        // leave the bitmap unrotated, and a missing tag reads as
                        // ORIENTATION_NORMAL.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.e("ExifInteface .........", "rotation =" + orientation);

                        Log.e("orientation", "" + orientation);
                        Matrix m = new Matrix();

                        if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
                            m.postRotate(180);
                            Log.e("in orientation", "" + orientation);
                            // createBitmap returns a new bitmap drawn through the matrix; for 90
                            // and 270 degrees its width and height are swapped.
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            m.postRotate(90);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            m.postRotate(270);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();

                    }
                    // The preview is loaded by Picasso straight from the file and fitted inside
                    // 550 × 550, so it is drawn separately from mBitmap, which is what gets
                    // uploaded.
                    Picasso.get().load("file:" + path).resize(550, 550).centerInside().into(timesheetImg);
                    ((FontableTextView) findViewById(R.id.uploaded))
                            .setText(file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK
                && data != null) {
            Uri chosenImageUri = data.getData();
            Log.d("", "user profile Image path==" + chosenImageUri);

            try {


                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                // A RealPathUtil helper chosen by SDK level turns the Uri into a file path,
                // because the decode and ExifInterface below work on paths, not Uris.
                String path;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    path = RealPathUtil.getRealPathFromURI_BelowAPI11(
                            MultipleTimesheet.this, chosenImageUri);

                    // SDK >= 11 && SDK < 19
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)

                    path = RealPathUtil.getRealPathFromURI_API11to18(
                            MultipleTimesheet.this, chosenImageUri);
                else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1))
                    path = RealPathUtil.getRealPathfromUri(
                            MultipleTimesheet.this, chosenImageUri);

                    // SDK >= 19, other than 21 and 22
                else

                    path = RealPathUtil.getRealPathFromURI_API19(
                            MultipleTimesheet.this, chosenImageUri);
                pickedImagePath = path;
                // This local File hides the field of the same name within this branch.
                File file = new File(path);
                sizeOfFile = file.length();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (sizeOfFile < 2097152) {
                    imageLessThan2Mb = true;
                    mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } else {
                    imageLessThan2Mb = false;
                    options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                    options.inJustDecodeBounds = false;
                    mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                }
                long bytes = mBitmap.getRowBytes() * mBitmap.getHeight();
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(path);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Log.e("ExifInteface .........", "rotation =" + orientation);

                    Log.e("orientation", "" + orientation);
                    Matrix m = new Matrix();

                    if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
                        m.postRotate(180);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        m.postRotate(90);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        m.postRotate(270);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                    }
                } catch (IOException e1) {
                    e1.printStackTrace();

                }
                // Unlike the camera branch, the gallery image is stretched to exactly 800 × 800
                // whatever its aspect ratio, so a 1600 × 1200 picture loses its proportions; the
                // preview shows this scaled bitmap.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, 800, 800, false);
                timesheetImg.setImageBitmap(mBitmap);
                ((FontableTextView) findViewById(R.id.uploaded))
                        .setText(file.getName());


            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Picks a subsampling factor from the bounds already in options, so a bounds-only decode must
     * run first. It starts from the smaller of the two rounded size ratios, then raises the factor
     * until the subsampled pixel count is at most twice reqWidth × reqHeight. Example with 4000 ×
     * 3000 and 1024 × 1024: the ratios round to 4 and 3, so 3 is taken, and 12,000,000 / 9 =
     * 1,333,333 is under the 2,097,152 cap, so 3 is returned. Images within the requested size
     * return 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step divides the pixel count by the square of the factor. For example, 1500 × 1500
        // rounds to factor 1, but its 2,250,000 pixels exceed the 2,097,152 cap, so the loop
        // raises the factor to 2, leaving 562,500 pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Shows the checked shifts in a dialog list. Each map in TimeSheetFragment.checkedlist
     * supplies day, clientname, showdate and type to the matching row views.
     */
    private void showshiftdetails() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                new ContextThemeWrapper(MultipleTimesheet.this,
                        R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_documents, null);
        ListView listView = (ListView) poup.findViewById(android.R.id.list);
        listView.setAdapter(new SimpleAdapter(MultipleTimesheet.this,
                TimeSheetFragment.checkedlist,
                R.layout.multiple_timesheet_details, new String[]{"day",
                "clientname", "showdate", "type"}, new int[]{R.id.day,
                R.id.client, R.id.date, R.id.type}));
        alertdialog.setCancelable(true);
        alertdialog.setView(poup);
        AlertDialog alert1 = alertdialog.create();

        alert1.setTitle("Multiple Shift Details");
        alert1.show();
        // The dismiss listener is attached after show() and only logs.
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dash", "ondismiss");
            }
        });
    }

    /**
     * Builds the ShiftDtl JSON array, one object per timesheet entry. Index x is used in both the
     * timesheet list and TimeSheetFragment.checkedlist, so checkedlist needs at least as many
     * entries in the same order. An exception ends the loop and is rethrown, so no partial array
     * is returned.
     */
    String createjson() {
        JSONArray timeSheetDetailJsonArray = new JSONArray();

        try {
            for (int x = 0; x < timesheetJsonLocator.getTimesheet_list().size(); x++) {

                TimeSheetDetail timeSheetDetail = timesheetJsonLocator
                        .getTimesheet_list().get(x);
                JSONObject newob = new JSONObject();

                // CltName, CltCode, ShiftCtrl and ShiftDate come from the matching checked shift.
                newob.put("CltName", TimeSheetFragment.checkedlist.get(x).get(
                        "clientname"));

                newob.put("CltCode", TimeSheetFragment.checkedlist.get(x).get(
                        "clientcode"));

                newob.put("DelName", timeSheetDetail.getAreaName());
                newob.put("ShiftCtrl", TimeSheetFragment.checkedlist.get(x).get(
                        "SAHShiftCode"));
                newob.put("MealsBreak", timeSheetDetail.getBreakTime());
                newob.put("TimeSheetNo", "0");

                // The supervisor fields follow the checkbox state at call time: either the typed
                // name with an empty ProfId, or the selected spinner item's name and id.
                if (professionalNotListed.isChecked()) {

                    newob.put("TimeSheetAuthorization",
                            authorisedNameEdit.getText().toString());

                    newob.put("ProfId", "");
                } else {

                    newob.put("TimeSheetAuthorization", ((Country) authorisedNameSpinner
                            .getSelectedItem()).getCountryName());

                    newob.put("ProfId", ((Country) authorisedNameSpinner
                            .getSelectedItem()).getCountryId());
                }

                newob.put("ExpertiseCode", timeSheetDetail.getExpertiseCode());
                newob.put("ShiftDate", TimeSheetFragment.checkedlist.get(x).get(
                        "date"));
                newob.put("EndTime", timeSheetDetail.getEndTime());
                // The flag is sent as the string "True" or "False", not as a JSON boolean.
                if (timeSheetDetail.isEdited()) {
                    newob.put("TimeSheetIncorrect", "True");
                } else {
                    newob.put("TimeSheetIncorrect", "False");
                }
                newob.put("StartTime", timeSheetDetail.getStartTime());
                newob.put("TimeSheetNote", timeSheetDetail.getNotes());
                newob.put("DelCode", timeSheetDetail.getAreaCode());
                newob.put("Duration", timeSheetDetail.getShiftDuration());
                newob.put("ShiftType", timeSheetDetail.getShiftType());
                newob.put("QualCode", timeSheetDetail.getQualification());
                newob.put("ShiftDay", timeSheetDetail.getShiftDay());
                // workedHours derives this from the same entry's times and break; for example,
                // 09:30 to 17:15 with a 30-minute break gives "7:15".
                newob.put("HoursWkd", workedHours(x));


                timeSheetDetailJsonArray.put(newob);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return timeSheetDetailJsonArray.toString();
    }

    /**
     * Returns entry x's worked time as "H:MM": the span from start to end, wrapping past midnight,
     * minus the break in minutes, floored at 0:00. end_time is filled from getStartTime() and
     * start_time from getEndTime(), so below, hr1/mins1 are the start and hr2/mins2 the end.
     */
    public String workedHours(int x) {
        String end_time = timesheetJsonLocator.getTimesheet_list().get(x)
                .getStartTime();

        String start_time = timesheetJsonLocator.getTimesheet_list().get(x)
                .getEndTime();

        // Both times must be "H:M" strings of integers. Anything else throws here, and
        // createjson then fails as a whole.
        String[] date1 = end_time.split(":");
        int hr1 = Integer.parseInt(date1[0]);
        int mins1 = Integer.parseInt(date1[1]);

        String[] date2 = start_time.split(":");
        int hr2 = Integer.parseInt(date2[0]);
        int mins2 = Integer.parseInt(date2[1]);

        int outTime = 0;
        // An end hour before the start hour means the shift crossed midnight. For example, 22:00
        // to 06:00 gives 6 + (23 - 22) = 7 hours and 0 + 60 = 60 minutes, which the carry below
        // turns into 8:00.
        if (hr1 > hr2) {

            if (hr1 < 23)
                outTime = hr2 + (23 - hr1);
            else
                outTime = hr2;

            mins2 = mins2 + (60 - mins1);
        } else if (hr1 == hr2) {
            if (mins2 < mins1) {
                if (hr1 < 23)
                    outTime = hr2 + (23 - hr1);
                else
                    outTime = hr2;
                mins2 = mins2 + (60 - mins1);
            } else if (mins2 == mins1) {
                outTime = 24;
                mins2 = 0;
            } else {
                outTime = hr2 - hr1;
                if (mins2 > mins1) {
                    mins2 = mins2 - mins1;
                } else {
                    mins2 = 60 - mins1 + mins2;
                    outTime = outTime - 1;
                }
            }
        } else {
            // Ordinary same-day shift. When the end minutes don't exceed the start minutes, an
            // hour is borrowed: 09:30 to 17:15 gives 8 hours, then 60 - 30 + 15 = 45 minutes and 7
            // hours.
            outTime = hr2 - hr1;
            if (mins2 > mins1) {
                mins2 = mins2 - mins1;
            } else {
                mins2 = 60 - mins1 + mins2;
                outTime = outTime - 1;
            }
        }

        // Carries whole hours out of the minutes, e.g. 60 minutes becomes one more hour and 0
        // minutes.
        if (mins2 >= 60) {
            outTime = outTime + (mins2 / 60);
            mins2 = mins2 % 60;

        }

        System.out.println("Toatl Hrs : " + outTime + " Hrs " + mins2 + " Mins");

        // ------------Break Time------
        int breakhour = Integer.parseInt(timesheetJsonLocator
                .getTimesheet_list().get(x).getBreakTime());

        // If the minutes can't absorb the break, one hour plus the break's whole hours are
        // borrowed. For example, 7:15 minus a 90-minute break gives 7 - 2 = 5 hours and 60 + 15 -
        // 30 = 45 minutes, so 5:45.
        if (mins2 >= breakhour) {
            mins2 = mins2 - breakhour;
        } else {

            outTime = outTime - (1 + (breakhour / 60));
            mins2 = 60 + mins2 - (breakhour % 60);

        }

        if (mins2 >= 60) {
            outTime = outTime + (mins2 / 60);
            mins2 = mins2 % 60;

        }

        // A break longer than the worked span would give a negative result, so it is clamped to
        // 0:00.
        if (outTime < 0) {
            outTime = 0;
            mins2 = 0;
        }

        String temp;
        // Minutes are zero-padded to two digits, e.g. 5 becomes "05", giving "7:05"; hours are not
        // padded.
        if (mins2 < 10) {
            temp = String.format("%02d", mins2);
        } else {
            temp = String.valueOf(mins2);
        }

        System.out.println("Wkd Hrs : " + outTime + ":" + temp);

        return outTime + ":" + temp;

    }

    /**
     * Uploads the batch on a worker thread. doInBackground returns null on any failure, which
     * makes onPostExecute show a retry toast, and "" once a response was parsed. Success and
     * Status -1 messages reach the UI through handler_success and handler_doc, not through the
     * return value. Status codes other than 0 and -1 produce no message.
     */
    private class submitTimesheet extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            try {

                progressDialog = C4UMembersHelper.progressDialog(
                        MultipleTimesheet.this,
                        getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        String response = null;

        @Override
        protected String doInBackground(Void... params) {

            try {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences pref = getSharedPreferences(
                        "C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                // MemberId comes from the app's private preferences; a missing id is sent as an
                // empty string.
                String memberId = pref.getString("memberId", "");
                map.put("MemberId", memberId);
                // createjson throws a RuntimeException on any bad entry, and the outer catch turns
                // that into a null result and the retry toast.
                map.put("ShiftDtl", createjson());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                Log.e("tag", "json " + createjson());
                // getByteCount()/1048576 is the in-memory size in whole mebibytes, not the file
                // size. A 1000 × 750 ARGB bitmap uses 3,000,000 bytes, which gives 2 and takes the
                // outer else at JPEG quality 90. Values of 0 or 1 enter this branch and also pass
                // the first inner test, giving quality 100.
                if (mBitmap.getByteCount() / 1048576 < 2) {

                    if (mBitmap.getByteCount() / 1048576 < 512000) {

                        Log.e("pic", "100% original");
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    } else if (mBitmap.getByteCount() / 1048576 > 512000 && mBitmap.getByteCount() / 1048576 < 1048576) {

                        Log.e("pic", "55% original");
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 98, bos);

                    } else if (mBitmap.getByteCount() / 1048576 > 1048576 && mBitmap.getByteCount() / 1048576 < 2097152) {

                        Log.e("pic", "25% original");
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                    } else {

                        Log.e("pic", "15% original");
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    }


                } else {
                    Log.e("pic", "85% original");
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                }
                // Base64.DEFAULT inserts line breaks into the encoded text, and the string goes
                // into the img field as it is.
                String imageuploaded = android.util.Base64.encodeToString(
                        bos.toByteArray(), Base64.DEFAULT);
                map.put("img", imageuploaded);

                try {
                    // The call blocks this worker thread; a null response counts as failure and
                    // returns null.
                    response = WebServiceHelper.executeWebService(
                            ApplicationConstants.SUBMIT_MULTIPLE_TIMESHEET, map,
                            MultipleTimesheet.this);

                    Log.e("tag", "resp " + response);
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            // On Status 0 the shared checked list is emptied, and the server's
                            // Message goes to handler_success, because the success dialog has to
                            // be built on the main thread.
                            if (status == 0) {
                                TimeSheetFragment.checkedlist.clear();
                                Log.e("dash", "response with status " + status);
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                handler_success.sendMessage(msg);
                            } else if (status == -1) {
                                // AlertDetails, when present, is itself a JSON string carrying
                                // Message, Title and AlertType for a policy dialog; without it,
                                // the plain Message is shown as a toast through handler_doc.
                                String alertdetails = resOb.isNull("AlertDetails") ? null
                                        : resOb.getString("AlertDetails");

                                if (alertdetails == null) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY",
                                            resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                } else {

                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                alertdetails);

                                        C4UMembersHelper
                                                .showpolicydialog(
                                                        MultipleTimesheet.this,
                                                        jsonObject
                                                                .getString("Message"),
                                                        jsonObject
                                                                .getString("Title"),
                                                        jsonObject
                                                                .getString("AlertType"),
                                                        false, false, "OK",
                                                        new C4UMembersHelper.AlertAction() {
                                                            @Override
                                                            public void onOKClicked() {
                                                                Log.e("notify", "ok clicked");

                                                            }

                                                            @Override
                                                            public void onCancelClicked() {
                                                                Log.e("notify", "cancel clicked");

                                                            }
                                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return "";
        }

        /**
         * Runs on the main thread. The progress dialog is closed whatever the result, and only a
         * null result shows the failure toast.
         */
        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
            if (result == null) {
                Toast.makeText(MultipleTimesheet.this,
                        "Timesheet could not be submitted. Please try again.",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * it shows the KEY string sent from doInBackground as a toast.
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(MultipleTimesheet.this, b.getString("KEY"),
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The dialog can't be cancelled, so OK is the only way out. OK opens MainFragmentActivity with
     * CLEAR_TOP and SINGLE_TOP, which brings an existing instance to the top, and sets GRP to
     * "yes". It then notifies GroupTimesheetListener, sets RESULT_OK and finishes this screen.
     */
    void successalert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MultipleTimesheet.this);
        builder.setMessage(message)
                .setTitle("Success Message")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();

                                Intent intent = new Intent(
                                        MultipleTimesheet.this,
                                        MainFragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("GRP", "yes");
                                startActivity(intent);
                                GroupTimesheetListener.getGroupListener()
                                        .onSuccess();
                                MultipleTimesheet.this.setResult(RESULT_OK);
                                MultipleTimesheet.this.finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Runs on the main thread once the server has accepted the batch: it deletes the captured
     * photo, then shows the success dialog with the server's message.
     */
    private final Handler handler_success = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // Only a camera capture sets the file field
            boolean isfiledeleted = file != null && file.delete();
            Log.e("timesheet", "file deleted " + isfiledeleted);
            successalert(b.getString("KEY"));
        }
    };

    /**
     * Binds the locator's supervisor list to the spinner and creates the adapter only once. When
     * the locator holds a TimeSheetDetail, its supervisor is looked up by building a Country from
     * its name and code and calling indexOf, which depends on Country's equals. A match is
     * preselected; otherwise the spinner keeps its default first item.
     */
    private void setAuthorisedPersonSpinner() {

        if (authorisedNameAdapter == null) {
            authorisedNameAdapter = new MySpinnerAdapter(
                    MultipleTimesheet.this,
                    timesheetJsonLocator.getAuthorisedPersonList());

            authorisedNameSpinner.setAdapter(authorisedNameAdapter);
        } else {
            authorisedNameAdapter.notifyDataSetChanged();
        }

        // check if authorised person in timesheetDetail exist in list
        if (timesheetJsonLocator.getTimesheetDetail() != null) {
            if (timesheetJsonLocator
                    .getAuthorisedPersonList()
                    .indexOf(
                            new Country(timesheetJsonLocator
                                    .getTimesheetDetail()
                                    .getAuthorisedPersonName(),
                                    timesheetJsonLocator.getTimesheetDetail()
                                            .getAuthorisedPersonCode())) != -1) {
                authorisedNameSpinner.setSelection(timesheetJsonLocator
                        .getAuthorisedPersonList().indexOf(
                                new Country(timesheetJsonLocator
                                        .getTimesheetDetail()
                                        .getAuthorisedPersonName(),
                                        timesheetJsonLocator
                                                .getTimesheetDetail()
                                                .getAuthorisedPersonCode())));
            }
        }
    }
}
