/*
 * Static string helpers: an email pattern check, NUL-terminated UTF-8 decoding and varargs
 * concatenation.
 */
package com.mm.android.logic.support;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmail(String email) {
        Pattern regex = Pattern.compile("^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+(?:\\.[a-z0-9A-Z-_]+)*\\.([A-Za-z]{2,})$");
        Matcher m = regex.matcher(email);
        return m.find();
    }
    
    public static String bytesToString(byte[] bytes) {
    	String s = "";
		try {
			s = new String(bytes,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Cuts at the first NUL, e.g. the bytes of "ab", NUL, "cd" give "ab".
		int posn = s.indexOf(0);
		if(posn == -1) return s;
		return s.substring(0, posn);
    }
    
    public static String concat(String... strings) {
    	StringBuilder sb = new StringBuilder();
    	for(String str : strings) sb.append(str);
    	return sb.toString();
    }
}
