/*
 * Carries one set of compliance values to be saved: document id, rule id, feedback message and two
 * image strings, one for a signature and one for a compliance image. Every field starts as an
 * empty string, so the no-argument constructor leaves no nulls, but the five-value constructor and
 * the setters store whatever they are given, null included.
 */
package com.ixnevel.c4umembers.model;

public class complianceSaveData
{
	public complianceSaveData()
	{}
	
private String DocumentID = "";
	
	private String RuleID = "";
	
	private String FeedbackMsg = "";
	
	private String MbrSignImg = "";
	
	private String MbrComplianceImg = "";
	
	public complianceSaveData(String documentID, String ruleID, String feedbackMsg, String mbrSignImg,String mbrComplianceImg) {
		super();
		this.DocumentID = documentID;
		this.RuleID = ruleID;
		this.FeedbackMsg = feedbackMsg;
		this.MbrSignImg = mbrSignImg;
		this.MbrComplianceImg = mbrComplianceImg;
	}

	public String getDocumentID() {
		return DocumentID;
	}

	public String getRuleID() {
		return RuleID;
	}

	public String getFeedbackMsg() {
		return FeedbackMsg;
	}
	
	public String getMbrSignImg() {
		return MbrSignImg;
	}

	public String getMbrComplianceImg() {
		return MbrComplianceImg;
	}
	
	public void setDocumentID(String documentID) {
		this.DocumentID = documentID;
	}

	public void setRuleID(String ruleID) {
		this.RuleID = ruleID;
	}

	public void setFeedbackMsg(String feedbackMsg) {
		this.FeedbackMsg = feedbackMsg;
	}
	
	public void setMbrSignImg(String MbrSignImg) {
		this.MbrSignImg = MbrSignImg;
	}

	public void setMbrComplianceImg(String MbrComplianceImg) {
		this.MbrComplianceImg = MbrComplianceImg;
	}
}
