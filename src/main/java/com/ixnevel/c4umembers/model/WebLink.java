package com.ixnevel.c4umembers.model;

/** A named web address of the web-links screen. */
public class WebLink {

	private final String name;
	private final String link;

	public WebLink(String name, String link) {
		this.name = name;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
