/*
 * Small text helpers. Two build colored SpannableStringBuilder spans over index ranges, one keeps
 * only the last segment of a path, and one reads an InputStream fully into a byte array.
 */
package com.mivolio.www.android.phone.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
	/**
	 * 
	 * @param beginRed
	 *            主要变色的字首位坐标
	 * @param endRed
	 *            主要变色的字末尾位坐标
	 * @param beginYellow
	 *            特殊变色的字首位坐标
	 * @param endYellow
	 *            特殊变色的字末尾位坐标
	 * @param str
	 *            字符串
	 * @return
	 */
	public static SpannableStringBuilder getChangeColorStr(int beginRed,
			int endRed, int beginYellow, int endYellow, String str) {
		SpannableStringBuilder stylehy = new SpannableStringBuilder(str);
		// The yellow background is applied only when beginYellow >= 0 and endYellow > 0, so
		// passing -1 or 0 skips it. The red span is always applied, and an out-of-range index
		// makes setSpan throw.
		if (beginYellow >= 0 && endYellow > 0) {
			stylehy.setSpan(new BackgroundColorSpan(Color.YELLOW), beginYellow,
					endYellow, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		stylehy.setSpan(new ForegroundColorSpan(Color.RED), beginRed, endRed,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return stylehy;
	}

	public static SpannableStringBuilder changeStrColorFF4d49(int beginRed,
			int endRed, String str) {
		SpannableStringBuilder stylehy = new SpannableStringBuilder(str);
		// ARGB value with full alpha, so the text is opaque.
		int color = 0xFFff4d49;
		stylehy.setSpan(new ForegroundColorSpan(color), beginRed, endRed,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return stylehy;
	}
	
	/**
	 * 根据路径得到文件名
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {   
		// For "a/b/c.jpg" the last slash is at index 3, which gives "c.jpg". With no slash the
		// index is -1, so the substring starts at 0 and the whole string is returned.
		int slash = filePath.lastIndexOf("/");   
	    return filePath.substring(slash + 1);   
	}
	
	/**
	 * 将输入流转换成字节数组
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] inputStreamToByte(InputStream inputStream ) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int ch;
        // Reads one byte per call until read returns -1, then closes the input stream; on an
        // IOException the stream is left open.
        while ((ch = inputStream.read()) != -1) {
            bos.write(ch);
        }
        byte data[] = bos.toByteArray();
        inputStream.close() ;
        bos.close() ;
        return data ;
    }
}
