/*
 * Replaces the thread default uncaught-exception handler. The new handler records heap figures as
 * Crashlytics custom keys and builds a text report from the device information, the stack trace
 * and each chained cause. It then hands the exception to the handler it replaced and exits the
 * process. The log overloads instead open DebugCrashReportActivity with the text or the
 * throwable's stack trace.
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.channel.common.DebugCrashReportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * Moca를 로깅을 위한 Handler 구현
 */
public class CrashHandlerImpl extends CrashHandler {

	/**
	 * A float, so the divisions in logMemory keep fractions; e.g. 201,326,592 bytes becomes 192.0
	 * MB.
	 */
	public static final float BYTES_IN_MB = 1024 * 1024;

	/**
	 * The default handler captured before init replaces it; the new handler delegates to it.
	 */
	private Thread.UncaughtExceptionHandler mocaUncaughtExceptionHandler;

	@Override
	protected void init() {
		mocaUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The whole report runs inside a catch-all, so a failure while building it only prints its
		// trace, and then neither the previous handler nor System.exit is reached.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				try {
					logMemory();
					Date curDate = new Date();
					StringBuilder sb = new StringBuilder();
					sb.append("Error Report collected on : ").append(curDate.toString()).append("\n");
					sb.append("Informations :").append("\n");
					sb.append(generateInformationString());
					sb.append("\n");
					sb.append("Stack : \n");
					final Writer result = new StringWriter();
					final PrintWriter printWriter = new PrintWriter(result);
					e.printStackTrace(printWriter);
					sb.append(result.toString());
					sb.append("\n");

					Throwable cause = e.getCause();

					sb.append("Cause : \n");
					// The shared StringWriter is emptied before each cause, so only that cause's
					// trace is appended.
					while (cause != null) {
						((StringWriter) result).getBuffer().setLength(0);
						cause.printStackTrace(printWriter);
						sb.append(result.toString());
						sb.append("\n");
						cause = cause.getCause();
					}
					printWriter.close();

					sb.append("****  End of current Report ***").append("\n");
					// The previous handler runs after the report text is built.
					mocaUncaughtExceptionHandler.uncaughtException(t, e);
					System.exit(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public void log(String info) {
		context.startActivity(DebugCrashReportActivity.getIntent(context, info, false));
	}

	@Override
	public void log(Throwable throwable) {
		context.startActivity(DebugCrashReportActivity.getIntent(context, Log.getStackTraceString(throwable), false));
	}

	/**
	 * Reports maxMemory as TotalMemory, the currently allocated heap as UsedMemory, and their
	 * difference as FreeMemory, all in MB; e.g. 256.0 max and 64.0 allocated gives FreeMemory
	 * "192.0".
	 */
	public void logMemory() {
		final Runtime runtime = Runtime.getRuntime();
		final float maximumMemory = runtime.maxMemory() / BYTES_IN_MB;
		final float totalMemory = runtime.totalMemory() / BYTES_IN_MB;
		FirebaseCrashlytics.getInstance().setCustomKey("TotalMemory", maximumMemory + "");
		FirebaseCrashlytics.getInstance().setCustomKey("UsedMemory", totalMemory + "");
		FirebaseCrashlytics.getInstance().setCustomKey("FreeMemory", (maximumMemory - totalMemory) + "");
	}
}
