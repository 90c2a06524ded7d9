/*
 * Pairs a rate table's display text with its id, both strings; the no-argument constructor leaves
 * both null until the setters are called.
 */
package com.ixnevel.c4umembers.model;

public class RateTable {
	String rateTable;
	String rateTableId;

	public RateTable() {
	}

	public RateTable(String rateTable, String rateTableId) {
		super();
		this.rateTable = rateTable;
		this.rateTableId = rateTableId;
	}

	public String getRateTable() {
		return rateTable;
	}

	public void setRateTable(String rateTable) {
		this.rateTable = rateTable;
	}

	public String getRateTableId() {
		return rateTableId;
	}

	public void setRateTableId(String rateTableId) {
		this.rateTableId = rateTableId;
	}
}
