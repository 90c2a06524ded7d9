package com.ixnevel.c4umembers.utility;

/** Holds the members-service link that the client info gave. */
public class ClientInfoLocator {

	private static final ClientInfoLocator clientInfoLocator = new ClientInfoLocator();

	private String appServiceURL;

	private ClientInfoLocator() {
	}

	public static ClientInfoLocator getInstance() {
		return clientInfoLocator;
	}

	public void setAppServiceURL(String appServiceURL) {
		this.appServiceURL = appServiceURL;
	}
}
