/*
 * Accepts files whose bare name, not full path, starts with the given prefix, for use with
 * File.listFiles.
 */
package it.cise.util.http;

import java.io.File;
import java.io.FileFilter;

class UploadFileFilter implements FileFilter {
	private String prefix;
	
	public UploadFileFilter(String prefixFile) {
		this.prefix = prefixFile;
	}
	
	@Override
	public boolean accept(File pathname) {
		return (pathname.getName().startsWith(prefix));
	}
	
 }
