package xyz.zallavel.gglec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import xyz.zallavel.gglec.exception.NotLoggedInException;
import xyz.zallavel.gglec.type.Book;
import xyz.zallavel.gglec.type.BookSearchResult;
import xyz.zallavel.gglec.type.BorrowedBook;
import xyz.zallavel.gglec.type.PossInfo;
import xyz.zallavel.gglec.utils.BorrowExtend;
import xyz.zallavel.gglec.utils.Parser;

/**
 * A class to handle a connection to gglec.go.kr.
 *
 * @see Parser
 *
 */
public class GGLec {
    private String sessionID;

    private GGLec() { }

    private static class Singleton {
        private static final GGLec instance = new GGLec();
    }

    /**
     * get a object of gglec.go.kr.
     * @return object
     * @throws UncheckedIOException if no session can be opened
     * @see GGLec
     */
    public static GGLec getInstance() {
        GGLec gglec = Singleton.instance;
        if (gglec.sessionID == null) {
            try {
                gglec.sessionID = Parser.newSessionID();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gglec;
    }

    /**
     * Logs in to gglec.go.kr.
     * @param id ID
     * @param pwd Password
     * @return result
     * @throws IOException
     */
    public boolean login(String id, String pwd) throws IOException {
        if (this.isLoggedIn()) {
            return this.isLoggedIn();
        }

        sessionID = Parser.login(id, pwd);
        return this.isLoggedIn();
    }

    /**
     * Logs out to gglec.go.kr.
     * @return result
     * @throws IOException
     */
    public boolean logout() throws IOException {
        sessionID = Parser.logout(sessionID);
        return !this.isLoggedIn();
    }

    /**
     * Check the status of login.
     * @return result
     * @throws IOException
     */
    public boolean isLoggedIn() throws IOException {
        return Parser.isLoggedIn(sessionID);
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Get list of school.
     * The key is school's name adn the value is school code.
     * @param schoolName School name to search
     * @return List of school
     * @throws IOException
     */
    public Map<String, String> searchSchool(String schoolName) throws IOException {
        return Parser.searchSchool(schoolName);
    }

    /**
     * set a school.
     * @param schoolCode School code
     * @return School name set successfully
     * @throws IOException
     * @see searchSchool
     */
    public String setSchool(String schoolCode) throws IOException {
        Parser.setSchool(this.sessionID, schoolCode);

        return this.getSchool(this.sessionID);
    }

    /**
     * Get name of school which set.
     * @param sessionID session id
     * @return School name
     * @throws IOException
     */
    public String getSchool(String sessionID) throws IOException {
        return Parser.getSchool(sessionID);
    }

    /**
     * Get list of book which include query.
     * @param query query to search
     * @return List of book
     * @throws IOException
     * @see BookSearchResult
     */
    public List<BookSearchResult> searchBook(String query) throws IOException {
        return Parser.searchBook(this.sessionID, query);
    }

    /**
     * Get a detail information of book.
     * @param bookCode the book code
     * @return Object of book
     * @see Book
     * @throws IOException
     */
    public Book getBookDetail(String bookCode) throws IOException {
        return Parser.getBookDetail(this.sessionID, bookCode);
    }

    /**
     * Get information of possession
     * @param bookCode the book code
     * @return Object of possession information
     * @see PossInfo
     * @throws IOException
     */
    public List<PossInfo> getPossInfo(String bookCode) throws IOException {
        return Parser.getPossInfo(Parser.getSchoolCode(this.sessionID), bookCode);
    }

    /**
     * Try to extend the expires date of borrowed book.
     * @param extend Object of BorrowExtend
     * @return Result message
     * @throws IOException
     */
    public String extendBorrowedBook(BorrowExtend extend) throws IOException {
    	return extend.fire(this.sessionID);
    }

    /**
     * Get list of borrowed book
     * @throws IOException
     * @throws NotLoggedInException
     * @see BorrowedBook
     */
    public List<BorrowedBook> getBorrowedBooks() throws IOException, NotLoggedInException {
        if (!this.isLoggedIn()) {
            throw new NotLoggedInException();
        }

        return Parser.getBorrowedBooks(this.sessionID);
    }

    /**
     * Get list of returned book
     * @throws IOException
     * @see BorrowedBook
     * @throws NotLoggedInException
     */
    public List<BorrowedBook> getReturnedBooks() throws IOException, NotLoggedInException {
        if (!this.isLoggedIn()) {
            throw new NotLoggedInException();
        }

        return Parser.getReturnedBooks(this.sessionID);
    }
}
