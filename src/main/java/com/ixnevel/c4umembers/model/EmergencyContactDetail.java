/*
 * Holds one emergency contact as five strings: home, work and mobile numbers, a name and a
 * relationship. The full constructor sets them all together, and setters change them one by one.
 * Numbers are kept as strings, so leading zeros and symbols survive, but no format is checked.
 */
package com.ixnevel.c4umembers.model;

public class EmergencyContactDetail {

    private String emergencyHomeNo;
    private String emergencyWorkNo;
    private String emergencyMobileNo;
    private String emergencyName;
    private String emergencyRelationship;

    /**
     * Leaves every field null, unlike ContactDetail's email, which defaults to empty; readers must
     * handle null.
     */
    public EmergencyContactDetail(){

    }

    /**
     * Argument order is home, work and mobile, then name and relationship. All five are Strings,
     * so swapping two still compiles.
     */
    public EmergencyContactDetail(String emergencyHomeNo, String emergencyWorkNo, String emergencyMobileNo, String emergencyName, String emergencyRelationship) {
        this.emergencyHomeNo = emergencyHomeNo;
        this.emergencyWorkNo = emergencyWorkNo;
        this.emergencyMobileNo = emergencyMobileNo;
        this.emergencyName = emergencyName;
        this.emergencyRelationship = emergencyRelationship;
    }

    public String getEmergencyHomeNo() {
        return emergencyHomeNo;
    }

    public void setEmergencyHomeNo(String emergencyHomeNo) {
        this.emergencyHomeNo = emergencyHomeNo;
    }

    public String getEmergencyWorkNo() {
        return emergencyWorkNo;
    }

    public void setEmergencyWorkNo(String emergencyWorkNo) {
        this.emergencyWorkNo = emergencyWorkNo;
    }

    public String getEmergencyMobileNo() {
        return emergencyMobileNo;
    }

    public void setEmergencyMobileNo(String emergencyMobileNo) {
        this.emergencyMobileNo = emergencyMobileNo;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getEmergencyRelationship() {
        return emergencyRelationship;
    }

    public void setEmergencyRelationship(String emergencyRelationship) {
        this.emergencyRelationship = emergencyRelationship;
    }
}
