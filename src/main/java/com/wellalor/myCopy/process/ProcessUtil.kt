/*
 * Checks whether the current pid's name in ActivityManager's running list equals processName,
 * which defaults to the package name.
 */
package com.wellalor.myCopy.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

@JvmOverloads
fun isMainProcess(
    application: Application,
    processName: String = application.packageName
): Boolean {
    val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val myPid = Process.myPid()
    // A null list or no matching pid falls back to an empty name.
    val myProcessName = manager.runningAppProcesses?.find { it.pid == myPid }?.processName ?: ""

    return myProcessName == processName;
}
