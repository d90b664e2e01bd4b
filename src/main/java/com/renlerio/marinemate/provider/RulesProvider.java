/*
 * Holds one rule entry as seven strings: id, title, description, status, created and updated
 * dates, and the id of the place it applies to. Each field is stored as given by the constructor
 * or its setter, with no parsing or validation.
 */
package com.renlerio.marinemate.provider;

public class RulesProvider {
	
	private String rulesId;
	private String rulesTilte;
	private String rulesDescription;
	/**
	 * Status is free text. Nothing here limits it to a set of values, so any check on it happens
	 * in the code that reads it.
	 */
	private String rulesStatus;
	private String createdDate;
	private String updatedDate;
	/**
	 * placeId ties the rule to a place by its id string only, so the place itself must be looked
	 * up elsewhere.
	 */
	private String placeId;
	
	public RulesProvider(String rulesId, String rulesTilte,
			String rulesDescription, String rulesStatus, String createdDate,
			String updatedDate, String placeId) {
		super();
		this.rulesId = rulesId;
		this.rulesTilte = rulesTilte;
		this.rulesDescription = rulesDescription;
		this.rulesStatus = rulesStatus;
		this.createdDate = createdDate;
		this.updatedDate = updatedDate;
		this.placeId = placeId;
	}

	public String getRulesId() {
		return rulesId;
	}

	public void setRulesId(String rulesId) {
		this.rulesId = rulesId;
	}

	public String getRulesTilte() {
		return rulesTilte;
	}

	public void setRulesTilte(String rulesTilte) {
		this.rulesTilte = rulesTilte;
	}

	public String getRulesDescription() {
		return rulesDescription;
	}

	public void setRulesDescription(String rulesDescription) {
		this.rulesDescription = rulesDescription;
	}

	public String getRulesStatus() {
		return rulesStatus;
	}

	public void setRulesStatus(String rulesStatus) {
		this.rulesStatus = rulesStatus;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	
	
}
