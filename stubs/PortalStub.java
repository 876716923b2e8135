/*
 * A stand-in for the school library reading portal, for this library's tests and example.
 * It is not the portal: a small HTTP server (JDK only) that serves the pages Parser and
 * BorrowExtend read, with real state (sessions, logins, schools, books, copies, loans)
 * seeded from the tables below. Start it alone: java -Dfile.encoding=UTF-8 stubs/PortalStub.java 8080
 * (port 0 takes a free port); it prints the address it listens on.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves HTML pages under /r/reading/ from one HttpServer context, with handle dispatching on the
 * path after that prefix. Each request's query and form body are merged into one parameter map. A
 * session is found or created through the JSESSIONID cookie. Its user is set by member/login.jsp
 * and its school by search/schoolCodeSetting.jsp, and later school searches, book details, borrow
 * lists and extensions read those fields. The sessions map and the loans list are mutable state
 * shared across requests. extend changes a current loan's due date only once, by setting its
 * extended flag.
 */
public class PortalStub {
    static final int SCHOOL_PAGE = 2;
    static final int RETURN_PAGE = 2;
    static final int EXTEND_DAYS = 7;

    /** code, name */
    static final String[][] SCHOOLS = {
        {"7010001", "한빛중학교"}, {"7010002", "한빛고등학교"}, {"7010003", "한빛초등학교"},
        {"7010004", "푸른숲중학교"}, {"7010005", "새솔고등학교"},
    };
    /** code, title, author, publisher, ISBN, shape, call number, price, description */
    static final String[][] BOOKS = {
        {"37043310", "어린 왕자", "생텍쥐페리", "열린책들", "9788932917245", "152 p. ; 20 cm", "863-생83ㅇ", "9800원", "사막에 불시착한 비행사가 어린 왕자를 만난다."},
        {"37043311", "데미안", "헤르만 헤세", "민음사", "9788937460449", "240 p. ; 21 cm", "853-헤53ㄷ", "8000원", "싱클레어가 데미안을 만나 자신을 찾아간다."},
        {"37043312", "동물농장", "조지 오웰", "민음사", "9788937460050", "150 p. ; 21 cm", "843-오64ㄷ", "7000원", "동물들이 농장을 차지한 뒤의 이야기."},
        {"37043313", "자바의 정석", "남궁성", "도우출판", "9788994492032", "1022 p. ; 26 cm", "005.133-남16ㅈ", "30000원", "자바 프로그래밍 입문서."},
        {"37043314", "코스모스", "칼 세이건", "사이언스북스", "9788983711892", "719 p. ; 23 cm", "443-세68ㅋ", "18500원", "우주와 인간에 대한 이야기."},
    };
    /** holding seq, book code, school code, book no., registration no., location */
    static final String[][] COPIES = {
        {"501", "37043310", "7010001", "1", "EM0001", "종합자료실"}, {"502", "37043310", "7010001", "2", "EM0002", "종합자료실"},
        {"503", "37043311", "7010001", "1", "EM0003", "종합자료실"}, {"504", "37043312", "7010001", "1", "EM0004", "서고"},
        {"505", "37043313", "7010001", "1", "EM0005", "종합자료실"}, {"506", "37043310", "7010002", "1", "HS0001", "도서실"},
        {"507", "37043312", "7010002", "1", "HS0002", "도서실"}, {"508", "37043314", "7010002", "1", "HS0003", "도서실"},
    };
    /** id, password */
    static final String[][] USERS = {{"student1", "pass1234"}, {"student2", "pass5678"}};

    static final class Session { String user; String school; }

    static final class Loan {
        final String seq, holding, user, loanDate, returnDate;
        String due;
        boolean extended;

        Loan(String seq, String holding, String user, String loanDate, String due, String returnDate) {
            this.seq = seq; this.holding = holding; this.user = user;
            this.loanDate = loanDate; this.due = due; this.returnDate = returnDate;
        }
    }

    final Map<String, Session> sessions = new HashMap<>();
    final List<Loan> loans = new ArrayList<>();

    PortalStub() {
        LocalDate today = LocalDate.now();
        String lent = today.minusDays(4).toString(), due = today.plusDays(10).toString();
        loans.add(new Loan("9001", "501", "student1", lent, due, ""));
        loans.add(new Loan("9002", "503", "student1", lent, due, ""));
        loans.add(new Loan("9003", "508", "student2", lent, due, ""));
        loans.add(new Loan("9004", "504", "student1", "2026-03-02", "2026-03-16", "2026-03-12"));
        loans.add(new Loan("9005", "505", "student1", "2026-04-06", "2026-04-20", "2026-04-18"));
        loans.add(new Loan("9006", "502", "student1", "2026-05-11", "2026-05-25", "2026-05-20"));
        loans.add(new Loan("9007", "507", "student2", "2026-05-11", "2026-05-25", "2026-05-22"));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        PortalStub portal = new PortalStub();
        server.createContext("/r/reading/", portal::handle);
        server.start();
        System.out.println("Portal stand-in listening on http://localhost:" + server.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath().substring("/r/reading/".length());
        if (path.equals("member/loginForm.jsp") || path.equals("member/logout.jsp")) {
            if (path.equals("member/logout.jsp")) sessions.remove(cookie(ex));
            newSession(ex);
            html(ex, "");
            return;
        }
        String sid = cookie(ex);
        Session s = sessions.containsKey(sid) ? sessions.get(sid) : newSession(ex);
        switch (path) {
            case "main/main.jsp":
                html(ex, "<div class=\"gnb\">" + (s.user == null ? "<a href=\"/r/reading/member/loginForm.jsp\">로그인</a>"
                        : "<a href=\"/r/reading/member/logout.jsp\">로그아웃</a>") + "</div>");
                return;
            case "member/login.jsp":
                String[] user = row(USERS, 0, p.get("userid"));
                if (user != null && user[1].equals(p.get("passwd"))) s.user = user[0];
                html(ex, "");
                return;
            case "search/schoolListData.jsp":
                html(ex, schoolList(p.getOrDefault("schoolSearch", ""), page(p)));
                return;
            case "search/schoolCodeSetting.jsp":
                if (row(SCHOOLS, 0, p.get("schoolCode")) != null) s.school = p.get("schoolCode");
                html(ex, "");
                return;
            case "search/schoolSearchData.jsp":
                String[] school = row(SCHOOLS, 0, s.school);
                html(ex, "<div class=\"contents_c\"><h2>" + (school == null ? "" : school[1]) + "<span> 도서 검색</span></h2></div>");
                return;
            case "search/schoolSearchResult.jsp":
                html(ex, bookList(s.school, p.getOrDefault("searchCon1", ""), page(p), Integer.parseInt(p.getOrDefault("lineSize", "10"))));
                return;
            case "search/schoolBookDetail.jsp":
                html(ex, bookDetail(s.school, p.get("controlNo")));
                return;
            case "search/bookHoldInfo.jsp":
                html(ex, holdings(p.get("schoolCode"), p.get("controlNo")));
                return;
            case "mypage/borrowList.jsp":
                html(ex, borrowList(s.user, page(p)));
                return;
            case "mypage/borrowExtend.jsp":
                send(ex, "text/html", "{\"resultMsg\": \"" + extend(s.user, p.get("loanSeq"), p.get("holdingSeq")) + "\"}");
                return;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
        }
    }

    String schoolList(String query, int page) {
        List<String> items = new ArrayList<>();
        for (String[] school : SCHOOLS) {
            if (school[1].contains(query)) {
                items.add("<li><span class=\"left\"><a href=\"/r/reading/search/schoolCodeSetting.jsp?schoolCode="
                        + school[0] + "\">" + school[1] + "</a></span></li>");
            }
        }
        return "<ul>" + String.join("", slice(items, page, SCHOOL_PAGE)) + "</ul>";
    }

    String bookList(String schoolCode, String query, int page, int lineSize) {
        List<String> rows = new ArrayList<>();
        for (String[] b : BOOKS) {
            boolean held = false;
            for (String[] c : COPIES) held |= c[1].equals(b[0]) && c[2].equals(schoolCode);
            if (held && (b[1].contains(query) || b[2].contains(query) || b[3].contains(query))) {
                rows.add("<tr><td><a href=\"#\" onclick=\"bookDetail('" + b[0] + "'); return false;\"><span>" + b[1]
                        + "</span></a></td><td>" + b[2] + "</td><td>" + b[3] + "</td><td>" + b[6] + "</td></tr>");
            }
        }
        List<String> shown = slice(rows, page, lineSize);
        return "<table class=\"result\"><tr><th>서명</th><th>저자</th><th>발행처</th><th>청구기호</th></tr>"
                + (shown.isEmpty() ? "<tr><td colspan=\"4\">검색 결과가 없습니다.</td></tr>" : String.join("", shown)) + "</table>";
    }

    String bookDetail(String schoolCode, String code) {
        String html = "<input type=\"hidden\" id=\"schoolCode\" value=\"" + (schoolCode == null ? "" : schoolCode) + "\">";
        String[] b = row(BOOKS, 0, code);
        if (b == null) {
            return html + "<div class=\"contents_c\"><p>자료를 찾을 수 없습니다.</p></div>";
        }
        String[] labels = {"ISBN", "서명사항", "저자사항", "발행사항", "형태사항", "주제사항", "가격정보"};
        StringBuilder dl = new StringBuilder("<dl><dt>책의 표지 이미지</dt><dd><img src=\"/r/reading/images/cover/" + b[0] + ".jpg\"></dd>");
        String[] values = {b[4], b[1], b[2], b[3], b[5], b[6], b[7]};
        for (int i = 0; i < labels.length; i++) dl.append("<dt>").append(labels[i]).append("</dt><dd>").append(values[i]).append("</dd>");
        return html + "<div class=\"contents_c\">" + dl + "</dl><div class=\"bookIntro\"><p>" + b[8] + "</p></div></div>";
    }

    String holdings(String schoolCode, String code) {
        StringBuilder t = new StringBuilder("<table class=\"schoolSearchList\"><tr><th>책번호</th><th>등록번호</th><th>상태</th><th>청구기호</th><th>위치</th><th>반납예정일</th></tr>");
        for (String[] c : COPIES) {
            if (c[1].equals(code) && c[2].equals(schoolCode)) {
                Loan loan = currentLoan(c[0]);
                t.append("<tr><td>").append(c[3]).append("</td><td>").append(c[4]).append("</td><td>")
                        .append(loan == null ? "대출가능" : "대출중").append("</td><td>").append(row(BOOKS, 0, code)[6])
                        .append("</td><td>").append(c[5]).append("</td><td>").append(loan == null ? "" : loan.due).append("</td></tr>");
            }
        }
        return t + "</table>";
    }

    String borrowList(String user, int page) {
        StringBuilder current = new StringBuilder();
        List<String> returned = new ArrayList<>();
        for (Loan l : loans) {
            if (!l.user.equals(user)) continue;
            String[] b = row(BOOKS, 0, row(COPIES, 0, l.holding)[1]);
            String cells = "<tr><td class=\"left\">" + b[1] + "/" + b[2] + "/" + b[3] + "</td><td>" + l.loanDate
                    + "</td><td>" + l.due + "</td><td>" + l.returnDate + "</td>";
            if (l.returnDate.isEmpty()) {
                current.append(cells).append("<td><a href=\"javascript:borrowExtend('").append(l.seq).append("','")
                        .append(l.holding).append("');\">연장</a></td></tr>");
            } else {
                returned.add(cells + "</tr>");
            }
        }
        return "<table class=\"loan\">" + current + "</table><table class=\"return\">"
                + String.join("", slice(returned, page, RETURN_PAGE)) + "</table>";
    }

    String extend(String user, String loanSeq, String holdingSeq) {
        if (user == null) return "로그인이 필요합니다.";
        for (Loan l : loans) {
            if (l.seq.equals(loanSeq) && l.holding.equals(holdingSeq) && l.user.equals(user) && l.returnDate.isEmpty()) {
                if (l.extended) return "이미 연장한 도서입니다.";
                l.extended = true;
                l.due = LocalDate.parse(l.due).plusDays(EXTEND_DAYS).toString();
                return "대출 기간이 연장되었습니다. 반납예정일: " + l.due;
            }
        }
        return "연장할 수 없는 도서입니다.";
    }

    Loan currentLoan(String holding) {
        for (Loan l : loans) {
            if (l.holding.equals(holding) && l.returnDate.isEmpty()) return l;
        }
        return null;
    }

    static String[] row(String[][] table, int column, String value) {
        for (String[] r : table) {
            if (r[column].equals(value)) return r;
        }
        return null;
    }

    static List<String> slice(List<String> items, int page, int size) {
        int from = Math.min(items.size(), (page - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("currentPage", "1")));
    }

    Session newSession(HttpExchange ex) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        Session s = new Session();
        sessions.put(sid, s);
        return s;
    }

    static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("JSESSIONID=")) return c.trim().substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static void html(HttpExchange ex, String body) throws IOException {
        send(ex, "text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>"
                + body + "</body></html>");
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
