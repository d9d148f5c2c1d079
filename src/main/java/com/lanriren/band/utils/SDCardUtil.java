/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 */
package com.lanriren.band.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {
    public static boolean hasStorageCard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public  static long getAvailableStore(){
        long availaBlock = 0;
        long blocSize=0;
        long availableBytes =0;
        String sdcard =Environment.getExternalStorageDirectory().getPath() ;
        if(sdcard==null){
           return availableBytes;
        }else{
            StatFs statFs = new StatFs(sdcard);
            blocSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            availaBlock = statFs.getAvailableBlocks();
            // Both factors are long, so the product of block count and block size cannot overflow
            // int range on large volumes.
            availableBytes = availaBlock*blocSize;
           return availableBytes;
        }

    }
}
