/*
 * One row of Parser.searchBook's result table, one field per cell.
 */
package xyz.zallavel.gglec.type;

/**
 * Book search result information class.
 * 
 */
public class BookSearchResult {
    /**
     * Text between the first and last single quote of the row link's onclick, used as bookCode.
     */
    public final String code;
    public final String title;
    public final String author;
    public final String publisher;
    public final String callNo;

    public BookSearchResult(String code, String title, String author,
                            String publisher, String callNo) {
        this.code = code;
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.callNo = callNo;
    }
}
