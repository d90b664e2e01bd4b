/*
 * Parses a KML file off the UI thread and hands the result to a listener on the UI thread. A
 * namespace-aware SAX reader feeds the file to a NavigationSaxHandler, which builds the
 * NavigationDataSet. The file is fixed by the constructor. The listener must be set before
 * execute, because onPostExecute calls it without a null check. Any exception while parsing turns
 * into a null result, which is reported as an error.
 */
package com.renlerio.map;

import android.os.AsyncTask;

import com.renlerio.marinemate.listener.KMLParserListener;
import com.renlerio.marinemate.parser.NavigationDataSet;
import com.renlerio.marinemate.parser.NavigationSaxHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class KMLParser extends AsyncTask<String, Void, NavigationDataSet>{

	private KMLParserListener listener;
	private File kmlFile;
	
	public KMLParser(File data) {
		this.kmlFile = data;
	}
	
	public void setOnResultsListener(KMLParserListener listen){
		listener = listen;
	}
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected NavigationDataSet doInBackground(String... params) {
		// This stays null if any step below throws, since the catch swallows the exception, and
		// that null selects the error callback in onPostExecute.
		NavigationDataSet navSet = null;
		InputStream in = null;
		try {	    
			SAXParserFactory spf =SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp =spf.newSAXParser();
			XMLReader xr =sp.getXMLReader();
			// Do not resolve external entities from the KML file
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			NavigationSaxHandler navSaxHandler=new NavigationSaxHandler();
			xr.setContentHandler(navSaxHandler);
			in = new FileInputStream(kmlFile);
			xr.parse(new InputSource(in));
			navSet = navSaxHandler.getParsedData();
		} catch (Exception e) {
		} finally {
			// This runs after success or failure alike; in is still null when the failure came
			// before the file was opened, and closeQuietly accepts that.
			IOUtils.closeQuietly(in);
		}
		
		return navSet;
	}

	@Override
	protected void onPostExecute(NavigationDataSet result) {
		if(result != null){
			listener.onKMLParsingSuccess(result);
		}else{
			// This branch only runs for a null result, so the error callback always receives null.
			listener.onKMLParsingError(result);
		}
		
		super.onPostExecute(result);
	}
}
