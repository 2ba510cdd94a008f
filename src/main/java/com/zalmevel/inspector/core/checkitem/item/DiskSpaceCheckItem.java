/*
 * Reports a failed check when any file store of the default file system has less than 20% of its
 * space usable, and names each such store with its percentage in the message. checkName gives the
 * display label, checkParams returns null, and check walks the stores once; any exception becomes
 * a failed result carrying the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.util.Iterator;
import java.util.List;

public class DiskSpaceCheckItem implements CheckItem{
    @Override
    public String checkName() {
        return "磁盘空间检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            FileSystem fileSystem = FileSystems.getDefault();
            Iterator<FileStore> fileStoreIterator = fileSystem.getFileStores().iterator();
            boolean passed = true;
            StringBuffer msgBuilder = new StringBuffer("磁盘可用空间不足20%，请检查:");
            while (fileStoreIterator.hasNext()) {
                FileStore fileStore = fileStoreIterator.next();
                // Skipping stores with zero total space keeps the percentage below from being NaN.
                if (fileStore.getTotalSpace() == 0) {
                    continue;
                }
                String name = fileStore.name();
                long totalSpace = fileStore.getTotalSpace();
                long usableSpace = fileStore.getUsableSpace();
                // Usable over total, scaled to percent: 15 GB usable of 100 GB gives 15.0, which
                // is below 20, so the store is listed and the check fails.
                double usablePercentage = (double) usableSpace / totalSpace * 100;
                if (usablePercentage < 20) {
                    passed = false;
                    msgBuilder.append("[").append(name).append(":").append(usablePercentage).append("%] ");
                }
            }
            checkResult.setPassed(passed);
            if (!passed) {
                checkResult.setMsg(msgBuilder.toString());
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

    /**
     * Runs one check on the local machine and discards the result.
     */
    public static void main(String[] args) {
        DiskSpaceCheckItem diskSpaceCheckItem = new DiskSpaceCheckItem();
        diskSpaceCheckItem.check();
    }
}
