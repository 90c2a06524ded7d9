/*
 * Groups contact data: an email string plus phone, emergency contact and address objects, each
 * readable and replaceable through its accessors.
 */
package com.ixnevel.c4umembers.model;

public class ContactDetail {
    private String email = "";
    /**
     * These three fields are package-private and held by reference, so changes made through a
     * returned object show up here too.
     */
    PhoneContactDetail phoneContactDetail;
    EmergencyContactDetail emergencyContactDetail;
    AddressDetail addressDetail;

    /**
     * Leaves email as the empty string and the three detail objects null, so callers must check or
     * set them before use.
     */
    public ContactDetail(){

    }

    public ContactDetail(String email, PhoneContactDetail phoneContactDetail, EmergencyContactDetail emergencyContactDetail, AddressDetail addressDetail) {
        this.email = email;
        this.phoneContactDetail = phoneContactDetail;
        this.emergencyContactDetail = emergencyContactDetail;
        this.addressDetail = addressDetail;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PhoneContactDetail getPhoneContactDetail() {
        return phoneContactDetail;
    }

    public void setPhoneContactDetail(PhoneContactDetail phoneContactDetail) {
        this.phoneContactDetail = phoneContactDetail;
    }

    public EmergencyContactDetail getEmergencyContactDetail() {
        return emergencyContactDetail;
    }

    public void setEmergencyContactDetail(EmergencyContactDetail emergencyContactDetail) {
        this.emergencyContactDetail = emergencyContactDetail;
    }

    public AddressDetail getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressDetail addressDetail) {
        this.addressDetail = addressDetail;
    }
}
