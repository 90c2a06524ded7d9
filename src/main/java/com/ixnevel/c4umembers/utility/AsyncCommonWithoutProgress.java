package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;

import java.util.Map;

/** Calls the service off the main thread and hands the answer (null on failure) to the listener with the caller's id. */
public class AsyncCommonWithoutProgress<T> extends AsyncTask<String, Void, String> {

	private final Context ctx;
	private final AsyncTaskCompleteListener<String> listener;
	private final Map<String, String> params;
	private final int id;

	public AsyncCommonWithoutProgress(Context ctx, AsyncTaskCompleteListener<String> listener,
			Map<String, String> params, int id) {
		this.ctx = ctx;
		this.listener = listener;
		this.params = params;
		this.id = id;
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
		listener.onTaskComplete(result, id);
	}
}
