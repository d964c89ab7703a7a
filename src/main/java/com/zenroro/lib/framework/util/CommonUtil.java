/*
 * Static helpers for system separators, dated log files, reflective construction, colon-delimited
 * data files, stack-trace text and classpath properties. getLogFile builds a path from
 * getFileSeparator and a DateUtil date number and creates the file if it is missing. writeFileLog
 * appends timestamped lines to such a path, opening and closing the file on every call.
 * loadDataFromFile reports its start and end through writeFileLog, so the log path it receives
 * must be writable. The class keeps no state between calls.
 */
package com.zenroro.lib.framework.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共工具类
 */

public class CommonUtil  {
    /**
     * 获取系统换行符
     * @return 换行符
     */
    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }
  /**
   * 获取文件分隔符
   * @return 文件分隔符
   */
    public static String getFileSeparator() {
        // The JVM normally sets file.separator, so os.name is read only when it is absent; a name
        // longer than three characters that starts with "win" in any case, such as "Windows 10",
        // gives a backslash, and anything else, including a missing name, gives a slash.
        String fileSeparator = System.getProperty("file.separator");
        if (fileSeparator == null) {
            String osName = System.getProperty("os.name");
            if (osName == null)
                fileSeparator = "/";
            else if (osName.length() > 3 && osName.substring(0, 3).equalsIgnoreCase("win"))
                fileSeparator = "\\";
            else
                fileSeparator = "/";
        }
        return fileSeparator;
    }

    /**
     * 向日志文件追加一行带日期时间的日志
     * @param filePathName 日志文件
     * @param msg 日志内容
     * @throws IOException
     */
    public static void writeFileLog(String filePathName, String msg) throws IOException {
        // The true flag makes FileWriter append, so earlier lines are kept and a missing file is
        // created.
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filePathName, true)));
        pw.print(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime() + " ");
        pw.println(msg);
        pw.close();
    }

    /**
     * 获取日志文件，不存在时创建
     * @param filePath 日志目录
     * @param filename 文件名前缀
     * @return 日志文件路径
     * @throws Exception
     */
    public static String getLogFile(String filePath, String filename) throws Exception {
        StringBuffer filePathName = new StringBuffer(64);
        // With filePath "logs" and filename "app" on a slash system the result is "logs/app-",
        // then the DateUtil number for now, then ".log", so calls that get the same date number
        // share one file.
        filePathName.append(filePath).append(getFileSeparator()).append(filename).append("-")
                .append(DateUtil.dateToNumber(new Date(System.currentTimeMillis()))).append(".log");

        File file = new File(filePathName.toString());
        // 如果文件不存在,要创建文件
        if (!file.exists()) {
        	// 如果文件所在path不存在,要创建path
            File path = new File(filePath.toString());
            // Missing directories are created only when the file itself is missing, and a failure
            // from createNewFile reaches the caller unchanged.
            if (!path.exists())
                path.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException ioe) {
                throw ioe;
            }
        }
        return filePathName.toString();
    }

    /**
     * 按类名加载类并用指定参数创建实例
     * @param strClassName 类名
     * @param argsType 构造函数参数类型
     * @param args 构造函数参数
     * @return 实例
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object loadClass(String strClassName, Class[] argsType, Object[] args) throws NoSuchMethodException, SecurityException, ClassNotFoundException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // Passing true runs the class's static initializers; getConstructor matches only a public
        // constructor whose parameter types equal argsType exactly, and an exception thrown inside
        // that constructor arrives wrapped in InvocationTargetException.
        Class<?> _class = Class.forName(strClassName, true, Thread.currentThread().getContextClassLoader());
        Constructor<?> constructor = _class.getConstructor(argsType);
        return constructor.newInstance(args);
    }

    /**
     * 从文件读取以冒号分隔的数据
     * @param filePathName 数据文件
     * @param itemNum 每行数据项数量
     * @param logFilePathName 日志文件
     * @return 数据列表
     * @throws Exception
     */
    public static ArrayList<String[]> loadDataFromFile(String filePathName, int itemNum, String logFilePathName) throws Exception {

        String sReadLine = new String();
        long lLineNum = 0;
        String strArrayOfLine[] = new String[itemNum];
        BufferedReader bufferedReader = new BufferedReader(new FileReader(filePathName));
        ArrayList<String[]> dataList = new ArrayList<String[]>();

        writeFileLog(logFilePathName, "开始读取文件.");

        String strArrayOfData[];

        sReadLine = bufferedReader.readLine();

        // lLineNum counts every physical line read, blank ones included, so the number in the
        // error message is the 1-based line in the file.
        while (sReadLine != null) {

            lLineNum++;

            while (sReadLine != null && sReadLine.trim().length() == 0) {
                sReadLine = bufferedReader.readLine();
                lLineNum++;
            }// end while
            if (sReadLine == null)
                break;

            // String.split drops trailing empty fields, so with itemNum 3 the line "a::" yields
            // one field and is rejected, while "a:b:c:d" yields four, of which the arraycopy keeps
            // the first three.
            strArrayOfLine = sReadLine.split("\\:");

            // 不处理空行(即返回的行只有分隔符)
            if (sReadLine.replaceAll(":", "").trim().length() > 0) {
                // Lines made only of colons and whitespace have already been skipped; the reader
                // is closed before the exception is thrown.
                if (strArrayOfLine.length < itemNum) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("读取文件" + filePathName + "出错: 在第").append(lLineNum);
                    sb.append("行读取数据出错!数据项数量不匹配!" + itemNum);
                    bufferedReader.close();
                    throw new Exception(sb.toString());
                } else {
                    strArrayOfData = new String[itemNum];
                    System.arraycopy(strArrayOfLine, 0, strArrayOfData, 0, itemNum);
                    dataList.add(strArrayOfData);
                }
            }
            sReadLine = bufferedReader.readLine();
        }

        bufferedReader.close();
        writeFileLog(logFilePathName, "文件读取结束。");
        System.out.println("文件读取结束。");

        return dataList;
    }

    /**
     * 获取异常的调用栈信息
     * @param throwable 异常
     * @return 每行一个栈帧的字符串
     */
    public static String getCaller(Throwable throwable) {
        // Each frame becomes "class.method index file line", frames are joined by "\n" with no
        // trailing newline, and index 0 is the innermost frame.
        StackTraceElement[] stack = throwable.getStackTrace();
        StringBuffer strBuffer = new StringBuffer();

        for (int i = 0; i < stack.length; i++) {
            StackTraceElement ste = stack[i];
            if (i != 0)
                strBuffer.append("\n");
            // class, method, i, file, line
            strBuffer.append(ste.getClassName() + "." + ste.getMethodName() + " " + i + " " + ste.getFileName() + " " + ste.getLineNumber());
        }
        return strBuffer.toString();
    }

    /**
     * 获取当前调用栈信息
     * @return 每行一个栈帧的字符串
     */
    public static String getCaller() {
        // The Throwable is created here, so frame 0 of the result is this method and frame 1 is
        // its caller.
        return getCaller(new Throwable());
    }

    /**
     * 读取类路径根目录下属性文件中的属性值
     * @param propertyFile 属性文件
     * @param key 键
     * @param defaultValue 缺省值
     * @return 属性值
     * @throws IOException
     */
    public static String getProperty(String propertyFile, String key, String defaultValue) throws IOException {
        String rootDir = "/";
        String property = null;
        CommonUtil commonUtil = new CommonUtil();
        // The leading slash starts the lookup at the classpath root rather than this class's
        // package; a missing resource gives a null stream, which Properties.load rejects with a
        // NullPointerException, and the finally block closes only a stream that was opened.
        InputStream stream = commonUtil.getClass().getResourceAsStream(rootDir + propertyFile);
        try {
            java.util.Properties properties = new java.util.Properties();
            properties.load(stream);
            property = properties.getProperty(key, defaultValue);
        } finally {
            if (stream != null)
                stream.close();
        }

        return property;

    }

}
