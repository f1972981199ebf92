/*
 * Finds this app's processes by exact name in ActivityManager.getRunningAppProcesses and kills
 * them with android.os.Process.killProcess. exitApp ends the main process and the JVM.
 * killSdkProcess ends only the process whose name has the :gcsdk suffix. Both swallow exceptions,
 * and 0 marks a process that was not found.
 */
package com.cyvano.sdk.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessUtil {
	private static final String GCSDK_SUFFIX = ":gcsdk";
	private static final int INVALID_PID = 0;

	/**
	 * 退出application
	 */
	public static void exitApp(Context context) {
		try{
			List<Integer> pids = findMainProcessPids(context);
			if(context instanceof Activity) {
				Activity activity = (Activity)context;
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
			// Every process named exactly as the package is killed; if the calling process is one
			// of them, it ends at its own kill before System.exit.
			for(Integer pid : pids){
				if (pid != INVALID_PID) android.os.Process.killProcess(pid);
			}
			System.exit(0);
		}catch (Exception e) {
		}
	}

	public static void killSdkProcess(Context context) {
		try {
			int pid = findSdkProcessPid(context);
			if(pid != INVALID_PID) {
				android.os.Process.killProcess(pid);
			}
		} catch (Exception e){}
	}

	public static String getProcessName(Context context) {
		return ProcessUtils.getProcessName(context);
	}

	private static List<Integer> findMainProcessPids(Context context) {
		List<Integer> pids = new ArrayList<>();
		Iterator<ActivityManager.RunningAppProcessInfo> processInfoIt = getRunningProcesses(context);
		if(processInfoIt != null) {
			String currentPkgName = context.getPackageName();
			while (processInfoIt.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = processInfoIt.next();
				if(processInfo.processName.equals(currentPkgName)) {
					pids.add(processInfo.pid);
				}
			}
		}
		return pids;
	}

	/**
	 * Calls Process.getParentPid through reflection; any Throwable, such as a missing method, is
	 * printed and -1 returned.
	 */
	public static int getParentPid(int pid) {
		int ppid = -1;
		try {
			Method getParentPidMethod = android.os.Process.class.getDeclaredMethod("getParentPid",int.class);
			ppid = (int)getParentPidMethod.invoke(null,pid);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ppid;
	}

	/**
	 * Returns null for a null or empty list, so callers treat no running processes like no match.
	 */
	private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if(null != processInfos && !processInfos.isEmpty()) {
			return processInfos.iterator();
		}
		return null;
	}

	/**
	 * Returns the pid of the first process named pkg:gcsdk for package pkg, or 0.
	 */
	public static int findSdkProcessPid(Context context) {
		Iterator<ActivityManager.RunningAppProcessInfo> processInfoIt = getRunningProcesses(context);
		if(processInfoIt != null) {
			String currentPkgName = context.getPackageName();
			String sdkProcessName = currentPkgName + GCSDK_SUFFIX;
			while (processInfoIt.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = processInfoIt.next();
				if(processInfo.processName.equals(sdkProcessName)) {
					return processInfo.pid;
				}
			}
		}
		return INVALID_PID;
	}
}
