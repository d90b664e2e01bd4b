/*
 * Holds one notice as eight strings: id, title, description, live, expiry and post dates, and the
 * ids of the region and place it belongs to. Values are only stored, never parsed or checked. The
 * dates keep whatever text form the caller gives, and nothing here compares the live date against
 * the expiry date.
 */
package com.renlerio.marinemate.provider;

public class NoticeProvider {
	private String noticeId;
	private String noticeTitle;
	private String noticeDescription;
	private String noticeLiveDate;
	private String noticeExpiryDate;
	private String noticePostDate;
	/**
	 * regionId and placeId link a notice to other records by id value only; no object reference is
	 * kept.
	 */
	private String regionId;
	private String placeId;
	
	/**
	 * Parameter order matches field order. Since every parameter is a String, passing the live and
	 * expiry dates the wrong way round compiles and goes unnoticed.
	 */
	public NoticeProvider(String noticeId, String noticeTitle,
			String noticeDescription, String noticeLiveDate,
			String noticeExpiryDate, String noticePostDate, String regionId,
			String placeId) {
		super();
		this.noticeId = noticeId;
		this.noticeTitle = noticeTitle;
		this.noticeDescription = noticeDescription;
		this.noticeLiveDate = noticeLiveDate;
		this.noticeExpiryDate = noticeExpiryDate;
		this.noticePostDate = noticePostDate;
		this.regionId = regionId;
		this.placeId = placeId;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeDescription() {
		return noticeDescription;
	}
	public void setNoticeDescription(String noticeDescription) {
		this.noticeDescription = noticeDescription;
	}
	public String getNoticeLiveDate() {
		return noticeLiveDate;
	}
	public void setNoticeLiveDate(String noticeLiveDate) {
		this.noticeLiveDate = noticeLiveDate;
	}
	public String getNoticeExpiryDate() {
		return noticeExpiryDate;
	}
	public void setNoticeExpiryDate(String noticeExpiryDate) {
		this.noticeExpiryDate = noticeExpiryDate;
	}
	public String getNoticePostDate() {
		return noticePostDate;
	}
	public void setNoticePostDate(String noticePostDate) {
		this.noticePostDate = noticePostDate;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
}
