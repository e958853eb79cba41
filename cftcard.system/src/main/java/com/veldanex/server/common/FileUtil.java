/*
 * File helpers that copy a file into a possibly new directory and build the path of an entry
 * inside an OSGi bundle.
 */
package com.veldanex.server.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

public class FileUtil {

	/**
	 * 复制文件, 目标目录不存在时创建; overwrite 为 false 且目标已存在时不复制
	 */
	public static void copyFile(String from, String to, boolean overwrite) throws IOException {
		File target = new File(to);
		// With overwrite false, an existing target is left as it is; a missing target is copied
		// either way.
		if (target.exists() && !overwrite) {
			return;
		}
		// A bare file name has no parent, so there is no directory to create.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// REPLACE_EXISTING is needed because, with overwrite true, the target may already exist.
		Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * 插件中文件的路径, 形如 "file:/" + 绝对路径 (调用方去掉前6个字符得到绝对路径)
	 */
	public static String getFilePath(Bundle bundle, String relativePath) throws IOException {
		// FileLocator.toFileURL resolves the bundle root to a local file URL, so its path can be
		// used with File.
		File root = new File(FileLocator.toFileURL(bundle.getEntry("/")).getPath());
		return "file:/" + new File(root, relativePath).getAbsolutePath();
	}
}
