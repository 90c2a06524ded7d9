/*
 * Lets a user pick a document type and subtype fetched from a web service, fill in the fields that
 * subtype asks for, attach camera or gallery images, and upload those images combined into one
 * Base64 PDF. The gettitle task loads types and subtypes. parseDocType and parseSubtype fill
 * parallel arrays and lists indexed by spinner position, and the handlers rebuild the spinners on
 * the main thread. Each subtype's Boolean flags in flaglist decide which fields are labelled
 * optional and which ones validation requires. Images arrive in onActivityResult, are shrunk, kept
 * as PNG bytes and shown as thumbnails. Upload runs makepdf, validation and uploaddoc in that
 * order, and deletepics removes files the app created before returning to MemberDocument.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.MemberDocumentSpinner;
import com.ixnevel.c4umembers.adapters.MemberdocumentImageAdapter;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the image adapter's Callbacks, so the adapter can ask for a new image through
 * setselectedimage. Most state lives in fields shared by the spinner listeners, the two AsyncTasks
 * and onActivityResult, so the order in which those run matters.
 */
public class NewMemberDocument extends Activity implements MemberdocumentImageAdapter.Callbacks {

    private GridView horizontalGridView;
    /**
     * Adapter data for the image grid. Index 0 holds the add-image tile and each later entry is a
     * 100 x 100 thumbnail, so after refreshscreen this list has one more entry than bytelist.
     */
    private List<Bitmap> list;
    /**
     * PNG bytes of each attached image in the order added. makepdf turns each entry into one image
     * in the PDF, and an empty list means no PDF is built.
     */
    private List<byte[]> bytelist;
    private MemberdocumentImageAdapter memberdocumentImageAdapter;
    /**
     * Last PNG byte array produced in onActivityResult; the same array is also appended to
     * bytelist.
     */
    private byte[] byteArray;

    private Spinner doctype, subdoctype;
    private FontableTextView upload;
    /**
     * Dates are kept as zero-padded MM/dd/yyyy strings for the server, and the empty string means
     * not chosen. Validation and the expiry listener test this by trimmed length.
     */
    private String DocDExpiryDate="", DocDStartDate="", DocDDocId, DocDReferenceNo;
    private EditText refno;
    /**
     * One map of field flags per subtype spinner position; index 0 is the all-false entry for the
     * prompt row. Values are read with get and unboxed to boolean, so every position that is
     * looked up must hold the keys DocStartDateYN, DocExpiryDateYN, DocReferenceNoYN and
     * DocSnapYN.
     */
    private List<Map<String, Boolean>> flaglist;
    /**
     * Server DocId values parallel to the spinner text: subtypelist matches Subtype and
     * doctypelist matches DoctypeArray. Each has an empty placeholder at index 0 for the prompt
     * row.
     */
    private List subtypelist, doctypelist;
    private String[] Subtype, DoctypeArray;
    private boolean errorflag;
    private FontableTextView title1;
    /**
     * Set to today's date each time a picker opens and used as that picker's starting selection.
     */
    private int mYear, mMonth, mDay;

    /**
     * Parsed forms of the chosen dates, kept so each picker can compare against the other. Null
     * means not chosen, rejected, or cleared by resetvalues.
     */
    private Date endDate;
    private Date strDate;

    private FontableTextView start;
    private FontableTextView expiry;
    /**
     * Base64 PDF text produced by makepdf at upload time. Validation treats a non-blank value as
     * the image being present.
     */
    private String imagesnap="";
    /**
     * Current spinner positions. Later methods use them as indexes into flaglist, subtypelist,
     * Subtype and DoctypeArray.
     */
    private int subdocposition,docposition;



    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAPTURE_IMAGE = 2;
    private static final int PICK_IMAGE = 1;
    /**
     * Where the camera app is told to write its photo. It is saved and restored across activity
     * recreation so onActivityResult can still read the path.
     */
    private Uri fileUri;

    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity.
     * Background tasks post here to show the bundle's KEY string as a toast on that thread.
     */
    public Handler handler_doc = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            Bundle b = msg.getData();
            Log.e("tag", "messgae "+b.getString("KEY"));
            Toast.makeText(NewMemberDocument.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();       }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member_document);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        doctype = (Spinner) findViewById(R.id.documenttype);
        subdoctype = (Spinner) findViewById(R.id.subdocumenttype);
        refno = (EditText) findViewById(R.id.refno);
        horizontalGridView = (GridView) findViewById(R.id.gridView);
        title1 = (FontableTextView) findViewById(R.id.title1);
        list = new ArrayList<Bitmap>();
        bytelist = new ArrayList<byte[]>();
        flaglist = new ArrayList<Map<String, Boolean>>();
        imageurl = new ArrayList();
        doctypelist = new ArrayList();
        subtypelist = new ArrayList();
        // The add-image tile goes in at index 0 before the adapter sees the list; refreshscreen
        // rebuilds it the same way.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addimage);
        list.add(bitmap);

        title1.setText("Add Document");
        upload = (FontableTextView) findViewById(R.id.done_button);
        start = (FontableTextView) findViewById(R.id.startdate);
        expiry = (FontableTextView) findViewById(R.id.expirydate);
        upload.setText("UPLOAD");
        upload.setVisibility(View.GONE);

        // Back here does more than finish: deletepics removes app-created files and then opens
        // MemberDocument.
        FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletepics();
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.left_side_navigation);
        back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));


        // The adapter holds the same list object, so later changes to list only need
        // notifyDataSetChanged.
        memberdocumentImageAdapter = new MemberdocumentImageAdapter(list, NewMemberDocument.this);


        memberdocumentImageAdapter.setCallbacks(this);
        horizontalGridView.setAdapter(memberdocumentImageAdapter);
        memberdocumentImageAdapter.notifyDataSetChanged();

        // The "P" flag with an empty parent requests the top-level document types. The task runs
        // in the background, and its result string is not used.
        new gettitle("P","").execute();


        // The tag "start" selects the start-date branch in opendatedialog; any other tag is
        // treated as expiry.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatedialog("start");
            }
        });
        expiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the subtype requires a start date, the expiry picker opens only after one
                // is chosen, so opendatedialog has strDate to compare against. Otherwise it opens
                // at once. This reads flaglist at subdocposition, so parsed flags must exist for
                // that position.
                if (flaglist.get(subdocposition).get("DocStartDateYN"))
                {
                    if (DocDStartDate.trim().length()>0)
                        opendatedialog("end");
                    else
                        Toast.makeText(NewMemberDocument.this, "Please Select Start Date First.", Toast.LENGTH_SHORT).show();

                }
                else
                    opendatedialog("end");

            }
        });

        doctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept for uploaddoc, which sends DoctypeArray[docposition] as the document title.
                docposition = position;
                // Position 0 is the "--Select Document--" prompt: the form is hidden and the
                // subtype spinner is emptied and disabled.
                if(position==0)
                {
                    blankscreen();
                    // Only the id list is cleared here; flaglist keeps its last entries until
                    // parseSubtype clears it.
                    subtypelist.clear();
                    Subtype = new String[]{};
                    MemberDocumentSpinner memberDocumentSpinner = new MemberDocumentSpinner(NewMemberDocument.this, Subtype, flaglist);
                    subdoctype.setAdapter(memberDocumentSpinner);
                    subdoctype.setEnabled(false);
                }
                // Runs for every selection, including the prompt, so no dates or PDF text carry
                // over from the previous type.
                resetvalues();
                if(position>0)
                {
                    subdoctype.setEnabled(true);

                    // An empty array clears the old subtypes from the spinner while the "C"
                    // request for this parent runs. parseSubtype later replaces Subtype and posts
                    // to the handler again.
                    Subtype = new String[]{};
                    handler_subtype.sendEmptyMessage(0);
                    // doctypelist.get(position) is the DocId for the same row as
                    // DoctypeArray[position], because parseDocType put an empty placeholder at
                    // index 0 of both.
                    new gettitle("C",doctypelist.get(position).toString()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        subdoctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before subdocposition moves, so values chosen for one subtype never
                // count for another.
                resetvalues();
                subdocposition = position;
                if(position==0)
                    blankscreen();
                else
                {
                    // The same DocId that senddata later reads from subtypelist at subdocposition.
                    DocDDocId = subtypelist.get(position).toString();
                    refreshscreen(position);
                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Order matters: makepdf must run first, because validation decides whether the image
        // requirement is met from the imagesnap it returns.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesnap = makepdf();
                senddata();
            }
        });


    }

    /**
     * Hides every input and the upload button. It is used for the prompt row of either spinner.
     */
    private void blankscreen() {
        refno.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
        expiry.setVisibility(View.GONE);
        horizontalGridView.setVisibility(View.GONE);
        upload.setVisibility(View.GONE);
    }

    /**
     * The subtype spinner adapter is rebuilt here once parseSubtype has filled Subtype and
     * flaglist.
     */
    public Handler handler_subtype = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            {

                // Built from whatever Subtype and flaglist hold at the moment the message is
                // handled.
                MemberDocumentSpinner memberDocumentSpinner = new MemberDocumentSpinner(NewMemberDocument.this, Subtype, flaglist);
                subdoctype.setAdapter(memberDocumentSpinner);
            }
        }
    };

    /**
     * Runs on the main thread after parseDocType has filled DoctypeArray on the background thread.
     */
    public Handler handler_doctype = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String DocTypeArr[] =DoctypeArray;
            ArrayAdapter<String> adp = new ArrayAdapter<String>(NewMemberDocument.this, android.R.layout.simple_spinner_item, DocTypeArr);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            doctype.setAdapter(adp);
        }
    };

    /**
     * Opens a date picker. The tag "start" stores the start date, and any other tag stores the
     * expiry date. Each choice is checked against the other date so that expiry stays strictly
     * after start.
     */
    void opendatedialog(final String tag) {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // Today's date is the initial selection every time, whatever was chosen before.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(NewMemberDocument.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Display Selected date in textbox
                        DecimalFormat formatter = new DecimalFormat("00");
                        // The server string is parsed back with this same pattern, so the parsed
                        // Date and the stored string always agree.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        if (tag.equals("start")) {
                            // Example: monthOfYear 2 and dayOfMonth 5 store "03/05/" plus the
                            // year, while the label shows "5/3/" plus the year, day first and
                            // unpadded.
                            DocDStartDate = formatter.format(monthOfYear + 1) + "/" + formatter.format(dayOfMonth) + "/" + year;

                            try {
                                strDate = sdf.parse(DocDStartDate);
                                // The start date is accepted when no expiry is set, or when a set
                                // expiry is strictly after it.
                                if (!(DocDExpiryDate.equalsIgnoreCase("")) && endDate != null && endDate.after(strDate)) {
                                    start.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                } else if (endDate == null) {
                                    start.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                } else {
                                    // On rejection the stored start is cleared but the label keeps
                                    // its previous text.
                                    Toast.makeText(NewMemberDocument.this, "Expiry Date cannot be Smaller than Start Date.", Toast.LENGTH_SHORT).show();

                                    DocDStartDate = "";
                                    strDate = null;
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The string is stored before any check and is cleared again only if
                            // the check fails.
                            DocDExpiryDate = formatter.format(monthOfYear + 1) + "/" + formatter.format(dayOfMonth) + "/" + year;
                            // With a start chosen, the expiry must be strictly after it;
                            // Date.after is strict, so the same day as the start is rejected.
                            if (DocDStartDate.trim().length() > 0) {
                                try {
                                    endDate = sdf.parse(DocDExpiryDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (endDate.after(strDate))
                                    expiry.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                else {
                                    Toast.makeText(NewMemberDocument.this, "Expiry Date cannot be Smaller than Start Date.", Toast.LENGTH_SHORT).show();
                                    DocDExpiryDate = "";
                                    endDate = null;
                                }
                            } else {
                                try {
                                    // With no start chosen, the expiry is accepted as is and
                                    // parsed so that a later start choice can be compared with it.
                                    endDate = sdf.parse(DocDExpiryDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                expiry.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);

        if (!tag.equals("start")) {
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int before being
            // added to the long time. The expiry picker therefore begins at this time tomorrow,
            // while the start picker has no limit.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis() + (1000 * 60 * 60 * 24));
        }
        dpd.show();
    }

    /**
     * Absolute paths of every added image source, camera and gallery alike. deletepics removes
     * only those inside the app's Files folder.
     */
    private List imageurl;
    private File file;
    /**
     * Byte length of the chosen image file, compared with the 2 MB limit to pick the decode path.
     */
    private long sizeOfFile;
    private boolean imageLessThan2Mb;
    /**
     * Working bitmap for the image being added; it is recycled before the next decode.
     */
    private Bitmap mBitmap = null;
    /**
     * Set by makepdf and read by deletepics to remove the generated PDF.
     */
    private String pdfpath;

    /**
     * Returns "" when no image was added. Otherwise it writes every byte array in bytelist
     * as an image into one PDF under the app's external Files folder and returns that PDF's bytes
     * as Base64.
     */
    private String makepdf() {
        String encodedstring = "";
        if (bytelist.isEmpty())
            encodedstring = "";
        else {
            Document document = new Document();
            // File.getPath drops the trailing slash, so dirpath ends in "/Files" and the file
            // names below add their own separator.
            String dirpath = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files/").getPath();
            new File(dirpath).mkdirs();
            try {

                // The PDF is named after the subtype description at the current position, so a
                // second PDF for the same subtype replaces the first.
                PdfWriter.getInstance(document, new FileOutputStream(dirpath + "/" + Subtype[subdocposition] + ".pdf"));
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The writer is attached before open, so everything added afterwards is written to the
            // file.
            document.open();
            for (int i = 0; i < bytelist.size(); i++) {
                Image im = null;
                try {
                    im = Image.getInstance(bytelist.get(i));

                    // Width and height are scaled separately to fill the page's content area, so
                    // the aspect ratio is not kept. Example with iText's default A4 page (595 x
                    // 842 pt, 36 pt margins) and a 1000 x 1333 image: (595 - 72) / 1000 * 100 is
                    // 52.3 percent wide and (842 - 72) / 1333 * 100 is about 57.8 percent high.
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / im.getWidth()) * 100;
                    float scaler1 = ((document.getPageSize().getHeight() - document.topMargin()
                            - document.bottomMargin() - 0) / im.getHeight()) * 100;
                    im.scalePercent(scaler, scaler1);


                    im.setAlignment(5);
                } catch (BadElementException e) {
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

            // Closing flushes the PDF to disk, which must happen before the file is read back
            // below.
            document.close();

            File file = new File(dirpath + "/" + Subtype[subdocposition] + ".pdf");
            pdfpath = file.getPath();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
            // The buffer is sized from the file length and filled with a single read call.
            byte[] bytes = new byte[(int) file.length()];

            try {
                inputStream.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Base64.DEFAULT inserts line breaks into the encoded text.
            encodedstring = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return encodedstring;
    }

    /**
     * The upload starts only when validation passes. The document id comes from subtypelist at the
     * selected subtype position.
     */
    private void senddata() {
        if (validation()) {
            new uploaddoc(subtypelist.get(subdocposition).toString(), DocDStartDate, DocDExpiryDate, refno.getText().toString(), imagesnap).execute();
        }
    }

    /**
     * Checks run in order, and only the first failure is shown. A missing reference number, start
     * date or expiry date fails only when the flag marks it as required. For the image: when
     * DocSnapYN is false and another flag is true, no image is needed. When DocSnapYN is true, or
     * all four flags are false, imagesnap must be non-blank.
     */
    private boolean validation() {
        boolean flag;
        if( flaglist.get(subdocposition).get("DocReferenceNoYN") && refno.getText().toString().trim().length() <= 0){

            Toast.makeText(this, "Please Enter Reference Number!", Toast.LENGTH_SHORT).show();
            flag = false;}
        else if( flaglist.get(subdocposition).get("DocStartDateYN") && DocDStartDate.trim().length()<=0) {
            Toast.makeText(this, "Please Enter Start Date!", Toast.LENGTH_SHORT).show();
            flag = false;}
        else if(flaglist.get(subdocposition).get("DocExpiryDateYN") && DocDExpiryDate.trim().length()<=0) {
            Toast.makeText(this, "Please Enter Expiry Date!", Toast.LENGTH_SHORT).show();
            flag = false;}
        else if((!flaglist.get(subdocposition).get("DocSnapYN") &&
                (flaglist.get(subdocposition).get("DocStartDateYN") ||
                        flaglist.get(subdocposition).get("DocExpiryDateYN") ||
                        flaglist.get(subdocposition).get("DocReferenceNoYN") ||
                        flaglist.get(subdocposition).get("DocSnapYN"))) ||
                        imagesnap.trim().length()>0)
            flag = true;

        else {
            Toast.makeText(this, "Please Upload Document!", Toast.LENGTH_SHORT).show();
            flag = false;}
        return flag;
    }

    /**
     * Fetches either the top-level types (flag "P") or the subtypes of parentid (flag "C"). The
     * types are parsed on the background thread and the subtypes in onPostExecute; UI updates go
     * through the handlers.
     */
    private class gettitle extends AsyncTask<Void, Void, String> {
        /**
         * Raw JSON text returned by the web service, or null when the call gives nothing back.
         */
        String response = null;
        /**
         * "P" asks for top-level types and "C" asks for the children of parentid.
         */
        private String flag;
        String parentid;
        private ProgressDialog progressDialog;

        public gettitle(String flag, String parentid) {
            this.flag = flag;
            this.parentid = parentid;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Any failure while showing the dialog is only logged, so the request still runs.
                progressDialog = C4UMembersHelper.progressDialog(NewMemberDocument.this,
                        getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                Map<String, String> map = new HashMap<String, String>();
                map.put("DocParentId", parentid);
                map.put("DocFlag", flag);
                // The member id comes from private shared preferences and is an empty string when
                // nothing is stored.
                map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                try {
                    // A blocking network call, which is why it sits in doInBackground.
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_MEMBER_DOCUMENTS_TITLE, map, NewMemberDocument.this);
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                // Types are parsed right here on the background thread. Subtypes
                                // are returned as text and parsed in onPostExecute.
                                if (flag.equals("P"))
                                    parseDocType(resOb.getString("ViewDocumentType"));
                                else
                                    return resOb.getString("ViewDocumentType");
                            }
                            else if (status==-1)
                            {
                                // On status -1 an all-false flag map is appended to flaglist,
                                // while Subtype and subtypelist are left unchanged.
                                Map<String, Boolean> spinnerMap1 = new HashMap<String, Boolean>();
                                spinnerMap1.put("DocStartDateYN", false);
                                spinnerMap1.put("DocExpiryDateYN", false);
                                spinnerMap1.put("DocReferenceNoYN", false);
                                spinnerMap1.put("DocSnapYN", false);
                                spinnerMap1.put("DocIsVerificationReq", false);
                                spinnerMap1.put("DocDCtrl", false);
                                flaglist.add(spinnerMap1);
                                String alertdetails=resOb.getString("AlertDetails");
                                // org.json's getString turns a JSON null into the text "null", so
                                // both the null reference and that text select the plain toast
                                // path.
                                if(alertdetails==null||alertdetails.equalsIgnoreCase("null"))
                                {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                }
                                else
                                {
                                    try {
                                        JSONObject jsonObject=new JSONObject(alertdetails);
                                        // Shows the server's alert message, title and type with a
                                        // single OK button; both callbacks only log.
                                        C4UMembersHelper.showpolicydialog(NewMemberDocument.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
                                            @Override
                                            public void onOKClicked()
                                            {
                                                Log.e("notify","ok clicked");
                                            }

                                            @Override
                                            public void onCancelClicked()
                                            {
                                                Log.e("notify","cancel clicked");

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            // Null is returned for the "P" flag, for any failure and for status -1, so
            // onPostExecute parses nothing in those cases.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed whether or not a result arrived.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
            // The subtypes are parsed here on the main thread, so the spinner never shows lists
            // that the request is still filling.
            if (result != null) {
                try {
                    parseSubtype(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the form for a chosen subtype and clears everything left from an earlier one. The
     * labels and hints then read "optional" for fields whose flag is false.
     */
    private void refreshscreen(int position) {
        Log.e("doc position", "pos" + position);
        refno.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);
        expiry.setVisibility(View.VISIBLE);
        horizontalGridView.setVisibility(View.VISIBLE);
        upload.setVisibility(View.VISIBLE);

        refno.setText("");
        start.setText("Start Date");
        DocDStartDate="";
        DocDExpiryDate="";
        // Both image lists are emptied together and the add-image tile is put back, restoring the
        // invariant that list is one entry longer than bytelist.
        list.clear();
        bytelist.clear();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addimage);
        list.add(bitmap);
        memberdocumentImageAdapter.notifyDataSetChanged();
        // The previous PDF text is dropped so validation cannot count an image from another
        // subtype.
        imagesnap="";
        expiry.setText("Expiry Date");
        if(flaglist.get(position).get("DocStartDateYN"))
            start.setText("Start Date");
        else
            start.setText("Start Date (optional)");
        if(flaglist.get(position).get("DocExpiryDateYN"))
            expiry.setText("Expiry Date");
        else
            expiry.setText("Expiry Date (optional)");
        if(flaglist.get(position).get("DocReferenceNoYN"))
            refno.setHint("Reference No.");
        else
            refno.setHint("Reference No. (optional)");

        // This is the same condition under which validation demands an image: DocSnapYN is set, or
        // no field flag is set at all.
        if(flaglist.get(position).get("DocSnapYN") ||
                (!flaglist.get(position).get("DocStartDateYN") &&
                        !flaglist.get(position).get("DocExpiryDateYN") &&
                        !flaglist.get(position).get("DocReferenceNoYN") &&
                        !flaglist.get(position).get("DocSnapYN")
                )
                )
        {
            horizontalGridView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called by the image adapter through Callbacks. The picker popup appears only once the
     * storage permission is granted; a denial is just logged.
     */
    @Override
    public void setselectedimage() {
        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        Log.e("tag","permission granted");
                        showPopup();
                    }


                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                        Log.e("tag","permission denied");
                    }
                })
                .setDeniedMessage(getResources().getText(R.string.storage_permission))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();


    }

    /**
     * Builds a dialog with a Camera button and a Gallery button, each of which starts the matching
     * activity for a result.
     */
    public void showPopup() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        Context mContext;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mContext = getApplicationContext();
        } else {
            mContext = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
        }
        LinearLayout mainLayout = new LinearLayout(this);
        // The popup is at least 90 percent of the screen width; a 1080-pixel display gives 972.
        mainLayout.setMinimumWidth((int) (width * .9f));
        mainLayout.setPadding(50, 20, 50, 20);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        final Button button = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText("Camera");
        button.setTextSize(20);
        mainLayout.addView(button);

        final Button button1 = new Button(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button1.setLayoutParams(params1);
        button1.setText("Gallery");
        button1.setTextSize(20);
        mainLayout.addView(button1);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Upload from");


        // alert1 is created before the view is set, and show is the dialog actually displayed with
        // the buttons. Each button dismisses both.
        final AlertDialog alert1 = alert.create();
        alert.setView(mainLayout);
        final AlertDialog show = alert.show();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                String dirpath = new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/"
                        + getApplicationContext().getPackageName()
                        + "/Files/").getPath();
                File f = new File(dirpath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The millisecond timestamp gives each capture its own file name in the app's
                // Files folder.
                String mImageName = "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg";


                File mImage = new File(f.getPath() + File.separator + mImageName);
                fileUri = Uri.fromFile(mImage);
                // EXTRA_OUTPUT makes the camera app write the full image to that file.
                // onActivityResult then reads it through fileUri, not from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(intent, CAPTURE_IMAGE);
                alert1.dismiss();
                show.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_IMAGE);
                alert1.dismiss();
                show.dismiss();

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera activity can cause this one to be recreated, and fileUri would otherwise be
        // lost before the result arrives.
        outState.putParcelable("file_uri", fileUri);
        Intent in = new Intent(this, NewMemberDocument.class);
        in.putExtra("url", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so the CAPTURE_IMAGE branch of onActivityResult has a path to
        // read.
        fileUri = (Uri) savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Fills DoctypeArray and doctypelist in step: row i + 1 of each comes from element i of the
     * JSON array, and row 0 is the prompt. Example: two types give an array of length 3 and an id
     * list of "", id1, id2.
     */
    private void parseDocType(String viewDocumentType) throws JSONException {
        JSONArray jArray = new JSONArray(viewDocumentType);
        Log.e("dash", "length " + jArray.length());
        DoctypeArray = new String[jArray.length() + 1];
        DoctypeArray[0] = "--Select Document--";
        doctypelist.add("");
        for (int i = 0; i < jArray.length(); i++) {
            String jsonStr = jArray.getString(i);
            JSONObject shiftJson = new JSONObject(jsonStr);
            doctypelist.add(shiftJson.getString("DocId"));
            DoctypeArray[i + 1] = shiftJson.getString("DocDescription");
        }
        // The adapter must be set on the main thread, so the spinner update goes through the
        // handler instead of happening here.
        handler_doctype.sendEmptyMessage(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("timesheet", "in activity result " + requestCode + " " + resultCode);

        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {

            Log.e("timesheet", "in capture image");
            try {
                // The previous working bitmap is freed before a new image is decoded.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                try {
                    String url=fileUri.getPath();
                    file = new File(url);
                    sizeOfFile = file.length();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels;
                    // calculateInSampleSize needs these.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    Log.e("timesheet", "file path " + fileUri.getPath());
                    // 2097152 is 2 * 1024 * 1024 bytes. Files below that get the full decode.
                    // Larger files are decoded only with a sample size aimed at
                    // 1024 x 1024.
                    if (sizeOfFile < 2097152) {
                        imageLessThan2Mb = true;
                        mBitmap = BitmapFactory.decodeFile(fileUri.getPath());
                    } else {
                        imageLessThan2Mb = false;
                        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                    long byteCount = mBitmap.getRowBytes() * mBitmap.getHeight();
                    try {
                        ExifInterface ei = new ExifInterface(url);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.e("ExifInteface .........", "rotation =" + orientation);

                        Log.e("orientation", "" + orientation);
                        Matrix m = new Matrix();


                        // These EXIF orientation values get the rotation shown: 3 gets 180
                        // degrees, 6 gets 90 and 8 gets 270. Any other value leaves the bitmap as
                        // decoded.
                        if (orientation == 3) {
                            m.postRotate(180);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    m, true);
                        } else if (orientation == 6) {
                            m.postRotate(90);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    m, true);
                        } else if (orientation == 8) {
                            m.postRotate(270);
                            Log.e("in orientation", "" + orientation);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    m, true);
                        }

                        Log.e("image", "size " + mBitmap.getHeight() + " " + mBitmap.getWidth());

                    } catch (IOException e) {

                        e.printStackTrace();
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Both sides are cut to a third by integer division, so a 3000 x 4000 bitmap
                // becomes 1000 x 1333.
                mBitmap = Bitmap.createScaledBitmap(mBitmap,
                        mBitmap.getWidth() / 3,
                        mBitmap.getHeight() / 3, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                // The bytes, the source path and the thumbnail are appended together, which keeps
                // bytelist one entry behind list, since list also holds the add-image tile.
                bytelist.add(byteArray);
                imageurl.add(file.getAbsolutePath());
                Bitmap bit = ThumbnailUtils.extractThumbnail(mBitmap, 100, 100);
                list.add(bit);
                memberdocumentImageAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();

            }

        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {

            Uri selectedImage = data.getData();
            Log.d("", "user profile Image path==" + selectedImage);
            try{
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                String path="";
                // The file path is resolved by a different RealPathUtil method depending on the
                // API level: below 11, 11 to 18, exactly 21 or 22, and otherwise 19, 20 or 23 and
                // above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    path = RealPathUtil.getRealPathFromURI_BelowAPI11(NewMemberDocument.this, selectedImage);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    path = RealPathUtil.getRealPathFromURI_API11to18(NewMemberDocument.this, selectedImage);
                } else {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        path = RealPathUtil.getRealPathfromUri(NewMemberDocument.this, selectedImage);
                    } else {
                        path = RealPathUtil.getRealPathFromURI_API19(NewMemberDocument.this, selectedImage);
                    }
                }
                // This is a local file that shadows the field, so the gallery path does not change
                // the field the camera branch writes.
                File file = new File(path);
                sizeOfFile = file.length();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // This uses the same 2 MB split as the camera branch.
                if (sizeOfFile < 2097152) {
                    imageLessThan2Mb = true;
                    mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } else {
                    imageLessThan2Mb = false;
                    options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
                    options.inJustDecodeBounds = false;
                    mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                try
                {
                    ExifInterface ei = new ExifInterface(path);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Log.e("ExifInteface .........", "rotation =" + orientation);

                    Log.e("orientation", "" + orientation);
                    Matrix m = new Matrix();


                    if (orientation == 3) {
                        m.postRotate(180);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                m, true);
                    } else if (orientation == 6) {
                        m.postRotate(90);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                m, true);
                    } else if (orientation == 8) {
                        m.postRotate(270);
                        Log.e("in orientation", "" + orientation);
                        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                m, true);
                    }


                } catch (IOException e) {

                    e.printStackTrace();
                }

                // The same shrink to one third as for camera images, before the PNG bytes are
                // produced.
                mBitmap = Bitmap.createScaledBitmap(mBitmap,
                        mBitmap.getWidth() / 3,
                        mBitmap.getHeight() / 3, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                bytelist.add(byteArray);
                imageurl.add(file.getAbsolutePath());
                Bitmap bit= ThumbnailUtils.extractThumbnail(mBitmap,100,100);
                list.add(bit);
                memberdocumentImageAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deletepics();
    }

    /**
     * Every path in imageurl that lies in the app's Files folder is deleted, so gallery picks are
     * kept. Then the generated PDF is deleted. The screen always ends by opening MemberDocument and
     * finishing.
     */
    private void deletepics() {

        // This is the same folder the camera and makepdf write to. getPath drops the trailing
        // slash, so the separator is added back for the prefix test.
        String dirpath = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files/").getPath();
        for (int i=0;i<imageurl.size(); i++) {
            File file = new File(imageurl.get(i).toString());
            // Matching on the folder plus separator removes only files directly or deeper inside
            // that folder, not a sibling folder whose name merely starts the same way.
            if (file.getAbsolutePath().startsWith(dirpath + File.separator))
                file.delete();
        }

        try {
            // pdfpath is set only after makepdf has built a PDF, so without an upload attempt no
            // PDF is deleted.
            if( pdfpath!=null && pdfpath.length()>0 && pdfpath.trim().length()>0) {

                File file = new File(pdfpath);
                file.delete();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            finish();
        }

        // The screen always hands over to MemberDocument instead of returning to whatever screen
        // opened it.
        Intent intent = new Intent(NewMemberDocument.this,MemberDocument.class);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the decode sample size from the bounds pass. It starts from the smaller rounded side
     * ratio, then increases it until the sampled pixel count is within twice the requested area.
     * Example: 4000 x 3000 with 1024 x 1024 gives ratios 4 and 3, so 3. Then 12,000,000 / 9 is
     * about 1,333,333, below the cap of 2,097,152, so 3 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When both sides already fit, the size stays 1, and only the pixel-cap loop below can
        // raise it.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }


        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step reduces the pixel count by the square of the sample size, so the loop always
        // ends.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }


    /**
     * Sends the chosen document's fields and the Base64 PDF to the web service. On success it
     * shows the server's message and then cleans up through deletepics.
     */
    private class uploaddoc extends AsyncTask<Void, Void, String> {
        String response = null;
        private String docid, start, expiry, refno, snap;
        private ProgressDialog progressDialog;

        public uploaddoc(String docid, String start, String expiry, String refno, String snap) {
            this.docid = docid;
            this.start = start;
            this.expiry = expiry;
            this.refno = refno;
            this.snap = snap;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(NewMemberDocument.this,
                        getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                Map<String, String> map = new HashMap<String, String>();
                // The member id is read from the same preference key that gettitle uses.
                map.put("DocDMId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                map.put("DocDDocId", docid);
                map.put("DocDStartDate", start);
                map.put("DocDExpiryDate", expiry);
                map.put("DocDReferenceNo", refno);
                map.put("ImgSnap", snap);
                // The title and description are the visible spinner texts at the stored positions,
                // not ids.
                map.put("DocDTitle", DoctypeArray[docposition]);
                map.put("DocDDesc", Subtype[subdocposition]);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.SEND_MEMBER_DOCUMENT, map, NewMemberDocument.this);
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                handler_doc.sendMessage(msg);
                                // After a successful upload the local images and PDF are removed
                                // and the screen moves on to MemberDocument.
                                deletepics();
                            }
                            else if (status==-1)
                            {
                                String alertdetails = resOb.getString("AlertDetails");
                                if (alertdetails == null || alertdetails.equalsIgnoreCase("null")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);

                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(NewMemberDocument.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            // The result is not used; onPostExecute only closes the dialog.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Rebuilds Subtype, subtypelist and flaglist in step for a new parent type. Row 0 is the
     * prompt with all-false flags, and row i + 1 comes from element i of the JSON array. Example:
     * three subtypes give four rows in each structure.
     */
    private void parseSubtype(String viewDocumentTitle) throws JSONException {
        flaglist.clear();
        subtypelist.clear();
        Map<String, Boolean> spinnerMap;
        JSONArray jArray = new JSONArray(viewDocumentTitle);
        Subtype = new String[jArray.length() + 1];
        Subtype[0] = "--Select Sub Document--";
        subtypelist.add("");
        Map<String, Boolean> spinnerMap1 = new HashMap<String, Boolean>();
        spinnerMap1.put("DocStartDateYN", false);
        spinnerMap1.put("DocExpiryDateYN", false);
        spinnerMap1.put("DocReferenceNoYN", false);
        spinnerMap1.put("DocSnapYN", false);
        spinnerMap1.put("DocIsVerificationReq", false);
        spinnerMap1.put("DocDCtrl", false);
        flaglist.add(spinnerMap1);
        for (int i = 0; i < jArray.length(); i++) {
            spinnerMap = new HashMap<String, Boolean>();

            String jsonStr = jArray.getString(i);
            JSONObject shiftJson = new JSONObject(jsonStr);

            spinnerMap.put("DocStartDateYN", shiftJson.getBoolean("DocStartDateYN"));
            spinnerMap.put("DocExpiryDateYN", shiftJson.getBoolean("DocExpiryDateYN"));
            spinnerMap.put("DocReferenceNoYN", shiftJson.getBoolean("DocReferenceNoYN"));
            spinnerMap.put("DocSnapYN", shiftJson.getBoolean("DocSnapYN"));
            spinnerMap.put("DocIsVerificationReq", shiftJson.getBoolean("DocIsVerificationReq"));
            // DocDCtrl arrives as text and is stored as true whenever it holds non-blank
            // characters.
            spinnerMap.put("DocDCtrl", shiftJson.getString("DocDCtrl").trim().length()>0?true:false);
            Log.e("dash","DocDCtrl "+shiftJson.getString("DocDCtrl").trim().length());
            flaglist.add(spinnerMap);
            subtypelist.add(shiftJson.getString("DocId"));
            Subtype[i + 1] = shiftJson.getString("DocDescription");

        }

        // The spinner is rebuilt through the handler only after all three structures are complete,
        // so the adapter never sees them partly filled.
        handler_subtype.sendEmptyMessage(0);
    }

    /**
     * The strings are cleared, and strDate and endDate are cleared too, so opendatedialog does not
     * compare against earlier dates.
     */
    void resetvalues(){
        // The field labels and the image lists are left alone; refreshscreen resets those
        // separately.
        DocDStartDate="";
        DocDExpiryDate="";
        imagesnap="";
        strDate = null;
        endDate = null;
    }
}
