/*
 * An immutable pairing of a file and its MIME type. HttpKitV2 writes the type into the part header
 * and uses the file's own name as the filename.
 */
package com.zenroro.abc01.bean;

import java.io.File;

/**
 * 上传的一个文件及其内容类型（如 image/jpeg、audio/amr）。
 */
public class FilePart {
	private final String contentType;
	private final File file;

	public FilePart(String contentType, File file) {
		this.contentType = contentType;
		this.file = file;
	}

	public String getContentType() {
		return contentType;
	}

	public File getFile() {
		return file;
	}
}
