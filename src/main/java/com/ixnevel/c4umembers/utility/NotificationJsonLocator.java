package com.ixnevel.c4umembers.utility;

/**
 * Holds the push notification that opened the app, until the inbox has shown it: its message (a JSON array whose
 * first element has Title, Message and, for the members service's notifications, SMSId) and the id of its
 * device-stored copy.
 */
public class NotificationJsonLocator {

	private static final NotificationJsonLocator instance = new NotificationJsonLocator();

	private String message;
	private String localSMSId;

	private NotificationJsonLocator() {
	}

	public static NotificationJsonLocator getInstance() {
		return instance;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLocalSMSId() {
		return localSMSId;
	}
}
