package com.drarelio.api.iminect;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Background task of ImiDevice: doTask() runs on the AsyncTask thread. An IOException from it is
 * logged and the task ends with IMI_FAILURE.
 */
abstract class ImiLoaderTask extends AsyncTask<Void, Void, Integer> {

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			return doTask();
		} catch (IOException e) {
			ImiLog.e("ImiLoaderTask", "doTask failed", e);
			return ImiErrorCode.IMI_FAILURE.toNative();
		}
	}

	protected abstract int doTask() throws IOException;
}
