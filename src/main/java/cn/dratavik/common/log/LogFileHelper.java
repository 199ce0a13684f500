/*
 * Holds shared package statics: a single-thread executor and a timestamp format of date, time to
 * seconds and zone offset.
 */
package cn.dratavik.common.log;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class LogFileHelper {

	/**
	 * 线程池
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * 日期格式
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ssZ");

}
