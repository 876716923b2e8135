package xyz.zallavel.gglec.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import xyz.zallavel.gglec.type.Book;
import xyz.zallavel.gglec.type.BookSearchResult;
import xyz.zallavel.gglec.type.BorrowedBook;
import xyz.zallavel.gglec.type.PossInfo;
import xyz.zallavel.gglec.var.URL;

/**
 * A parser class.
 * Parse the html and returns the necessary information.
 * 
 */
public class Parser {
    public static String newSessionID() throws IOException {
        return Jsoup.connect(URL.MAIN)
                .execute()
                .cookie("JSESSIONID");
    }

    /**
     * Log in to gglec.go.kr.
     * @param id User id
     * @param pwd User password
     * @return sessionID
     * @throws IOException
     */
    public static String login(String id, String pwd) throws IOException {
        String sessionID = Jsoup.connect(URL.LOGINPAGE)
                .execute()
                .cookie("JSESSIONID");
        
        Jsoup.connect(URL.LOGIN)
                .cookie("JSESSIONID", sessionID)
                .data("userid", id)
                .data("passwd", pwd)
                .data("s_id", id)
                .data("s_pwd", pwd)
                .post();
        
        // returns the received session id.
        return sessionID;
    }
    
    /**
     * Log out to gglec.go.kr.
     * @param sessionID session id
     * @return new session id
     * @throws IOException
     */
    public static String logout(String sessionID) throws IOException {
        Connection.Response res = Jsoup.connect(URL.LOGOUT)
                .method(Connection.Method.POST)
                .cookie("JSESSIONID", sessionID)
                .execute();
        
        return res.cookie("JSESSIONID");
    }

    /**
     * Check the status of login
     * @param sessionID session id
     * @return  result bolean
     * @throws IOException
     */
    public static boolean isLoggedIn(String sessionID) throws IOException {
        Document doc = Jsoup.connect(URL.MAIN)
                .cookie("JSESSIONID", sessionID)
                .get();
        
        return (doc.select(".gnb a:contains(로그아웃)").size() > 0);
    }
    
    /**
     * Get list of school
     * The key is school's name adn the value is school code.
     * @param schoolName School name to search
     * @return List of school
     * @throws IOException
     */
    public static Map<String, String> searchSchool(String schoolName) throws IOException {
        Document doc;
        Map<String, String> schoolCode = new HashMap<>();
        int index = 1;
        
        do {
            doc = Jsoup.connect(URL.SCHOOLLIST)
                    .data("currentPage", Integer.toString(index++))
                    .data("schoolSearch", schoolName)
                    .post();
            
            Elements elements = doc.select(".left>a");
            for (Element element: elements) {
                Pattern pattern = Pattern.compile("schoolCode=([0-9]+)");
                Matcher matcher = pattern.matcher(element.attr("href"));
                matcher.find();
                schoolCode.put(element.text(), matcher.group(1));
            }
        } while (doc.select(".left>a").size() > 1);
        
        
        return schoolCode;
    }
    
    /**
     * set school
     * @param sessionID session id
     * @param schoolCode school code
     * @throws IOException
     * @see searchSchool
     */
    public static void setSchool(String sessionID, String schoolCode) throws IOException {
    	Jsoup.connect(URL.SCHOOLSET + schoolCode)
                .cookie("JSESSIONID", sessionID)
                .get();        
    }
    
    /**
     * Get name of school which set
     * @param sessionID session id
     * @return School name
     * @throws IOException
     */
    public static String getSchool(String sessionID) throws IOException {
        Document doc = Jsoup.connect(URL.SCHOOLSEARCH)
                .cookie("JSESSIONID", sessionID)
                .post();
        
        return doc.select(".contents_c>h2").first().ownText();
    }
    
    
    /**
     * Get school code which set
     * @param sessionID session id
     * @return School code
     * @throws IOException
     * @see setSchool(sessionID, schoolCode)
     */
    public static String getSchoolCode(String sessionID) throws IOException {
        Document doc = Jsoup.connect(URL.BOOKDETAIL)
                .cookie("JSESSIONID", sessionID)
                .data("controlNo", "37043310")
                .post();
        
        return doc.select("#schoolCode").attr("value");
    }
    
    /**
     * Get list of book which include query from school.
     * @param sessionID session id
     * @param query Query to search
     * @return List of book
     * @throws IOException
     * @see BookSearchResult
     */
    public static List<BookSearchResult> searchBook(String sessionID, String query) throws IOException {
        Document doc;
        List<BookSearchResult> list = new ArrayList<>();
        int index = 1;
        do {
            doc = Jsoup.connect(URL.BOOKSEARCH)
                    .cookie("JSESSIONID", sessionID)
                    .data("currentPage", Integer.toString(index++))
                    .data("dataType", "ALL")
                    .data("division1", "ALL")
                    .data("lineSize", "100")
                    .data("searchCon1", query)
                    .post();
                    
            Elements books = doc.select(".result tr:has(td)");
            for (Element book: books) {
                String bookCode = book.child(0).getElementsByTag("a").attr("onclick");
                if (bookCode.equals("")) {
                    break;
                }
                
                list.add(new BookSearchResult(
                        bookCode.substring(bookCode.indexOf('\'') + 1, bookCode.lastIndexOf('\'')),
                        book.child(0).getElementsByTag("span").text(),
                        book.child(1).text(),
                        book.child(2).text(),
                        book.child(3).text()
                ));
            }
        } while (doc.select(".result tr:has(td)").size() > 1);

        return list;
    }

    /**
     * Get information of possession
     * @param schoolCode school code
     * @param bookCode book code
     * @return Object of possession information
     * @see PossInfo
     * @throws IOException
     */
    public static List<PossInfo> getPossInfo(String schoolCode, String bookCode) throws IOException {
        Document doc;
        List<PossInfo> possInfo = new ArrayList<>();
        
        doc = Jsoup.connect(URL.POSSINFO)
                .data("controlNo", bookCode)
                .data("dataType", "MA")
                .data("schoolCode", schoolCode)
                .post();
        
        Elements info = doc.select(".schoolSearchList tr:has(td)");

        for (Element _info: info) {
            possInfo.add(new PossInfo(
                    _info.child(0).text(),
                    _info.child(1).text(),
                    _info.child(2).text(),
                    _info.child(3).text(),
                    _info.child(4).text(),
                    _info.child(5).text()
            ));
        }
        
        return possInfo;
    }

    /**
     * Get a detail information of book
     * @param sessionID session id
     * @param bookCode book code
     * @return Object of book
     * @see Book
     * @throws IOException
     */
    public static Book getBookDetail(String sessionID, String bookCode) throws IOException {
        Document doc = Jsoup.connect(URL.BOOKDETAIL)
                .cookie("JSESSIONID", sessionID)
                .data("controlNo", bookCode)
                .post();
        
        Elements bookInfo = doc.select(".contents_c dd");
        List<PossInfo> possInfo = getPossInfo(getSchoolCode(sessionID), bookCode);
        
        if (bookInfo.size() < 1) {
            return null;
        }
        
        Element img = bookInfo.first();
        String isbn = null;
        String title = null;
        String author = null;
        String publisher = null;
        String shape = null;
        String callNo = null;
        String price = null;
        
        for (Element e: bookInfo) {
            switch (e.previousElementSibling().text()) {
                case "책의 표지 이미지": img = e; break;
                case "ISBN": isbn = e.text(); break;
                case "서명사항": title = e.text(); break;
                case "저자사항": author = e.text(); break;
                case "발행사항": publisher = e.text(); break;
                case "형태사항": shape = e.text(); break;
                case "주제사항": callNo = e.text(); break;
                case "가격정보": price = e.text(); break;
            }
        }
        
        return new Book(
                img.child(0).attr("abs:src"),
                isbn,
                title,
                author,
                publisher,
                shape,
                callNo,
                price,
                doc.select(".bookIntro p").text(),
                possInfo
        );
    }

    /**
     * Get list of borrowed book.
     * @param sessionID session id
     * @return List of book
     * @see BorrowedBook
     * @throws IOException
     */
    public static List<BorrowedBook> getBorrowedBooks(String sessionID) throws IOException {
        List<BorrowedBook> borrowedBooks = new ArrayList<>();
        
        Document doc = Jsoup.connect(URL.BORROWLIST)
                .cookie("JSESSIONID", sessionID)
                .data("currentPage", "1")
                .post();
        
        Elements books = doc.select(".loan tr:has(td.left)");
        
        for (Element book: books) {
            Pattern pattern = Pattern.compile("'(.*?)'");
            Matcher matcher = pattern.matcher(book.getElementsByTag("a").attr("href"));
            
            matcher.find(); String loanSeq = matcher.group(1);
            matcher.find(); String holdingSeq = matcher.group(1);
            
            borrowedBooks.add(new BorrowedBook(
                    book.child(0).text().split("/")[0],
                    book.child(0).text().split("/")[1],
                    book.child(0).text().split("/")[2],
                    book.child(1).text(),
                    book.child(2).text(),
                    book.child(3).text(),
                    new BorrowExtend(loanSeq, holdingSeq)
            ));
        }
        
        return borrowedBooks;
    }

    /**
     * Get list of returned book.
     * @param sessionID session id
     * @return List of book
     * @see BorrowedBook
     * @throws IOException
     */
    public static List<BorrowedBook> getReturnedBooks(String sessionID) throws IOException {
        Document doc;
        List<BorrowedBook> returnedBooks = new ArrayList<>();
        int index = 1;
        
        do {
            doc = Jsoup.connect(URL.BORROWLIST)
                    .cookie("JSESSIONID", sessionID)
                    .data("currentPage", Integer.toString(index++))
                    .post();
            
            Elements books = doc.select(".return tr:has(td.left)");
            
            if (books.size() < 1) {
                return returnedBooks;
            }
            
            for (Element book: books) {
                returnedBooks.add(new BorrowedBook(
                        book.child(0).text().split("/")[0],
                        book.child(0).text().split("/")[1],
                        book.child(0).text().split("/")[2],
                        book.child(1).text(),
                        book.child(2).text(),
                        book.child(3).text(),
                        null
                ));
            }
        } while (doc.select(".return tr:has(td.left)").size() > 1);

        return returnedBooks;
    }
}
