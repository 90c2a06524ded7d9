package com.ixnevel.c4umembers.utility;

import com.ixnevel.c4umembers.model.ContactDetail;

/**
 * The member's contact details as the contact screens share them: the detail read from the service and changed
 * by the screens, the comma list of the parts changed since the last save (null when none), and whether there is
 * something to save.
 */
public class ContactDetailLocator {

	private static final ContactDetailLocator contactDetailLocator = new ContactDetailLocator();

	private ContactDetail contactDetail;
	private String whatChange;
	private boolean saveOrNotFlag;

	private ContactDetailLocator() {
	}

	public static ContactDetailLocator getInstance() {
		return contactDetailLocator;
	}

	public ContactDetail getContactDetail() {
		return contactDetail;
	}

	public void setContactDetail(ContactDetail contactDetail) {
		this.contactDetail = contactDetail;
	}

	public String getWhatChange() {
		return whatChange;
	}

	public void setWhatChange(String whatChange) {
		this.whatChange = whatChange;
	}

	public boolean isSaveOrNotFlag() {
		return saveOrNotFlag;
	}

	public void setSaveOrNotFlag(boolean saveOrNotFlag) {
		this.saveOrNotFlag = saveOrNotFlag;
	}
}
