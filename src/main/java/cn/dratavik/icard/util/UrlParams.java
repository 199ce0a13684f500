package cn.dratavik.icard.util;

import java.util.HashMap;
import java.util.Map;

/**
 * URL processing and parsing tool class
 *
 * The whole URL is lower-cased before its query parameters are parsed.
 */
public final class UrlParams {

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> retMap = new HashMap<String, String>();

        url = url.trim().toLowerCase();
        String query = null;
        String[] arrSplit1 = url.split("[?]");
        if (url.length() > 1 && arrSplit1.length > 1 && arrSplit1[1] != null) {
            query = arrSplit1[1];
        }
        if (query != null) {
            String[] arrSplit = query.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");

                // Normal key=value pair
                if (arrSplitEqual.length > 1) {
                    retMap.put(arrSplitEqual[0], arrSplitEqual[1]);

                } else {
                    if (!arrSplitEqual[0].isEmpty()) {
                        // Only the parameter name
                        retMap.put(arrSplitEqual[0], "");
                    }
                }

            }
        }
        return retMap;
    }

}
