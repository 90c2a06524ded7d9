package com.ixnevel.c4umembers.utility;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.lanriria.noc.members.R;

import java.util.Map;

/**
 * Calls the service off the main thread behind a progress dialog and hands the answer (null on failure) to the
 * listener with the caller's id.
 */
public class AsyncCommon<T> extends AsyncCommonWithoutProgress<T> {

	private final Context ctx;
	private ProgressDialog progressDialog;

	public AsyncCommon(Context ctx, AsyncTaskCompleteListener<String> listener, Map<String, String> params, int id) {
		super(ctx, listener, params, id);
		this.ctx = ctx;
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
	protected void onPostExecute(String result) {
		C4UMembersHelper.cancelProgressDialog(progressDialog);
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		C4UMembersHelper.cancelProgressDialog(progressDialog);
	}
}
