/*
 * Holds a document's name, title, start and end dates, reference number and url as strings, all
 * read through getters after construction.
 */
package com.ixnevel.c4umembers.model;

public class MemberDocumentData {

    /**
     * There are no setters, so these values change only by building a new object.
     */
    private String documentname, documenttitle, startdate, enddate, referenceno,url;

    public String getUrl() {
        return url;
    }

    public MemberDocumentData(String documentname, String documenttitle, String startdate, String enddate, String referenceno,String url) {
        this.documentname = documentname;
        this.documenttitle = documenttitle;
        this.startdate = startdate;
        this.enddate = enddate;
        this.referenceno = referenceno;
        this.url = url;
    }


    /**
     * Leaves url null, so getUrl returns null for documents built this way and callers must check
     * for it.
     */
    public MemberDocumentData(String documentname, String documenttitle, String startdate, String enddate, String referenceno) {
        this.documentname = documentname;
        this.documenttitle = documenttitle;
        this.startdate = startdate;
        this.enddate = enddate;
        this.referenceno = referenceno;
    }


    public String getDocumentname() {
        return documentname;
    }

    public String getDocumenttitle() {
        return documenttitle;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getReferenceno() {
        return referenceno;
    }

}
