/*
 * Wraps the app's HTTP endpoints under ApiConfig.baseUrl as static calls, most of which return an
 * RxJava Observable that sends its request only when subscribed. The cached GET requests all
 * follow one path. Parameters go into a TreeMap and OkHttpUtils builds the request. A
 * CacheInterceptor is attached with the caller's int cache mode and a CacheSyncTask keyed on the
 * encoded URL plus parameters. A JsonCallback then parses the body into a DataResult, whose data
 * is emitted on status 0 and otherwise turned into onError. Besides these, the class downloads an
 * update package on Wi-Fi, posts a blocking third-party advert request, and forwards alias calls
 * to other methods here or to ReadFreeApi.
 */
package com.evronia.readfree.data;

import android.content.Context;
import android.os.Build;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.UrlUtils;

import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import dalsanex.ixrovik.lib.aly.net.UrlSigner;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.sync.CacheSyncTask;
import com.evronia.readfree.download.HttpClientHolder;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.BookChannel;
import com.evronia.readfree.model.BookClassifyChild;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.model.BookDetailListInfo;
import com.evronia.readfree.model.BookListInfo;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.BookRecommInfo;
import com.evronia.readfree.model.BookStoreAuthorInfo;
import com.evronia.readfree.model.BookStoreRankInfo;
import com.evronia.readfree.model.RankingItem;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.model.ThirdAdvertRequestBean;
import com.evronia.readfree.model.UpdateAppInfo;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.model.WelcomePageInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import ixrovik.dalsanex.net.JsonCallback;
import ixrovik.dalsanex.interceptor.CacheInterceptor;
import ixrovik.dalsanex.json.GsonHelper;

/**
 * 处理网络接口相关请求，可以做缓存处理
 */
public class ApiClient
{
	/**
	 * 获取推荐书列表
	 * @param idArray 书id
	 * @param types 类型
	 * @param p 页
	 * @param size 每页大小
	 * @param type 缓存方式
	 */
	public static Observable<BookRecommInfo> getRecommendBooks(final List<String> idArray, final int[] types,
													  final int p, final int size, final int type)
	{
		// Observable.create defers the work, so no request goes out until a subscriber arrives,
		// and each new subscription sends its own request.
		return Observable.create(new ObservableOnSubscribe<BookRecommInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<BookRecommInfo> emitter)
			{
				// A TreeMap yields its keys in sorted order, so equal arguments always give the
				// same parameter order, both in the request and in the cache key built from them
				// below.
				TreeMap<String, String> params = new TreeMap<>();
				// Explicit ids win: when the list has any entry, only "ids" is sent and types, p
				// and size are ignored; a null or empty list switches to the paged query by types.
				if (idArray == null || idArray.size() == 0)
				{
					// The types are sent as one JSON array string; for types {1, 3} the "types"
					// value is "[1,3]".
					JSONArray jsonArray = new JSONArray();
					for (int type : types)
					{
						jsonArray.put(type);
					}
					params.put("types", jsonArray.toString());
					params.put("size", String.valueOf(size));
					params.put("p", String.valueOf(p));
				}
				else
				{
					// Ids are packed the same way as a JSON array of strings, so ids "12" and "40"
					// give ["12","40"].
					JSONArray jsonArray = new JSONArray();
					for (String id : idArray)
					{
						jsonArray.put(id);
					}
					params.put("ids", jsonArray.toString());
				}

				// The cache key given to CacheSyncTask is built from the same URL and params as
				// the request, so calls with equal arguments map to the same cache key; type
				// selects the CacheInterceptor's cache mode.
				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/book/bookRecommendList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/bookRecommendList", params))))
						.execute(new JsonCallback<DataResult<BookRecommInfo>>(new TypeToken<DataResult<BookRecommInfo>>() {})
						{
							// JsonCallback has already parsed the body with the TypeToken passed
							// above, so the response arrives as a typed DataResult, or null when
							// nothing could be parsed.
							@Override
							public void onResponse(DataResult<BookRecommInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								// The disposed check keeps an error away from a subscriber that
								// has already gone; transport and parse failures arrive here with
								// their exception.
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<BookRecommInfo> response, int id)
							{
								if (response != null)
								{
									// Status 0 is the only success case, and its data field is
									// emitted as the single item; any other status, or a null
									// result, is reported through onError instead.
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Requests the store rank list for one rank type; the response is handled exactly as in
	 * getRecommendBooks.
	 */
	public static Observable<BookStoreRankInfo> getStoreRanks(final String rankType, final int type)
	{
		return Observable.create(new ObservableOnSubscribe<BookStoreRankInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<BookStoreRankInfo> emitter)
			{
				TreeMap<String, String> params = new TreeMap<>();
				// The size is fixed at 3 here, while getRankingItems calls the same endpoint with
				// a size chosen by the caller.
				params.put("size", String.valueOf(3));
				// rankType is already a String; String.valueOf turns a null into the text "null"
				// rather than leaving the parameter out.
				params.put("rankTypes", String.valueOf(rankType));
				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/rank/rankingsList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/rank/rankingsList", params))))
						.execute(new JsonCallback<DataResult<BookStoreRankInfo>>(new TypeToken<DataResult<BookStoreRankInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<BookStoreRankInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<BookStoreRankInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Fetches one page from the collection folder list; p is the page number and pageSize goes out
	 * under the short key "s".
	 */
	public static Observable<BookListInfo> getBookLists(final int typeId, final int p, final int pageSize, final long referId,
											   final int type)
	{
		return Observable.create(new ObservableOnSubscribe<BookListInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<BookListInfo> emitter)
			{
				TreeMap<String, String> params = new TreeMap<>();
				params.put("type", String.valueOf(typeId));
				params.put("s", String.valueOf(pageSize));
				params.put("p", String.valueOf(p));
				// referId is always sent as its decimal text, including when it is zero.
				params.put("referId", String.valueOf(referId));

				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/collection/folderList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/collection/folderList", params))))
						.execute(new JsonCallback<DataResult<BookListInfo>>(new TypeToken<DataResult<BookListInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<BookListInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<BookListInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Fetches the author list; the response is handled as in getRecommendBooks.
	 */
	public static Observable<BookStoreAuthorInfo> getStoreAuthors(final int id,
														 final int authorType,
														 final int size,
														 final long referId,
														 final int type)
	{
		return Observable.create(new ObservableOnSubscribe<BookStoreAuthorInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<BookStoreAuthorInfo> emitter)
			{
				TreeMap<String, String> params = new TreeMap<>();
				params.put("id", String.valueOf(id));
				// An id of -1 leaves pageSize out of the query, so the size argument has no effect
				// then; any other id sends it.
				if (id != -1)
				{
					params.put("pageSize", String.valueOf(size));
				}
				params.put("referId", String.valueOf(referId));

				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/authorList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/user/authorList", params))))
						.execute(new JsonCallback<DataResult<BookStoreAuthorInfo>>(new TypeToken<DataResult<BookStoreAuthorInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<BookStoreAuthorInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<BookStoreAuthorInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * 获取RankingItem
	 * @param type http 请求的缓存方式
	 * @param rankType 榜单类型
	 * @param size 数量
	 * @return RankingItem
	 */
	public static Observable<DataResult<RankingItem>> getRankingItems(final int type, final int rankType, final int size)
	{
		// Calls the same rankings endpoint as getStoreRanks, but with a caller-chosen size and a
		// different result type.
		return Observable.create(new ObservableOnSubscribe<DataResult<RankingItem>>()
		{
			@Override
			public void subscribe(final ObservableEmitter<DataResult<RankingItem>> emitter) throws Exception
			{
				TreeMap<String, String> params = new TreeMap<>();
				params.put("rankTypes", String.valueOf(rankType));
				params.put("size", String.valueOf(size));

				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/rank/rankingsList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/rank/rankingsList", params))))
						.execute(new JsonCallback<DataResult<RankingItem>>(new TypeToken<DataResult<RankingItem>>() {})
						{
							@Override
							public void onResponse(DataResult<RankingItem> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if(!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							// Unlike the other requests, this one emits the whole DataResult
							// whatever its status and completes right after, leaving the status
							// check to the subscriber.
							public void handleResult(DataResult<RankingItem> response, int id)
							{
								emitter.onNext(response);
								emitter.onComplete();
							}
						});
			}
		});
	}

	/**
	 * Fetches the book type list below the parent id fid; the response is handled as in
	 * getRecommendBooks.
	 */
	public static Observable<BookClassifyInfo> getBookClassifies(final int fid, final int open,
														final int sex, final int type)
	{
		return Observable.create(new ObservableOnSubscribe<BookClassifyInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<BookClassifyInfo> emitter) throws Exception
			{
				TreeMap<String, String> params = new TreeMap<>();
				params.put("fid", String.valueOf(fid));
				params.put("open", String.valueOf(open));
				// The sex argument is sent under the key "sid".
				params.put("sid", String.valueOf(sex));

				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/book/typeList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/typeList", params))))
						.execute(new JsonCallback<DataResult<BookClassifyInfo>>(new TypeToken<DataResult<BookClassifyInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<BookClassifyInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<BookClassifyInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Fetches adverts of one kind: adType goes out as the "type" query value, while the int type
	 * only sets the interceptor's cache mode.
	 */
	public static Observable<LogoInfo> getLogoAds(final int type, final String adType)
	{
		return Observable.create(new ObservableOnSubscribe<LogoInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<LogoInfo> emitter) throws Exception
			{
				TreeMap<String, String> params = new TreeMap<>();
				params.put("type", adType);

				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/advert/advertList")
						.params(params)
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/advert/advertList", params))))
						.execute(new JsonCallback<DataResult<LogoInfo>>(new TypeToken<DataResult<LogoInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<LogoInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<LogoInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	public static Observable<WelcomePageInfo> getWelcomePage(final int type)
	{
		return Observable.create(new ObservableOnSubscribe<WelcomePageInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<WelcomePageInfo> emitter) throws Exception
			{
				// This request has no query parameters, so its cache key is built from the bare
				// endpoint URL alone and every caller shares it.
				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/page/welcomePage")
						.build()
						.addInterceptor(new CacheInterceptor(type,
								new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/page/welcomePage"))))
						.execute(new JsonCallback<DataResult<WelcomePageInfo>>(new TypeToken<DataResult<WelcomePageInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<WelcomePageInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<WelcomePageInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Asks the server for the current app version information.
	 */
	public static Observable<UpdateAppInfo> getAppUpdate()
	{
		return Observable.create(new ObservableOnSubscribe<UpdateAppInfo>()
		{
			@Override
			public void subscribe(final ObservableEmitter<UpdateAppInfo> emitter) throws Exception
			{
				// No CacheInterceptor is attached here, unlike the requests above, so no cache
				// mode applies and each subscription goes to the endpoint.
				OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/gateway/appVersion")
						.build()
						.execute(new JsonCallback<DataResult<UpdateAppInfo>>(new TypeToken<DataResult<UpdateAppInfo>>() {})
						{
							@Override
							public void onResponse(DataResult<UpdateAppInfo> response, int id)
							{
								handleResult(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id)
							{
								if (!emitter.isDisposed())
								{
									emitter.onError(e);
								}
							}

							public void handleResult(DataResult<UpdateAppInfo> response, int id)
							{
								if (response != null)
								{
									if (response.getStatus() == 0)
									{
										emitter.onNext(response.data);
									}
									else
									{
										if (!emitter.isDisposed())
										{
											emitter.onError(null);
										}
									}
								}
								else
								{
									if (!emitter.isDisposed())
									{
										emitter.onError(null);
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Downloads the file at url into apkDir/apkName as fire-and-forget work: the method returns at
	 * once and reports failures only as a printed stack trace.
	 */
	public static void downloadApk(final String url, final String apkDir, final String apkName, final UpdateInfo updateInfo)
	{
		// The download is skipped without notice unless the network is up, the connection is Wi-Fi
		// and UrlSigner.isHttpUrl accepts the url; these checks run on the calling thread.
		if (!NetworkUtils.isNetworkAvailable(AppContext.getApplication())
				|| !NetworkUtils.isWifiConnected(AppContext.getApplication())
				|| !UrlSigner.isHttpUrl(url))
		{
			return;
		}

		// The Observable is subscribed within this method on Schedulers.io(), so the caller only
		// starts the work and gets nothing back.
		Observable.create(new ObservableOnSubscribe<File>()
		{
			@Override
			public void subscribe(final ObservableEmitter<File> emitter)
					throws Exception
			{
				OkHttpClient okHttpClient = HttpClientHolder.getInstance().getClient();
				// The shared client is passed through FreeFlowHelper together with the target url,
				// and the request uses whatever client comes back.
				okHttpClient = FreeFlowHelper.getOkHttpClient2(okHttpClient, url);
				Request request = new Request.Builder().url(url).build();
				// The User-Agent is the device user agent and the account user name joined by "|".
				String userAgent = DeviceUtils.getUserAgent(AppContext.getApplication()) + "|" + AccountManager.getUserName();
				// The range "bytes=0-" asks for the whole file from its first byte, which is why
				// 206 Partial Content is accepted alongside 200 below.
				request = request.newBuilder().addHeader("range", "bytes=0-")
						.addHeader("User-Agent", userAgent)
						.build();
				Call call = okHttpClient.newCall(request);
				// execute() blocks until the response arrives, which is acceptable here because
				// the work runs on an io thread.
				Response response = call.execute();

				// Any other status code ends the work without an error.
				if (response.code() == 200 || response.code() == 206)
				{
					File file = FileUtils.createFile(apkDir, apkName);
					if (response.body() != null)
					{
						// With update info given, its APK size is set from the response's content
						// length and the record is passed to ReadDataStore.deleteUpdateInfo before
						// any bytes are written.
						if (updateInfo != null)
						{
							long contentSize = FileUtils.contentLength(response);
							updateInfo.setApkSize(contentSize);
							ReadDataStore.getInstance().deleteUpdateInfo(updateInfo);
						}

						InputStream is = response.body().byteStream();
						// The body is copied in 4096-byte chunks until read returns -1, then the
						// output is flushed and both streams are closed.
						byte[] b = new byte[4096];
						int len ;
						FileOutputStream fos = new FileOutputStream(file);
						while ((len = is.read(b)) != -1)
						{
							fos.write(b, 0, len);
						}
						fos.flush();
						fos.close();
						is.close();
					}
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Consumer<File>()
		{
			@Override
			public void accept(File file)
			{
			}
		}, new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable)
			{
				// HTTP and file errors from the download end up here.
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Runs the same download without update-info bookkeeping. The try covers only the synchronous
	 * checks and the subscription, because the transfer runs on an io thread and reports its own
	 * errors through downloadApk's error consumer.
	 */
	public static void downloadApkSilently(final String url, final String apkDir, final String apkName)
	{
		try
		{
			downloadApk(url, apkDir, apkName, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Blocking POST of device and screen details to the given advert url, run on the calling
	 * thread. It returns the advert list from a status-0 result, and null when the body is empty,
	 * the status is not 0, data is null or any exception is thrown.
	 */
	public static List<ThirdAdAdvert.ThirdAdvertInfo> getThirdAdverts(Context context,
																	  int type,
																	  String[] ids,
																	  String imei,
																	  String mac,
																	  String imsi,
																	  int network,
																	  String userAgent,
																	  String url,
																	  int cacheType)
	{
		ThirdAdvertRequestBean requestBean = new ThirdAdvertRequestBean();
		requestBean.setSourceType(String.valueOf(type));
		requestBean.setThirdIdList(ids);
		// Latitude and longitude are always sent as empty strings.
		requestBean.setLat("");
		requestBean.setLon("");
		requestBean.setDpi(String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
		// The imei argument is placed in the adid field.
		requestBean.setAdid(imei);
		requestBean.setMac(mac);
		requestBean.setTypeOs(Build.VERSION.RELEASE);
		requestBean.setWidth(String.valueOf(DeviceUtils.getScreenWidth(context)));
		requestBean.setHeight(String.valueOf(DeviceUtils.getScreenHeight(context)));
		requestBean.setImsi(imsi);
		requestBean.setNetwork(network);
		requestBean.setUa(userAgent);
		requestBean.setPackageName("com.evronia.readfree");

		// Only these three values and the url make up the cache key, so two requests that differ
		// only in the device fields of the body share a cache key.
		TreeMap<String, String> params = new TreeMap<>();
		params.put("sourceType", String.valueOf(type));
		// Arrays.toString renders ids {"a","b"} as "[a, b]" and a null array as "null".
		params.put("thirdIdList", Arrays.toString(ids));
		params.put("packageName", "com.evronia.readfree");

		try
		{
			// The body is the request bean serialized to JSON by GsonHelper; execute() here is
			// synchronous and returns the raw response text.
			String responseString = OkHttpUtils.postString().url(url)
					.content(new GsonHelper().toJson(requestBean))
					.build()
					.addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(url, params))))
					.execute();

			if (StringUtils.isNotNullOrEmpty(responseString))
			{
				TypeToken<DataResult<ThirdAdAdvert>> token = new TypeToken<DataResult<ThirdAdAdvert>>(){};
				// The text is parsed by hand with a TypeToken, because this synchronous path has
				// no JsonCallback to do it.
				DataResult<ThirdAdAdvert> result = new GsonHelper().fromJson(responseString, token.getType());
				if (result != null && result.status == 0 && result.data != null)
				{
					return result.data.advertList;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The store banner adverts: the same request as getLogoAds.
	 */
	public static Observable<LogoInfo> getLogoInfo(final int type, final String adType)
	{
		return getLogoAds(type, adType);
	}

	/**
	 * The store recommendations: the same request as getRecommendBooks.
	 */
	public static Observable<BookRecommInfo> getBookRecommInfo(final List<String> idArray, final int[] types,
															   final int p, final int size, final int type)
	{
		return getRecommendBooks(idArray, types, p, size, type);
	}

	/**
	 * The store ranks: the same request as getStoreRanks.
	 */
	public static Observable<BookStoreRankInfo> getRankInfo(final String rankType, final int type)
	{
		return getStoreRanks(rankType, type);
	}

	/**
	 * The store book lists: the same request as getBookLists.
	 */
	public static Observable<BookListInfo> getBookListInfo(final int typeId, final int p, final int pageSize, final long referId,
														   final int type)
	{
		return getBookLists(typeId, p, pageSize, referId, type);
	}

	/**
	 * The store authors: the same request as getStoreAuthors.
	 */
	public static Observable<BookStoreAuthorInfo> getAuthorInfo(final int id, final int authorType, final int size,
																final long referId, final int type)
	{
		return getStoreAuthors(id, authorType, size, referId, type);
	}

	/**
	 * Blocking; see ReadFreeApi.getBookRecommendList.
	 */
	public static Result<BookRecomm> getBookRecommendList(List<String> ids, int[] types, int p, int s, int cacheType)
	{
		return ReadFreeApi.getBookRecommendList(ids, types, p, s, cacheType);
	}

	/**
	 * Blocking; see ReadFreeApi.getBookDetailList.
	 */
	public static Result<BookDetailListInfo> getBookDetailList(List<String> ids, int tId, int pt, int cs, int sort, int p, int size, int cacheType)
	{
		return ReadFreeApi.getBookDetailList(ids, tId, pt, cs, sort, p, size, cacheType);
	}

	/**
	 * Blocking; see ReadFreeApi.getBookChannel.
	 */
	public static Result<BookChannel> getBookChannel(List<String> ids, int p)
	{
		return ReadFreeApi.getBookChannel(ids, p);
	}

	/**
	 * Blocking; see ReadFreeApi.getBookChannelByParams.
	 */
	public static Result<BookChannel> getBookChannelByParams(List<String> ids, int tId, int pt, int cs, int sort, int p, int size, int cacheType)
	{
		return ReadFreeApi.getBookChannelByParams(ids, tId, pt, cs, sort, p, size, cacheType);
	}

	/**
	 * Blocking; see ReadFreeApi.getTypeList.
	 */
	public static Result<BookClassifyInfo> getTypeList(int fatherId, int open, int sid, int cacheType)
	{
		return ReadFreeApi.getTypeList(fatherId, open, sid, cacheType);
	}

	/**
	 * Blocking; see ReadFreeApi.getVirtualTypeList.
	 */
	public static List<BookClassifyChild> getVirtualTypeList(int t, int cacheType)
	{
		return ReadFreeApi.getVirtualTypeList(t, cacheType);
	}
}
