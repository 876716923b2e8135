package xyz.zallavel.gglec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xyz.zallavel.gglec.exception.NotLoggedInException;
import xyz.zallavel.gglec.type.Book;
import xyz.zallavel.gglec.type.BookSearchResult;
import xyz.zallavel.gglec.type.BorrowedBook;
import xyz.zallavel.gglec.type.PossInfo;

/**
 * Every job of the library, through GGLec, against the portal stand-in in stubs/.
 */
class GGLecTest {
    /**
     * The child process running stubs/PortalStub.java, kept so that stopStub can destroy it.
     */
    private static Process stub;
    private static GGLec gglec;

    @BeforeAll
    static void startStub() throws Exception {
        // Launches with the running JVM's own java command, falling back to plain "java" on the
        // PATH when that command is not known.
        String java = ProcessHandle.current().info().command().orElse("java");
        stub = new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "stubs/PortalStub.java", "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8)).readLine();
        System.setProperty("gglec.base", line.substring(line.indexOf("http")));
        gglec = GGLec.getInstance();
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    /**
     * Logging out first gives a fresh session whatever user an earlier test left behind, and the
     * assertion stops the test at once if the login is refused.
     */
    private static void loginAs(String id, String pwd) throws Exception {
        gglec.logout();
        assertTrue(gglec.login(id, pwd));
    }

    @Test
    void sessionIsOpenedAndASavedOneCanBeSetBack() throws Exception {
        assertNotNull(gglec.getSessionID());
        loginAs("student1", "pass1234");
        String saved = gglec.getSessionID();
        gglec.setSessionID("UNKNOWN");
        assertFalse(gglec.isLoggedIn());
        gglec.setSessionID(saved);
        assertTrue(gglec.isLoggedIn());
    }

    @Test
    void loginChecksThePassword() throws Exception {
        // Starts logged out so that a login left by an earlier test cannot hide the failed
        // attempt.
        gglec.logout();
        assertFalse(gglec.login("student1", "wrong"));
        assertFalse(gglec.isLoggedIn());
        assertTrue(gglec.login("student1", "pass1234"));
        assertTrue(gglec.isLoggedIn());
    }

    @Test
    void logoutReplacesTheSession() throws Exception {
        loginAs("student1", "pass1234");
        String before = gglec.getSessionID();
        assertTrue(gglec.logout());
        assertNotEquals(before, gglec.getSessionID());
        assertFalse(gglec.isLoggedIn());
    }

    @Test
    void searchSchoolReadsAllPages() throws Exception {
        assertEquals(Map.of("한빛중학교", "7010001", "한빛고등학교", "7010002", "한빛초등학교", "7010003"),
                gglec.searchSchool("한빛"));
        assertTrue(gglec.searchSchool("없는학교").isEmpty());
    }

    @Test
    void setSchoolGivesItsName() throws Exception {
        assertEquals("한빛고등학교", gglec.setSchool("7010002"));
        // getSchool, given the current session, returns the name of the school that setSchool just
        // stored in that session.
        assertEquals("한빛고등학교", gglec.getSchool(gglec.getSessionID()));
    }

    @Test
    void searchBookFindsTheSetSchoolsBooks() throws Exception {
        gglec.setSchool("7010001");
        List<BookSearchResult> books = gglec.searchBook("민음사");
        assertEquals(2, books.size());
        BookSearchResult first = books.get(0);
        assertEquals(List.of("37043311", "데미안", "헤르만 헤세", "민음사", "853-헤53ㄷ"),
                List.of(first.code, first.title, first.author, first.publisher, first.callNo));
        assertTrue(gglec.searchBook("코스모스").isEmpty(), "held only by another school");
    }

    @Test
    void bookDetailOrNullForAnUnknownCode() throws Exception {
        gglec.setSchool("7010001");
        Book book = gglec.getBookDetail("37043310");
        assertTrue(book.img.endsWith("/images/cover/37043310.jpg") && book.img.startsWith("http"));
        // The price keeps its unit text, as in 9800원, rather than being turned into a number.
        assertEquals(List.of("9788932917245", "어린 왕자", "생텍쥐페리", "열린책들", "152 p. ; 20 cm", "863-생83ㅇ", "9800원"),
                List.of(book.isbn, book.title, book.author, book.publisher, book.shape, book.callNo, book.price));
        assertFalse(book.description.isEmpty());
        // The detail also carries holdings: here the two copies of 37043310 at 7010001.
        assertEquals(2, book.possInfo.size());
        // An unknown control number yields null rather than an empty Book.
        assertNull(gglec.getBookDetail("99999999"));
    }

    @Test
    void holdingsFollowTheLoans() throws Exception {
        gglec.setSchool("7010001");
        List<PossInfo> copies = gglec.getPossInfo("37043310");
        assertEquals(2, copies.size());
        PossInfo lent = copies.get(0);
        PossInfo free = copies.get(1);
        assertEquals(List.of("1", "EM0001", "대출중", "863-생83ㅇ", "종합자료실"),
                List.of(lent.bookNo, lent.regNo, lent.status, lent.callNo, lent.location));
        assertFalse(lent.expReturnDate.isEmpty());
        assertEquals("대출가능", free.status);
        // A free copy has an empty expected return date, not null.
        assertEquals("", free.expReturnDate);
    }

    @Test
    void borrowedBooksOfTheUser() throws Exception {
        loginAs("student1", "pass1234");
        List<BorrowedBook> books = gglec.getBorrowedBooks();
        assertEquals(2, books.size());
        BorrowedBook first = books.get(0);
        assertEquals(List.of("어린 왕자", "생텍쥐페리", "열린책들", ""),
                List.of(first.title, first.author, first.publisher, first.returnDate));
        assertNotNull(first.extend);
    }

    @Test
    void returnedBooksOverAllPages() throws Exception {
        loginAs("student1", "pass1234");
        List<BorrowedBook> books = gglec.getReturnedBooks();
        assertEquals(List.of("동물농장", "자바의 정석", "어린 왕자"), books.stream().map(b -> b.title).toList());
        assertEquals("2026-03-12", books.get(0).returnDate);
    }

    @Test
    void loanListsNeedALogin() throws Exception {
        gglec.logout();
        // Both lists throw rather than return empty when no one is logged in.
        assertThrows(NotLoggedInException.class, gglec::getBorrowedBooks);
        assertThrows(NotLoggedInException.class, gglec::getReturnedBooks);
    }

    @Test
    void extendMovesTheDueDateOnce() throws Exception {
        loginAs("student2", "pass5678");
        BorrowedBook loan = gglec.getBorrowedBooks().get(0);
        String due = LocalDate.parse(loan.expReturnDate).plusDays(7).toString();
        assertTrue(gglec.extendBorrowedBook(loan.extend).contains(due));
        assertEquals(due, gglec.getBorrowedBooks().get(0).expReturnDate);
        // The extended copy belongs to school 7010002, so that school must be set before its
        // holdings are read.
        gglec.setSchool("7010002");
        assertEquals(due, gglec.getPossInfo("37043314").get(0).expReturnDate);
        // A second extension of the same loan is refused, and the portal's message comes back
        // unchanged.
        assertEquals("이미 연장한 도서입니다.", gglec.extendBorrowedBook(loan.extend));
    }
}
