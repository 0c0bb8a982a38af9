/*
 * Provides static MD5 hashing for strings and files, and Base64 text conversion. Both hash methods
 * turn the 16-byte digest into 32 lowercase hex characters. md5Hex throws on failure, while
 * fileMd5 returns null. The Base64 pair uses Android's NO_WRAP flag so output has no line breaks,
 * and converts between String and bytes with the platform default charset.
 */
package com.alnerio.ispace.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CodecUtil {
	/**
	 * 32位MD5加密算法，加密后的指纹是32位
	 * @param src	源字符串
	 * @return 加密后字符串
	 */
	public static String md5Hex(String src) {
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");  
	        byte[] dest = md5.digest(src.getBytes());
	        StringBuffer out = new StringBuffer();
	        int b;
	        for (int i=0;i<dest.length;i++) {
	            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes 255 and prints
	            // as "ff" instead of a sign-extended "ffffffff"; a byte of 10 prints "a" and gets
	            // a leading "0" to keep two digits per byte.
	            b=dest[i]&0xFF;
	            if (Integer.toHexString(b).length()==1)
	            	out.append("0"+Integer.toHexString(b));
	            else
	            	out.append(Integer.toHexString(b));
	        }
	        return out.toString();
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		throw new RuntimeException("MD5 ERROR"); 
	}
	
	/**
	 * 文件MD5值
	 * @param path 文件路径
	 * @return	文件的MD5值，出错时返回NULL
	 */
	public static String fileMd5(String path){
		int BUFFER_SIZE=1024;
		String md5_code = null;
		try{
			InputStream  inputStream = new FileInputStream(path);
			byte[] buffer = new byte[BUFFER_SIZE];
			MessageDigest inst = MessageDigest.getInstance("MD5");
			
			int bufLength = 0;
         //读取字节，放到缓冲区
        while ((bufLength = inputStream.read(buffer)) >
        0) {
         //更新摘要
	           inst.update(buffer, 0, bufLength);
	
       }
        inputStream.close();
       //输出MD5,hashBytes是MD5
       //加密后的数组
       byte hashBytes[] = inst.digest();
       StringBuilder sbDes = new StringBuilder(
       hashBytes.length * 2);
       for(int i=0 ; i < hashBytes.length ; i++) {
            String s = Integer.toHexString (0xff &
            hashBytes[i]);
           if (s.length() == 1) {
            sbDes.append('0' + s);
           }else {
            sbDes.append(s);}
          }
      md5_code= sbDes.toString();

   } 	catch (Exception e) {

  }
	
	// Stays null when the file cannot be opened or read, or when any other exception occurs,
	// because the catch swallows it.
	return md5_code;
}
	
	/**
	 * 对字符串进行Base64解码
	 * @param src 源字符串
	 * @return 解码后字符串
	 */
	public static String base64Decode(String src){
		byte[] dest = Base64.decode(src, Base64.NO_WRAP);
		return new String(dest);
	}
	
	/**
	 * 对字符串进行Base64编码
	 * @param src 源字符串
	 * @return 编码后字符串
	 */
	public static String base64Encode(String src){
		return Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);
	}
}
