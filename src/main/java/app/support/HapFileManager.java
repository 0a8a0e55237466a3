/*
 * Scans a single folder, without recursing, for files whose extension is "hap". For each match it
 * returns the name and the last-modified time, formatted with the app's date_format string. One
 * shared instance is created lazily under a lock, and the listing itself uses no instance state.
 */
package app.support;

import android.icu.text.SimpleDateFormat;

import app.context.AppContext;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.FileInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * hap文件管理
 */
public class HapFileManager {
    public static final Object lock = new Object();

    public static HapFileManager instance = null;

    /**
     * 列出文件夹中hap文件的信息
     *
     * @param path 文件夹路径
     */
    public List<FileInfoBean> listHapFiles(String path) {
        List<FileInfoBean> list = new ArrayList<>();
        File file = new File(path);

        // On failure it returns an empty list, never null: either the path is not a directory, or
        // the listing cannot be read.
        if (!file.isDirectory()) {
            LogUtil.logError("SelectFileManager", " it's not one folder");
            return list;
        }

        File[] files = file.listFiles();
        if (files == null) {
            LogUtil.logError("SelectFileManager", " get file list error");
            return list;
        }

        for (File tempFile : files) {
            if (!tempFile.isFile()) {
                LogUtil.logWarn("SelectFileManager", " it's not one file");
            } else {
                String name = tempFile.getName();
                // With no dot in the name, lastIndexOf gives -1 and the whole name becomes the
                // type, so a file named exactly "hap" also matches. "a.HAP" does not match,
                // because the comparison is case-sensitive.
                String type = name.substring(name.lastIndexOf(".") + 1);
                boolean isHapFile = "hap".equals(type);
                if (isHapFile) {
                    long modifiedTime = tempFile.lastModified();
                    SimpleDateFormat sdf =
                            new SimpleDateFormat(AppContext.getInstance().app.getString(R.string.date_format));
                    String date = sdf.format(modifiedTime);
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    fileInfoBean.setFileName(name);
                    fileInfoBean.setModifiedTime(date);
                    list.add(fileInfoBean);
                }
            }
        }

        return list;
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static HapFileManager getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new HapFileManager();
            }
            return instance;
        }
    }

}
