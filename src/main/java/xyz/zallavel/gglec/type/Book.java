/*
 * Holds one book's detail page, built by Parser.getBookDetail from labelled dd entries plus the
 * holdings list of the session's school.
 */
package xyz.zallavel.gglec.type;

import java.util.List;

/**
 * Class of Detail information about a book.
 * 
 */
public class Book {
    /**
     * Absolute src of the cover entry's first child; falls back to the first dd when no cover
     * label appears.
     */
    public final String img;
    /**
     * Each stays null when no dd's preceding label matches it.
     */
    public final String isbn;
    public final String title;
    public final String author;
    public final String publisher;
    public final String shape;
    public final String callNo;
    public final String price;
    public final String description;
    public final List<PossInfo> possInfo;

    public Book(String img, String isbn, String title, String author,
                String publisher, String shape, String callNo, String price,
                String description, List<PossInfo> possInfo) {
        this.img = img;
        this.isbn = isbn;
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.shape = shape;
        this.callNo = callNo;
        this.price = price;
        this.description = description;
        this.possInfo = possInfo;
    }
}
