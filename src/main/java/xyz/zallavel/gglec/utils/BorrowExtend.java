package xyz.zallavel.gglec.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import xyz.zallavel.gglec.var.URL;

/**
 * A trigger class for extending the borrowed book's remain days.
 * 
 */
public class BorrowExtend {
    private final String loanSeq;
    private final String holdingSeq;

    public BorrowExtend(String loanSeq, String holdingSeq) {
        this.loanSeq = loanSeq;
        this.holdingSeq = holdingSeq;
    }

    /**
     * Try to extend the expires date of borrowed book.
     * @param sessionID Session ID
     * @return Result
     * @throws IOException
     */
    public String fire(String sessionID) throws IOException {
        Document doc = Jsoup.connect(URL.BORROWEXTEND)
                .cookie("JSESSIONID", sessionID)
                .data("loanSeq", loanSeq)
                .data("holdingSeq", holdingSeq)
                .post();
        
        // The response body is a JSON object
        JsonObject element = new JsonParser().parse(doc.body().text()).getAsJsonObject();
        
        return element.get("resultMsg").getAsString();
    }
}
