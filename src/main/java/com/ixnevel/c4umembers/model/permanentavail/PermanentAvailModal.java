/*
 * One weekday's availability: the weekday, a status code and three slot values am, pm and ns. The
 * single constructor sets every field, so the defaults of 4 are always replaced. setDayStatus
 * writes one value to all three slots, and getDayData turns the record into one readable line.
 */
package com.ixnevel.c4umembers.model.permanentavail;

public class PermanentAvailModal {
    private String weekday;
    private int status;
    private int am=4,pm=4,ns=4;

    public PermanentAvailModal(String weekday,int status,int am,int pm,int ns){
        this.weekday=weekday;
        this.status=status;
        this.am=am;
        this.pm=pm;
        this.ns=ns;
    }

    public String getWeekday() {
        return weekday;
    }

    public int getStatus() {
        return status;
    }

    public int getAm() {
        return am;
    }

    public int getPm() {
        return pm;
    }

    public int getNs() {
        return ns;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAm(int am) {
        this.am = am;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public void setNs(int ns) {
        this.ns = ns;
    }

    /**
     * Sets the status and gives all three slots the same value, e.g. (1, 2) yields status 1 with
     * am, pm and ns all 2.
     */
    public void setDayStatus(int status,int daystatus) {
        this.status = status;
        this.am=daystatus;
        this.pm = daystatus;
        this.ns=daystatus;
    }
    /**
     * For status 1 and slots 2, 3, 4 this returns "St 1, AM 2, PM 3, NS 4".
     */
    public String getDayData(){
        return "St "+status+","+" AM "+am+","+" PM "+pm+","+" NS "+ns;
    }
}
