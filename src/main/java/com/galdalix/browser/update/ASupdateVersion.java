/*
 * Runs one update check through ASupdateManager on its own thread. cancel clears the manager's
 * handler so no result is posted, then interrupts the thread.
 */
package com.galdalix.browser.update;

import android.content.Context;
import android.os.Handler;

 public class ASupdateVersion  extends Thread {

     public ASupdateVersion(Context context,Handler handler) {
         updateManager = new ASupdateManager(context, handler);
     }

     ASupdateManager updateManager;

     public synchronized void cancel() {
         updateManager.destroy();
         interrupt();
     }

    @Override
    public void run() {
        updateManager.checkUpdateDebug();
    }

}
