/*
 * One row of the borrow list page, used for both current and returned loans.
 */
package xyz.zallavel.gglec.type;

import xyz.zallavel.gglec.utils.BorrowExtend;

/**
 * Class of borrowed book.
 * 
 */
public class BorrowedBook {
    /**
     * These three are the first three slash-separated parts of the first cell.
     */
    public final String title;
    public final String author;
    public final String publisher;
    public final String loanDate;
    public final String expReturnDate;
    public final String returnDate;
    /**
     * Null for returned books; check before passing it to extendBorrowedBook.
     */
    public final BorrowExtend extend;

    public BorrowedBook(String title, String author, String publisher,
                        String loanDate, String expReturnDate, String returnDate,
                        BorrowExtend extend) {
        super();
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.loanDate = loanDate;
        this.expReturnDate = expReturnDate;
        this.returnDate = returnDate;
        this.extend = extend;
    }
}
