/*
 * Extracts every entry of a zip archive under an output directory, copying each file entry's bytes
 * through a 1 KB buffer and creating folders as needed. Each entry name first passes through
 * resolveEntry, which throws ZipException when the canonical path falls outside the output
 * directory; that exception, like any other, is logged and makes Decompress return false.
 */
package com.teldara.utils;

import com.selmeno.tiantianke.utils.Methods;
import com.teldara.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class ZipUtil {

	/**
	 * 解压缩zip包
	 * 
	 * @param zipFilePath
	 *            zip的文件路径
	 * @param outputDir
	 *            解压到的位置
	 */
	public static boolean Decompress(String zipFilePath, String outputDir) {
		boolean result = false;
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(
					zipFilePath));
			ZipEntry entry = null;
			File file = null;
			while ((entry = in.getNextEntry()) != null) {
				String szName = entry.getName();
				if (entry.isDirectory()) {
					// Directory entry names end with a slash, so the last character is dropped
					// before resolving.
					szName = szName.substring(0, szName.length() - 1);
					File folder = resolveEntry(outputDir, szName);
					// mkdirs also creates any missing parent levels.
					folder.mkdirs();
				} else {
					file = resolveEntry(outputDir, szName);
					// A file entry can come before its folder's entry, so the parent folders are
					// created here too.
					file.getParentFile().mkdirs();
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(file);
					try {
						int len;
						byte[] buffer = new byte[1024];
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							out.flush();
						}
					} finally {
						out.close();
					}
				}
			}
			in.close();
			// Success is judged only by the last file entry written, so an archive holding only
			// directories returns false.
			if (file != null && file.exists()) {
				result = true;
			}
		} catch (ZipException e) {
			e.printStackTrace();
			Logger.e("ZipUtil", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("ZipUtil", e.toString());
		} finally {
			Methods.closeQuietly(in);
		}
		return result;
	}

	private static File resolveEntry(String outputDir, String szName)
			throws IOException {
		String base = new File(outputDir + File.separator).getCanonicalPath();
		File target = new File(outputDir + File.separator + szName);
		String targetPath = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		// The prefix ends with a separator so that a sibling such as /data/output does not match
		// /data/out; with outputDir /data/out, entry ../x resolves to /data/x and is rejected.
		if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target dir: "
					+ szName);
		}
		return target;
	}
}
