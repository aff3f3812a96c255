// A replacement of the library class it.sauronsoftware.base64.Base64, written for this project: only what the app calls, handed on to java.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码 (UTF-8 字节, 标准字母表, 带 '=' 填充, 不换行)
 */
public class Base64 {

	private Base64() {
	}

	/** 把字符串按 UTF-8 编码后转为 Base64 文本 */
	public static String encode(String string) {
		return java.util.Base64.getEncoder().encodeToString(string.getBytes(StandardCharsets.UTF_8));
	}
}
