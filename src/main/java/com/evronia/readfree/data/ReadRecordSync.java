/*
 * Syncs the user's reading history between the local store and the server. syncRecords can run two
 * steps in fixed order. The first uploads local history enriched with read statistics. The second
 * merges server history into local history records and book stack positions. On success it clears
 * the "never_sync_read_record" preference flag and, after a merge, posts a SyncHistoryMarker. The
 * class is used as a lazily created singleton that collects its subscriptions in one
 * CompositeDisposable.
 */
package com.evronia.readfree.data;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.helper.ReadStatisticsManager;
import com.evronia.readfree.holder.HistoryUpdateMarker;
import com.evronia.readfree.holder.SyncHistoryMarker;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.History;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadRecordSync
{
	private static ReadRecordSync instance;

	/**
	 * The instance is created on the first call, under the class lock.
	 */
	public static ReadRecordSync getInstance()
	{
		synchronized (ReadRecordSync.class)
		{
			if (instance == null)
			{
				synchronized (ReadRecordSync.class)
				{
					instance = new ReadRecordSync();
				}
			}
		}
		return instance;
	}

	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * With async false, the whole sync, network calls included, runs on the calling thread inside
	 * subscribeWith.
	 */
	public void syncRecords(final boolean fillProgress, final boolean mergeLocal, boolean async)
	{
		// With both steps off nothing runs, so the flag is left as it is and no event is posted.
		if (!fillProgress && !mergeLocal)
		{
			return;
		}

		Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>()
		{
			@Override
			public void subscribe(ObservableEmitter<Object> e)
					throws Exception
			{
				// Local progress is uploaded before the server history is merged in.
				if (fillProgress)
				{
					fillSectionProgress();
				}
				if (mergeLocal)
				{
					mergeLocalHistory();
				}

				e.onNext(new Object());
				e.onComplete();
			}
		});

		if (async)
		{
			observable = observable.subscribeOn(Schedulers.io());
		}

		disposables.add(observable.subscribeWith(new DisposableObserver<Object>()
		{
			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
			}

			@Override
			public void onComplete()
			{

			}

			@Override
			public void onNext(Object t)
			{
				// This is reached only when both requested steps returned without throwing; on an
				// error, onError prints it and the flag stays as it was.
				SharedPrefsManager.getInstance().putBoolean2("never_sync_read_record", false);
				if (mergeLocal)
				{
					EventBus.getDefault().post(new SyncHistoryMarker());
				}
			}
		}));
	}


	private void fillSectionProgress()
	{
		List<History> list = ReadDataStore.getInstance().loadHistoryList();
		if (!ListUtils.isEmpty(list))
		{
			// The histories, with their statistics attached, are sent in one call; an empty or
			// null list sends nothing.
			ReadFreeApi.addRecentListen(applyReadStatistics(list));
		}
	}

	/**
	 * 填充上次读到集数
	 */
	private List<History> applyReadStatistics(List<History> list)
	{
		List<ReadStatistics> readStatistictsList = ReadDataStore.getInstance().loadReadStatisticsList(AccountManager.getUserId());
		// Without any statistics for the current user, the list is returned unchanged.
		if(null != readStatistictsList && readStatistictsList.size()>0){

			HashMap<String,String> map = new HashMap<>();
			// Keys are book ids as strings; when two statistics share a book id, the later one in
			// the list wins.
			for(ReadStatistics  readStatictics: readStatistictsList)
			{
				if(null != readStatictics)
				{
					map.put(String.valueOf(readStatictics.getBookId()),readStatictics.getAlreadySections());
				}
			}

			for(History history :list)
			{
				if(null != history)
				{
					// A history with no matching statistics gets null. For example, with
					// statistics only for book 7 holding value s, the history of book 7 gets s and
					// the history of book 9 gets null.
					history.setAlreadySections(map.get(String.valueOf(history.getBookId())));
				}
			}
		}
		return list;
	}

	private void mergeLocalHistory()
	{
		// Nothing is merged when the server returns a null or empty list.
		List<History> remoteHistories = ReadFreeApi.getSyncHistory();
		if (!ListUtils.isEmpty(remoteHistories))
		{
			List<History> localHistories = ReadDataStore.getInstance().loadRecentHistories();
			HashMap<Long, History> hmap = null;
			if (localHistories != null && localHistories.size() > 0)
			{
				// Local histories are indexed by book id; with duplicate ids the later one wins.
				hmap = new HashMap<>(localHistories.size());
				for (History history : localHistories)
				{
					hmap.put(history.getBookId(), history);
				}
			}

			for (History history : remoteHistories)
			{
				// Every server record is marked with update type 1 before it is used below.
				history.setUpdateType(1);

				if (hmap != null)
				{
					History localHistory = hmap.get(history.getBookId());
					if (localHistory != null)
					{
						// Server values go into the local record's server-side fields, and its own
						// progress fields are left alone.
						localHistory.setServerSonId(history.getLastResId());
						localHistory.setServerListPos(history.getReadPosition());
						localHistory.setServerPlayPos(history.getPlaypos());
						localHistory.setUpdateType(1);
						localHistory.setBookName(history.getBookName());
						// The later creation time is kept: local 100 and server 150 give 150,
						// while local 200 and server 150 keep 200.
						if (localHistory.getCreateTime() < history.getCreateTime())
						{
							localHistory.setCreateTime(history.getCreateTime());
						}
						ReadDataStore.getInstance().deleteHistory(localHistory);
					}
					else
					{
						// A server record flagged as deleted (isDelete 1) is not saved when there
						// is no local record for it.
						if (history.getIsDelete() != 1)
						{
							ReadDataStore.getInstance().saveHistory(history);
							EventBus.getDefault().post(new HistoryUpdateMarker());
						}
					}
				}
				else
				{
					if (history.getIsDelete() != 1)
					{
						ReadDataStore.getInstance().saveHistory(history);
						EventBus.getDefault().post(new HistoryUpdateMarker());
					}
				}

				// The statistics manager is fed every server record, including records flagged as
				// deleted.
				ReadStatisticsManager.getInstance().loadFromHistory(history);

				BookStack bookStack = ReadDataStore.getInstance().loadBookStack(history.getBookId());
				if (bookStack != null)
				{
					// The server position is applied when it is on a later resource, or on the
					// same resource at an equal or later position. With the stack at resource 5,
					// position 100, a server record at 5/120 updates it and one at 4/999 does not.
					if (history.getLastResId() > bookStack.getLastResId() ||
							(history.getLastResId() == bookStack.getLastResId() && history.getPlaypos() >= bookStack.getReadPosition()))
					{
						bookStack.setLastResId(history.getLastResId());
						// The server's play position is stored as the stack's read position.
						bookStack.setReadPosition(history.getPlaypos());
						ReadDataStore.getInstance().deleteBookStack(bookStack);
						EventBus.getDefault().post(new HistoryUpdateMarker());
					}
				}
			}
		}
	}
}
