/*
 * KMLStyle is an immutable record of a parsed KML style. All four values are set once by the
 * constructor and only read afterwards, and they stay as raw text, so callers do any colour or
 * width conversion themselves.
 */
package com.renlerio.marinemate.parser;

/**
 * One KML Style: its id and the colour and width values read inside it, as text.
 */
public class KMLStyle {
	private String styleId;
	private String lineColor;
	private String lineWidth;
	private String polycolor;

	public KMLStyle(String styleId, String lineColor, String lineWidth, String polycolor) {
		this.styleId = styleId;
		this.lineColor = lineColor;
		this.lineWidth = lineWidth;
		this.polycolor = polycolor;
	}

	public String getStyleId() {
		return styleId;
	}

	public String getLineColor() {
		return lineColor;
	}

	public String getLineWidth() {
		return lineWidth;
	}

	public String getPolycolor() {
		return polycolor;
	}
}
