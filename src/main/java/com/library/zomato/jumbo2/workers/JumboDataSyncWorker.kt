/*
 * A WorkManager background job that pushes cached events through the shared CacheSyncManager
 * instance, reporting success when that sync returns true and asking for a retry otherwise.
 */
package com.library.zomato.jumbo2.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.library.zomato.jumbo2.CacheSyncManager
import com.library.zomato.jumbo2.Jumbo

class JumboDataSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    companion object {
        val TAG = "JumboDataSyncWorker"
    }

    override fun doWork(): Result {
        Jumbo.log(TAG, "running jumbo data sync service")
        // Runs synchronously on the worker's background thread, so the call blocks until sync
        // finishes.
        if (CacheSyncManager.getInstance().syncCachedEvents()) {
            Jumbo.log(TAG, "on sync completed in JumboDataSyncService")
            return Result.success()
        }
        Jumbo.log(TAG, "on sync failed in JumboDataSyncService")
        // Retry makes WorkManager reschedule this worker under its backoff policy rather than
        // dropping the job.
        return Result.retry()
    }
}
