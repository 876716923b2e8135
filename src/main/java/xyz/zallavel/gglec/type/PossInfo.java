/*
 * One copy held by a school, filled in column order from a row of the holdings table.
 */
package xyz.zallavel.gglec.type;

/**
 * Class of possession information.
 * 
 */
public class PossInfo {
    public final String bookNo;
    public final String regNo;
    public final String status;
    public final String callNo;
    public final String location;
    public final String expReturnDate;

    /**
     * Arguments follow the table's six cells left to right, so reordering columns means reordering
     * these parameters.
     */
    public PossInfo(String bookNo, String regNo, String status, String callNo, String location, String expReturnDate) {
        super();
        this.bookNo = bookNo;
        this.regNo = regNo;
        this.status = status;
        this.callNo = callNo;
        this.location = location;
        this.expReturnDate = expReturnDate;
    }
}
