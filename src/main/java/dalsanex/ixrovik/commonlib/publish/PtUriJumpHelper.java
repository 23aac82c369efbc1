/*
 * Turns a publish URI into navigation. It first reports an analytics event carrying the raw
 * string. It then reads the publishType, publishTitle and URL-decoded publishValue query
 * parameters. Based on the shape of the value, it routes through ReadFreeRouter's builder with a
 * url, a parsed parameter map or a numeric id.
 */
package dalsanex.ixrovik.commonlib.publish;

import android.net.Uri;
import android.util.Log;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PtUriJumpHelper {

    public static void jumpByPublishUri(String uri){
        AlyFacade.reportEvent(AppContext.getApplication(), new EventParam("event_external_pt_entry", 0, uri));
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri != null) {
            String publishTitle = "";
            String publishValueStr = parsedUri.getQueryParameter("publishType");
            // -1 is kept when the parameter is absent and is the parse fallback otherwise;
            // ROUTE_PATHS has no entry for -1.
            int publishType = -1;
            if (publishValueStr != null)
                publishType = NumberParser.parseIntOrDefault(parsedUri.getQueryParameter("publishType"), -1);
            if (parsedUri.getQueryParameter("publishTitle") != null)
                publishTitle = parsedUri.getQueryParameter("publishTitle");

            // decodeUrl returns an empty string for a missing parameter, so the checks below never
            // see null, and an empty value ends up in the id branch.
            publishValueStr = decodeUrl(parsedUri.getQueryParameter("publishValue"));
            // 如果publishValueStr以http开头，就默认为链接；
            // 如果包含"$"，就认为是带参数链接（k1=v1$k2=v2的形式），params格式按照自动匹配类型；
            // 如果包含"_"，不做跳转；
            // 如果都不包含，就认为是一个类型为Long的id；
            if(publishValueStr.startsWith("http")) {
                // 链接；
                ReadFreeRouter.getInstance().route(publishType).withString("url", publishValueStr).withString("name", publishTitle).send();
            }else if(publishValueStr.contains("$")){
                // 组合参数；
                Map<String, String> params = new HashMap<>();
                // For example, bookId=12$tab=new yields {bookId=12, tab=new}. A piece without '='
                // is skipped, a=b=c keeps only b, and a repeated key keeps its last value.
                String[] paramsArray = publishValueStr.split("[$]");
                for(String param : paramsArray){
                    String[] paramMap = param.split("=");
                    if (paramMap.length < 2) continue;
                    params.put(paramMap[0], paramMap[1]);
                }

                ReadFreeRouter.getInstance().route(publishType)
                        .withString("name", publishTitle)
                        .withParams(params).send();

            }else if(publishValueStr.contains("_")){
                publishValueStr.split("_");
            }else{
                String title = publishTitle;
                // -1 is the fallback id passed to NumberParser for a value it cannot read as a
                // long.
                long id = NumberParser.parseLongOrDefault(publishValueStr, -1);

                ReadFreeRouter.getInstance().route(publishType).withLong("id", id)
                        .withString("name", title).send();
            }
        }
    }

    public static String decodeUrl(String url) {
        String result = "";
        if(url == null || url.equals("")){
            Log.i("EvroNiaUriJumpHelper", "toURLDecoded error:" + url);
            return result;
        }

        try {
            // URLDecoder turns %XX escapes and '+' into characters, so a%20b+c becomes "a b c". If
            // any step throws, the result stays empty.
            String temp = new String(url.getBytes(), "UTF-8");
            result = URLDecoder.decode(temp, "UTF-8");

        } catch (Exception exception) {
            Log.i("EvroNiaUriJumpHelper", "toURLDecoded error:" + url, exception);
        }
        return result;
    }
}
