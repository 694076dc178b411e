/*
 * Writes tagged messages to the Android console, a per-day text file, or both, behind static
 * switches set by setLogMode. Every public level method funnels into log. It drops the message
 * when logging is off or the tag is filtered, prefixes caller details from the stack element, and
 * picks a branch by level. The file path appends one line after createFilePath builds the
 * directories of logDesPath, and delFile removes the file dated days days back.
 */
package com.mm.android.dahua.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 本地txt日志输出类
 */
public class LogHelper {
    /**
     * Appended to a yyyy-MM-dd date, so each calendar day gets its own file.
     */
    private static final String LOG_FILE_NAME = "Log.txt";

    // 设置是否打印Log开关
    private static Boolean enableLog = false;

    // 设置是否写Log至txt文件开关
    private static Boolean enableWriteToFile = false;

    // 设置是否在控制台打印Log
    private static Boolean enablePrint = false;

    //设置只输出那level的log
    private static LogType outPutLogType = LogType.VERBOSE;

    //设置日志文件的保留天数
    private static int days = 7;
    
    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside writeLogtoFile and
     * delFile, which are static synchronized and so run one at a time.
     */
    private static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private static SimpleDateFormat logFile = new SimpleDateFormat("yyyy-MM-dd");
    
    //需要过滤的 TAG
    private static ArrayList<String> filterTagList = new ArrayList<String>();
    
    private static String logDesPath = Environment.getExternalStorageDirectory().getPath();
    
    private static enum LogType {
        ERROR, WARN, DEBUG, INFO, VERBOSE
    }

    /**
     * These Object overloads call msg.toString(), so a null Object message throws
     * NullPointerException; a String argument binds to the String overloads below as the more
     * specific match.
     */
    public static void w(String tag, Object msg, StackTraceElement stackiv) {
        log(tag, msg.toString(), LogType.WARN, stackiv);
    }

    public static void e(String tag, Object msg, StackTraceElement stackiv) {
        log(tag, msg.toString(), LogType.ERROR, stackiv);
    }

    public static void d(String tag, Object msg, StackTraceElement stackiv) {
        log(tag, msg.toString(), LogType.DEBUG, stackiv);
    }

    public static void i(String tag, Object msg, StackTraceElement stackiv) {
        log(tag, msg.toString(), LogType.INFO, stackiv);
    }

    public static void v(String tag, Object msg, StackTraceElement stackiv) {
        log(tag, msg.toString(), LogType.VERBOSE, stackiv);
    }
    
    public static void w(String tag, String msg, StackTraceElement stackiv) {
        log(tag, msg, LogType.WARN, stackiv);
    }

    public static void e(String tag, String msg, StackTraceElement stackiv) {
        log(tag, msg, LogType.ERROR, stackiv);
    }

    public static void d(String tag, String msg, StackTraceElement stackiv) {
        log(tag, msg, LogType.DEBUG, stackiv);
    }

    public static void i(String tag, String msg, StackTraceElement stackiv) {
        log(tag, msg, LogType.INFO, stackiv);
    }

    public static void v(String tag, String msg, StackTraceElement stackiv) {
        log(tag, msg, LogType.VERBOSE, stackiv);
    }

    
    public static String getCaller(StackTraceElement stackiv) {
        // A null element yields an empty prefix, leaving the message unchanged.
        if(stackiv == null) {
            return "";
        }
        return "类名：" + stackiv.getClassName() + ",方法名：" + stackiv.getMethodName() + ",行数：" + stackiv.getLineNumber();
    }

    private static void log(String tag, String msg, LogType type, StackTraceElement stackiv) {
        // enableLog gates everything, so with it off neither the console flag nor the file flag
        // has any effect.
        if (!enableLog) {
            return;
        }
        if(filterTagList.contains(tag)){
            return;
        }
        // The prefix ends with the element's line and joins the message with no separator.
        msg = getCaller(stackiv) + msg;
        // A branch fires when the level equals outPutLogType or that field is VERBOSE, so with the
        // default VERBOSE each level takes its own branch. Otherwise control reaches the final
        // else: with outPutLogType WARN, an ERROR message prints through Log.v yet is written to
        // file with type ERROR.
        if (LogType.ERROR == type && (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint)
                Log.e(tag, msg);
            if (enableWriteToFile)
                writeLogtoFile(String.valueOf(type), tag, msg, stackiv);
        } else if (LogType.WARN == type && (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint)
                Log.w(tag, msg);
            if (enableWriteToFile)
                writeLogtoFile(String.valueOf(type), tag, msg, stackiv);
        } else if (LogType.DEBUG == type && (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint)
                Log.d(tag, msg);
            if (enableWriteToFile)
                writeLogtoFile(String.valueOf(type), tag, msg, stackiv);
        } else if (LogType.INFO == type && (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint)
                Log.i(tag, msg);
            if (enableWriteToFile)
                writeLogtoFile(String.valueOf(type), tag, msg, stackiv);
        } else {
            if (enablePrint)
                Log.v(tag, msg);
            if (enableWriteToFile)
                writeLogtoFile(String.valueOf(type), tag, msg, stackiv);
        }
    }

    private static synchronized void writeLogtoFile(String type, String tag, String msg, StackTraceElement stackiv) {

        Date date = new Date();
        String dateFileName = logFile.format(date);
        // One line per call: timestamp, type, tag and message, separated by four spaces.
        String stringBuffer = logSdf.format(date) + "    " + type + "    " + tag + "    " + msg;
        File fileDir = null;
        // fileDir is always null here, so directory creation starts at the first segment of
        // logDesPath with no parent.
        createFilePath(fileDir, logDesPath.endsWith("/") ? logDesPath : logDesPath + "/");
        File file = new File(logDesPath, dateFileName + LOG_FILE_NAME);
        try {
            FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            try {
                bufWriter.write(stringBuffer);
                bufWriter.newLine();
            } finally {
                bufWriter.close();
                filerWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除days天之前的文件
     */
    public static synchronized void delFile() {
        // Only the single file named for the date days days back is removed, so a file older than
        // that remains unless delFile ran on the matching day.
        String dateFileName = logFile.format(getDateBefore());
        File file = new File(logDesPath, dateFileName + LOG_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取days天之前的日期
     */
    private static Date getDateBefore() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // Calendar is lenient by default, so a negative day rolls back into the previous month.
        // With days 7 on day 3, the result is five days before the first of the month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - days);
        return now.getTime();
    }
    
    /**
     * 设置日志存放路径
     * @param logPath String 日志存放路径
     */
    public static void setLogSavePath(String logPath){
        logDesPath = logPath;
    }
    
    /**
     * 设置日志保存模式
     * @param isLog    boolean 是否开启日志
     * @param enablePrint   boolean 是否控制台打印日志
     * @param enableWriteFile   boolean 是否写到文件
     */
    public static void setLogMode(boolean isLog,boolean enablePrint,boolean enableWriteFile){
        // The class qualifier is needed because the enablePrint parameter shadows the static
        // field.
        enableLog = isLog;
        LogHelper.enablePrint = enablePrint;
        enableWriteToFile = enableWriteFile;
    }
    
    /**
     * set filter tag list. if you do not want to show log with someone
     * tag,you should set the tagList,and the log whose tag belong to the
     * tagList will not be show
     * 
     * @param list ArrayList of tag which you want to filter
     */
    public static void setFilterTagList(ArrayList<String> list) {
        if(list == null){
            return;
        }
        // Stores the caller's list itself, not a copy, so later edits to that list change
        // filtering; null keeps the current list.
        filterTagList = list;
    }

    /**
     * 逐级创建path中的目录
     * @param file File 上级目录
     * @param path String
     * @return boolean
     */
    private static boolean createFilePath(File file, String path) {

        // Each call peels one segment. For 'a/b/' it makes a, then recurses with parent a on 'b/',
        // makes a/b, and stops since that slash is the last character. A path with no slash
        // returns false at once, and a leading slash is dropped before the first segment.
        int doc = path.indexOf("/");
        if (doc == -1) {
            return false;
        }
        if (doc == 0) {
            path = path.substring(doc + 1, path.length());
            doc = path.indexOf("/");
        }
        String folder = path.substring(0, doc);
        File f;
        if (file == null) {
            f = new File(folder);
        } else {
            f = new File(file.getPath() + "/" + folder);
        }
        if (!f.exists()) {
            if (!f.mkdir())
                return false;
        }
        if (doc < (path.length() - 1)) {
            createFilePath(f, path.substring(doc + 1, path.length()));
        }
        return true;
    } 
}
