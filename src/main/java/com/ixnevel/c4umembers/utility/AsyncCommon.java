package com.ixnevel.c4umembers.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.lanriria.noc.members.R;

import java.util.Map;

/**
 * Calls the service off the main thread behind a progress dialog and hands the answer (null on failure) to the
 * listener with the caller's id.
 */
public class AsyncCommon<T> extends AsyncTask<String, Void, String> {

	private final Context ctx;
	private final AsyncTaskCompleteListener<String> listener;
	private final Map<String, String> params;
	private final int id;
	private ProgressDialog progressDialog;

	public AsyncCommon(Context ctx, AsyncTaskCompleteListener<String> listener, Map<String, String> params, int id) {
		this.ctx = ctx;
		this.listener = listener;
		this.params = params;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = C4UMembersHelper.progressDialog(ctx, ctx.getString(R.string.loading_dialog));
			progressDialog.show();
		} catch (Exception e) {
			progressDialog = null;
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return WebServiceHelper.executeWebService(urls[0], params, ctx);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		C4UMembersHelper.cancelProgressDialog(progressDialog);
		listener.onTaskComplete(result, id);
	}

	@Override
	protected void onCancelled() {
		C4UMembersHelper.cancelProgressDialog(progressDialog);
	}
}
