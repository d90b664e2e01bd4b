/*
 * Holds one acknowledgement record as seven strings: id, title, description, web link, logo, and
 * created and updated dates. The constructor sets every field in parameter order, and each field
 * has a plain getter and setter. Because all arguments are strings, swapping two of them compiles
 * without error and only shows up in the data.
 */
package com.renlerio.marinemate.provider;

public class AckProvider {
	private String ackId;
	private String ackTitle;
	private String ackDescription;
	private String ackWeblink;
	private String ackLogo;
	private String ackCreatedDate;
	private String ackUpdatedDate;

	/**
	 * Nothing is parsed or checked here. The dates, link and logo are stored exactly as passed,
	 * null included, and any conversion is left to the code that reads them.
	 */
	public AckProvider(String ackId, String ackTitle, String ackDescription,
			String ackWeblink, String ackLogo, String ackCreatedDate,
			String ackUpdatedDate) {
		super();
		this.ackId = ackId;
		this.ackTitle = ackTitle;
		this.ackDescription = ackDescription;
		this.ackWeblink = ackWeblink;
		this.ackLogo = ackLogo;
		this.ackCreatedDate = ackCreatedDate;
		this.ackUpdatedDate = ackUpdatedDate;
	}

	public String getAckId() {
		return ackId;
	}

	public void setAckId(String ackId) {
		this.ackId = ackId;
	}

	public String getAckTitle() {
		return ackTitle;
	}

	public void setAckTitle(String ackTitle) {
		this.ackTitle = ackTitle;
	}

	public String getAckDescription() {
		return ackDescription;
	}

	public void setAckDescription(String ackDescription) {
		this.ackDescription = ackDescription;
	}

	public String getAckWeblink() {
		return ackWeblink;
	}

	public void setAckWeblink(String ackWeblink) {
		this.ackWeblink = ackWeblink;
	}

	public String getAckLogo() {
		return ackLogo;
	}

	public void setAckLogo(String ackLogo) {
		this.ackLogo = ackLogo;
	}

	public String getAckCreatedDate() {
		return ackCreatedDate;
	}

	public void setAckCreatedDate(String ackCreatedDate) {
		this.ackCreatedDate = ackCreatedDate;
	}

	public String getAckUpdatedDate() {
		return ackUpdatedDate;
	}

	public void setAckUpdatedDate(String ackUpdatedDate) {
		this.ackUpdatedDate = ackUpdatedDate;
	}

}
