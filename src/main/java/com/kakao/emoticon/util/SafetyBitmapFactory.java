/*
 * Decodes a bitmap from a byte range or a file, retrying at a coarser sample size after each
 * OutOfMemoryError. A null result from BitmapFactory is returned at once, with no retry.
 */
package com.kakao.emoticon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kakao.util.helper.log.Logger;

/**
 * Emoticon 용 BitmapFactory.
 * <p/>
 * OutOfMemoryError 발생시  sampleSize 를 높여 재시도한다.
 */
public class SafetyBitmapFactory {
  public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // inSampleSize goes 1, 2, 4, 8, each step halving width and height; after an error at 8 it
    // becomes 16, which ends the loop.
    for (options.inSampleSize = 1; options.inSampleSize <= 8; options.inSampleSize *= 2) {
      try {
        return BitmapFactory.decodeByteArray(data, offset, length, options);
      } catch (OutOfMemoryError e) {
        Logger.e("outOfMemoryError while reading file for sampleSize " + options.inSampleSize + " retrying with higher value");
      }
    }
    // Reached only when all four sample sizes ran out of memory.
    return null;
  }

  public static Bitmap decodeFile(String pathName) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    for (options.inSampleSize = 1; options.inSampleSize <= 8; options.inSampleSize *= 2) {
      try {
        return BitmapFactory.decodeFile(pathName, options);
      } catch (OutOfMemoryError e) {
        Logger.e("outOfMemoryError while reading file for sampleSize " + options.inSampleSize + " retrying with higher value");
      }
    }
    return null;
  }
}
