/*
 * Copies one file into another with a stream loop, creating the destination's folders first and
 * reporting failure as false instead of throwing.
 */
package com.nortarex.travel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 复制文件，成功返回 true */
	public static boolean copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (dest.getParentFile() != null)
				dest.getParentFile().mkdirs();
			in = new FileInputStream(src);
			// An existing destination is overwritten.
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 only at end of file; each pass writes just the n bytes read.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
