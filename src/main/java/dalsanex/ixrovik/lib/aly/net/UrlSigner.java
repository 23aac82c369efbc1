/*
 * Adds a signature parameter to an http or https URL. buildSignedUrl drops any existing sc entry
 * and builds a plain string from the URL path and the raw parameters via buildQueryString. It adds
 * a fixed salt, signs the result with SignUtil.sign and stores the signature as sc in the caller's
 * map. It then appends every parameter, sc included, URL-encoded by buildEncodedQuery, to the
 * original URL. The caller's map is changed in place.
 */
package dalsanex.ixrovik.lib.aly.net;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * url签名
 * 
 * @Title: UrlSigner.java
 * 
 */
public class UrlSigner
{		
	/**
	 * * 签名构造url
	 * @param urlStr 地址
	 * @param params 请求参数
	 * @return
	 */
	public static String buildSignedUrl(String urlStr, Map<String, String> params)
	{
		if(!isHttpUrl(urlStr))return "";
		//删除已存在的 sc 签名
		removeSignature(params);
		String paramsToString = "";
		String url = urlStr;
		String requsetPath = "";
		if (params.size() > 0)
		{
			paramsToString = buildQueryString(params);
			try{
				URL url_ = new URL(url);
				requsetPath = url.replace(url_.getProtocol() + "://" + url_.getHost(), "");
				paramsToString = requsetPath + "?" + paramsToString;
			}catch(MalformedURLException e){
				// With an unparsable URL, only the salt is signed.
				paramsToString = "";
			}
			paramsToString += "YOUR_SIGN_SALT";
			
			// The signed text holds the raw values, as in /a?x=1&y=2 followed by the salt, while
			// the sent query is encoded. Both walk the same map, and sc is added after signing.
			params.put("sc", SignUtil.sign(paramsToString));
			
			String query = buildEncodedQuery(params);
			if(query!=null && !query.equals("")){
				url += "?" + query;
			}
		}
		else{
			// With no parameters, the signed text is just the path plus the salt, and the URL gets
			// only the sc parameter.
			try{
				URL url_ = new URL(url);
				requsetPath = url.replace(url_.getProtocol() + "://" + url_.getHost(), "");
				paramsToString = requsetPath;
			}catch(MalformedURLException e){
				requsetPath="";
			}
			paramsToString += "YOUR_SIGN_SALT";
			params.put("sc", SignUtil.sign(paramsToString));
			String query = buildEncodedQuery(params);
			if(query!=null && !query.equals("")){
				url += "?" + query;
			}
		}
		return url;
	}
	
	/**
	 * url原始参数拼接
	 * @param params
	 * @return
	 */
	public static String buildQueryString(Map<String, String> params)
	{
		StringBuilder queryString = new StringBuilder();
		Set<String> keys = params.keySet();
		for (String key : keys)
		{
			if (queryString.length() != 0)
			{
				queryString.append("&");
			}
			queryString.append(key);
			queryString.append("=");
			String value = params.get(key);
			// A null value, an empty value and the literal text null all become an empty value in
			// the signed string.
			if(null == value || TextUtils.isEmpty(value) || "null".equals(value)){
				value = "";
			}
			queryString.append(value);
		}
		return queryString.toString();
	}
	
	/**
	 * 去除URL字符串中已加过的签名参数
	 * @param params
	 * @return
	 */
	private static void removeSignature(Map<String, String> params)
	{
		Iterator<String> keys = params.keySet().iterator();
		while (keys.hasNext())
		{
			// Removing through the iterator lets the map change while it is being walked.
			if(keys.next().equals("sc"))keys.remove();
		}
	}
	
	/**
	 * url参数编码拼接
	 * @param params
	 * @return
	 */
	public static String buildEncodedQuery(Map<String, String> params)
	{
		StringBuilder queryString = new StringBuilder();
		Set<String> keys = params.keySet();
		for (String key : keys)
		{
			if (queryString.length() != 0)
			{
				queryString.append("&");
			}
			queryString.append(urlEncode(key));
			queryString.append("=");
			String value = params.get(key);
			// urlEncode turns a null value into an empty string.
			queryString.append(urlEncode(value));
		}
		return queryString.toString();
	}

	/**
	 * 参数编码方法 
	 * @param s String
	 * @return
	 */
	public static String urlEncode(String s) {
		if (s == null) {// 为null，防止我们拼接的时候出现空指针异常
			return "";
		}
		try {
			// URLEncoder uses form encoding, so a space becomes +, while the signed string keeps
			// the raw text.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 验证是否符合url格式
	 * @param src
	 * @return
	 */
	public static boolean isHttpUrl(String src){
		
		// This is a substring check, so the scheme may appear anywhere in the string; a null src
		// throws NullPointerException.
		return src.contains("http://") || src.contains("https://");
	}
}
