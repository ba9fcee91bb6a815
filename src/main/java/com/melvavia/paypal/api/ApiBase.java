/*
 * Builds a name-value request, sends it as an HTTP GET, and parses the "&"-separated reply into a
 * map; it is the shared base for the checkout calls. The constructor seeds paramMap with the
 * credentials and the version taken from the Environment. Subclasses add their own fields to
 * paramMap and then call request(), which appends every entry after METHOD, reads the whole reply
 * and fills responseMap. amount() formats money values for those fields.
 */
package com.melvavia.paypal.api;

import com.melvavia.paypal.enums.EndPoint;
import com.melvavia.paypal.model.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiBase {

    /**
     * Sent as the VERSION field of every request this class builds.
     */
    private static final int VERSION = 98;

    private EndPoint endPoint;
    private String method;
    /**
     * Shared with subclasses, which put request fields here before calling request(). Nothing
     * clears it, so a second request on the same instance resends every earlier field.
     */
    protected Map<String,String> paramMap;
    /**
     * Filled by request() and returned as is. It is never cleared, so keys from an earlier reply
     * on the same instance stay unless a later reply overwrites them.
     */
    private Map<String,String> responseMap;


    protected ApiBase(Environment env, String method){
        this.endPoint = env.getEndPoint();
        this.method = method;
        this.paramMap = new HashMap<String,String>();
        this.responseMap = new HashMap<String,String>();

        paramMap.put("USER", env.getUser());
        paramMap.put("PWD", env.getPwd());
        paramMap.put("SIGNATURE", env.getSignature());
        paramMap.put("VERSION", String.valueOf(VERSION));
    }

    protected Map<String,String> request() throws IOException{
        StringBuffer urlStr = new StringBuffer(this.endPoint.getUrl() + "?METHOD=" + this.method);


        // HashMap order is unspecified, so the field order in the URL may vary between runs.
        // Values are URL-encoded but keys are appended as they are.
        for(Map.Entry<String, String> param : paramMap.entrySet()){
            urlStr.append("&");
            urlStr.append(param.getKey());
            urlStr.append("=");
            urlStr.append(URLEncoder.encode(param.getValue(), "utf-8"));
        }

        // 認証情報を含まないURLのみ出力する
        System.out.println(this.endPoint.getUrl() + "?METHOD=" + this.method);
        URL url = new URL(urlStr.toString());
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        String line;
        StringBuffer resposeStr = new StringBuffer();
        // Lines are joined with no separator, so any line breaks in the reply are dropped before
        // it is split on "&".
        while((line = reader.readLine()) != null){
            resposeStr.append(line);
        }
        reader.close();


        // Each key and value is decoded after splitting on "&" and "=", so an encoded "&" or "="
        // stays in its value. A pair without "=" throws on index 1 and is skipped.
        String respons = resposeStr.toString();
        for(String paramAndValueStr : respons.split("&")){
            try {
                String[] paramAndValue = paramAndValueStr.split("=");
                String key = URLDecoder.decode(paramAndValue[0], "utf-8");
                String value = URLDecoder.decode(paramAndValue[1], "utf-8");
                responseMap.put(key,value);
            } catch (Exception e) {
                continue;
            }
        }
        // レスポンス（デバッガ用）
        System.out.println(URLDecoder.decode(resposeStr.toString(),"utf-8"));

        return responseMap;
    }

    /**
     * 金額を小数第2位で丸め、末尾の0を付けずに文字列にする（300.0 → "300"）
     */
    protected static String amount(double value){
        // BigDecimal.valueOf goes through Double.toString, so 1.005 rounds HALF_UP to "1.01" and
        // 2.50 gives "2.5". stripTrailingZeros turns 1000.00 into 1E+3, and toPlainString brings
        // it back to "1000".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public EndPoint getEndPoint() {
        return endPoint;
    }
}
