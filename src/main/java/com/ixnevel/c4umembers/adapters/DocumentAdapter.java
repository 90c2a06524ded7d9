/*
 * Fills a ListView with a shift's documents, each row a map of string fields. It wires per-row
 * actions for uploading, opening the client or member copy in a browser, and deleting the member
 * copy. The adapter must be built with the two-argument constructor from a Shift_Document_list:
 * getView needs the inflater and the list, and the click, dialog and delete code cast the context
 * to that activity for its intent extras and handlers. Deleting takes three steps: the row
 * position goes into selected_pos, showstartalert asks for confirmation, and deletedoc sends the
 * request off the UI thread and reports through handler_doc and handler_refresh.
 */
package com.ixnevel.c4umembers.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnevel.c4umembers.activities.Shift_Document_list;
import com.ixnevel.c4umembers.activities.ShowDocImage;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentAdapter extends BaseAdapter
{
	
	/**
	 * Belongs to this instance and is obtained from the Activity passed at construction.
	 */
	private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> documents;
    private Context context;
    /**
     * Holds the map of whichever row getView built last. The click handlers read
     * documents.get(position) instead, so each acts on its own row.
     */
    private HashMap<String, String> contact;
    public static Uri fileUri;
    /**
     * selected_pos is the last row whose delete icon was tapped. status is the Status code of the
     * latest delete response; doInBackground writes it and onPostExecute reads it.
     */
    private int selected_pos,status;
    public DocumentAdapter(ArrayList<HashMap<String, String>> documents, Activity activity)
    {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.documents = documents;
        this.context = activity;
    }
    /**
     * Leaves inflater and documents null, so getCount and getView cannot be used on an adapter
     * built this way.
     */
    public DocumentAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return documents.size();
    }
     
    @Override
    public Object getItem(int position)
    {
        return null;
    }
     
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	contact = new HashMap<>();
		contact = documents.get(position);
        // A new row view and ViewHolder are built on every call; convertView is not reused.
        View vi = inflater.inflate(R.layout.layout_shift_document, null);
        ViewHolder viewHolder = new ViewHolder(vi);

        viewHolder.count.setText(contact.get("index"));
        viewHolder.file_name.setText(contact.get("ASDDocumentName"));
        // Each row map must hold both DocHTTPLocation and MbrDocHttpLocation, since trim() is
        // called on their values. A blank or whitespace-only value dims the matching control to
        // 0.2 alpha.
        if(contact.get("DocHTTPLocation").trim().length()>0)
        {
            viewHolder.down_client.setClickable(true);
            viewHolder.down_client.setAlpha(1.0f);
        }
        else
        {
            viewHolder.down_client.setEnabled(false);
            viewHolder.down_client.setAlpha(0.2f);
        }
        if(contact.get("MbrDocHttpLocation").trim().length()>0)
        {
            viewHolder.down_mem.setClickable(true);
            viewHolder.down_mem.setAlpha(1.0f);
        }
        else
        {
            viewHolder.down_mem.setEnabled(false);
            viewHolder.down_mem.setAlpha(0.2f);

        }
        // Delete is offered only when a member copy exists, so it follows the same field as the
        // member download.
        if(contact.get("MbrDocHttpLocation").trim().length()>0)
        {
            viewHolder.delete.setEnabled(true);
            viewHolder.delete.setAlpha(1.0f);
        }
        else
        {
            viewHolder.delete.setEnabled(false);
            viewHolder.delete.setAlpha(0.2f);
        }

        viewHolder.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("myshift", "document click " + position);
                // ShowDocImage receives an empty document name, the row's trimmed title and DoCID,
                // and the shift control code from the host activity's intent; the list activity
                // then finishes.
                context.startActivity(new Intent(context, ShowDocImage.class).putExtra("ASDDocumentName", "")
                        .putExtra("Title", documents.get(position).get("ASDDocumentName").trim())
                        .putExtra("shiftControlCode", ((Shift_Document_list) context).getIntent().getStringExtra("shiftControlCode"))
                        .putExtra("DoCID", documents.get(position).get("DoCID").trim()));
                ((Shift_Document_list) context).finish();
            }

        });

        viewHolder.down_mem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlink(documents.get(position).get("MbrDocHttpLocation"));
            }

        });
        viewHolder.down_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlink(documents.get(position).get("DocHTTPLocation"));

            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_pos=position;
                Log.e("doc adapter","delete pos "+position);
                showstartalert();
            }
        });

        return vi;
    }
    /**
     * If the browser package checked by appInstalledOrNot is present, the intent is pinned to it.
     * Otherwise a toast asks for it, and the unpinned intent still starts, so another app may open
     * the link. Failures such as no activity to handle the link are caught and printed.
     */
    void openlink(String url){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            boolean installed = appInstalledOrNot("com.android.chrome");
            if (installed) {
                browserIntent.setPackage("com.android.chrome");
            } else {
                Toast.makeText(context,"Please Install Chrome browser",Toast.LENGTH_SHORT).show();
            }
            context.startActivity(browserIntent);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException means it
     * is absent.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static class ViewHolder{
        public FontableTextView count,file_name,down_mem,down_client;
        public ImageView delete,upload;

        public ViewHolder(View v){
            count = (FontableTextView)v.findViewById(R.id.count);
            file_name = (FontableTextView)v.findViewById(R.id.file_name);
            upload = (ImageView)v.findViewById(R.id.upload);
            down_client = (FontableTextView)v.findViewById(R.id.down_client);
            down_mem = (FontableTextView)v.findViewById(R.id.down_mem);
            delete = (ImageView)v.findViewById(R.id.delete);
        }
    }

    private void showstartalert() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AppBaseTheme));

        ((Shift_Document_list) context).getLayoutInflater();

        // The dialog is not cancelable, so only Yes or No closes it, and Yes always starts the
        // delete for the row saved in selected_pos.
        alertdialog.setCancelable(false);
        alertdialog.setMessage("Are You sure you want to delete "+documents.get(selected_pos).get("ASDDocumentName")+"?");
        alertdialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // DoCID must be an integer string, or parseInt throws before the task starts.
                new deletedoc(Integer.parseInt(documents.get(selected_pos).get("DoCID"))).execute();

                dialog.cancel();
            }
        });

        alertdialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertdialog.create();
        alert.setTitle("Attention");
        alert.show();
    }

    public class deletedoc extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;
        int docid;
        public deletedoc(int docid) {
            this.docid = docid;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(context, context.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reset to -1 so that a failed call or an unreadable response is never treated as
            // success in onPostExecute.
            status = -1;
            try {

                Map<String, String> params_map = new HashMap<>();
                params_map.put("ASDShiftCtrlNo", ((Shift_Document_list) context).getIntent().getStringExtra("shiftControlCode"));
                params_map.put("Img", "");
                params_map.put("DoCID", String.valueOf(docid));
                // MemberId falls back to an empty string when the preferences hold no memberId.
                params_map.put("MemberId", context.getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                params_map.put("ASDDocumentName", "");
                params_map.put("Flag", "D");

                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.POST_SHIFT_IMAGE_URL, params_map, context);
                    if (response != null) {
                        JSONObject resOb = null;
                        try {
                            // The reply must be a JSON object with an integer Status and a Message
                            // string, or the JSONException is printed and status stays -1.
                            resOb = new JSONObject(response);
                            status = resOb.getInt("Status");
                            // Status 0 and -1 both pass the server's Message to handler_doc under
                            // KEY. Any other status sends nothing, and only 0 leads to the refresh
                            // after the task ends.
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                ((Shift_Document_list) context).handler_doc.sendMessage(msg);
                            } else if (status == -1) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                ((Shift_Document_list) context).handler_doc.sendMessage(msg);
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

            // The returned value is ignored; onPostExecute decides by the status field.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // This runs on the UI thread after doInBackground, so it sees the status that
            // doInBackground wrote.
            C4UMembersHelper.cancelProgressDialog(progressDialog);

            // refresh the document list after a successful delete
            if (status == 0) {
                ((Shift_Document_list) context).handler_refresh.sendEmptyMessage(0);
            }
        }

    }
}
