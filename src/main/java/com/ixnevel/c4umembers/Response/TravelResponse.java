/*
 * Plain holder for one journey record: shift and member identifiers, notes, distance, from and to
 * addresses, a journey count and a list of note strings. It carries no Gson annotations, so it is
 * filled by its constructor or setters. The full constructor sets the journey fields but not the
 * shift or member identifiers, which stay null until their setters are called. getTempNotes reads
 * straight from the stored list by index.
 */
package com.ixnevel.c4umembers.Response;

import java.util.ArrayList;
import java.util.List;

public class TravelResponse {

    private String SCDShiftCtrl;
    private String SCDMemberId;
    private String SCDJourneyNotes;
    private String SCDJourneyDistanceInKM;
    private String SCDJourneyFromAddress1;
    private String SCDJourneyToAddress1;
    /**
     * Starts as an empty list, so an instance built with the no-argument constructor has no notes
     * and any getTempNotes call on it throws IndexOutOfBoundsException.
     */
    List <String>noteslist = new ArrayList<String>();
    /**
     * Stored as given; nothing here keeps it equal to the size of noteslist.
     */
    private int journey_count;

    public int getJourney_count() {
        return journey_count;
    }

    public void setJourney_count(int journey_count) {
        this.journey_count = journey_count;
    }

    public TravelResponse() {

    }

    /**
     * The list parameter is a raw List and is assigned by reference, so later changes the caller
     * makes to that list show through getTempNotes; its elements must be Strings for getTempNotes
     * to return them.
     */
    public TravelResponse(String SCDJourneyNotes, String SCDJourneyDistanceInKM, String SCDJourneyFromAddress1, String SCDJourneyToAddress1,int journey_count, List noteslist ) {
        this.SCDJourneyNotes = SCDJourneyNotes;
        this.SCDJourneyDistanceInKM = SCDJourneyDistanceInKM;
        this.SCDJourneyFromAddress1 = SCDJourneyFromAddress1;
        this.SCDJourneyToAddress1 = SCDJourneyToAddress1;
        this.journey_count = journey_count;
        this.noteslist=noteslist;
    }


    /**
     * Valid positions run from 0 to size minus 1; any other index throws IndexOutOfBoundsException
     * from List.get.
     */
    public String getTempNotes(int position) {
        return noteslist.get(position);
    }

    public String getSCDShiftCtrl() {
        return SCDShiftCtrl;
    }
    public void setSCDShiftCtrl(String SCDShiftCtrl) {
        this.SCDShiftCtrl = SCDShiftCtrl;
    }
    public String getSCDMemberId() {
        return SCDMemberId;
    }
    public void setSCDMemberId(String SCDMemberId) {
        this.SCDMemberId = SCDMemberId;
    }
    public String getSCDJourneyNotes() {
        return SCDJourneyNotes;
    }
    public void setSCDJourneyNotes(String SCDJourneyNotes) {
        this.SCDJourneyNotes = SCDJourneyNotes;
    }
    public String getSCDJourneyDistanceInKM() {
        return SCDJourneyDistanceInKM;
    }
    public void setSCDJourneyDistanceInKM(String SCDJourneyDistanceInKM) {
        this.SCDJourneyDistanceInKM = SCDJourneyDistanceInKM;
    }
    public String getSCDJourneyFromAddress1() {
        return SCDJourneyFromAddress1;
    }
    public void setSCDJourneyFromAddress1(String SCDJourneyFromAddress1) {
        this.SCDJourneyFromAddress1 = SCDJourneyFromAddress1;
    }
    public String getSCDJourneyToAddress1() {
        return SCDJourneyToAddress1;
    }
    public void setSCDJourneyToAddress1(String SCDJourneyToAddress1) {
        this.SCDJourneyToAddress1 = SCDJourneyToAddress1;
    }

}
