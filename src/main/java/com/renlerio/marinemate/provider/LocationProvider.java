/*
 * Wraps a single region id string, set at construction and changeable through its setter.
 */
package com.renlerio.marinemate.provider;

public class LocationProvider {
	private String regionId;

	public LocationProvider(String regionId) {
		super();
		this.regionId = regionId;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

}
