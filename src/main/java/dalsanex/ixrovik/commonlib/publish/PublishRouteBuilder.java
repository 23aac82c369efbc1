/*
 * Collects navigation extras in a Bundle for one publish type. On send(), it hands both to
 * ReadFreeRouter.navigate, which looks the path up in ROUTE_PATHS. The constructor seeds
 * publish_type, and every with/put method writes into the same bundle and returns this. A later
 * write to a key therefore replaces an earlier one, publish_type included.
 */
package dalsanex.ixrovik.commonlib.publish;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishRouteBuilder {

    //跳转的路由界面
    private int publishType;

    //跳转参数
    private Bundle bundle;

    public PublishRouteBuilder(int publishType){
        this.publishType = publishType;
        bundle = new Bundle();
        bundle.putInt("publish_type", publishType);
    }

    /**
     * 设置String类型的值
     */
    public PublishRouteBuilder withString(String key, String value){
        bundle.putString(key, value);
        return this;
    }

    /**
     * 设置int类型的值
     */
    public PublishRouteBuilder withInt(String key, int value){
        bundle.putInt(key, value);
        return this;
    }

    /**
     * 设置Long类型的值
     */
    public PublishRouteBuilder withLong(String key, long value){
        bundle.putLong(key, value);
        return this;
    }

    /**
     * 设置Boolean类型的值
     */
    public PublishRouteBuilder withBoolean(String key, boolean value){
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * 设置Parcelable类型的值
     */
    public PublishRouteBuilder withParcelable(String key, Parcelable value){
        bundle.putParcelable(key, value);
        return this;
    }

    public PublishRouteBuilder withParams(Map<String, String> params){
        for(Map.Entry<String, String> entry : params.entrySet()){
            // Values that are all digits become typed extras: keys ending in Id are stored as
            // long, other keys as int. For example, {bookId=12, page=3, tab=new} stores long 12,
            // int 3 and the String "new". A digit string beyond int range (or beyond long range
            // for Id keys) makes the parse throw NumberFormatException out of this method.
            if(!isNumeric(entry.getValue()))
                bundle.putString(entry.getKey(), entry.getValue());
            else{
                if(entry.getKey().endsWith("Id"))
                    bundle.putLong(entry.getKey(), Long.parseLong(entry.getValue()));
                else
                    bundle.putInt(entry.getKey(), Integer.parseInt(entry.getValue()));
            }
        }

        return this;
    }

    private boolean isNumeric(String str){
        // matches() requires the whole string to be digits, so -5, 1.5 and the empty string are
        // all stored as strings.
        Pattern pattern = Pattern.compile("[0-9]+$");
        Matcher match = pattern.matcher(str);
        if(!match.matches()){
            return false;
        } else{
            return true;
        }
    }

    public void send(){
        ReadFreeRouter.getInstance().navigate(publishType, bundle);
    }

    // 调用处使用的其他名称

    public PublishRouteBuilder putParam(String key, String value){
        return withString(key, value);
    }

    public PublishRouteBuilder putParam(String key, int value){
        return withInt(key, value);
    }

    public PublishRouteBuilder putParam(String key, long value){
        return withLong(key, value);
    }

    public PublishRouteBuilder putExtra(String key, long value){
        return withLong(key, value);
    }

    /**
     * navigate, jump and start all just call send, so they route identically.
     */
    public void navigate(){
        send();
    }

    public void jump(){
        send();
    }

    public void start(){
        send();
    }
}
