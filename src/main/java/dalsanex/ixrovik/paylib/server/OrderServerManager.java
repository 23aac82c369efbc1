/*
 * Talks to the trade gateway by bundling several API URLs into one POST to a serial-operation
 * endpoint, whose per-URL results come back in a map keyed by the same URL strings. submitOrderNew
 * and execOrder each generate a random outOrderNo and put it into both an order-creation URL and a
 * payment URL, so the server can link the two steps sent in one batch. execOrder then parses both
 * replies into OrderResult. payCallback and queryReward are single POSTs whose JSON is parsed with
 * GsonHelper.
 */
package dalsanex.ixrovik.paylib.server;

import android.os.Bundle;
import android.text.TextUtils;

import dalsanex.ixrovik.paylib.data.DataResult;
import dalsanex.ixrovik.paylib.data.OrderResult;
import dalsanex.ixrovik.paylib.data.PayCallbackSet;
import dalsanex.ixrovik.paylib.data.PayReward;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import ixrovik.dalsanex.json.GsonHelper;

public class OrderServerManager implements PayApi {
	/**
	 * 批量请求组合
	 */
	static DataResult<Map<String, String>> getSerialOperation(ArrayList<String> list) {
		// Uses type "serial_fail_fast"; submitOrderNew and execOrder both go through this variant.
		return getSerialOperation(list, "serial_fail_fast");
	}

	static DataResult<Map<String, String>> getSerialOperation2(ArrayList<String> list) {
		return getSerialOperation(list, "serial");
	}

	/**
	 * @param list 组合请求列表
	 * @param type 组合请求类型
	 */
	public static DataResult<Map<String, String>> getSerialOperation(ArrayList<String> list, String type) {
		// Status starts at -1 and becomes 0 only when the reply parses and reports status 0; a
		// null reply, a non-zero server status or any exception leaves -1 with null data.
		DataResult<Map<String, String>> dataResult = new DataResult<Map<String, String>>();
		dataResult.status = -1;
		try {
			GsonHelper converter = new GsonHelper();
			// The URL list is serialized to a JSON array and sent as the single "operations" form
			// field.
			String jsonStr = converter.toJson(list);
			TreeMap<String, String> typemap = new TreeMap<String, String>();
			typemap.put("operations", jsonStr);
			typemap.put("type", type);
			String json = OkHttpUtils.post().params(typemap).url(ApiUrl.build("/yyting/gateway/serialOperation.action", null)).build().execute();
			if (json != null) {
				JSONTokener jsonTokener = new JSONTokener(json);
				JSONObject jsonobject = (JSONObject)jsonTokener.nextValue();
				int status = jsonobject.getInt("status");
				if (status == 0) {
					JSONArray jsonarr = jsonobject.getJSONArray("list");
					HashMap<String, String> map = new HashMap<String, String>();
					int length = jsonarr.length();
					// Each entry pairs a name with its result text; a repeated name overwrites the
					// earlier entry.
					for (int i = 0; i < length; i++) {
						JSONObject jsonobj = jsonarr.getJSONObject(i);
						map.put(jsonobj.getString("name"), jsonobj.getString("result"));
					}
					dataResult.status = status;
					dataResult.data = map;
					// Rebuilt from the same parameters that were posted and kept only for tracing,
					// next to the raw reply body in responseUrl.
					dataResult.requesetUrl = ApiUrl.build("/yyting/gateway/serialOperation.action", typemap);
					dataResult.responseUrl = json;
				}
			}
		} catch (Exception e) {
			dataResult.status = -1;
		}

		return dataResult;
	}

	/**
	 * 将创建订单和支付合并为一次批量请求
	 * @param fee 原交易金额
	 */
	protected static Bundle submitOrderNew(String path, String type, String id, Integer opType, String items, Integer num, Integer fee, String currency) {
		// Random per call, so every attempt creates a new order; the same value links the order
		// and payment URLs in the batch.
		String orderNo = UUID.randomUUID().toString();
		//创建订单的请求参数
		TreeMap<String, String> submitMap = new TreeMap<String, String>();
		submitMap.put("outOrderNo", String.valueOf(orderNo));
		// Null arguments are left out of the query; currency is also dropped when empty and
		// otherwise sent as "attach".
		if (type != null) {
			submitMap.put("type", String.valueOf(type));
		}
		if (id != null) {
			submitMap.put("id", String.valueOf(id));
		}
		if (opType != null) {
			submitMap.put("opType", String.valueOf(opType));
		}
		if (items != null) {
			submitMap.put("items", String.valueOf(items));
		}
		if (num != null) {
			submitMap.put("num", String.valueOf(num));
		}
		if (fee != null) {
			submitMap.put("totalFee", String.valueOf(fee));
		}
		if (!TextUtils.isEmpty(currency)) {
			submitMap.put("attach", String.valueOf(currency));
		}
		//支付请求参数
		TreeMap<String, String> paymentMap = new TreeMap<String, String>();
		paymentMap.put("outOrderNo", String.valueOf(orderNo));

		ArrayList<String> list = new ArrayList<String>();
		// Each URL string doubles as the key for its result, so the exact strings built here are
		// the ones looked up below.
		String submitUrl = ApiUrl.build("/yyting/tradeclient/order.action", submitMap);
		String paymentUrl = ApiUrl.build(path, paymentMap);
		list.add(submitUrl);
		list.add(paymentUrl);
		// Order creation is listed before the payment that refers to its outOrderNo.
		DataResult<Map<String, String>> dataResult = getSerialOperation(list);
		if (dataResult != null && dataResult.status == 0) {
			Bundle bundle = new Bundle();
			Map<String, String> map = dataResult.data;
			// The bundle holds each step's raw result text; a step absent from the reply leaves
			// its key out, and a failed batch returns null instead.
			if (map.containsKey(paymentUrl)) {
				bundle.putString("paymentUrl", map.get(paymentUrl));
			}
			if (map.containsKey(submitUrl)) {
				bundle.putString("submitOrderUrl", map.get(submitUrl));
			}
			return bundle;
		}
		return null;
	}

	public static PayCallbackSet payCallback(String orderNo, int payType, String data) {
		TreeMap<String, String> paymentMap = new TreeMap<String, String>();
		paymentMap.put("orderNo", orderNo);
		paymentMap.put("payType", String.valueOf(payType));
		paymentMap.put("data", data);
		String json = OkHttpUtils.post().params(paymentMap).url(ApiUrl.build("/yyting/tradeclient/payCallback.action", null)).build().execute();
		if (TextUtils.isEmpty(json) && !"".equals(json)) {
			return null;
		}

		GsonHelper converter = new GsonHelper();
		return converter.fromJson(json, PayCallbackSet.class);
	}

	/**
	 * 查询支付完成后的奖励
	 * @param orderNo 支付完成的订单id
	 */
	public static DataResult<PayReward> queryReward(String orderNo) {
		// Stays at status -1 with null data when the reply is empty or fails to parse; a parsed
		// reply replaces the whole object.
		DataResult<PayReward> result = new DataResult<PayReward>();
		result.status = -1;
		// The request runs outside the try block, so any exception from it is not caught here.
		String json = OkHttpUtils.post().addParams("orderNo", orderNo).url(ApiUrl.build("/yyting/activity/payRewardList.action", null)).build().execute();
		try {
			if (!TextUtils.isEmpty(json)) {
				GsonHelper converter = new GsonHelper();
				result = converter.fromJson(json, new TypeToken<DataResult<PayReward>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static OrderResult payByCoin(String type, String id, Integer opType, String items, int num, int fee, int tsFee,
										String currency) {
		// num and fee arrive as ints, so the order always carries num and totalFee; tsFee becomes
		// the payment's totalFee.
		return execOrder("/yyting/tradeclient/coinPay.action", type, id, opType, items, num, fee, tsFee, currency);
	}

	// 下单并支付
	private static OrderResult execOrder(String orderPayPath, String type, String id, Integer opType, String items,
										 Integer num, Integer fee, Integer tsFee, String currency) {
		String orderNo = UUID.randomUUID().toString();
		// 创建订单的请求参数
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("outOrderNo", orderNo);
		if (type != null) {
			map.put("type", String.valueOf(type));
		}
		if (id != null) {
			map.put("id", String.valueOf(id));
		}
		if (opType != null) {
			map.put("opType", String.valueOf(opType));
		}
		if (items != null) {
			map.put("items", String.valueOf(items));
		}
		if (num != null) {
			map.put("num", String.valueOf(num));
		}
		if (fee != null) {
			map.put("totalFee", String.valueOf(fee));
		}
		if (!TextUtils.isEmpty(currency)) {
			map.put("attach", String.valueOf(currency));
		}

		// 支付请求参数
		TreeMap<String, String> paymentMap = new TreeMap<String, String>();
		paymentMap.put("outOrderNo", orderNo);
		paymentMap.put("totalFee", String.valueOf(tsFee));

		ArrayList<String> list = new ArrayList<>();
		String submitUrl = ApiUrl.build("/yyting/tradeclient/order.action", map);
		String paymentUrl = ApiUrl.build(orderPayPath, paymentMap);
		list.add(submitUrl);
		list.add(paymentUrl);

		// Null results from a failed batch; a missing or unparsable result text for either step
		// also ends in the catch and returns null.
		DataResult<Map<String, String>> dataResult = getSerialOperation(list);
		if (dataResult != null && dataResult.status == 0) {
			Map<String, String> itemMap = dataResult.data;
			String orderStr = itemMap.get(submitUrl);
			String payStr = itemMap.get(paymentUrl);

			GsonHelper converter = new GsonHelper();
			try
			{
				OrderResult orderResult = converter.fromJson(orderStr, OrderResult.class);
				OrderResult payResult = converter.fromJson(payStr, OrderResult.class);
				// 交易成功
				if (orderResult.status == 0 && payResult.status == 0)
				{
					// Copies the server's order number into the payment result so one object
					// carries both.
					payResult.data.orderNo = orderResult.data.orderNo;
					return payResult;
				}
				else if (orderResult.status == 0 && payResult.status != 0)
				{
					// 下单成功、支付失败
					payResult.type = 1;
					// Type 1 makes getResponseMsg use the payment table; the batch request and raw
					// reply are attached for tracing.
					payResult.requestUrl = dataResult.requesetUrl;
					payResult.responseUrl = dataResult.responseUrl;
					return payResult;
				}
				else if (orderResult.status != 0) {
					// 下单失败
					orderResult.type = 0;
					// Type 0 selects the order table; this branch wins whenever order creation
					// failed, whatever the payment step returned.
					orderResult.requestUrl = dataResult.requesetUrl;
					orderResult.responseUrl = dataResult.responseUrl;
					return orderResult;
				}


			}catch (Exception e){
				e.printStackTrace();
				return null;
			}
		}

		// Reached when the batch status is not 0.
		return null;
	}
}
