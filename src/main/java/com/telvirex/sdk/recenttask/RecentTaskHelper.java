/*
 * Keeps a process-wide set of locked task names mirrored in the system setting LOCKED_APP_LIST,
 * stored as names joined by "|". The first getHelper call creates the singleton and loads the
 * setting into a static map keyed by name; later calls reuse it. Lookups read only the map, while
 * adding or removing a name rewrites the whole setting from the map.
 */
package com.telvirex.sdk.recenttask;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentTaskHelper {

    private static RecentTaskHelper mRecentTaskHelper;
    private static Context mContext;
    private static Map<String, TaskInfo> recentTaskMap = new HashMap<>();
    private static String setting = "LOCKED_APP_LIST";

    private RecentTaskHelper(Context context) {
        mContext = context;
        if (mContext != null) {
            refreshRecentTaskMap();
        }
    }

    public static RecentTaskHelper getHelper(Context context) {
        synchronized (RecentTaskHelper.class) {
            if (mRecentTaskHelper == null) {
                // Only the context from the first call is kept; contexts passed later are ignored.
                mRecentTaskHelper = new RecentTaskHelper(context);
            }
            return mRecentTaskHelper;
        }
    }

    private void refreshRecentTaskMap() {
        String taskString = Settings.System.getString(mContext.getContentResolver(), setting);
        recentTaskMap.clear();
        if (TextUtils.isEmpty(taskString)) {
            return;
        }
        // The pattern matches a literal pipe, so "a||b" yields "a", "", "b"; the empty piece is
        // skipped below.
        String[] taskInfos = TextUtils.split(taskString, "\\|");
        for (String taskInfo : taskInfos) {
            if (!TextUtils.isEmpty(taskInfo)) {
                TaskInfo info = TaskInfo.fromString(taskInfo);
                // Keying by name collapses duplicates, so "a|b|a" loads two entries.
                recentTaskMap.put(info.name, info);
            }
        }
    }

    public void addNewLockTask(String name) {
        TaskInfo info = recentTaskMap.get(name);
        // Adding a name that is already present writes nothing to the setting.
        if (info == null) {
            info = new TaskInfo(name);
            recentTaskMap.put(name, info);
            saveRecentTaskMap();
        }
    }

    public boolean isLockedTask(String name) {
        return recentTaskMap.get(name) != null;
    }

    /**
     * Removing an absent name leaves the setting untouched.
     */
    public void removeLockTask(String name) {
        TaskInfo info = recentTaskMap.remove(name);
        if (info != null) {
            saveRecentTaskMap();
        }
    }

    public void saveRecentTaskMap() {
        List<String> tmpList = new ArrayList<>();
        for (TaskInfo taskInfo : recentTaskMap.values()) {
            tmpList.add(taskInfo.toString());
        }
        // Entries come out in HashMap order, so the saved order may differ from the order names
        // were added.
        String taskString = TextUtils.join("|", tmpList);
        Settings.System.putString(mContext.getContentResolver(), setting, taskString);
    }

    public static class TaskInfo {
        public String name;

        public TaskInfo(String name) {
            this.name = name;
        }

        /**
         * Returns null only for empty input; any other string becomes the name as given.
         */
        public static TaskInfo fromString(String taskString) {
            if (TextUtils.isEmpty(taskString)) {
                return null;
            }
            try {
                return new TaskInfo(taskString);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return name;
        }

    }
}
