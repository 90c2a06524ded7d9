/*
 * Holds as constants the JSON key names read from web service replies. Every field is implicitly
 * public, static and final, so a class that implements the interface, such as the availability
 * fragment, can write STATUS or DATE without a prefix. Values must match the server's keys
 * exactly, because org.json lookups are case-sensitive, and a wrong value makes getString or
 * getInt throw JSONException for a missing key.
 */
package com.ixnevel.c4umembers.interfaces;

/**
 * Interface which contains parameters which used for Json parsing.
 */
public interface WebServiceJsonInterface {

    /**
     * Read as an integer by the availability fragment, where 0 means success.
     */
    String STATUS = "Status";
    String MESSAGE = "Message";
    String MEMBER_NAME = "MemberName";
    String MEMBER_EMAIL = "MemberEmail";
    String EMAIL = "Email";
    String PROFILE_DETAIL = "MbrDtl";
    String QUALIFICATION = "Qual";
    String GENDER = "Gnder";
    /**
     * Same value as MESSAGE, so either name reads the same key.
     */
    String Message_2 = "Message";
    String PREFERRED_NAME = "PName";
    String TITLE = "Title";
    String FIRST_NAME = "FName";
    String MY_SHIFT_DETAIL = "MbrShiftDtl";
    String DISTANCE = "Distance";
    String TIME = "Time";
    String SAHCltCode1 = "SAHCltCode1";
    String SHIFT_COUNT = "ShiftCount";
    /**
     * Holds the array text that the availability fragment's parseJson walks.
     */
    String MEMBER_DAYS = "MemberDays";
    /**
     * Key of each day's date; its value is used unchanged as a map key and must be in MM/dd/yyyy
     * form to be shown.
     */
    String DATE = "Dt";
    /**
     * AM, PM and NS are each read as an integer code per day.
     */
    String AM = "AM";
    String PM = "PM";
    String NS = "NS";
    String CompanyCode = "CompanyCode";
    String DS = "DS";
    String SB = "SB";
    String AMS = "AMS";
    String PMS = "PMS";
    String NSS = "NSS";
    String SHIFT_TYPE = "ShiftType";
    String EXPERT_DESC = "ExpertDesc";
    String MbrTimeSht = "MbrTimeSht";
    String WrkHr = "WrkHr";
    String SMSId = "SMSId";
    String SMSDate = "SMSDate";
    /**
     * Same value as TITLE, so either name reads the same key.
     */
    String Title = "Title";
    String SMSTime = "SMSTime";
    String MbrNotification = "MbrNotification";
    String SMSIfShiftCtrlNo = "SMSIfShiftCtrlNo";
    String CompDetails = "CompDetails";
    String ACRDCoTradName = "ACRDCoTradName";
    String ACRDCoTerms = "ACRDCoTerms";
    String ACRDCoEmail = "ACRDCoEmail";
    String ACRDCoCopyrightsCo = "ACRDCoCopyrightsCo";
    String ACRDCoCustName = "ACRDCoCustName";
    String ACRDCoAppServiceProdLink = "ACRDCoAppServiceProdLink";
    String ACRDCoAppServiceTestLink = "ACRDCoAppServiceTestLink";
    String ACRDCoSuppliedBy = "ACRDCoSuppliedBy";
    String ACRDCoABN = "ACRDCoABN";
    String ACRDCoCustCode = "ACRDCoCustCode";
    String ACRDCoAboutUs = "ACRDCoAboutUs";
    String ACRDCoFax = "ACRDCoFax";
    String ACRDAppTitle = "ACRDAppTitle";
    String ACRDInstagramLink = "ACRDInstagramLink";
    String ACRDLicensetoUser = "ACRDLicensetoUser";
    String ACRDCandidateIUrl = "ACRDCandidateIUrl";
    String ACRDFacebookLink = "ACRDFacebookLink";
    String ACRDYoutubeLink = "ACRDYoutubeLink";
    String ACRDCoCallCentre = "ACRDCoCallCentre";
    String ACRDCoPostal = "ACRDCoPostal";
    String ACRDTwitterLink = "ACRDTwitterLink";
    String ACRDAppSubTitle = "ACRDAppSubTitle";
    String ACRDBlogLink = "ACRDBlogLink";
    String ACRDCoAddress = "ACRDCoAddress";
    String ACRDCoSwitch = "ACRDCoSwitch";
    String AppTitle = "AppTitle";
    String AppSubTitle = "AppSubTitle";
    String ACRDContactPersonName = "ACRDContactPersonName";
    String ACRDContactPersonEmailID = "ACRDContactPersonEmailID";
    String ACRDContactPersonPhone = "ACRDContactPersonPhone";
    String ACRDContactPersonPosition = "ACRDContactPersonPosition";
    /**
     * The value is spelled as shown, and it is this value that gets looked up, not the constant's
     * name.
     */
    String SHIFT_CONTROL_NO = "ShifCrtlNos";
    String DESIGNATION = "DesName";
    String DESIGNATION_ID = "DesID";
    String PROFESSIONAL_ID = "ProfHId";
    String SUB_NAME = "SubName";
    String LAST_NAME = "LName";

    /*
     * Parameter for getting the shift information
     */
    String SHIFTS_DATE = "ShiftDate";


    /*
     * Parameters for Single Shift Status
     */
    String SAH_SHIFT_CONTROL_NO = "SAHShiftCtrl";
    /**
     * Same value as SAHCltName below, so both names read the same key.
     */
    String SAH_SHIFT_CLIENT_NAME = "SAHCltName";
    String SAH_SHIFT_DATE = "SAHShiftDate";
    String LocFuncDesc = "LocFuncDesc";
    String SAHCltCode = "SAHCltCode";
    String SAHCltName = "SAHCltName";
    String SAHCltGaestro = "SAHCltGaestro";
    String SAHCltDelCode = "SAHCltDelCode";
    String SAHDelName = "SAHDelName";
    String SAHClientInfection = "SAHClientInfection";
    String SAHClientInfectionDesc = "SAHClientInfectionDesc";
    String SAHShiftCode = "SAHShiftCode";
    String SAHQualCode = "SAHQualCode";
    String SAHExpertCode = "SAHExpertCode";
    String SAHExpertDesc = "SAHExpertDesc";
    String SAHShiftStTime = "SAHShiftStTime";
    String SAHShiftEnTime = "SAHShiftEnTime";
    String SAHInterfaceTransactionId = "SAHInterfaceTransactionId";
    String BreakMins = "BreakMins";
    String IsAutoDocketRequired = "IsAutoDocketRequired";
    String SMDShiftAssignStTime = "SMDShiftAssignStTime";
    String SMDShiftAssignEnTime = "SMDShiftAssignEnTime";
    String SHIFT_AM = "ShiftAM";
    String SHIFT_AM_DESC = "ShiftAMDesc";
    String SHIFT_PM = "ShiftPM";
    String SHIFT_PM_DESC = "ShiftPMDesc";
    String SHIFT_NS = "ShiftNS";
    String SHIFT_NS_DESC = "ShiftNSDesc";


    //For Client Details

    String ClientDetails = "ClientDetails";

    String AppIsLicenseExpired = "AppIsLicenseExpired";
    String Base64Logo = "Base64Logo";
    String Base64MobileLogo = "Base64MobileLogo";
    String MobileLogo = "MobileLogo";
    String AppServiceLink = "AppServiceLink";
}
