/*
 * Holds storage paths, the download endpoint, request keys and network timeouts shared across the
 * app. Static getters build file paths under a MarineMate folder on external storage.
 */
package com.renlerio.marinemate.utils;

import android.os.Environment;
import android.widget.TabHost;

import java.io.File;

public class AppConstants {
	
	static public String FILE_ROOT_PATH = Environment.getExternalStorageDirectory()+"/MarineMate/";
	static public String ZIP_NAME = "marine.zip";
	static public String TEXT_FILE_NAME = "response.txt";

	public static String ZIP_URL = "http://api-host.example/api/";
	
	static public final String KEY_DV = "dv";
	static public final String VAL_DV = "v1";
	
	static public TabHost tabInstance = null;
	static public int deviceCompitibility = 0;
	
	
    public static final int connectionTimeOutDuration = 10000;  // Time out duration 10 sec
    public static final int socketTimeOutDuration = 15000;  // Time out duration 15 sec
	
	static public String getDownloadContentURL() {
		return ZIP_URL;
	}
	
	static public String getRootPath() {

		return FILE_ROOT_PATH;
	}
	
	static public String getZipName(){
		return ZIP_NAME;
	}
    
	static public String getZipPath() {
		
		// Joins the root folder and zip name, giving the root folder followed by marine.zip.
		return FILE_ROOT_PATH + ZIP_NAME;
	}
	
	static public String getDBDataFile() {
		
		return FILE_ROOT_PATH + TEXT_FILE_NAME;
	}
	
	public static void deleteImageSDCard(String strPath){
		try{
			// strPath is relative to the root folder. A missing file does nothing, and any
			// exception is swallowed.
			File f = new File(getRootPath()+strPath);
			if(f.exists()){
				f.delete();
			}	    
		}catch(Exception ex){
			
		}
	}
}
