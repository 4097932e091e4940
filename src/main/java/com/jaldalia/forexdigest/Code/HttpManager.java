/*
 * Fetches blog data over HTTPS and wraps the outcome in a GetUrlDataObject. getBlogData builds the
 * page URL from the configured site, page number and category, while getBlogItem fetches a given
 * URL as is. Each request gets up to three attempts. Exceptions are turned into a result with
 * condition false, code 0 and empty data, so they don't reach callers.
 */
package com.jaldalia.forexdigest.Code;

import com.jaldalia.forexdigest.Code.Objects.GetUrlDataObject;
import com.jaldalia.forexdigest.Code.tlsSocketFactory.TLSSocketApiFactory;
import com.jaldalia.forexdigest.ConfigData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpManager {

    public GetUrlDataObject getBlogData (String category,  int page){
        String site = ConfigData.getSite();
        String categoryStr = "";

        // Example: page 2 with CATEGORY_PRO gives site +
        // "/api/blog/?page=2&category=for-professionals"; a category matching no case adds no
        // category parameter.
        switch (category){
            case ConfigData.CATEGORY_BEGINNER:
                categoryStr = "&category=for-beginners";
                break;
            case ConfigData.CATEGORY_PRO:
                categoryStr = "&category=for-professionals";
                break;
            case ConfigData.CATEGORY_INVESTOR:
                categoryStr = "&category=for-investors";
                break;
            case ConfigData.CATEGORY_EXPERT_OPINION:
                categoryStr = "&category=analysts-opinions";
                break;
        }

        return getUrlDataObjectByUrl(site + "/api/blog/?page=" + page + categoryStr);
    }

    public GetUrlDataObject getBlogItem (String id){
        return getUrlDataObjectByUrl(id);
    }


    /**
     * Exceptions from building the URL or opening the connection end here, giving a failed result
     * with an empty message.
     */
    private GetUrlDataObject getUrlDataObjectByUrl(String url){

        try {
            return getContent(url);
        } catch (Exception e){
            System.out.println("Error: getContent fail");
            GetUrlDataObject response = new GetUrlDataObject();
            response.condition = false;
            response.message = "";
            response.code = 0;
            response.data = "";
            return response;
        }
    }


    private GetUrlDataObject getContent(String url) throws Exception
    {

        GetUrlDataObject response = new GetUrlDataObject();
        response.condition = false;
        response.message = "";
        response.code = 0;
        response.data = "";

        // The loop stops once an attempt ends with code 200, else after three attempts; the
        // returned result is that of the last attempt.
        int i = 1;
        int maxTries = 3;

        while( i<=maxTries && response.code != 200 ){
            System.out.println("Connect try #" + i);

            URL obj = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection)obj.openConnection();
            // Each attempt builds a fresh connection with TLSSocketApiFactory as its socket
            // factory.
            con.setSSLSocketFactory( new TLSSocketApiFactory() );
            con.setRequestMethod("GET");

            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            con.setRequestProperty("Cookie", "");

            try {
                response.code = con.getResponseCode();
                System.out.println("Response code: " + response.code);
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder result = new StringBuilder();

                // readLine drops line breaks, so the lines are joined with no separator.
                while ((inputLine = in.readLine()) != null) {
                    result.append(inputLine);
                }
                in.close();
                response.condition = true;
                response.data = result.toString();
                response.message = "";
            } catch (Exception e) {
                System.out.println(e.getMessage());
                response.condition = false;
                // Resetting code to 0 makes a failed read count as not 200, so the loop tries
                // again.
                response.code = 0;// getContent fail
                response.message = e.getMessage();
                response.data = "";
            } finally {
                // Releases each attempt's connection, on success or failure, before the next
                // attempt.
                con.disconnect();
            }

            i++;
        }
        return response;
    }
}
