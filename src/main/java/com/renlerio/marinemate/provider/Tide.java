/*
 * Holds one entry of the tide or VHF list: id, place name, latitude, longitude and the name of the
 * page file to show for it, all as strings.
 */
package com.renlerio.marinemate.provider;

public class Tide {
	private String tidesId;
	private String tidesPlace;
	private String tidesLatitude;
	private String tidesLongitude;
	private String tidesFileName;

	/**
	 * TidesList builds these from the JSON keys id, title, latitude, longitude and filename, in
	 * that order. It then shows tidesPlace in the list and passes tidesPlace and tidesFileName on
	 * to TideDetails.
	 */
	public Tide(String tidesId, String tidesPlace, String tidesLatitude,
			String tidesLongitude, String tidesFileName) {
		super();
		this.tidesId = tidesId;
		this.tidesPlace = tidesPlace;
		this.tidesLatitude = tidesLatitude;
		this.tidesLongitude = tidesLongitude;
		this.tidesFileName = tidesFileName;
	}
	
	public String getTidesId() {
		return tidesId;
	}

	public void setTidesId(String tidesId) {
		this.tidesId = tidesId;
	}
	
	public String getTidesPlace() {
		return tidesPlace;
	}

	public void setTidesPlace(String tidesPlace) {
		this.tidesPlace = tidesPlace;
	}

	public String getTidesLatitude() {
		return tidesLatitude;
	}

	public void setTidesLatitude(String tidesLatitude) {
		this.tidesLatitude = tidesLatitude;
	}

	public String getTidesLongitude() {
		return tidesLongitude;
	}

	public void setTidesLongitude(String tidesLongitude) {
		this.tidesLongitude = tidesLongitude;
	}

	public String getTidesFileName() {
		return tidesFileName;
	}

	public void setTidesFileName(String tidesFileName) {
		this.tidesFileName = tidesFileName;
	}
}
