/*
 * Turns a string into the 32-character lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.allerel.cn.financial.utils;

import java.security.MessageDigest;

/**
* Description: md5加密
*/
public class MD5Encoder {
	public static String encode(String string){
		StringBuilder buf = null;
        	try {  
            	MessageDigest md = MessageDigest.getInstance("MD5");  
            		md.update((string).getBytes("UTF-8"));  
            	byte b[] = md.digest();  
            	int i;  
            	buf = new StringBuilder(b.length * 2);  
            	for (byte aB : b) {
                	i = aB;  
                // Java bytes are signed, so byte -1 becomes 255 and prints "ff", while 10 prints
                // "0a" thanks to the zero pad; every byte therefore gives two characters.
                if (i < 0) i += 256;//如果是负数的话,将补码转换为正码  
	                    if (i < 16) buf.append("0");  
	                    buf.append(Integer.toHexString(i));
	                }  

            	} catch (Exception e) {  
                e.printStackTrace();  
            } 
		return buf.toString();
	}
	
	
        
}
