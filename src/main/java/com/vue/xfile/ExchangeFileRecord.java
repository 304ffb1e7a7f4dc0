package com.vue.xfile;

/**
 * A named row of field values in a section of an exchange file.
 */
public class ExchangeFileRecord {

	private final String name;

	private final String[] fields;

	public ExchangeFileRecord(String name, String[] fields) {
		this.name = name;
		// Copied here and in getFields, so a record can't be changed once made.
		this.fields = fields.clone();
	}

	public String getName() {
		return name;
	}

	/** @return the value of the field at the index, or null if the record has no such field */
	public String getField(int index) {
		// An out-of-range index gives null rather than throwing.
		return index >= 0 && index < fields.length ? fields[index] : null;
	}

	public String[] getFields() {
		return fields.clone();
	}

}
