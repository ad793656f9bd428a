/*
 * Holds the id, the raw JSON a bean was parsed from, and two hooks a subclass overrides when it
 * has nested records.
 */
package com.elnoren.fanya.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A record of the course API. JsonModelParser fills its public fields from the JSON object of the
 * same names, keeps that object, and then calls parseJsonData so a bean reads its nested records.
 * appendUrlParms names the nested fields a request asks for ("&fields=...").
 */
public class BaseGearBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	/**
	 * Transient, so Java serialization keeps the parsed fields but drops this object; after
	 * deserialization getJsonData returns null.
	 */
	private transient JSONObject jsonData;

	public JSONObject getJsonData() {
		return jsonData;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	/** Reads the nested records of getJsonData(); nothing to read by default. */
	public void parseJsonData() {
	}

	/** The nested field lists a request adds after the bean's own fields; none by default. */
	public String appendUrlParms() {
		// Empty, so getAllFields appends nothing; overrides begin with a comma, as Knowledge's
		// does.
		return "";
	}
}
