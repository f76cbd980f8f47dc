/*
 * Writes the given files into one new zip archive at zipname, naming entry i after fileNameList
 * item i with a leading file separator; the two lists are paired by index.
 */
package com.fn.portal.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
		public static void ZipFiles(List<File> filesToZip,List<String> fileNameList, String zipname) throws Exception {
			ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipname));
			FileInputStream in = null;
			for (int i = 0; i < filesToZip.size(); i++) {
				ZipEntry zipEntry = new ZipEntry(File.separator+fileNameList.get(i));
				in = new FileInputStream(filesToZip.get(i));
				zipout.putNextEntry(zipEntry);
				byte[] buffer = new byte[4096];
				int read = 0;
				// Copies in 4096-byte chunks until read returns -1 at end of file.
				while ((read = in.read(buffer)) != -1) {
					zipout.write(buffer, 0, read);
				}
				in.close();
				zipout.closeEntry();
			}
			zipout.finish();
			zipout.close();
		}


}
