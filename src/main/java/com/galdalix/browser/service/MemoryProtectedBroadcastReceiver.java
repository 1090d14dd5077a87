/*
 * Ends the whole process with System.exit when it receives a broadcast and the data partition has
 * less than 10 MB free. An exception during the check is caught and leaves the process running.
 */
package com.galdalix.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryProtectedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            intent.getLongExtra("freeMem", 0L);
            if(isSpaceEnough()){
                return;
            }
            System.exit(0);
        }catch(Exception e){
            return;
        }
    }

    /**
     * Whether the data partition has at least 10 MB available.
     * @return
     */
    boolean isSpaceEnough(){
        File phoneData = Environment.getRootDirectory();
        File cacheData = Environment.getDataDirectory();
        new StatFs(phoneData
                .getPath());
        StatFs cacheStatFs = new StatFs(cacheData
                .getPath());
            // Available bytes are available blocks times block size, with the cast to long applied
            // first so the product cannot overflow int. For example, 2,000 blocks × 4,096 bytes =
            // 8,192,000, which is below 10,485,760, so this returns false.
            long cacheAvailable = (long) cacheStatFs
                    .getAvailableBlocks()
                    * cacheStatFs.getBlockSize();
            if (cacheAvailable < 10*1024*1024) {
                return false;
            }
        return true;
    }

}
