/*
 * Relays network-state changes to TasksManager on IntentService's worker thread, starting the task
 * manager first.
 */
package com.sellevio;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sellevio.core.TasksManager;

public class DownloadIntentService extends IntentService {

    /**
     * If starting the service fails, the error is only logged, so the change is dropped.
     */
    public static void netWorkChanged(final Context ctx, int st) {
        Intent it = new Intent(ctx, DownloadIntentService.class);
        it.putExtra("netSt", st);
        try {
            ctx.startService(it);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public DownloadIntentService() {
        super(DownloadIntentService.class.getName());
        // If the process dies mid-handling, the intent is delivered again.
        setIntentRedelivery(true);//启用redelivery
    }

    @Override
    protected void onHandleIntent(Intent intent) {
       // A missing extra is read as 0.
       int netState = intent.getIntExtra("netSt",0);
        ZDown.startDownService();
        TasksManager.getImpl().netStateChanged(netState);
    }

}
