/*
 * Writes a memory snapshot through Log.d in three parts: device-wide figures from ActivityManager,
 * this process's usage per heap, and the Java heap as seen by Runtime.
 */
package com.veltanix.smarthome.commons.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.veltanix.smarthome.ApplicationContext;

class Memory {

    static void debugMemory() {
        ActivityManager activityManager = (ActivityManager) ApplicationContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Log.d("System Memory (avail/total: " + memoryInfo.availMem + "/" + memoryInfo.totalMem + ", threshold: " + memoryInfo.threshold + ", lowMemory: " + memoryInfo.lowMemory + ")");
        // getProcessMemoryInfo returns one entry per pid passed in, so index 0 is this process.
        Debug.MemoryInfo myMemoryInfo = activityManager.getProcessMemoryInfo(new int[] {android.os.Process.myPid()})[0];
        log(myMemoryInfo);
        long totalMemory = Runtime.getRuntime().totalMemory();
        Log.d("JVM heap (avail/total: " + Runtime.getRuntime().freeMemory() + "/" + totalMemory + ", max: " + Runtime.getRuntime().maxMemory() + ", native: " + Debug.getNativeHeapAllocatedSize() + ")");
    }

    /**
     * Each line gives PSS, private dirty and shared dirty for one heap. Debug.MemoryInfo reports
     * these in kilobytes, while the system and JVM figures above are in bytes.
     */
    static void log(Debug.MemoryInfo memoryInfo) {
        Log.d("Process Memory (pss/private dirty/shared dirty)");
        Log.d("Dalvik " + memoryInfo.dalvikPss + "/" + memoryInfo.dalvikPrivateDirty + "/" + memoryInfo.dalvikSharedDirty);
        Log.d("Native " + memoryInfo.nativePss + "/" + memoryInfo.nativePrivateDirty + "/" + memoryInfo.nativeSharedDirty);
        Log.d("Others " + memoryInfo.otherPss + "/" + memoryInfo.otherPrivateDirty + "/" + memoryInfo.otherSharedDirty);
    }
}
