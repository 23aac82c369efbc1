/*
 * Connects callers to DownloadService and exposes its DownloadServiceApi once the bind completes.
 * register adds the caller's listener to DownloadListenerRegistry, then binds and also starts the
 * service, so it keeps running after the last unbind. The ServiceConnection callbacks set and
 * clear the service field. getService returns null until onServiceConnected has run, and again
 * after a disconnect.
 */
package com.evronia.readfree.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.download.callback.DownloadListener2;
import com.evronia.readfree.download.callback.DownloadServiceApi;
import com.evronia.readfree.download.wrapper.DownloadService;

/**
 * Binds to the download service and exposes its interface
 */
public class DownloadServiceConnector {
	private static DownloadServiceConnector instance;
	private DownloadServiceApi service;


	public static DownloadServiceConnector getInstance() {
		if (instance == null) {
			instance = new DownloadServiceConnector();
		}
		return instance;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds for the DownloadBinder that DownloadService.onBind returns.
			DownloadServiceConnector.this.service = ((DownloadService.DownloadBinder) service).getService();
			LogUtil.log(4, null, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			DownloadServiceConnector.this.service = null;
			LogUtil.log(4, null, "onServiceDisconnected");
		}
	};


//	register listener and bind the download service

	public void register(Context context, DownloadListener2 downloadListener) {
		try {
			DownloadListenerRegistry.getInstance().addListener(downloadListener);
			Intent intent = new Intent(context, DownloadService.class);
			// All callers bind through this one ServiceConnection, so the service field always
			// reflects that shared connection.
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			context.startService(intent);
		} catch (Exception exception) {

		}
	}

// unbind

	public void unregister(Context context, DownloadListener2 downloadListener) {
		// Unbinds only when the listener is registered, so unregister without a prior register
		// never reaches unbindService. Exceptions from unbindService are swallowed, for example
		// when the connection is no longer bound.
		if (DownloadListenerRegistry.getInstance().containsListener(downloadListener)) {
			DownloadListenerRegistry.getInstance().removeListener(downloadListener);
			try {
				context.unbindService(serviceConnection);
			} catch (Exception exception) {

			}
		}
	}

	public DownloadServiceApi getService() {
		return service;
	}
}
