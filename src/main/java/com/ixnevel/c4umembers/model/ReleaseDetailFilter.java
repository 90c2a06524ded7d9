/*
 * Keeps one shared set of filter options and chosen positions: four lists of Country entries
 * (client, shift type, qualification, expertise), each with an int selection. getInstance returns
 * the single instance created when the class loads. The getters hand back the live lists for
 * callers to fill, and resetLists and clearselection empty the lists and zero the selections.
 */
package com.ixnevel.c4umembers.model;

import java.util.ArrayList;
import java.util.List;

public class ReleaseDetailFilter {
	private static ReleaseDetailFilter releaseDetailFilter = new ReleaseDetailFilter();
	
	private List<Country> clientList = new ArrayList<Country>();
	private List<Country> shifttypeList = new ArrayList<Country>();
	private List<Country> qualificationList = new  ArrayList<Country>();
	private List<Country> expertiseList = new ArrayList<Country>();
	
	/**
	 * Selections start at 0, the value clearselection restores; they are plain ints not tied to
	 * the list sizes.
	 */
	private int clientselection = 0;	
	private int shiftselection = 0;
	private int qualselection = 0;
	private int expertiseselection = 0;
	

	public static ReleaseDetailFilter getInstance()
	{
		return releaseDetailFilter;
	}
	
	public int getClientselection() {
		return clientselection;
	}
	public void setClientselection(int clientselection) {
		this.clientselection = clientselection;
	}
	public int getShiftselection() {
		return shiftselection;
	}
	public void setShiftselection(int shiftselection) {
		this.shiftselection = shiftselection;
	}
	public int getQualselection() {
		return qualselection;
	}
	public void setQualselection(int qualselection) {
		this.qualselection = qualselection;
	}
	public int getExpertiseselection() {
		return expertiseselection;
	}
	public void setExpertiseselection(int expertiseselection) {
		this.expertiseselection = expertiseselection;
	}
	public List<Country> getClientList() {
		return clientList;
	}
	
	public List<Country> getShifttypeList() {
		return shifttypeList;
	}
	
	public List<Country> getQualificationList() {
		return qualificationList;
	}
	
	public List<Country> getExpertiseList() {
		return expertiseList;
	}
	
	/**
	 * Empties the lists in place rather than replacing them, so references already handed out stay
	 * attached to the shared lists.
	 */
	public void resetLists(){
		clientList.clear();
		shifttypeList.clear();
		qualificationList.clear();
		expertiseList.clear();
	}
	
	public void clearselection()
	{
		clientselection = 0 ;	
		shiftselection = 0;
		qualselection = 0;
		expertiseselection = 0;
	}
}
