/*
 * Static helpers for masking text for display, hashing and AES-CBC encryption, filtering and
 * checking user input, and judging password strength. No method keeps state between calls.
 * encryptWithRandomKey builds its AES key by chaining md5, concatBytes, sha256 and reverseBytes,
 * then calls aesEncrypt. isPasswordInsecure combines three checks, one of which reads a password
 * list from the app's assets. limitInputLength rewrites an EditText using byteLength. Crypto
 * failures are caught inside each method, which then returns null or an empty string instead of
 * throwing.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Declares no fields and only static methods, so its methods can be called in any order from any
 * caller.
 */
public class SecureStringUtils {


    /**
     * 对字符串进行脱敏处理，仅显示前两位和后6位
     *
     * @param str 脱敏前字符串
     * @return 脱敏后字符串
     */
    public static String maskString(String str) {
        // Only strings of at least six characters are masked; shorter, empty or null input comes
        // back unchanged. Example: "1234567890" becomes "12****567890". At exactly six characters
        // the head overlaps the tail, so "abcdef" becomes "ab****abcdef".
        if (!TextUtils.isEmpty(str) && str.length() >= 6) {
            String head = str.substring(0, 2);
            String tail = str.substring(str.length() - 6, str.length());

            return head + "****" + tail;
        }
        return str;

    }


    /**
     * MD5摘要
     *
     * @param b 需要计算MD5的byte数组
     * @return MD5摘要byte数组，失败时为null
     */
    public static byte[] md5(byte[] b) {
        if (b == null) {
            return null;
        }
        // Stays null if MessageDigest throws, so callers must handle a null result as well as a
        // null input.
        byte[] mdBytes = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b);
            mdBytes = md5.digest();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return mdBytes;
    }

    /**
     * SHA-256 摘要，失败时返回null
     */
    public static byte[] sha256(byte[] b) {
        if (b == null) {
            return null;
        }
        byte[] mdBytes = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(b);
            mdBytes = sha256.digest();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return mdBytes;

    }

    /**
     * 将字节数组转16进制字符串
     */
    public static String toHex(byte[] bArray){
        StringBuilder sb = new StringBuilder();
        if(bArray == null){
            return sb.toString();
        }
        int iByte = 0;
        String tmpStr = "";
        for(byte b : bArray){
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 ("ff") and not a
            // negative hex string.
            iByte = b & 0xFF;
            tmpStr = Integer.toHexString(iByte);
            // Pads single-digit values, so byte 10 gives "0a", and every byte always adds exactly
            // two characters.
            if(tmpStr.length() == 1){
                sb.append("0");
            }
            sb.append(tmpStr);
        }
        return sb.toString();
    }

    // 合并两个byte[]
    private static byte[] concatBytes(byte[] a, byte[] b) {
        if(a == null || b == null){
            return null;
        }
        // Fails with NullPointerException if either input is null; the null check above returns
        // null instead, and that null then passes through sha256 and reverseBytes.
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * 按字节倒序
     */
    private static byte[] reverseBytes(byte[] a) {
        if (a == null) {
            return null;
        }
        byte[] bts = new byte[a.length];
        // Writes element i to the mirrored index, so {1,2,3} becomes {3,2,1}; a new array is
        // returned and the input is left as it is.
        for (int i = 0; i < a.length; i++) {
            bts[a.length - i - 1] = a[i];
        }
        return bts;
    }

    /**
     * AES 加密，失败时返回null
     *
     * @param src 密钥
     * @param srcByte 明文
     * @param ivByte 向量
     */
    private static byte[] aesEncrypt(byte[] src, String srcByte, byte[] ivByte) {
        byte[] output = null;
        if (src == null) {
            return output;
        }
        try {
            // A null key returns before this point. Other key lengths, or an IV that is not 16
            // bytes, make init throw, and the catch below returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(src, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(ivByte);// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext is turned into bytes with the platform default charset, so the
            // decrypting side must use the same charset.
            output = cipher.doFinal(srcByte.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 使用由随机数和key派生的密钥进行AES加密，结果以该随机数为前缀
     */
    public static String encryptWithRandomKey(String userName,String realPassword,String encryptKey) {
        // 8位随机数
        long ikey = 10000000L + new SecureRandom().nextInt(90000000);

        // 获取key的MD5
        byte[] md5 = md5(encryptKey.getBytes());

        // 合并 ikey , md5
        byte[] byteMerger = concatBytes(String.valueOf(ikey).getBytes(), md5);

        // SHA-256
        byte[] sha256 = sha256(byteMerger);

        // 按字节倒序
        byte[] bRet = reverseBytes(sha256);

        // 16byte  i vector
        byte[] ivByte = new String("0000000000000000").getBytes();

        // 使用AES算法加密
        byte[] aesEncrypt = aesEncrypt(bRet, String.valueOf(ikey) + "," + userName + "," + realPassword, ivByte);

        // The key was derived from an 8-digit random number (10000000 to 99999999) joined to the
        // MD5 of encryptKey, hashed with SHA-256 and byte-reversed, giving a 32-byte AES key. The
        // plaintext was "number,userName,password". The number is also the prefix of the result,
        // so a holder of encryptKey can rebuild the key from the first 8 characters. If any step
        // yields null, only the 8-digit number is returned.
        if (aesEncrypt == null) {
            return String.valueOf(ikey);
        }else {
            String aesStr = Base64Utils.encode(aesEncrypt);
            // All newlines are removed only when the encoded text ends with one; otherwise it is
            // returned as Base64Utils produced it.
            if (aesStr.endsWith("\n")) {
                return String.valueOf(ikey) + aesStr.replace("\n", "");
            } else {
                return String.valueOf(ikey) + aesStr;
            }
        }
    }

    /**
     * 使用由key派生的密钥进行AES加密并BASE64编码，失败时返回空串
     */
    public static String encryptAes(String srcStr, String key) {
        // The upper-cased key plus a fixed suffix goes through DeviceAddressUtils.md5 and is
        // lower-cased. The bytes of that string are the AES key, so their length must be 16, 24 or
        // 32 or init fails and "" is returned. decryptAes derives the key the same way, so the two
        // methods stay paired.
        String keyStr = DeviceAddressUtils.md5(new String(key).toUpperCase() + "KEY_PLACEHOLDER").toLowerCase();
        byte[] raw = keyStr.getBytes();
        // The IV is a fixed 16-byte string, the same in all four AES methods here, so equal
        // plaintext and key always give equal ciphertext.
        byte[] ivByte = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] encrypted =null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(ivByte);// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            encrypted = cipher.doFinal(srcStr.getBytes());
        }catch (Exception e){

        }
        // Exceptions are swallowed with no logging, so an empty string is the only sign that
        // encryption failed.
        if (encrypted == null) {
            return "";
        } else {
            String aesStr = Base64Utils.encode(encrypted);
            if (aesStr.endsWith("\n")) {
                return aesStr.replace("\n", "");
            } else {
                return aesStr;
            }
        }
    }

    /**
     * Same output as encryptAes for the same arguments.
     */
    public static String encrypt(String srcStr, String key) {
        return encryptAes(srcStr, key);
    }

    /**
     * The stored form of a device secret: encrypted with the device id as key.
     */
    public static String convert(String srcStr, String key) {
        // Delegates to encryptAes, so its output can be reversed with decrypt or decryptAes using
        // the same key string.
        return encryptAes(srcStr, key);
    }

    /**
     * Returns "" on any failure, including a wrong key or bad padding.
     */
    public static String decrypt(String srcStr, String key) {
        return decryptAes(srcStr, key);
    }

    public static String decryptAes(String srcStr, String key){
        String keyStr = DeviceAddressUtils.md5(new String(key).toUpperCase() + "KEY_PLACEHOLDER").toLowerCase();
        byte[] raw = keyStr.getBytes();
        byte[] ivByte = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] encrypted =null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(ivByte);// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Appends the newline that encryptAes strips before decoding. A wrong key usually ends
            // in a padding exception, which is swallowed.
            encrypted = cipher.doFinal(Base64Utils.decode(srcStr + "\n"));
        }catch (Exception e){

        }
        String decryptStr;
        if (encrypted == null) {
            decryptStr = "";
        } else {
            // The plaintext bytes are decoded with the platform default charset, which matches how
            // encryptAes encoded them.
            decryptStr = new String(encrypted);
        }
        return decryptStr;
    }


    /**
     * 限制输入字符串长度
     *
     * @param lengthLimit 输入限制最大长度
     * @param inputStr 输入的值
     * @param editText 输入控件
     * @param maxBytes 最大的字节数（一个中文占2个字节）
     */
    public static void limitInputLength(int lengthLimit, String inputStr, EditText editText,
                                        int maxBytes) {
        // count is the room left under lengthLimit. When it is positive and the field text
        // differs, the field is reset to inputStr and the cursor moves back by count if that stays
        // inside the new text. Example: limit 10, input of length 8 and cursor 5 give count 2 and
        // cursor 3.
        int count = lengthLimit - inputStr.length();
        int currentPosition = editText.getSelectionStart();
        // 长度控制
        if (count > 0 && !inputStr.equals(editText.getText().toString())) {
            editText.setText(inputStr);
            int endLine = inputStr.length();
            if (currentPosition - count >= 0 && currentPosition - count <= endLine) {
                currentPosition = currentPosition - count;
                editText.setSelection(currentPosition);
            }
        }

        // 字节长度控制
        boolean istextOver = byteLength(inputStr) > maxBytes;
        // Removes characters until byteLength fits maxBytes. Example: maxBytes 4, "ab中d", cursor
        // 3: the length is 5, so the character before the cursor ('中') goes, leaving "abd" with
        // the cursor at 2.
        while (byteLength(inputStr) > maxBytes && inputStr.length() > 0) {
            if (currentPosition > 0 && currentPosition <= inputStr.length()) {
                // Removes the character just before the cursor, which is usually the one just
                // typed. When the cursor is out of range the last character is dropped instead.
                String s1 = inputStr.substring(0, currentPosition - 1);
                String s2 = inputStr.substring(currentPosition, inputStr.length());
                inputStr = s1 + s2;
                currentPosition--;
            } else {
                inputStr = inputStr.substring(0, inputStr.length() - 1);
                currentPosition--;
            }
        }
        // The field is rewritten only when the original input was over the byte limit, which
        // avoids extra setText calls and the text-change callbacks they fire.
        if (istextOver) {
            editText.setText(inputStr);
            if (currentPosition >= 0 && currentPosition <= inputStr.length()) {
                editText.setSelection(currentPosition);
            }
        }
    }

    /**
     * 使用默认密钥进行AES加密并BASE64编码，失败时返回空串
     */
    public static String encryptWithDefaultKey(String srcStr) {

        // The same derivation as encryptAes, but with no caller key, so every caller shares one
        // key.
        String keyStr = DeviceAddressUtils.md5("KEY_PLACEHOLDER").toLowerCase();
        byte[] raw = keyStr.getBytes();
        byte[] ivByte = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivByte);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext is first passed through DeviceAddressUtils.encodePassword, so
            // decryptWithDefaultKey returns that encoded form and not the raw input.
            encrypted = cipher.doFinal(DeviceAddressUtils.encodePassword(srcStr).getBytes());
        }catch (Exception e){

        }

        if (encrypted == null) {
            return "";
        } else {
            String aesStr = Base64Utils.encode(encrypted);
            if (aesStr.endsWith("\n")) {
                return aesStr.replace("\n", "");
            } else {
                return aesStr;
            }
        }
    }

    /**
     * 使用默认密钥对BASE64密文进行AES解密，失败时返回空串
     */
    public static String decryptWithDefaultKey(String srcStr) {

        String keyStr = DeviceAddressUtils.md5("KEY_PLACEHOLDER").toLowerCase();
        byte[] raw = keyStr.getBytes();
        byte[] ivByte = new String("0a52uuEvqlOLc5TO").getBytes();
        byte[] decryptByte = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivByte);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Unlike decryptAes, this one prints the stack trace on failure, then returns "".
            decryptByte = cipher.doFinal(Base64Utils.decode(srcStr + "\n"));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (decryptByte == null) {
            return "";
        } else {
            return new String(decryptByte);
        }
    }

    /**
     * http://xxxx:80 or http://xxxx
     * return:xxxx:80
     */
    public static String toHostPort(String url){
        // A null url throws NullPointerException here; only an empty one returns "".
        if (url.length() <= 0){
            return "";
        }

        String splitRegex = ":";
        String hostPort = "";
        String[] split = url.split(splitRegex);
        for (int i = 0; i < split.length; i++){
            // Checks for a leading double backslash or "//" anywhere in the piece. In either case
            // the first two characters are cut.
            if (split[i].startsWith("\\\\") || split[i].contains("//")){
                split[i] = split[i].substring(2);
            }
        }
        // Three pieces mean scheme, host and port. Two pieces mean scheme and host, which get port
        // 80 or 443, or else host and port with no scheme. Any other count returns "".
        if (split.length == 3){
            hostPort = split[1] + splitRegex + split[2];
        } else if (split.length == 2){
            if (split[0].equalsIgnoreCase("http")){
                hostPort = split[1] + splitRegex + "80";
            } else if (split[0].equalsIgnoreCase("https")){
                hostPort = split[1] + splitRegex + "443";
            }else {
                hostPort = split[0] + splitRegex + split[1];
            }
        }

        return hostPort;
    }

    public static boolean isDigits(String str) {

        // "*" also matches the empty string, so "" counts as digits; a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }

    public static boolean isTimeString(String str) {
        return isValidTimeCode(str);
    }

    public static boolean isValidTimeCode(String str){

        // Needs 'T' then hour 00-24, minute 00-60 and second 00-60, each two digits, across the
        // whole string. For example "T235960" matches and "T250000" does not.
        String regex = "T(([0-1]{1}[0-9]{1})|([2]{1}[0-4]{1}))([0-5]{1}[0-9]{1}|[6]{1}[0]{1})([0-5]{1}[0-9]{1}|[6]{1}[0]{1})";
        boolean match = Pattern.matches(regex, str);
        if(!match){
            return false;
        }else{
            return true;
        }
    }


    public static String concatStrings(String... ss) {
        StringBuilder sb = new StringBuilder();
        // A null element is appended as the text "null" by StringBuilder, and a null array throws.
        for (String s : ss) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static boolean isEmail(String email) {
        String regex ="^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+(?:\\.[a-z0-9A-Z-_]+)*\\.([A-Za-z]{2,})$";
        Pattern p =  Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.find();
    }

    public static String maskAccount(String account) {
        int length = account.length();
        // Accounts shorter than three characters come back unchanged. Longer ones keep a prefix
        // and drop every other character before the "@", or all of them when there is none.
        if (length < 3 ) {
            return account;
        }
        String maskStr;
        if (isEmail(account)) {
            int posAt = account.indexOf("@");
            String xxAt = account.substring(posAt, account.length());
            String s1 = posAt < 4 ? account.substring(0, 1) : account.substring(0, 3);
            maskStr = concatStrings(s1, "****", xxAt);
        } else {
            // Non-email example: "13812345678" becomes "138****"; the tail is not shown at all.
            String s1 = account.substring(0, 3);
            maskStr = concatStrings(s1, "****");
        }
        return maskStr;
    }

    public static String stripInvalidChars(String str){

        if(TextUtils.isEmpty(str)){
            return str;
        }
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);
            if(!indexString.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@\\,\\.]+")) {
                return stripInvalidChars(str.replace(indexString, ""));
            }
            index++;
        }
        return str;
    }
    public static String stripUnsupportedChars(String str){
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);

            // Allows ASCII letters, digits and the listed punctuation. Space, quotes, &, :, ; and
            // non-ASCII characters are removed by the same restart-and-replace recursion. A null
            // input throws.
            if(!indexString.matches("^[a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*")) {

                return stripUnsupportedChars(str.replace(indexString, ""));
            }
            index++;
        }
        return str;
    }

    public static String keepAlphanumeric(String str) {
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);
            // Keeps only ASCII letters and digits, building a new string in one pass with no
            // recursion.
            if (indexString.matches("^[a-zA-Z0-9]+")) {
                sb.append(indexString);
            }
            index++;
        }
        return sb.toString();
    }

    public static boolean isStrongPassword(String pwd) {
        // Needs at least 8 characters, and is rejected when made up entirely of digits, only
        // lowercase letters, only uppercase letters or only listed symbols. Example: "abcdefgh"
        // gives false and "abcd1234" gives true.
        if(pwd.length()<8){
            return false;
        }
        // 全为数字、全为小写、全为大写或全为符号时视为弱密码
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(pwd);
        if ( isNum.matches() ) {
            return false;
        }
        Pattern pattern2 = Pattern.compile("[a-z]*");
        Matcher isNums = pattern2.matcher(pwd);
        if ( isNums.matches() ) {
            return false;
        }
        Pattern pattern3 = Pattern.compile("[A-Z]*");
        Matcher isNums3 = pattern3.matcher(pwd);
        if ( isNums3.matches() ) {
            return false;
        }

        Pattern pattern4 = Pattern.compile("[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        Matcher isNums4 = pattern4.matcher(pwd);
        if ( isNums4.matches()) {
            return false ;
        }

        return true;
    }

    public static boolean isPasswordInsecure(String username,String password,Context context) {
        // Checks run in order and stop early, so the asset file is read only when the first two
        // checks pass.
        return isReverseOrSame(username, password) || hasLongRepeat(password) || isCommonPassword(password,context);
    }

    public static boolean isReverseOrSame(String username,String password) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }

        // Compared without regard to case: username "Alice" with password "ECILA" is insecure. An
        // empty username always returns false, and a null password throws.
        username = username.toLowerCase();
        password = password.toLowerCase();
        String reverse = new StringBuilder(username).reverse().toString();
        return TextUtils.equals(password, reverse) || TextUtils.equals(password, username);
    }

    public static boolean isCommonPassword(String password,Context context) {
        // Reloads and parses the asset on each call. The match is exact and case-sensitive.
        List<String> passwordList = loadPasswordList(context);
        return passwordList.contains(password);
    }

    private static List<String> loadPasswordList(Context context) {
        List<String> result = new ArrayList<>();
        // If the asset is missing or cannot be parsed, the exception is caught and the entries
        // read so far (possibly none) are returned, so isCommonPassword then returns false.
        try (InputStream in = context.getAssets().open("password.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        result = new ArrayList<String>();
                        break;
                    case XmlPullParser.START_TAG:

                        String name = parser.getName();
                        if ("string".equals(name)) {
                            // Takes the first attribute of each <string> element, whatever its
                            // name; a tag with no attributes would throw.
                            result.add(parser.getAttributeValue(0));
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean hasLongRepeat(String password) {

        List<String> allMatch = new ArrayList<>();
        // The backreference matches each run of two or more equal characters. The result is true
        // only if a run is at least 6 long, so "aaaaaa1" gives true and "aaaaa1" gives false.
        Pattern pattern = Pattern.compile("(.)\\1+");
        Matcher matcher = pattern.matcher(password);

        while (matcher.find()) allMatch.add(matcher.group());
        if (allMatch.isEmpty()) {
            return false;
        }
        for (String g : allMatch) {
            if (g.length() >= 6) {
                return true;
            }
        }
        return false;
    }

    public static String stripSymbols(String str){
        if(TextUtils.isEmpty(str)){
            return str;
        }
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);
            // Keeps only ASCII letters and digits, removing each other distinct character through
            // replace and restarting. Empty or null input is returned as is.
            if (!(indexString.matches("[A-Z]") || indexString.matches("[a-z]") || indexString.matches("[0-9]"))) {
                return stripSymbols(str.replace(indexString, ""));
            }
            index++;
        }
        return str;
    }

    public static String keepWordChars(String str) {
        if(TextUtils.isEmpty(str)){
            return str;
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);
            if (indexString.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@\\s]+")) {
                sb.append(indexString);
            }
            index++;
        }
        return sb.toString();
    }

    public static String stripSpecialChars(String str){
        if(TextUtils.isEmpty(str)){
            return str;
        }
        int length = str.length();
        int index = 0;
        while (index < length) {
            String indexString = str.substring(index, index + 1);
            // Allows only ASCII letters, digits, - _ and @, removing other characters with the
            // same recursive restart as stripInvalidChars.
            if(!indexString.matches("^[a-zA-Z0-9\\-\\_\\@]+")) {
                return stripSpecialChars(str.replace(indexString, ""));
            }
            index++;
        }
        return str;
    }

    /**
     * 获取字符串字节长度 非ASCII码字符算两个字节
     */
    public static int byteLength(CharSequence str) {
        int vcnt = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Counts characters 1 to 126 as one byte. NUL, DEL and everything above count as two,
            // so "a中" gives 3.
            if (c > 0 && c < 127) {
                vcnt++;
            } else {
                vcnt += 2;
            }
        }
        return vcnt;
    }

    public static String maskPhone(String phoneStr, String countryCode) {
        return maskPhoneByCountry(phoneStr, countryCode);
    }

    public static String maskPhoneByCountry(String phoneStr,String countryCode){
        // Codes 66 and 84 keep only the last 4 digits after six stars, but only for numbers longer
        // than 4 characters; shorter numbers fall through and are returned unmasked.
        if("66".equalsIgnoreCase(countryCode) || "84".equalsIgnoreCase(countryCode)){
            if (phoneStr.length() > 4){
                return "******"+phoneStr.substring(phoneStr.length() - 4);
            }
        }else if ("966".equalsIgnoreCase(countryCode)){
            // Code 966 keeps the first 3 and last 3 digits, so "501234567" becomes "501****567".
            if (phoneStr.length() > 4){
                return phoneStr.substring(0,3)+"****"+phoneStr.substring(phoneStr.length() - 3);
            }
        }else if ("855".equalsIgnoreCase(countryCode)){
            // Code 855 keeps only the last 3 digits after six stars.
            if (phoneStr.length() >= 3){
                return "******"+phoneStr.substring(phoneStr.length() - 3);
            }
        }else {
            // The default keeps the first 3 and last 4 digits when the number is longer than 7, so
            // "13812345678" becomes "138****5678".
            if (phoneStr.length() > 7){
                return phoneStr.substring(0,3)+"****"+phoneStr.substring(phoneStr.length() - 4);
            }
        }
        return phoneStr;
    }

    public static String maskEmail(String email) {
        String[] split = email.split("@");
        if (split.length > 0 && split[0].length() <= 3) {
            return email.replaceAll("(\\w{1})(\\w*@)(\\w*)", "$1****@$3");
        }
        return email.replaceAll("(\\w{3})(\\w*@)(\\w*)", "$1****@$3");
    }

    public static boolean isValidEmail(String emailStr){
        Pattern emailPattern = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}");
        Matcher matcher = emailPattern.matcher(emailStr);
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }
}
