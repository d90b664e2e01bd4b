package com.renlerio.marinemate.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileToJson {

	/**
	 * Reads the whole file as UTF-8 text and parses it as one JSON object.
	 */
	public static JSONObject extractDBData(File file) throws IOException, JSONException {
		InputStream is = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return new JSONObject(out.toString("UTF-8"));
	}
}
