/*
 * Placemark is a mutable record that a KML reader fills one field at a time while it walks a
 * single placemark element. The title, style reference, colours, width, region id and boundary
 * text arrive through setters. The two descriptions instead grow through append calls and become
 * strings only when read. Values are kept as raw KML text, and no conversion happens here.
 */
package com.renlerio.marinemate.parser;

/**
 * One KML placemark. Colours are KML aabbggrr text, and boundaries are the coordinates text
 * ("lon,lat,height" pairs separated by spaces).
 */
public class Placemark {
	private String title;
	/**
	 * The style reference, which a reader can use to find the matching KMLStyle for its colours
	 * and width.
	 */
	private String style;
	private String lineColor;
	private String lineWidth;
	private String polyColor;
	private String regionId;
	private String outerBoundery;
	private String innerBoundry;
	/**
	 * Built by appends, so text that arrives in several pieces joins into one string in the order
	 * it came.
	 */
	private StringBuffer description = new StringBuffer();
	private StringBuffer flyDescription = new StringBuffer();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLineColor() {
		return lineColor;
	}

	public void setLineColor(String lineColor) {
		this.lineColor = lineColor;
	}

	public String getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(String lineWidth) {
		this.lineWidth = lineWidth;
	}

	public String getPolyColor() {
		return polyColor;
	}

	public void setPolyColor(String polyColor) {
		this.polyColor = polyColor;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getOuterBoundery() {
		return outerBoundery;
	}

	public void setOuterBoundery(String outerBoundery) {
		this.outerBoundery = outerBoundery;
	}

	public void setInnerBoundry(String innerBoundry) {
		this.innerBoundry = innerBoundry;
	}

	/**
	 * Each call adds to what is already there and never replaces it.
	 */
	public void appendDescription(String text) {
		description.append(text);
	}

	public void appendFlyDescription(String text) {
		flyDescription.append(text);
	}

	public String getFlyDescription() {
		// Gives a new String of everything appended so far, or an empty string if nothing was
		// appended.
		return flyDescription.toString();
	}
}
