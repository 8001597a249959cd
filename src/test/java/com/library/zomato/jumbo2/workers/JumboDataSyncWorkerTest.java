/*
 * Runs the WorkManager sync worker end to end. A test WorkManager runs work synchronously.
 * runScheduledSync caches one event while the device id is null, restores the id, calls syncJumbo,
 * and marks the unique work's constraints as met so the worker runs at once. The tests then read
 * the resulting WorkInfo, the server's requests and the cache.
 */
package com.library.zomato.jumbo2.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.library.zomato.jumbo2.Jumbo;
import com.library.zomato.jumbo2.JumboTestBase;
import com.library.zomato.jumbo2.tables.JEvent;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 9: the background sync through WorkManager.
 */
public class JumboDataSyncWorkerTest extends JumboTestBase {

    private Context context;

    @Before
    public void startWorkManager() {
        context = communicator.getApplicationContext();
        // SynchronousExecutor runs the worker on the calling thread, so its state is final by the
        // time setAllConstraintsMet returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private WorkInfo runScheduledSync() throws Exception {
        communicator.setDeviceId(null);
        Jumbo.initialize(communicator);
        Jumbo.sendToJumbo(JEvent.withKeyValue("tap", "1"));
        idle();
        // The device id is restored only after the event is cached and before the sync runs.
        communicator.setDeviceId("device-1");

        Jumbo.syncJumbo();
        WorkInfo scheduled = workInfos().get(0);
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(scheduled.getId());
        // The list is fetched again because the WorkInfo read before the run is an earlier
        // snapshot.
        return workInfos().get(0);
    }

    private List<WorkInfo> workInfos() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(JumboDataSyncWorker.Companion.getTAG()).get();
    }

    @Test
    public void syncJumboRunsTheWorker() throws Exception {
        WorkInfo done = runScheduledSync();

        assertEquals(WorkInfo.State.SUCCEEDED, done.getState());
        assertEquals(1, appPayload(takeRequest()).length());
        assertEquals(0, cachedBodies().size());
    }

    @Test
    public void failedSyncIsRetried() throws Exception {
        // A 500 reply leaves the work ENQUEUED after one attempt, and the event stays in the
        // cache.
        server.enqueue(new MockResponse().setResponseCode(500));
        WorkInfo retried = runScheduledSync();

        assertEquals(WorkInfo.State.ENQUEUED, retried.getState());
        assertEquals(1, retried.getRunAttemptCount());
        assertEquals(1, cachedBodies().size());
    }

    @Test
    public void nothingIsScheduledBeforeInitialize() throws Exception {
        // Before Jumbo.initialize, neither call adds any unique work under the worker's tag.
        Jumbo.syncJumbo();
        Jumbo.scheduleJumboSyncService(60);

        assertTrue(workInfos().isEmpty());
    }
}
