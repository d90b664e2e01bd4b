/*
 * Background task that POSTs the last sync date and API user fields to the given URL. It streams a
 * 200 response body into a file under MarineMate on external storage and then reports success or
 * error to the listener on the UI thread. message starts as "error" and becomes "success" only
 * after the whole body is written, so any exception or non-200 status gives the error callback.
 * setOnResultsListener must be called before execute, because onPostExecute calls the listener
 * without a check.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.renlerio.marinemate.database.DBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadHelper extends AsyncTask<String, Void, String> {

	private DownloadListener listener;

	private Context thisActivity;
	private String fileName;
	private BufferedOutputStream outStream;
	private FileOutputStream fileStream;
	private BufferedInputStream inStream;
	private File outFile;
	private InputStream is = null;
	
	private DBHelper dbHelp;

	private final int DOWNLOAD_BUFFER_SIZE = 1024;

	/**
	 * Result passed to onPostExecute; any value other than "error" counts as success.
	 */
	private String message = "error";

	private String url;

	/**
	 * Folder relative to the external storage directory; getRootPath creates it when needed.
	 */
	private String FILE_ROOT_PATH = "/MarineMate/";

	/**
	 * u is the POST target and name is the file name written inside the download folder.
	 */
	public DownloadHelper(Context con, String u, String root, String name) {

		thisActivity = con;
		url = u;
		fileName = name;
	}

	public void setOnResultsListener(DownloadListener listen) {

		listener = listen;
	}

	@Override
	protected String doInBackground(String... params) {

		HttpPost httpPost;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		try {
			 
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, AppConstants.connectionTimeOutDuration);
            HttpConnectionParams.setSoTimeout(httpParameters, AppConstants.socketTimeOutDuration);
             
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			httpPost = new HttpPost(url);
			String strDate = "";

			dbHelp = new DBHelper(thisActivity);

			strDate = dbHelp.getLastSyncDate();

			// A missing or empty last sync date is sent as an empty last_requested_date.
			if (strDate == null || strDate.equalsIgnoreCase("")) {
				strDate = "";
			}

			// Slash separators in the stored date are sent as dashes.
			strDate = strDate.replaceAll("/", "-");
			// request parameters
			nameValuePairs.add(new BasicNameValuePair(AppConstants.KEY_DV, AppConstants.VAL_DV));
			nameValuePairs.add(new BasicNameValuePair("last_requested_date", strDate));
			nameValuePairs.add(new BasicNameValuePair("api_users", "API_USER_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("api_password", "API_PASSWORD_PLACEHOLDER"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			/**
			 * Writes the response body to the output file. An error answer, such as a 404 page, is
			 * not saved, and the download reports an error.
			 * */
			httpClient.execute(httpPost, new ResponseHandler<Object>() {

				@Override
				public Object handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					try {
						// A non-OK status returns before the file is touched, leaving message as
						// "error" and any existing file in place.
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return null;
						}
						is = response.getEntity().getContent();

						inStream = new BufferedInputStream(is);

						// Any existing file is deleted first, so a successful download fully
						// replaces it.
						File f = new File(getRootPath() + "/" + fileName);

						if (f.exists()) {
							f.delete();
						}

						byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

						int bufferSize;
						outFile = new File(getRootPath() + "/" + fileName);

						fileStream = new FileOutputStream(outFile);
						outStream = new BufferedOutputStream(fileStream,
								DOWNLOAD_BUFFER_SIZE);

						// read returns -1 at end of stream; each chunk of up to 1024 bytes is
						// written as it arrives.
						while (true) {

							bufferSize = inStream.read(data, 0, data.length);

							if (bufferSize < 0) {
								break;
							}
							outStream.write(data, 0, bufferSize);

						}

						outStream.close();
						fileStream.close();
						inStream.close();
						// Set only after every stream closed without error, so a failure mid-copy
						// still reports an error.
						message = "success";

					} catch (MalformedURLException me) {
						message = "error";
					} catch (FileNotFoundException e) {
						message = "error";
					} catch (Exception e) {
						message = "error";
					} finally {
						// Also runs on exception paths so the streams get closed; closeQuietly
						// ignores streams that are already closed.
						IOUtils.closeQuietly(outStream);
						IOUtils.closeQuietly(inStream);
					}
					
					return null;
				}
			});

		} catch (UnsupportedEncodingException e1) {
			message = "error";
		} catch (ClientProtocolException e) {
			message = "error";
		} catch (IOException e) {
			message = "error";
		}
		return message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// result is never null, because doInBackground always returns message.
		if (result.equals("error")) {
			listener.onContentDownloadError("Error");
		} else {
			listener.onContentDownloadSuccess("Success");
		}
		super.onPostExecute(result);
	}

	/**
	 * Returns the download directory on external storage, creating it if needed
	 * 
	 * @return absolute path of the download directory
	 */
	private String getRootPath() {

		// The folder is created on demand, so the first download works even when MarineMate does
		// not yet exist.
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, FILE_ROOT_PATH);

		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
}
