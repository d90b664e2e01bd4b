/*
 * RegionProvider is an immutable pair of a region id and its display name, both set in the
 * constructor and only read afterwards.
 */
package com.renlerio.marinemate.provider;

/**
 * One row of the region list offered by the survey.
 */
public class RegionProvider {
	private String regionId;
	private String regionName;

	public RegionProvider(String regionId, String regionName) {
		super();
		this.regionId = regionId;
		this.regionName = regionName;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}
}
