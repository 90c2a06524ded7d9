/*
 * Carries one compliance rule as fixed text and flags, plus a single mutable accepted state. The
 * constructor derives that state from isRestrictShift: a rule that restricts shifts starts
 * unaccepted and must be set accepted later, and any other rule starts accepted.
 * BaseCompliance.isAllRuleAccepted reads this state across its shared list, so one unaccepted
 * restricting rule makes it return false.
 */
package com.ixnevel.c4umembers.model;

public class Compliance {
    private boolean AcceptShifFlag=false;
    private boolean FeedbackNotesFlag=false;
    private boolean SignRequestedFlag=false;
    private boolean FeedbackFileFlag=false;
    private String Title = "";
    private String Message="";
    private boolean isAccepted = false;
    private boolean IsRestrictShift = false;
    private String DocHTTPLocation = "";
    private String AcknowledgementType = "";
    private String RuleID;
    private String DocId;
    /**
     * Has no initializer, but the only constructor always sets it.
     */
    private boolean isClientDocUploaded;

    public Compliance(boolean acceptShifFlag, boolean feedbackNotesFlag, boolean signRequestedFlag, boolean feedbackFileFlag, String title, String message, String ruleID, String docId, String docHTTPLocation, String acknowledgementType, boolean isRestrictShift, boolean isClientDocUploaded) {
        AcceptShifFlag = acceptShifFlag;
        FeedbackNotesFlag = feedbackNotesFlag;
        SignRequestedFlag = signRequestedFlag;
        FeedbackFileFlag = feedbackFileFlag;
        Title = title;
        Message = message;
        RuleID = ruleID;
        DocId = docId;

        // Derived rather than passed in: isRestrictShift true gives false, and false gives true.
        // It reads the parameter, not the field assigned below, so the order of these assignments
        // does not matter.
        isAccepted = !isRestrictShift;
        DocHTTPLocation = docHTTPLocation;
        AcknowledgementType = acknowledgementType;
        IsRestrictShift = isRestrictShift;
        this.isClientDocUploaded = isClientDocUploaded;


    }

    public boolean isClientDocUploaded() {
        return isClientDocUploaded;
    }

    public boolean isRestrictShift() {
        return IsRestrictShift;
    }

    public String getDocHTTPLocation() {
        return DocHTTPLocation;
    }

    public String getAcknowledgementType() {
        return AcknowledgementType;
    }

    //update accept status.
    public void setAccepted(boolean accepted) {
        // This is the only mutator; every other field is fixed once constructed.
        isAccepted = accepted;
    }

    //return accept status.
    public boolean isAccepted() {
        return isAccepted;
    }


    public boolean isAcceptShifFlag() {
        return AcceptShifFlag;
    }

    public boolean isFeedbackNotesFlag() {
        return FeedbackNotesFlag;
    }

    public boolean isSignRequestedFlag() {
        return SignRequestedFlag;
    }

    public boolean isFeedbackFileFlag() {
        return FeedbackFileFlag;
    }

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }

    public String getRuleID() {
        return RuleID;
    }

    public String getDocId() {
        return DocId;
    }

}
