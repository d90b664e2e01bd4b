/*
 * Holds one place as string fields for id, name, latitude, longitude, description, region id,
 * marker id and image, plus a reserve flag. The constructor takes the eight strings but not the
 * flag. The flag starts false and changes only through setReserve, so code that builds places from
 * data must set it in a second step.
 */
package com.renlerio.marinemate.provider;

public class PlacesProvider {
	private String placeId;
	private String placeName;
	/**
	 * Coordinates are kept as text. Callers that need numbers must parse them and handle text that
	 * is not a valid number.
	 */
	private String placeLatitude;
	private String placeLongitude;
	private String placeDescription;
	private String regionId;
	private String markerId;
	private String image;
	private boolean isReserve;
	
	public PlacesProvider(String placeId, String placeName,
			String placeLatitude, String placeLongitude,
			String placeDescription, String regionId, String markerId, String image) {
		super();
		this.placeId = placeId;
		this.placeName = placeName;
		this.placeLatitude = placeLatitude;
		this.placeLongitude = placeLongitude;
		this.placeDescription = placeDescription;
		this.regionId = regionId;
		this.markerId = markerId;
		this.image = image;
		this.isReserve = false;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getPlaceLatitude() {
		return placeLatitude;
	}

	public void setPlaceLatitude(String placeLatitude) {
		this.placeLatitude = placeLatitude;
	}

	public String getPlaceLongitude() {
		return placeLongitude;
	}

	public void setPlaceLongitude(String placeLongitude) {
		this.placeLongitude = placeLongitude;
	}

	public String getPlaceDescription() {
		return placeDescription;
	}

	public void setPlaceDescription(String placeDescription) {
		this.placeDescription = placeDescription;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The getter uses the boolean is-prefix form, so the accessor pair is isReserve and
	 * setReserve.
	 */
	public boolean isReserve() {
		return isReserve;
	}

	public void setReserve(boolean isReserve) {
		this.isReserve = isReserve;
	}
	
}
