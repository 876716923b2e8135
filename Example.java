/*
 * Example: uses the library as a caller would, against the portal stand-in in stubs/.
 * Start the stand-in first (see README), then run: mvn -q compile exec:exec
 */
import java.util.List;
import java.util.Map;

import xyz.zallavel.gglec.GGLec;
import xyz.zallavel.gglec.type.Book;
import xyz.zallavel.gglec.type.BookSearchResult;
import xyz.zallavel.gglec.type.BorrowedBook;
import xyz.zallavel.gglec.type.PossInfo;

/**
 * Walks a caller through the library in the order it needs: log in, pick a school, search and
 * inspect books, then read and extend loans.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        GGLec gglec = GGLec.getInstance();
        System.out.println("session: " + gglec.getSessionID());
        // Log in before the loan lists below, because they throw NotLoggedInException when no one
        // is logged in.
        System.out.println("login: " + gglec.login("student1", "pass1234"));

        Map<String, String> schools = gglec.searchSchool("한빛");
        System.out.println("schools: " + schools);
        // searchSchool maps school names to codes, so looking up the name gives the code that
        // setSchool takes. The book search below is scoped to the school set here.
        System.out.println("school set: " + gglec.setSchool(schools.get("한빛중학교")));

        for (BookSearchResult result : gglec.searchBook("민음사")) {
            System.out.println("book: " + result.code + " | " + result.title + " | " + result.author
                    + " | " + result.publisher + " | " + result.callNo);
        }

        Book book = gglec.getBookDetail("37043310");
        System.out.println("detail: " + book.title + " | " + book.author + " | " + book.publisher + " | " + book.isbn
                + " | " + book.shape + " | " + book.callNo + " | " + book.price + " | " + book.img + " | " + book.description);
        for (PossInfo copy : gglec.getPossInfo("37043310")) {
            System.out.println("copy: " + copy.bookNo + " | " + copy.regNo + " | " + copy.status + " | "
                    + copy.callNo + " | " + copy.location + " | " + copy.expReturnDate);
        }

        // The list is kept in a variable because the extension further down reuses its first
        // entry.
        List<BorrowedBook> borrowed = gglec.getBorrowedBooks();
        for (BorrowedBook loan : borrowed) {
            // A current loan has an empty returnDate, so its due date is printed instead.
            System.out.println("borrowed: " + loan.title + " | " + loan.loanDate + " | due " + loan.expReturnDate);
        }
        for (BorrowedBook loan : gglec.getReturnedBooks()) {
            System.out.println("returned: " + loan.title + " | " + loan.loanDate + " | returned " + loan.returnDate);
        }
        System.out.println("extend: " + gglec.extendBorrowedBook(borrowed.get(0).extend));
        // Concatenation runs left to right, so logout() finishes before getSessionID(), and the
        // printed ID is the replacement session.
        System.out.println("logout: " + gglec.logout() + ", new session: " + gglec.getSessionID());
    }
}
