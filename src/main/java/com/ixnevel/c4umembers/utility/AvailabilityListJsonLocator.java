package com.ixnevel.c4umembers.utility;

import com.ixnevel.c4umembers.model.MyShifts;
import com.ixnevel.c4umembers.model.ViewAvailability;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the last loads parsed, for the screens that read it afterwards: the availability by date
 * (MM/dd/yyyy) and the member's shifts by row id.
 */
public class AvailabilityListJsonLocator {

	private static AvailabilityListJsonLocator instance;

	private final Map<String, ViewAvailability> viewAvailabilityMap = new HashMap<String, ViewAvailability>();
	private final Map<String, MyShifts> myShiftsMap = new HashMap<String, MyShifts>();

	private AvailabilityListJsonLocator() {
	}

	public static synchronized AvailabilityListJsonLocator getInstance() {
		if (instance == null) {
			instance = new AvailabilityListJsonLocator();
		}
		return instance;
	}

	public Map<String, ViewAvailability> getViewAvailabilityMap() {
		return viewAvailabilityMap;
	}

	public Map<String, MyShifts> getMyShiftsMap() {
		return myShiftsMap;
	}
}
