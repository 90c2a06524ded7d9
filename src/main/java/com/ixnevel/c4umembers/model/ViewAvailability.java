/*
 * Holds one availability entry: am, pm and ns default to 3, while standBy, doubleShift, ams, pms
 * and nss default to 0, plus a notes string. copy builds a new entry from all nine values, and
 * isBooked reports whether any of ams, pms or nss equals exactly 1.
 */
package com.ixnevel.c4umembers.model;

public class ViewAvailability {
	private int am = 3;
	private int pm = 3;
	private int ns = 3;
	private  int standBy;
	private  int doubleShift;
	private  int ams;
	private  int pms;
	private  int nss;
	private  String notes;
	
	public ViewAvailability() {
	}

	public ViewAvailability(int am, int pm, int ns, int standBy,
			int doubleShift, int ams, int pms, int nss, String notes) {
		super();
		this.am = am;
		this.pm = pm;
		this.ns = ns;
		this.standBy = standBy;
		this.doubleShift = doubleShift;
		this.ams = ams;
		this.pms = pms;
		this.nss = nss;
		this.notes = notes;
	}

	/** A separate entry with the same values, so that edits to it leave this one as it is. */
	public ViewAvailability copy() {
		return new ViewAvailability(am, pm, ns, standBy, doubleShift, ams, pms, nss, notes);
	}

	public int getAm() {
		return am;
	}

	public void setAm(int am) {
		this.am = am;
	}

	public int getPm() {
		return pm;
	}

	public void setPm(int pm) {
		this.pm = pm;
	}

	public int getNs() {
		return ns;
	}

	public void setNs(int ns) {
		this.ns = ns;
	}

	public int getStandBy() {
		return standBy;
	}

	public void setStandBy(int standBy) {
		this.standBy = standBy;
	}

	public int getDoubleShift() {
		return doubleShift;
	}

	public void setDoubleShift(int doubleShift) {
		this.doubleShift = doubleShift;
	}

	public int getAms() {
		return ams;
	}

	public void setAms(int ams) {
		this.ams = ams;
	}

	public int getPms() {
		return pms;
	}

	public void setPms(int pms) {
		this.pms = pms;
	}

	public int getNss() {
		return nss;
	}

	public void setNss(int nss) {
		this.nss = nss;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * Only the value 1 counts. With ams 0, pms 1 and nss 2 this returns true, while ams 2, pms 0
	 * and nss 2 returns false. am, pm and ns are not consulted.
	 */
	public boolean isBooked() {
		return ((ams == 1) || (pms == 1) || (nss == 1));
	}
	
}
