/*
 * Wraps android.util.Log with static helpers that write to a base tag or to db, file and web
 * sub-tags. Nothing is written unless the shared IS_DEBUG_LOG flag is true. Every helper logs a
 * fixed placeholder at info level when the message is null or empty.
 */
package com.prirolia.qhhapp.util;

import android.text.TextUtils;
import android.util.Log;

public class ForeseaLifeLog {
	/**
	 * This defaults to false, so all helpers stay silent until some caller sets it to true.
	 */
	public static boolean IS_DEBUG_LOG;
	public static String TAG = "foresealife";
	
	/**
	 * The sub-tags are built once, when the class is initialised, so a later change to TAG does
	 * not change TAG_DB, TAG_FILE or TAG_WEB.
	 */
	public static String TAG_DB = TAG +"_db";
	public static String TAG_FILE = TAG +"_file";
	public static String TAG_WEB = TAG +"_web";

	public static void logInfo(String msg) {
		if(IS_DEBUG_LOG){
			// TextUtils.isEmpty treats null and "" alike, so neither reaches Log.i as the message.
			if(!TextUtils.isEmpty(msg))
				Log.i(TAG, msg);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}

	public static void logInfoByClass(String cls, String msg) {
		if(IS_DEBUG_LOG){
			// The ByClass variants prefix the message with a label built from cls. They still log
			// under the base TAG, not a per-class tag.
			if(!TextUtils.isEmpty(msg))
				Log.i(TAG, " 类"+cls+"日志：" + msg);
			else
				Log.i(TAG, "log msg  is  empty");
		}
	}
	
	public static void logDebugByClass(String cls, String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.d(TAG, " 类"+cls+"日志：" + msg);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}
	
	public static void logWarnByClass(String cls, String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.w(TAG, " 类"+cls+"日志：" + msg);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}
	/**
	 * This overload passes tr on to Log.e, so the throwable's stack trace is logged with the
	 * message. The placeholder path drops tr.
	 */
	public static void logErrorByClass(String cls, String msg,Throwable tr) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG, " 类"+cls+"日志：" + msg,tr);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}
	
	public static void logErrorByClass(String cls, String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG, " 类"+cls+"日志：" + msg);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}
	
	
	public static void logError(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG, msg);
			else
				Log.i(TAG, "log msg  is  empty");
			}
	}

	
	public static void logDbInfo(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.i(TAG_DB, msg);
			else
				Log.i(TAG_DB, "log msg  is  empty");
			}
	}
	public static void logDbError(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG_DB, msg);
			else
				Log.i(TAG_DB, "log msg  is  empty");
			}
	}
	
	public static void logWebInfo(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.i(TAG_WEB, msg);
			else
				Log.i(TAG_WEB, "log msg  is  empty");
			}
	}
	public static void logWebError(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG_WEB, msg);
			else
				Log.i(TAG_WEB, "log msg  is  empty");
			}
	}
	
	
	public static void logFileInfo(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.i(TAG_FILE, msg);
			else
				Log.i(TAG_FILE, "log msg  is  empty");
			}
	}
	public static void logFileError(String msg) {
		if(IS_DEBUG_LOG){
			if(!TextUtils.isEmpty(msg))
				Log.e(TAG_FILE, msg);
			else
				Log.i(TAG_FILE, "log msg  is  empty");
			}
	}
}
