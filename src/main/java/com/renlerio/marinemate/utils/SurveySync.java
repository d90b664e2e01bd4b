/*
 * Sends one set of survey answers to the server off the main thread and reports the outcome to a
 * SurveyListener. The constructor captures the answers and the target URL. doInBackground builds a
 * JSON payload, posts it as a form field and lets a response handler record the outcome in the
 * shared message field. onPostExecute then passes that outcome to the listener on the UI thread.
 * Because message starts as "error", only a well-formed success reply changes it.
 */
package com.renlerio.marinemate.utils;

import android.os.AsyncTask;

import com.renlerio.marinemate.listener.SurveyListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SurveySync extends AsyncTask<String, Void, String> {

	private InputStream is = null;
	private JSONObject element;
	/**
	 * Carries the result out of the response handler.
	 */
	private String message = "error";
	private String regionId;
	private String ageGroup;
	private String typeOfVessel;
	private String reasonOfVessel;
	private String saftyEquipment;
	private String surveyUrl;
	private SurveyListener listener;

	public SurveySync(String id,String age,String vesselType,String vesselReason, String equipment,String url) {

		this.regionId = id;
		this.ageGroup = age;
		this.typeOfVessel = vesselType;
		this.reasonOfVessel = vesselReason;
		this.saftyEquipment = equipment;
		this.surveyUrl = url;
	}
	
	/**
	 * Must be called before execute, because onPostExecute calls the listener without a null
	 * check.
	 */
	public void setOnResultListener(SurveyListener listen) {
		listener = listen;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// The execute params are ignored; everything sent comes from the constructor fields.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for
			// waiting for data.
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(surveyUrl);

		    try {
		    	
		    	// The credential fields and the survey answers go into one JSON object, which is
		    	// later sent as the requestData form field.
		    	element = new JSONObject();
		    	element.put("api_users", "API_USER_PLACEHOLDER");
		        element.put("api_password", "API_PASSWORD_PLACEHOLDER");
		        element.put("region", regionId);
		        element.put("age_group", ageGroup);
		        element.put("type_of_vessel", typeOfVessel);
		        element.put("reason_of_vessel", reasonOfVessel);
		        element.put("safety_equipment", saftyEquipment);
	            
	        } catch (JSONException e) {
	        	
	        	message = "error";
	        }
		    
			// The credentials are sent twice: as their own form fields and again inside
			// requestData.
			nameValuePairs.add(new BasicNameValuePair("api_users", "API_USER_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("api_password", "API_PASSWORD_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("requestData", element.toString()));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Runs inside httpClient.execute on the background thread; its return value is unused,
			// and the outcome is written to message instead.
			ResponseHandler responseHandler = new ResponseHandler() {

				@Override
				public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

					try {

						is = response.getEntity().getContent();

						// read json
						String json = IOUtils.toString(is);

						try {
							JSONObject obj = new JSONObject(json);
							// Success needs both keys present, with Result equal to ok and message
							// equal to success, ignoring case; any other reply leaves message as
							// error.
							if (obj.has("Result") && obj.has("message")	&& obj.getString("Result").equalsIgnoreCase("ok") && obj.getString("message").equalsIgnoreCase("success")) {
								message = "success";
							}

						} catch (JSONException e) {
							message = "error";
						}

					} catch (MalformedURLException e) {
						message = "error";
					} catch (Exception e) {
						message = "error";
					}

					return null;
				}

			};

			// Blocks until the response has been handled or a timeout or I/O failure is thrown;
			// the catches below turn any such failure into error.
			httpClient.execute(httpPost, responseHandler);

		} catch (UnsupportedEncodingException e) {
			message = "error";		
		} catch (ClientProtocolException e) {
			message = "error";
		} catch (IOException e) {
			message = "error";
		}

		return message;
	}

	@Override
	protected void onPostExecute(String result) {

		// Runs on the UI thread; only the exact string success goes to onSurveySuccess, and
		// anything else goes to onSurveyError.
		if(result.equals("success")){
			listener.onSurveySuccess(result);
		}else{
			listener.onSurveyError(result);
		}
		
		super.onPostExecute(result);
	}
	
}
