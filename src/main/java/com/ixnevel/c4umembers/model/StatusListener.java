/*
 * Acts as a static registry of one-method callbacks: five interfaces, each with a single
 * no-argument onSuccess, and one static slot per interface. A setter stores a listener and the
 * matching getter returns it to whoever calls onSuccess. Each slot holds one listener, so setting
 * a new one replaces the old. A getter returns null until its setter has been called, so callers
 * must check before invoking onSuccess.
 */
package com.ixnevel.c4umembers.model;

public class StatusListener {
	
	public static releaseDetailsComplianceListener getReleaseDetailsComplianceListener() {
		return releaseDetailsComplianceListener;
	}

	public static void setReleaseDetailsComplianceListener(
			releaseDetailsComplianceListener releaseDetailsComplianceListener) {
		StatusListener.releaseDetailsComplianceListener = releaseDetailsComplianceListener;
	}

	public static myShiftDetailsComplianceListener getMyShiftDetailsComplianceListener() {
		return myShiftDetailsComplianceListener;
	}

	public static void setMyShiftDetailsComplianceListener(
			myShiftDetailsComplianceListener myShiftDetailsComplianceListener) {
		StatusListener.myShiftDetailsComplianceListener = myShiftDetailsComplianceListener;
	}

	public static myShiftComplianceListener getMyShiftComplianceListener() {
		return myShiftComplianceListener;
	}

	public static void setMyShiftComplianceListener(
			myShiftComplianceListener myShiftComplianceListener) {
		StatusListener.myShiftComplianceListener = myShiftComplianceListener;
	}

	/**
	 * Static fields live as long as the class is loaded, so a registered listener stays referenced
	 * until it is replaced or set to null.
	 */
	private static myShiftDetailsComplianceListener myShiftDetailsComplianceListener;
	private static myShiftComplianceListener myShiftComplianceListener;

	public static GroupListener getGroupListener() {
		return groupListener;
	}

	public static void setGroupListener(GroupListener groupListener) {
		StatusListener.groupListener = groupListener;
	}

	private static GroupListener groupListener;

	public static releaseComplianceListener getReleaseComplianceListener() {
		return releaseComplianceListener;
	}

	public static void setReleaseComplianceListener(releaseComplianceListener releaseComplianceListener) {
		StatusListener.releaseComplianceListener = releaseComplianceListener;
	}

	private static releaseComplianceListener releaseComplianceListener;
	private static releaseDetailsComplianceListener releaseDetailsComplianceListener;

	public interface releaseComplianceListener {
		public void onSuccess();
	}
	
	public interface releaseDetailsComplianceListener {
		public void onSuccess();
	}
	
	public interface myShiftComplianceListener {
		public void onSuccess();
	}
	public interface myShiftDetailsComplianceListener {
		public void onSuccess();
	}	
	

	public interface GroupListener {
		public void onSuccess();
	}
}
