/*
 * Shows one directory at a time as a list of names, starting at the external storage directory,
 * and lets the user walk the tree by tapping. showDir records the directory in mCurrentDir,
 * rebuilds mNames and sets a fresh adapter over it. onItemClick reads the tapped name back out of
 * mNames and either calls showDir again or reports the file. Entries are told apart by their text
 * alone: exactly "../" goes up, a trailing slash means a directory, and anything else is a file.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择列表（测试工具用）：从外部存储根目录开始，"../" 返回上一级，点目录进入，
 * 点后缀符合过滤条件（如 ".xml;"，以 ; 分隔）的文件时回调 CallbackBundle，Bundle 中 "path" 为文件的绝对路径。
 */
public class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
    private static final String PARENT = "../";

    private CallbackBundle mCallback;
    /**
     * Trimmed, lower-cased suffixes from the filter, with empty pieces dropped, so ".xml;" gives
     * just ".xml". An empty list lets every file through.
     */
    private List<String> mSuffixes = new ArrayList<>();
    private File mCurrentDir;
    private List<String> mNames = new ArrayList<>();

    public FileSelectView(Context context, String filter, CallbackBundle callback) {
        super(context);
        mCallback = callback;
        if (filter != null) {
            for (String suffix : filter.split(";")) {
                if (suffix.trim().length() > 0) {
                    mSuffixes.add(suffix.trim().toLowerCase());
                }
            }
        }
        setOnItemClickListener(this);
        showDir(Environment.getExternalStorageDirectory());
    }

    /**
     * Matching ignores case, so "Data.XML" passes a ".xml" filter.
     */
    private boolean matches(String name) {
        if (mSuffixes.isEmpty()) {
            return true;
        }
        for (String suffix : mSuffixes) {
            if (name.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列出目录：先 "../"（不是根目录时），再子目录（以 / 结尾），再符合条件的文件
     */
    private void showDir(File dir) {
        mCurrentDir = dir;
        mNames.clear();
        // "../" is only offered when the directory has a parent, so at the filesystem root it is
        // absent.
        if (dir.getParentFile() != null) {
            mNames.add(PARENT);
        }
        // listFiles returns null when the directory cannot be read; the list then holds at most
        // "../".
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    mNames.add(f.getName() + "/");
                }
            }
            // A second pass puts all directories before all files, each group in sorted order.
            for (File f : files) {
                if (f.isFile() && matches(f.getName())) {
                    mNames.add(f.getName());
                }
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mNames));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = mNames.get(position);
        if (PARENT.equals(name)) {
            showDir(mCurrentDir.getParentFile());
        } else if (name.endsWith("/")) {
            // Drops the slash that showDir appended, to get the child directory's real name back.
            showDir(new File(mCurrentDir, name.substring(0, name.length() - 1)));
        } else if (mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("path", new File(mCurrentDir, name).getAbsolutePath());
            mCallback.callback(bundle);
        }
    }

    public interface CallbackBundle {
        void callback(Bundle bundle);
    }
}
