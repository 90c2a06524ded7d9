/*
 * Keeps one profile Bitmap in a singleton created when the class loads, so screens can share it;
 * getProfilePic returns null until set.
 */
package com.ixnevel.c4umembers.utility;

import android.graphics.Bitmap;

public class ProfilePicLocator {

	private  static ProfilePicLocator profileLocator=new ProfilePicLocator();
	private ProfilePicLocator(){}
	
	public static ProfilePicLocator getInstance(){
		return profileLocator;
	}
	
	

	private Bitmap profilePic;

	public Bitmap getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(Bitmap profilePic) {
		this.profilePic = profilePic;
	}
}
