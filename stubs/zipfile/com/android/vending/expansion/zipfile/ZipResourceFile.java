/*
 * Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile), which no
 * registry serves. Only what ADSoundObject calls: open a zip by its path and list its entries with
 * the name, the offset of the entry's data in the file and its compressed length. The zip reading
 * is handed on to commons-compress.
 */
package com.android.vending.expansion.zipfile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public class ZipResourceFile {
	public static final class ZipEntryRO {
		public String mFileName;
		public long mOffset;
		public long mCompressedLength;
	}

	private final ArrayList<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();

	public ZipResourceFile(String zipFileName) throws IOException {
		ZipFile zip = ZipFile.builder().setFile(zipFileName).get();
		try {
			Enumeration<ZipArchiveEntry> e = zip.getEntries();
			while (e.hasMoreElements()) {
				ZipArchiveEntry entry = e.nextElement();
				ZipEntryRO ro = new ZipEntryRO();
				ro.mFileName = entry.getName();
				ro.mOffset = entry.getDataOffset();
				ro.mCompressedLength = entry.getCompressedSize();
				entries.add(ro);
			}
		} finally {
			zip.close();
		}
	}

	public ZipEntryRO[] getAllEntries() {
		return entries.toArray(new ZipEntryRO[entries.size()]);
	}
}
