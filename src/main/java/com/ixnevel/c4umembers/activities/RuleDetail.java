/*
 * Shows one compliance rule, picked by the position extra from the shared BaseCompliance list, and
 * collects the answers that rule's flags ask for: a feedback note, an image from the gallery or
 * camera, and a drawn signature. onCreate lays out the sections with setUpUI, refills them with
 * populateUI from any entry already saved for that position, and only then wires the listeners, so
 * putting the saved note back does not trip the change flag. Images arrive through
 * onActivityResult and end up in mBitmap. The agree button validates, encodes the answers into a
 * complianceSaveData stored in the shared save map under the same position, marks the rule
 * accepted and finishes. Any other way out goes through exitAlert, which asks for confirmation
 * only when isAnythingChanged is set.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixnevel.c4umembers.model.BaseCompliance;
import com.ixnevel.c4umembers.model.Compliance;
import com.ixnevel.c4umembers.model.complianceSaveData;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.RealPathUtil;
import com.lanriria.noc.members.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import mehdi.sakout.fancybuttons.FancyButton;

import uk.co.senab.photoview.PhotoViewAttacher;

public class RuleDetail extends Activity {
    private FancyButton agree, document;
    private ImageView sig__action_undo, main_image;
    private FontableTextView upload;
    private RelativeLayout sign_lay;
    private SignaturePad sig__input_view;
    /**
     * Index of the rule in BaseCompliance.getCompliances() and also the key its answers are saved
     * under; read once from the position extra, falling back to 0 when the extra is absent.
     */
    private int position;
    private File camerafile;
    private EditText feedback;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick apart from a camera capture.
     */
    private final int PICK_IMAGE = 1;
    private final int CAPTURE_IMAGE = 2;
    /**
     * Image that agree encodes and showFullPic displays; null means no image is held, which
     * isValidate rejects when the rule needs a file and which the change checks treat as nothing
     * chosen.
     */
    private Bitmap mBitmap = null;
    private String pickedImagePath;
    private boolean imageLessThan2Mb;
    private long sizeOfFile;
    private static final String TAG_URI = "url";
    private Uri fileUri;
    /**
     * Raised by edits to the note, image or signature and read only by exitAlert to decide whether
     * leaving needs a confirmation.
     */
    private boolean isAnythingChanged = false;
    /**
     * isnewActivity is raised by populateUI when a saved signature is put back on the pad; with
     * the newActivity counter it makes the first onSigned callback afterwards be ignored instead
     * of marking a change.
     */
    private boolean isnewActivity=false;
    private int newActivity=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_detail);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Log.e("lifecycle2", "oncreate invoked");
        position = getIntent().getIntExtra("position", 0);
        agree = (FancyButton) findViewById(R.id.agree);
        document = (FancyButton) findViewById(R.id.document);

        feedback = (EditText) findViewById(R.id.feedback);

        sig__action_undo = (ImageView) findViewById(R.id.sig__action_undo);

        main_image = (ImageView) findViewById(R.id.main_image);
        sign_lay = (RelativeLayout) findViewById(R.id.sign_lay);
        FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAlert();
            }
        });
        sig__input_view = (SignaturePad) findViewById(R.id.sig__input_view);
        upload = (FontableTextView) findViewById(R.id.upload);
        FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
        title1.setText(BaseCompliance.getCompliances().get(position).getTitle());
        title1.setSelected(true);
        final ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollView3));
        feedback.setMovementMethod(new ScrollingMovementMethod());
        // While the finger is down on the note, the surrounding ScrollView may not intercept, so
        // drags scroll the note's own text; ACTION_UP hands interception back. Returning false
        // lets the EditText still handle every event itself.
        feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.v("TAG", "CHILD TOUCH");
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // setUpUI must run first so the rule's sections are shown or hidden, then populateUI fills
        // them from any earlier answer; the listeners below are attached afterwards, so setting
        // the saved note text fires no TextWatcher.
        setUpUI();
        populateUI();
        sig__action_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sig__input_view.clear();
            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidate shows a toast and returns false for the first required answer that is
                // missing, leaving the screen open.
                if (isValidate()) {
                    // A fresh object is built on each accept, so an answer the rule does not ask
                    // for stays unset instead of carrying over from an earlier save.
                    complianceSaveData saveData = new complianceSaveData();
                    if (BaseCompliance.getCompliances().get(position).isFeedbackNotesFlag()) {
                        // Text is trimmed and double quotes are stored as &quot;.
                        saveData.setFeedbackMsg(feedback.getText().toString().trim().replaceAll("\"", "&quot;"));
                    }
                    if (BaseCompliance.getCompliances().get(position).isSignRequestedFlag()) {
                        try {
                            // The signature is encoded as a JPEG at quality 100 and then Base64
                            // with DEFAULT flags; populateUI decodes it with the same flags. If
                            // encoding throws, the entry is saved without a signature image.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            sig__input_view.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            saveData.setMbrSignImg(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (BaseCompliance.getCompliances().get(position).isFeedbackFileFlag()) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // isValidate has already ensured mBitmap is not null here. The byte count
                        // is the bitmap's size in memory, not the file size, and integer division
                        // turns it into whole MiB: a 1000x1000 bitmap at 4 bytes per pixel is
                        // 4,000,000 bytes, which gives 3, so it takes the outer else and is
                        // encoded at quality 25. Any bitmap under 2 MiB in memory gives 0 or 1 and
                        // is encoded at quality 70.
                        Log.e("time", "size of bit,map " + mBitmap.getByteCount() / (1048576));// 1,048,576 bytes in a megabyte
                        if (mBitmap.getByteCount() / (1048576) < 2) {
                            if (mBitmap.getByteCount() / (1048576) < 512000) {
                                Log.e("pic", "100% original");
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                            } else if (mBitmap.getByteCount() / (1048576) > 512000 && mBitmap.getByteCount() / (1048576) < 1048576) {

                                Log.e("pic", "55% original");
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 63, bos);
                            } else if (mBitmap.getByteCount() / (1048576) > 1048576 && mBitmap.getByteCount() / (1048576) < 2097152) {
                                Log.e("pic", "25% original");
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                            } else {
                                Log.e("pic", "15% original");
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                            }
                        } else {
                            Log.e("pic", "85% original");
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 25, bos);
                        }
                        byte[] data = bos.toByteArray();
                        String imageuploaded = Base64.encodeToString(data, Base64.DEFAULT);
                        saveData.setMbrComplianceImg(imageuploaded);
                    }

                    saveData.setDocumentID(BaseCompliance.getCompliances().get(position).getDocId());
                    saveData.setRuleID(BaseCompliance.getCompliances().get(position).getRuleID());
                    // Putting under position replaces any earlier entry for this rule, and
                    // populateUI reads it back when the screen opens again; the rule is then
                    // flagged accepted and the screen closes without going through exitAlert.
                    BaseCompliance.getSaveDataHashMap().put(position, saveData);
                    BaseCompliance.getCompliances().get(position).setAccepted(true);
                    finish();
                }
            }
        });
        document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUrl();
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bottom sheet offers the two image sources; each choice starts its activity for
                // result and dismisses the sheet, and the returned image is handled in
                // onActivityResult.
                final View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(RuleDetail.this);
                dialog.setContentView(view);
                ((LinearLayout) view.findViewById(R.id.gal_lay)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("gallery clicked");
                        Intent photoPickerIntent;
                        photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, PICK_IMAGE);
                        dialog.dismiss();
                    }
                });
                ((LinearLayout) view.findViewById(R.id.cam_lay)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("camera clicked");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes to a file named image_ plus the current time in
                        // milliseconds plus .jpg, under Android/data/<package>/Files/ on external
                        // storage, so successive captures get different names.
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                                + "/Android/data/"
                                + getApplicationContext().getPackageName()
                                + "/Files/");

                        // Create the storage directory if it does not exist
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        String mImageName = "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";


                        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

                        // Kept in the field rather than a local because onActivityResult reads the
                        // capture back from this path once the camera returns.
                        fileUri = Uri.fromFile(mediaFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, CAPTURE_IMAGE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                System.out.println("after text");
                // The screen counts as changed once the note has non-blank text, an image is
                // held or the pad holds a signature.
                if (s.toString().trim().isEmpty() && mBitmap == null && sig__input_view.isEmpty()) {
                    isAnythingChanged = false;

                } else {
                    isAnythingChanged = true;
                }
            }
        });

        sig__input_view.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                System.out.println("after signed");
                // The first onSigned after a restore consumes the flags instead of marking a
                // change; newActivity only ever goes from 0 to 1, so this happens at most once per
                // screen instance.
                if(isnewActivity && newActivity==0){
                    isnewActivity=false;
                    newActivity++;
                }
                else{
                    isAnythingChanged = true;
                }
            }

            @Override
            public void onClear() {
                // Clearing the pad keeps the screen marked changed only if the note still has
                // non-blank text or an image is held.
                isAnythingChanged = !feedback.getText().toString().trim().isEmpty() || mBitmap != null;
            }

            public void onStartSigning() {}
        });


    }

    private void populateUI() {
        System.out.println("populate UI");
        // Runs only when an earlier accept saved an answer for this position; for each flag the
        // rule has, the matching saved field is put back into its view.
        if (BaseCompliance.getSaveDataHashMap().containsKey(position)) {
            if (BaseCompliance.getCompliances().get(position).isFeedbackNotesFlag()) {
                String savedMsg = BaseCompliance.getSaveDataHashMap().get(position).getFeedbackMsg();
                // Undoes the &quot; escaping applied on accept, so the note shows its original
                // double quotes.
                feedback.setText(savedMsg == null ? null : savedMsg.replace("&quot;", "\""));
            }
            if (BaseCompliance.getCompliances().get(position).isFeedbackFileFlag()) {

                // The saved Base64 JPEG is decoded back into mBitmap, so the rule already counts
                // as having an image and agree can save again without a new pick; the upload link
                // is relabelled Edit Image.
                byte[] decodedString = Base64.decode(BaseCompliance.getSaveDataHashMap().get(position).getMbrComplianceImg(), Base64.DEFAULT);
                final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                mBitmap = decodedByte;
                main_image.setImageBitmap(decodedByte);
                main_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFullPic();
                    }
                });
                FontableTextView up = (FontableTextView) findViewById(R.id.upload);
                up.setText(Html.fromHtml("<u>" + "Edit Image" + "</u>"));
            }
            if (BaseCompliance.getCompliances().get(position).isSignRequestedFlag()) {

                byte[] decodedString = Base64.decode(BaseCompliance.getSaveDataHashMap().get(position).getMbrSignImg(), Base64.DEFAULT);
                final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                isnewActivity=true;
                // setSignatureBitmap is deferred with post so it runs from the pad's message queue
                // after onCreate has returned rather than during it; isnewActivity, raised just
                // above, lets the onSigned listener attached later ignore its first callback.
                sig__input_view.post(new Runnable() {
                    @Override
                    public void run() {
                        sig__input_view.setSignatureBitmap(decodedByte);
                    }
                });
            }
        }
    }

    private boolean isValidate() {
        boolean valid = true;
        // Checks run in a fixed order, note, image, signature, and stop at the first failure so
        // only one toast shows. A note made only of spaces counts as missing because its trimmed
        // length is 0.
        if (BaseCompliance.getCompliances().get(position).isFeedbackNotesFlag() && (TextUtils.isEmpty(feedback.getText()) || feedback.getText().toString().trim().length() < 1)) {
            Toast.makeText(this, "Feedback is mandatory.", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (BaseCompliance.getCompliances().get(position).isFeedbackFileFlag() && mBitmap == null) {
            Toast.makeText(this, "Image is mandatory.", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (BaseCompliance.getCompliances().get(position).isSignRequestedFlag() && sig__input_view.isEmpty()) {
            Toast.makeText(this, "Member Signature is mandatory.", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri is saved so that, if the activity is recreated while the camera is open, the
        // capture can still be found afterwards.
        outState.putParcelable("file_uri", fileUri);
        Intent in = new Intent(RuleDetail.this, RuleDetail.class);
        in.putExtra(TAG_URI, fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target saved in onSaveInstanceState; this runs before
        // onActivityResult delivers the capture, so the CAPTURE_IMAGE branch sees the path again.
        super.onRestoreInstanceState(savedInstanceState);
        // Get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Shows or hides each section from the rule's flags: document button, signature block, note
     * field, upload area and agree button. A rule without the accept flag therefore has no agree
     * button and can only be left through exitAlert.
     */
    private void setUpUI() {
        ((FontableTextView) findViewById(android.support.design.R.id.message)).setText(BaseCompliance.getCompliances().get(position).getMessage());
        if (BaseCompliance.getCompliances().get(position).isClientDocUploaded()) {
            document.setVisibility(View.VISIBLE);
        } else {
            document.setVisibility(View.GONE);
        }
        if (BaseCompliance.getCompliances().get(position).isSignRequestedFlag()) {
            sign_lay.setVisibility(View.VISIBLE);
        } else {
            sign_lay.setVisibility(View.GONE);
        }
        if (BaseCompliance.getCompliances().get(position).isFeedbackNotesFlag()) {
            feedback.setVisibility(View.VISIBLE);
        } else {
            feedback.setVisibility(View.GONE);
        }
        if (BaseCompliance.getCompliances().get(position).isFeedbackFileFlag()) {
            ((LinearLayout) findViewById(R.id.upload_lay)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.upload_lay)).setVisibility(View.GONE);
        }
        if (BaseCompliance.getCompliances().get(position).isAcceptShifFlag()) {
            agree.setVisibility(View.VISIBLE);
        } else {
            agree.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("timesheet", "in activity result " + requestCode + " " + resultCode);
        // Results other than RESULT_OK, such as a cancelled pick, fall through both branches and
        // leave the current image untouched.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri chosenImageUri = data.getData();
                Log.d("", "user profile Image path==" + chosenImageUri);
                try {
                    // mBitmap is cleared first, so if anything below throws, no image is held and
                    // isValidate will ask for one again.
                    if (mBitmap != null) {
                        mBitmap = null;
                    }
                    pickedImagePath = RealPathUtil.getPath(this, chosenImageUri);
                    System.out.println(pickedImagePath);
                    File file = new File(pickedImagePath);
                    sizeOfFile = file.length();
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills options.outWidth and outHeight without allocating
                    // pixels; calculateInSampleSize needs these for large files.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    // 2097152 bytes is 2 MiB. Smaller files are decoded in full; files of at least
                    // that size are decoded only with a sample size aimed at 1024x1024.
                    if (sizeOfFile < 2097152) {
                        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        int byteCount = mBitmap.getRowBytes() * mBitmap.getHeight();
                        imageLessThan2Mb = true;
                    } else {
                        imageLessThan2Mb = false;
                        // For files of 2 MiB or more the same options object is reused with a
                        // sample size set and bounds-only switched off, so the real decode returns
                        // a reduced bitmap.
                        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                    try {
                        ExifInterface exif = new ExifInterface(pickedImagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.e("ExifInteface .........", "rotation =" + orientation);

                        Log.e("orientation", "" + orientation);
                        Matrix m = new Matrix();

                        // Values 3, 6 and 8 are the EXIF orientations ExifInterface names
                        // ORIENTATION_ROTATE_180, ORIENTATION_ROTATE_90 and
                        // ORIENTATION_ROTATE_270; the bitmap is redrawn through a matrix rotated
                        // by that angle. Any other value, including a missing tag read as
                        // ORIENTATION_NORMAL, keeps it as decoded.
                        if (orientation == 3) {
                            m.postRotate(180);
                            Log.e("in orientation", "" + orientation);

                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);

                        }
                        else if (orientation == 6) {
                            m.postRotate(90);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);
                        } else if (orientation == 8) {
                            m.postRotate(270);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The preview shows the decoded and rotated bitmap, while mBitmap, which agree
                    // encodes and showFullPic shows, is then replaced by Compressor's output made
                    // from the original file.
                    main_image.setImageBitmap(mBitmap);
                    mBitmap = new Compressor(this).compressToBitmap(file);
                    main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullPic();
                        }
                    });
                    // Choosing an image counts as a change for exitAlert, and the upload link is
                    // relabelled Edit Image.
                    isAnythingChanged = true;
                    FontableTextView up = (FontableTextView) findViewById(R.id.upload);
                    up.setText(Html.fromHtml("<u>" + "Edit Image" + "</u>"));
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        } else if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            Log.e("timesheet", "in capture image");

            try {
                // As in the gallery branch, mBitmap is cleared first so a failed capture leaves no
                // image held.
                if (mBitmap != null) {
                    mBitmap = null;
                }
                try {
                    // The capture is read from fileUri, the file the camera was told to write; its
                    // size picks between a full decode and a sampled one just as for gallery
                    // images.
                    String path = fileUri.getPath();
                    camerafile = new File(path);
                    sizeOfFile = camerafile.length();
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(camerafile.getAbsolutePath(), options);
                    Log.e("timesheet", "file path " + fileUri.getPath());
                    if (sizeOfFile < 2097152) {
                        mBitmap = BitmapFactory.decodeFile(fileUri.getPath());
                        int byteCount = mBitmap.getRowBytes() * mBitmap.getHeight();
                        imageLessThan2Mb = true;
                    } else {
                        imageLessThan2Mb = false;
                        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeFile(camerafile.getAbsolutePath(), options);
                    }
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.e("ExifInteface .........", "rotation =" + orientation);

                        Log.e("orientation", "" + orientation);
                        Matrix m = new Matrix();

                        if (orientation == 3) {
                            m.postRotate(180);
                            Log.e("in orientation", "" + orientation);

                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);

                        }
                        else if (orientation == 6) {
                            m.postRotate(90);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);
                        } else if (orientation == 8) {
                            m.postRotate(270);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), m, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.e("timesheet", "sizeof file " + sizeOfFile / 1048576);

                    // Here the preview is loaded by Picasso straight from the file, scaled to fit
                    // within 350x350, so it does not use the bitmap decoded and rotated above.
                    Picasso.get().load("file:" + path).resize(350, 350).centerInside().into(main_image);
                    // mBitmap is then replaced by Compressor's output built from the captured
                    // file; that is what agree encodes and showFullPic displays.
                    mBitmap = new Compressor(this).compressToBitmap(camerafile);
                    main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullPic();
                        }
                    });
                    isAnythingChanged = true;
                    FontableTextView up = (FontableTextView) findViewById(R.id.upload);
                    up.setText(Html.fromHtml("<u>" + "Edit Image" + "</u>"));
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Picks a decode sample size from the bounds-only outWidth and outHeight. For a 4000x3000
     * image and a 1024x1024 target the rounded ratios are 4 for width and 3 for height; the
     * smaller, 3, is taken, and the loop keeps it since 12,000,000 / 9 is about 1,333,333 pixels,
     * under the cap of 2,097,152.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;


        if (height > reqHeight || width > reqWidth) {
            int halfHeight = Math.round((float) height / (float) reqHeight);
            int halfWidth = Math.round((float) width / (float) reqWidth);
            if (halfHeight < halfWidth) {
                inSampleSize = halfHeight;
            } else {
                inSampleSize = halfWidth;
            }
        }

        // Raises the sample size until the decoded pixel count is at most twice the requested
        // area. For 10000x1000 the ratios are 10 and 1, start 1; 10,000,000 and then 2,500,000
        // exceed the cap, 1,111,111 does not, so 3 is returned. BitmapFactory may round a size
        // that is not a power of two down to one.
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Opens the rule's attached document, choosing how by the end of its URL: pdf, doc and docx go
     * to an external viewer, txt opens in a WebView dialog, and everything else is shown as an
     * image.
     */
    private void checkUrl() {
        URL ur = null;
        try {
            ur = new URL(BaseCompliance.getCompliances().get(position).getDocHTTPLocation());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        URI uri = null;
        try {
            // A URL that already parses as a URI is kept as it is. Otherwise it is rebuilt through
            // the multi-argument URI constructor, which percent-encodes characters such as spaces
            // in the path and query. The rebuilt string then parses cleanly as a Uri.
            uri = ur.toURI();
        } catch (URISyntaxException e) {
            try {
                uri = new URI(ur.getProtocol(), ur.getUserInfo(), ur.getHost(), ur.getPort(), ur.getPath(), ur.getQuery(), ur.getRef());
            } catch (URISyntaxException e2) {
                e2.printStackTrace();
            }
        }
        try {
            ur = uri.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The last three characters, lowercased, are taken as the extension: a URL ending in
        // Rules.PDF gives pdf. A .docx URL gives ocx, which is why docx is matched separately with
        // endsWith.
        String extension = ur.toString().substring(ur.toString().length() - 3).toLowerCase();
        if (extension.equals("pdf") || extension.equals("doc") || ur.toString().toLowerCase().endsWith("docx")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ur.toString()));
                // With Chrome installed the view intent is pinned to it; otherwise a toast asks
                // for Chrome, and the intent is still started without a package, letting the
                // system pick any handler.
                boolean p = appInstalledOrNot("com.android.chrome");
                if (p) {
                    intent.setPackage("com.android.chrome");
                } else {
                    Toast.makeText(this, "Please Install Chrome browser", Toast.LENGTH_SHORT).show();
                }
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (extension.equals("txt")) {
            showalert(ur.toString(), false);
        } else {
            // Any other ending, such as jpg or png, is loaded as an image.
            showalert(ur.toString(), true);
        }
    }

    /**
     * Reports whether a package with this name is installed: getPackageInfo throws
     * NameNotFoundException when it is not.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds a dialog around either a WebView loading the URL, for text documents, or a zoomable
     * ImageView, for everything else that checkUrl does not hand to a viewer.
     */
    private void showalert(String url, boolean isImage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (!isImage) {
            final WebView wv = new WebView(this);
            wv.loadUrl(url);
            // Returning true after loading the URL in the same view keeps links followed inside
            // the dialog in the WebView instead of handing them to a browser.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            alert.setView(wv);



        } else {
            ImageView imageView = new ImageView(this);
            // Picasso fetches the image asynchronously into the view, and PhotoViewAttacher adds
            // pinch-zoom and panning to it.
            Picasso.get().load(url).into(imageView);

            PhotoViewAttacher pAttacher;
            pAttacher = new PhotoViewAttacher(imageView);

            alert.setView(imageView);
        }


        alert.show();
    }

    /**
     * Shows mBitmap at full size in a plain dialog; after a pick or capture that is the compressed
     * bitmap, not the preview held by main_image.
     */
    private void showFullPic() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        ImageView imageView = new ImageView(this);

        imageView.setImageBitmap(mBitmap);

        alert.setView(imageView);

        alert.show();
    }

    /**
     * This and the following lifecycle overrides only call the superclass and log under
     * lifecycle2; none of them touches the screen's state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lifecycle2", "onResume invoked");

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.e("lifecycle2", "onStart invoked");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("lifecycle2", "onPause invoked");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e("lifecycle2", "onStop invoked");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("lifecycle2", "onRestart invoked");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("lifecycle2", "onDestroy invoked");
    }

    /**
     * Back is routed through exitAlert, so a change that has not been accepted prompts before the
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        exitAlert();
    }

    /**
     * Closes the screen, asking first only when isAnythingChanged is set. Neither path saves
     * anything: answers reach the save map only through the agree button.
     */
    public void exitAlert() {
        if (isAnythingChanged) {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(RuleDetail.this, R.style.AppCompatAlertDialogStyle);
            // Not cancellable, so the dialog only goes away through Proceed or Cancel.
            alertdialog.setMessage("Are you sure you would like to leave the screen without accepting the shift?")
                    .setCancelable(false)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Proceed finishes without touching the save map, so any entry saved
                            // earlier for this position stays as it was.
                            RuleDetail.this.finish();


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alertdialog.create();
            alert.setTitle("Unsaved Rules Changes Alert!");
            alert.show();

        } else {
            finish();

        }
    }


}
