/*
 * Holds one map section as strings: its id, the region it belongs to, its row and column, and the
 * name of a KML file. Row and column are stored as text, so grid arithmetic needs the caller to
 * parse them first. Nothing here checks that they are numeric or that the file exists.
 */
package com.renlerio.marinemate.provider;

public class SectionProvider {
	private String sectionId;
	private String regionId;
	private String sectionRow;
	private String sectionColumn;
	private String kmlFile;
	
	public SectionProvider(String sectionId, String regionId,
			String sectionRow, String sectionColumn, String kmlFile) {
		super();
		this.sectionId = sectionId;
		this.regionId = regionId;
		this.sectionRow = sectionRow;
		this.sectionColumn = sectionColumn;
		this.kmlFile = kmlFile;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getSectionRow() {
		return sectionRow;
	}

	public void setSectionRow(String sectionRow) {
		this.sectionRow = sectionRow;
	}

	public String getSectionColumn() {
		return sectionColumn;
	}

	public void setSectionColumn(String sectionColumn) {
		this.sectionColumn = sectionColumn;
	}

	public String getKmlFile() {
		return kmlFile;
	}

	public void setKmlFile(String kmlFile) {
		this.kmlFile = kmlFile;
	}

}
