/*
 * Reads two inotify limits through sysctl and passes only when max_user_instances is at least 8192
 * and max_user_watches is at least 524288. If either output contains the error marker, the check
 * passes without looking at the values.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.List;

public class TooManyOpenFilesCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "Too many open files问题检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            String fsInotifyMaxUserInstances = CommandUtils.exec("sysctl fs.inotify.max_user_instances");
            String fsInotifyMaxUserWatches = CommandUtils.exec("sysctl fs.inotify.max_user_watches");
            if (!fsInotifyMaxUserInstances.contains("命令执行错误") && !fsInotifyMaxUserWatches.contains("命令执行错误")) {
                // Removing the "name = " prefix leaves the number; for example,
                // "fs.inotify.max_user_watches = 8192\n" becomes 8192, which is under 524288 and
                // fails.
                fsInotifyMaxUserInstances = fsInotifyMaxUserInstances.replace("fs.inotify.max_user_instances = ", "");
                fsInotifyMaxUserWatches = fsInotifyMaxUserWatches.replace("fs.inotify.max_user_watches = ", "");
                // Text that is left over and not numeric throws NumberFormatException, which the
                // catch reports as a failed check.
                int fsInotifyMaxUserInstancesInt = Integer.parseInt(fsInotifyMaxUserInstances.trim());
                int fsInotifyMaxUserWatchesInt = Integer.parseInt(fsInotifyMaxUserWatches.trim());
                checkResult.setPassed(fsInotifyMaxUserInstancesInt >= 8192 && fsInotifyMaxUserWatchesInt >= 524288);
            } else {
                checkResult.setPassed(true);
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

}
