/*
 * Lets the user gather camera or gallery images into one document, show them in a horizontal
 * thumbnail grid, and upload them together as a single PDF. onActivityResult decodes each image,
 * downsampling files of 2 MB or more, turns it upright from its EXIF orientation and shrinks it.
 * It then stores three things in step: PNG bytes in bytelist, the file path in imageurl, and a
 * 100x100 thumbnail in paths. Entry 0 of paths is a fixed add-image tile, so grid position p
 * matches index p-1 of imageurl. Save runs sendimage, which writes bytelist into a PDF,
 * Base64-encodes it and posts it. On status 0 it deletes the camera captures and the PDF and opens
 * the document list. Cancel deletes the same captures without uploading.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.ImageAdapter;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.RealPathUtil;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's callback target through setselectedimage, and as the context for the web
 * service call and the progress and policy dialogs.
 */
public class ShowDocImage extends Activity implements WebServiceJsonInterface, ImageAdapter.Callbacks {
    private ImageView delete, addImage;
    private HorizontalGridView gridview;
    private ImageAdapter imageAdapter;
    /**
     * Thumbnails shared with ImageAdapter. The add tile sits at index 0, so the grid holds at most
     * eleven entries (ten images) before onActivityResult and the permission callback refuse more.
     */
    private List<Bitmap> paths;
    /**
     * Adapter position read when the removal dialog in showAlert is confirmed.
     */
    private int currentPosition;
    private int image_count_before=0;
    private ImageView selectedimage;
    /**
     * Target file for the next camera capture. showPopup sets it before launching the camera, and
     * onActivityResult reads the image from it. It is saved and restored with the instance state
     * so it outlives a recreation of the activity while the camera is in front.
     */
    private Uri fileUri;
    /**
     * PNG bytes of the most recently added image, also appended to bytelist.
     */
    private byte[] byteArray;
    /**
     * File of the last camera capture. The gallery branch uses a local of the same name instead.
     */
    private File file;
    private long sizeOfFile;
    private boolean imageLessThan2Mb;
    private final int PIC_CROP = 3;
    /**
     * Request codes passed to startActivityForResult in showPopup and matched in onActivityResult.
     */
    private final int PICK_IMAGE = 1;
    private final int CAPTURE_IMAGE = 2;
    /**
     * Working bitmap of the latest image. It is recycled at the start of the next capture or pick,
     * after its thumbnail and PNG bytes have been taken.
     */
    private Bitmap mBitmap = null;
    private FontableTextView deletepic;
    /**
     * PNG bytes of each added image in the order added. onPreExecute turns each one into a PDF
     * image in this order.
     */
    private List<byte[]> bytelist;
    /**
     * Resolved file path of the last gallery pick.
     */
    private String pickedImagePath = "";
    /**
     * Absolute paths of all added images, camera and gallery alike. They are indexed from 0 while
     * the grid is indexed from 1, because of the add tile.
     */
    private List<String> imageurl;
    /**
     * Paths that came from the gallery. Cancel and a successful upload delete only the entries of
     * imageurl that are not in this list.
     */
    private List<String> galleryurl;
    private static final String TAG_URI = "url";
    /**
     * Path of the PDF written in onPreExecute. It is deleted after a status 0 upload.
     */
    private String pdfpath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_doc_image);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        selectedimage = (ImageView) findViewById(R.id.selectedimage);
        delete = (ImageView) findViewById(R.id.delete);
        deletepic = (FontableTextView) findViewById(R.id.deletepic);
        imageurl = new ArrayList<String>();
        galleryurl = new ArrayList<String>();
        paths = new ArrayList<Bitmap>();
        bytelist = new ArrayList<byte[]>();
        gridview = (HorizontalGridView) findViewById(R.id.gridView);
        final EditText headerTitle = (EditText) findViewById(R.id.title1);
        // Prefills the document name from the Title extra when the caller supplies one.
        if (getIntent() != null && getIntent().hasExtra("Title")) {
            headerTitle.setText(getIntent().getStringExtra("Title").trim());
        }
        // A DoCID of 0 means a new document, so its name may be edited. Any other ID locks the
        // name. Integer.parseInt throws NumberFormatException if the extra is missing or not a
        // number.
        if(Integer.parseInt(getIntent().getStringExtra("DoCID"))==0) {
            headerTitle.setEnabled(true);
        }
        else {
            headerTitle.setEnabled(false);
        }
        FontableTextView cancel = (FontableTextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the camera captures listed in imageurl, leaving picked gallery files in
                // place, before returning to the list screen.
                for(int i=0;i<imageurl.size();i++){
                    File file=new File(imageurl.get(i).toString());
                    if(!galleryurl.contains(imageurl.get(i))) {
                        file.delete();
                    }
                }
                // Passes the shift code back so the list screen opens on the same shift.
                startActivity(new Intent(ShowDocImage.this, Shift_Document_list.class).putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")));
                finish();


            }

        });

        FontableTextView save = (FontableTextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upload needs a non-blank trimmed name. The trimmed name and DoCID go to a
                // fresh sendimage, because an AsyncTask instance can run only once.
                if (headerTitle.getText().toString().trim().length() > 0) {
                    new sendimage(Integer.parseInt(getIntent().getStringExtra("DoCID").trim()), headerTitle.getText().toString().trim()).execute();
                } else {
                    Toast.makeText(ShowDocImage.this, "Document Name cannot be Blank!", Toast.LENGTH_SHORT).show();
                }


            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The add tile goes in first so it takes position 0. setselectedimage treats that position
        // as the add-image button.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addimage);
        paths.add(bitmap);
        // The adapter holds this same list, so later additions show up after notifyDataSetChanged.
        imageAdapter = new ImageAdapter(this, paths);
        imageAdapter.setCallbacks(this);
        gridview.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture target for onRestoreInstanceState.
        outState.putParcelable("file_uri", fileUri);

        Intent in = new Intent(ShowDocImage.this, ShowDocImage.class);
        in.putExtra(TAG_URI, fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("tag", "file uri in on restore" + fileUri);
        // Brings back the capture target so a CAPTURE_IMAGE result can still find its file after
        // the activity is recreated.
        fileUri = savedInstanceState.getParcelable("file_uri");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("show doc", "requestcode " + requestCode);

        try {
            // The count includes the add tile, so eleven entries means ten images. The check runs
            // before the request code is read, so a full grid ignores both camera and gallery
            // results.
            if (paths.size() >= 11) {
                Toast.makeText(this, "You cannot add more images.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
                Log.e("timesheet", "in capture image");
                try {
                    // Frees the previous working bitmap before a new one is decoded into mBitmap.
                    if (mBitmap != null)
                    {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // The camera wrote to the file behind fileUri. The result Intent is not read
                    // in this branch.
                    String filePath = fileUri.getPath();
                    file = new File(filePath);
                    sizeOfFile = file.length();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // calculateInSampleSize needs these for the large-file case.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Log.e("timesheet", "file path " + fileUri.getPath());
                    // Files under 2,097,152 bytes are decoded at full size. Larger ones are
                    // decoded only with a subsample chosen from the bounds read above.
                    if (sizeOfFile < 2 * 1024 * 1024) {
                        imageLessThan2Mb = true;
                        mBitmap = BitmapFactory.decodeFile(fileUri.getPath());
                    } else {
                        imageLessThan2Mb = false;
                        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                    long size = (long) mBitmap.getHeight() * (long) mBitmap.getRowBytes();
                    try {
                        // EXIF orientation 3, 6 and 8 mean the stored pixels need turning by 180,
                        // 90 or 270 degrees to stand upright. The matching postRotate builds a
                        // rotated copy. Any other value leaves the bitmap as decoded.
                        int rotation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.e("ExifInteface .........", "rotation =" + rotation);

                        int orientation = rotation;
                        Log.e("orientation", "" + orientation);
                        Matrix m = new Matrix();

                        if ((orientation == 3)) {
                            m.postRotate(180);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                        } else if (orientation == 6) {
                            m.postRotate(90);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                        } else if (orientation == 8) {
                            m.postRotate(270);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true); // rotating
                        }

                        Log.e("image", "size " + mBitmap.getHeight() + " " + mBitmap.getWidth());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both sides of a capture are divided by 3 with integer division, so the aspect
                // ratio is kept. For example, a 1200x900 capture under 2 MB decodes at full size
                // and becomes 400x300.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() / 3, mBitmap.getHeight() / 3, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect. These bytes are
                // what later goes into the PDF.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
                // bytelist, imageurl and paths are appended together so they keep the same order,
                // with paths offset by one for the add tile.
                bytelist.add(byteArray);
                imageurl.add(file.getAbsolutePath());
                // extractThumbnail scales and centre-crops to 100x100 for the grid cell.
                Bitmap clipimage = ThumbnailUtils.extractThumbnail(mBitmap, 100, 100);
                paths.add(clipimage);
                imageAdapter.notifyDataSetChanged();
                // Selects the cell just added, which is the last index of paths.
                imageAdapter.imageSelected(paths.size()-1);
            } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns a content URI, which has to be resolved to a file path
                    // before BitmapFactory and ExifInterface can read it.
                    Uri chosenImageUri = data.getData();

                    Log.d("", "user profile Image path==" + chosenImageUri);
                    try {
                        if (mBitmap != null) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }

                        // The resolver depends on API level: below 11, 11 to 18, exactly 21 or 22,
                        // and otherwise 19, 20 and 23 and above.
                        String path = "";

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                            path = RealPathUtil.getRealPathFromURI_BelowAPI11(this, chosenImageUri);

                            // SDK >= 11 && SDK < 19
                        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                            path = RealPathUtil.getRealPathFromURI_API11to18(this, chosenImageUri);

                            // SDK >= 19 (Android 4.4) and up
                        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            path = RealPathUtil.getRealPathfromUri(this, chosenImageUri);
                        } else
                            path = RealPathUtil.getRealPathFromURI_API19(this, chosenImageUri);

                        pickedImagePath = path;

                        // This local shadows the file field, so the field keeps pointing at the
                        // last camera capture.
                        File file = new File(path);
                        sizeOfFile = file.length();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        // Uses the same 2 MB rule as the camera branch, with the bounds from the
                        // decode just above.
                        if (sizeOfFile < 2 * 1024 * 1024) {
                            imageLessThan2Mb = true;
                            mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        } else {
                            imageLessThan2Mb = false;
                            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                            // Decode bitmap with inSampleSize set
                            options.inJustDecodeBounds = false;
                            mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        }
                        long size = (long) mBitmap.getHeight() * (long) mBitmap.getRowBytes();
                        try {
                            int rotation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            Log.e("ExifInteface .........", "rotation =" + rotation);

                            int orientation = rotation;
                            Log.e("orientation", "" + orientation);
                            Matrix m = new Matrix();

                            if ((orientation == 3)) {
                                m.postRotate(180);
                                Log.e("in orientation", "" + orientation);
                                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                            } else if (orientation == 6) {
                                m.postRotate(90);
                                Log.e("in orientation", "" + orientation);
                                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);

                            } else if (orientation == 8) {
                                m.postRotate(270);
                                Log.e("in orientation", "" + orientation);
                                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true); // rotating
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Gallery images are always stretched to 800x800 without filtering,
                        // whatever their proportions. For example, 1600x1200 becomes 800x800.
                        // Camera captures instead keep their ratio at one third size.
                        mBitmap = Bitmap.createScaledBitmap(mBitmap, 800, 800, false);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byteArray = stream.toByteArray();
                        bytelist.add(byteArray);
                        // For a gallery pick this is the resolved path of the user's own file. It is
                        // also recorded in galleryurl so cancel and upload leave it on the device.
                        imageurl.add(file.getAbsolutePath());
                        galleryurl.add(file.getAbsolutePath());
                        // Thumbnail and grid update match the camera branch, so the new pick
                        // becomes the selected cell.
                        Bitmap clipimage = ThumbnailUtils.extractThumbnail(mBitmap, 100, 100);
                        paths.add(clipimage);
                        imageAdapter.notifyDataSetChanged();
                        imageAdapter.imageSelected(paths.size()-1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation on the UI thread. On Yes it removes the adapter's current position
     * from paths and reselects a neighbouring cell.
     */
    void showAlert() {

        ShowDocImage.this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(ShowDocImage.this, R.style.AppCompatAlertDialogStyle);
                builder1.setCancelable(false);

                String temp = "";
                temp = "Are you sure you want to remove this Image ?";

                builder1.setMessage(temp);
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (paths != null && paths.size() > 0) {
                            // Reads the position at confirmation time, not when the dialog opened.
                            currentPosition = imageAdapter.getCurrentPosition();
                            paths.remove(currentPosition);
                            imageAdapter.notifyItemRemoved(currentPosition);
                            imageAdapter.notifyItemRangeChanged(0, paths.size());
                            // Once paths is empty, the large preview shows the placeholder
                            // drawable and the delete icon is hidden.
                            if (paths.size() <= 0) {
                                selectedimage.setImageResource(R.drawable.b);
                                delete.setVisibility(View.GONE);
                            } else {
                                delete.setVisibility(View.VISIBLE);
                                // Both branches select the cell before the removed one. For
                                // example, removing position 3 selects 2.
                                if (currentPosition <= 0) {
                                    imageAdapter.imageSelected(currentPosition - 1);
                                } else {
                                    imageAdapter.imageSelected(currentPosition - 1);
                                }
                            }

                            Log.e("path size", "on delete " + paths.size());
                            Log.e("current position", "on delete " + currentPosition);

                        }
                    }
                });
                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert11 = builder1.create();
                alert11.setTitle("Alert");
                alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alert11.show();
            }
        });

    }

    /**
     * Chooses a BitmapFactory subsampling factor. When either side exceeds the request, it starts
     * from the smaller of the rounded height and width ratios. It then raises the factor until the
     * pixel count divided by its square is no more than twice the requested area.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {

        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // Worked example: 4000x3000 against 1024x1024 gives ratios round(2.93)=3 and
        // round(3.91)=4, so 3. Then 12,000,000/9 = 1,333,333 is under the 2,097,152 cap, so 3 is
        // returned.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // This loop catches long thin images. For 8000x1000 the ratios are 1 and 8, so the start
        // is 1. 8,000,000 exceeds the cap, and 8,000,000/4 = 2,000,000 does not, so the result is
        // 2.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Adapter callback for a tapped cell. Position 0 is the add tile, which goes through a storage
     * permission check to the source popup. Any other position previews its image in the large
     * view.
     */
    @Override
    public void setselectedimage(Bitmap path, int position) {
        if (position == 0) {
            // TedPermission asks for WRITE_EXTERNAL_STORAGE first and shows the storage_permission
            // text if it is refused. Only a grant leads to showPopup, and only while the grid
            // holds fewer than eleven entries.
            TedPermission.with(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.e("tag", "permission granted");
                            if(paths.size()<11) {
                                showPopup();
                            }
                            else{
                                Toast.makeText(ShowDocImage.this,"You cannot add more images.",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Log.e("tag", "permission denied");
                        }
                    })
                    .setDeniedMessage(getResources().getText(R.string.storage_permission))
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            // Grid position minus one gives the imageurl index. The "file:" prefix turns the
            // absolute path into a URI Picasso can load. The image is squared, then resized to
            // 400x400 for the preview.
            Picasso.get().load("file:"+imageurl.get(position - 1))
                    .transform(new CropSquareTransformation())
                    .resize(400,400)
                    .into(selectedimage);

        }


    }


    /**
     * Picasso transformation that scales the source to a square on its shorter side without
     * cropping. For example, 400x300 becomes 300x300, squeezing the width.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 1;
            int y = (source.getHeight() - size) / 1;

            Bitmap result = Bitmap.createScaledBitmap(source, size, size, false);
            // Picasso expects a transformation to recycle its input whenever it returns a
            // different bitmap.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so squared results are cached separately
            // from plain loads of the same file.
            return "square()";
        }
    }

    /**
     * Inserts the bitmap into the MediaStore image collection under the title "Title" and parses
     * the returned location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // This stores inImage itself. The JPEG bytes compressed above are not passed on.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Shows an "Upload from" dialog with Camera and Gallery buttons. Each button starts the
     * matching activity for a result, then dismisses the dialog.
     */
    public void showPopup() {
        Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();

        Context wrapper = null ;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            wrapper =  getApplicationContext();
        }else{
            wrapper =  new ContextThemeWrapper(this, android.R.style.Theme_Dialog) ;
        }

        LinearLayout layout = new LinearLayout(this);

        // The layout is at least 90% of the display width. For example, a 1080-pixel-wide display
        // gives 972.
        layout.setMinimumWidth((int)(width * 0.9f));
        layout.setPadding(50, 20, 50, 20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final Button camera = new Button(this);
        LinearLayout.LayoutParams layoutCameraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        camera.setLayoutParams(layoutCameraParams);
        camera.setText("Camera");
        camera.setTextSize(20);
        layout.addView(camera);

        final Button gallery = new Button(this);
        LinearLayout.LayoutParams layoutGalleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        gallery.setLayoutParams(layoutGalleryParams);
        gallery.setText("Gallery");
        gallery.setTextSize(20);
        layout.addView(gallery);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Upload from");
        // alert is created before the view is set. show() then builds and displays a second dialog
        // that carries the layout. The buttons dismiss both.
        final AlertDialog alert =  builder.create();
        builder.setView(layout);
        final AlertDialog alert1 = builder.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Captures go in the package's Files folder under external storage, the same
                // folder where onPreExecute writes the PDF.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files/");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                // A millisecond timestamp gives each capture its own file name.
                String mImageName = "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File mediaFile =  new File(mediaStorageDir.getPath() + File.separator + mImageName);
                // fileUri must be set before the camera starts, because onActivityResult locates
                // the capture through it.
                fileUri=Uri.fromFile(mediaFile);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAPTURE_IMAGE);
                alert.dismiss();
                alert1.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_IMAGE);
                alert.dismiss();
                alert1.dismiss();
            }
        });

    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there.
     * doInBackground sends it the server message to show as a toast.
     */
    public android.os.Handler handler_doc = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(ShowDocImage.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Saves the document. The PDF is built and encoded on the UI thread in onPreExecute, the POST
     * runs in doInBackground, and onPostExecute closes the progress dialog.
     */
    private class sendimage extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;
        int docid;
        String docname=null;
        String imageuploaded=null;

        public sendimage(int docid, String docname) {
            this.docid=docid;
            this.docname=docname;
        }

        /**
         * Writes every byte array in bytelist into a PDF named after the ASDDocumentName extra,
         * reads it back, and Base64-encodes it into imageuploaded for doInBackground.
         */
        @Override
        protected void onPreExecute() {
            try {
                Document document = new Document();
                // mkdirs makes sure the Files folder exists even when no camera capture has
                // created it yet.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files/");
                String dirpath=mediaStorageDir.getPath();
                mediaStorageDir.mkdirs();
                try {
                    // Opening the output stream here overwrites any earlier PDF with the same
                    // document name.
                    PdfWriter.getInstance(document, new FileOutputStream(dirpath+"/"+getIntent().getStringExtra("ASDDocumentName")+".pdf"));
                } catch (DocumentException de) {
                    de.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                document.open();
                // Each image goes in as its own element, in the order it was added.
                for (int i = 0; i < bytelist.size(); i++) {
                    Image im = null;

                    try {
                        im = com.itextpdf.text.Image.getInstance(bytelist.get(i));
                        // The two percentages scale width and height separately to fill the space
                        // inside the margins. For example, a printable width of 523 and an image
                        // 800 wide give a width scale of 65.375 percent.
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                                - document.rightMargin() - 0) / im.getWidth()) * 100;
                        float scalerHeight = ((document.getPageSize().getHeight() - document.topMargin()
                                - document.bottomMargin() - 0) / im.getHeight()) * 100;
                        im.scalePercent(scaler,scalerHeight);
                        im.setAlignment(5);
                    } catch (BadElementException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        document.add(im);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                }
                document.close();
                // Reopens the PDF just closed so its whole contents can be read into memory for
                // upload.
                File file=new File(dirpath+"/"+getIntent().getStringExtra("ASDDocumentName")+".pdf");
                pdfpath=file.getPath();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The buffer is sized from the file length cast to int and filled by a single read
                // call.
                byte[] bytes = new byte[(int) file.length()];
                try {
                    fis.read(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Base64.DEFAULT inserts line breaks in the output. The encoded PDF is sent in the
                // Img field.
                imageuploaded=Base64.encodeToString(bytes, Base64.DEFAULT);
                progressDialog = C4UMembersHelper.progressDialog(ShowDocImage.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            }catch (Exception e){
                Log.d("",""+e);
                // Any failure while building the PDF cancels the task. AsyncTask then calls
                // onCancelled instead of onPostExecute.
                cancel(false);
            }

        }

        /**
         * Posts the encoded PDF and handles the JSON Status. Status 0 finishes the screen, and -1
         * shows either a policy dialog or a toast. The returned value is ignored.
         */
        @Override
        protected String doInBackground(Void... params) {

            try {
                // Form fields for the upload. DoCID 0 marks a new document, matching the check in
                // onCreate.
                Map<String, String> data = new HashMap<String, String>();
                data.put("ASDShiftCtrlNo",getIntent().getStringExtra("shiftControlCode"));
                data.put("Img", imageuploaded);
                data.put("DoCID", String.valueOf(docid));
                // Member ID comes from private preferences, and is an empty string when it was
                // never stored.
                data.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                data.put("ASDDocumentName",docname);
                data.put("Flag","");
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.POST_SHIFT_IMAGE_URL, data, ShowDocImage.this);
                    if (response != null) {
                        try {
                            // getInt throws JSONException when Status is missing. The inner catch
                            // then just logs it.
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            // Status 0 is success: the server message is toasted, the camera
                            // images and the PDF are deleted, and the list screen is opened.
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                handler_doc.sendMessage(msg);
                                for(int i=0;i<imageurl.size();i++){
                                    File file=new File(imageurl.get(i).toString());
                                    if(!galleryurl.contains(imageurl.get(i))) {
                                        file.delete();
                                    }
                                }
                                File file =new File(pdfpath);
                                file.delete();
                                startActivity(new Intent(ShowDocImage.this, Shift_Document_list.class).putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")));
                                finish();
                            }else if (status == -1) {
                                String alertdetails = resOb.getString("AlertDetails");
                                if (alertdetails != null && !alertdetails.toLowerCase().equals("null")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(ShowDocImage.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                                } else {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ee) {
                    Log.d("", "" + ee.getMessage());
                }
            }catch (Exception e){
                Log.d("",""+e);
            }
            // The result is not used. onPostExecute only closes the progress dialog.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs only when the task was not cancelled, and closes the dialog opened at the end
            // of onPreExecute.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }
}
