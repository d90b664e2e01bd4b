/*
 * FileToJson reads a file from disk and parses its whole text as one JSON object. A read failure
 * surfaces as IOException, and text that is malformed or not a JSON object surfaces as
 * JSONException.
 */
package com.renlerio.marinemate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileToJson {

	/**
	 * Reads the whole file as UTF-8 text and parses it as one JSON object.
	 */
	public static JSONObject extractDBData(File file) throws IOException, JSONException {
		InputStream is = new FileInputStream(file);
		String text = IOUtils.toString(is, "UTF-8");
		is.close();
		return new JSONObject(text);
	}
}
