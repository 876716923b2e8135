/*
 * Defines the web endpoints the program calls as string constants, grouped by login, school and
 * book search, and borrowing. Each one joins a shared base address to a fixed path.
 */
package xyz.zallavel.gglec.var;

public class URL {
    /**
     * Read once when the class is initialized, so the gglec.base property must be set before URL
     * is first used; later changes have no effect.
     */
    public static final String BASE = System.getProperty("gglec.base", "https://reading.gglec.go.kr");
    public static final String MAIN = BASE + "/r/reading/main/main.jsp";

    public static final String LOGINPAGE = BASE + "/r/reading/member/loginForm.jsp";
    public static final String LOGIN = BASE + "/r/reading/member/login.jsp";
    public static final String LOGOUT = BASE + "/r/reading/member/logout.jsp";

    public static final String SCHOOLLIST = BASE + "/r/reading/search/schoolListData.jsp";
    public static final String SCHOOLSEARCH = BASE + "/r/reading/search/schoolSearchData.jsp";
    /**
     * Ends with an open schoolCode= parameter, so callers append the code; nothing here encodes
     * it.
     */
    public static final String SCHOOLSET = BASE + "/r/reading/search/schoolCodeSetting.jsp?schoolCode=";
    public static final String BOOKSEARCH = BASE + "/r/reading/search/schoolSearchResult.jsp";
    public static final String BOOKDETAIL = BASE + "/r/reading/search/schoolBookDetail.jsp";
    public static final String POSSINFO = BASE + "/r/reading/search/bookHoldInfo.jsp";

    public static final String BORROWLIST = BASE + "/r/reading/mypage/borrowList.jsp";
    public static final String BORROWEXTEND = BASE + "/r/reading/mypage/borrowExtend.jsp";
}
