/*
 * Hashes strings with MD5 or SHA into lowercase hex through encode, and converts strings to and
 * from Base64 with Android's DEFAULT flags.
 */
package com.fn.portal.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class SecurityUtils {
	private SecurityUtils(){}
	/**
	 * MD5加密
	 */
	public static String encodeMD5String(String content){
		return encode(content, "MD5");
	}
	/**
	 * SHA加密
	 */
	public static String encodeSHAString(String content){
		return encode(content, "SHA");
	}
	
	/**
	 * base64加密
	 */
	public static String encodeBase64String(String str){
		return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
	}
	/**
	 * Base64解密
	 */
	public static String decodeBase64String(String str){
		return new String(Base64.decode(str.getBytes(),Base64.DEFAULT));
	}
	
	private static String encode(String content,String type){
		String encodeContent = "";
		try{
			MessageDigest md = MessageDigest.getInstance(type);
			md.update(content.getBytes());
			// BigInteger(1, …) reads the digest as positive and drops leading zero bytes, so
			// padding to twice the digest length (MD5: 16 bytes gives %032x) restores full width.
			encodeContent = String.format("%0" + md.getDigestLength() * 2 + "x", new BigInteger(1,md.digest()));
		}catch(Exception e){
			// On any failure, such as an unknown algorithm name, this logs and returns the empty
			// string.
			LogUtils.e(e.getMessage());
		}
		
		return encodeContent;
	}
	
	
}
