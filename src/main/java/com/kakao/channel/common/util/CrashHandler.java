/*
 * Base for crash reporting: subclasses supply init and the two log overloads. getInstance returns
 * one CrashlyticsHandlerImpl, created through the holder class and shared by every call.
 * generateInformationString turns the device and build fields, plus current storage and heap
 * figures, into a newline-separated report.
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.util.KStringUtils;
import com.kakao.channel.common.application.GlobalApplication;

import java.io.File;

public abstract class CrashHandler {

	protected final String mocaDataKey = ApplicationHelper.getMetadata("moca.datakey");
	String versionName;
	String packageName;
	String phoneModel, androidVersion, board, brand, device, host, id, model, product, display;
	String type, user, fingerPrint;
	int versionCode;
	String tags;
	long time;

	Context context;

	/**
	 * Java runs this constructor before the subclass's field initializers, so a subclass field
	 * with an initializer would overwrite whatever init assigned; CrashHandlerImpl's handler field
	 * has none, so its value survives.
	 */
	protected CrashHandler() {
		context = GlobalApplication.getGlobalApplicationContext();
		init();
	}

	protected abstract void init();

	/**
	 * 문자열을 로그로 남긴다.
	 * 
	 * @param info
	 *            로깅 방식에 따라 동작이 다를 수 있다.
	 */
	public abstract void log(String info);

	/**
	 * 예외를 Exception 형태로 로그한다.
	 * 
	 * @param throwable
	 *            로깅 방식에 따라 동작이 다를 수 있다.
	 */
	public abstract void log(Throwable throwable);

	/**
	 * Each line reads "Label : value"; byte counts pass through KStringUtils.displayBytesSize, and
	 * Time is the raw long.
	 */
	public String generateInformationString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Version : ").append(versionName).append("\n");
		sb.append("Version Code : ").append(versionCode).append("\n");
		sb.append("Package : ").append(packageName).append("\n");
		sb.append("Phone Model : ").append(phoneModel).append("\n");
		sb.append("Android Version : ").append(androidVersion).append("\n");
		sb.append("Board : ").append(board).append("\n");
		sb.append("Brand : ").append(brand).append("\n");
		sb.append("Device : ").append(device).append("\n");
		sb.append("Build : ").append(display).append("\n");
		sb.append("Finger Print : ").append(fingerPrint).append("\n");
		sb.append("Host : ").append(host).append("\n");
		sb.append("ID : ").append(id).append("\n");
		sb.append("Model : ").append(model).append("\n");
		sb.append("Product : ").append(product).append("\n");
		sb.append("Tags : ").append(tags).append("\n");
		sb.append("Time : ").append(time).append("\n");
		sb.append("Type : ").append(type).append("\n");
		sb.append("User : ").append(user).append("\n");
		sb.append("Total Internal memory : ").append(KStringUtils.displayBytesSize(getTotalInternalMemorySize())).append("\n");
		sb.append("Available Internal memory : ").append(KStringUtils.displayBytesSize(getAvailableInternalMemorySize())).append("\n");
		sb.append("Runtime Free memory : ").append(KStringUtils.displayBytesSize(Runtime.getRuntime().freeMemory())).append("\n");
		return sb.toString();
	}

	/**
	 * Multiplies the free blocks on the data partition by the block size; both are widened to long
	 * first, so e.g. 2,000,000 blocks of 4,096 bytes gives 8,192,000,000 without int overflow.
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Same calculation over every block of the data partition.
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}


	public static CrashHandler getInstance() {
		return CrashHandler.InstanceHolder.instance;
	}

	/**
	 * The holder class is initialized on the first getInstance call, which is when the handler is
	 * built.
	 */
	private static final class InstanceHolder {
		public static CrashHandler instance = new CrashlyticsHandlerImpl();
	}
}
