/*
 * Runs reading-statistics and read-record sync work on the IntentService worker thread, one
 * command per intent. sendCommand puts an int type into the start intent and onHandleIntent
 * dispatches on it: types 1 and 3 first flush or restore the temporary statistics and then sync
 * records, type 2 only syncs with its second flag set, and other values do nothing.
 */
package com.evronia.readfree.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.evronia.readfree.data.ReadRecordSync;
import com.evronia.readfree.helper.ReadStatisticsManager;

public class ReadHelperService extends IntentService {

    public ReadHelperService() {
        super(ReadHelperService.class.getCanonicalName());
    }

    public static void sendCommand(Context context, int type) {
        Intent intent = new Intent(context, ReadHelperService.class);
        // sendCommand and onHandleIntent must use the same extra key.
        intent.putExtra("com.evronia.yayagushi.server.EXTRA_TYPE", type);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing extra defaults to type 1.
        int type = intent.getIntExtra("com.evronia.yayagushi.server.EXTRA_TYPE", 1);
        switch (type) {
            case 1:
                ReadStatisticsManager.getInstance().flushTemp(false);
                ReadRecordSync.getInstance().syncRecords(true, false, false);
                break;
            case 3:
                ReadStatisticsManager.getInstance().restoreTemp(false);
                ReadRecordSync.getInstance().syncRecords(true, false, false);
                break;
            case 2:
                ReadRecordSync.getInstance().syncRecords(true, true,  false);
                break;
            default:
                break;
        }
    }
}
