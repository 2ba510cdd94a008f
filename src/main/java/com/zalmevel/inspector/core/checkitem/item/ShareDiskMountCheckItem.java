/*
 * First decides whether a shared-disk check applies, then looks for a mounted one. For each of
 * three service names it lists processes with ps and grep, looking for a line that names the
 * service and is not the grep itself; if no such line is found for any service, the check passes
 * at once. Otherwise it passes only when the name of some nonempty file store contains an IPv4
 * address or a dotted domain name. Exceptions become a failed result with their message.
 */
package com.zalmevel.inspector.core.checkitem.item;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ShareDiskMountCheckItem implements CheckItem {
    @Override
    public String checkName() {
        return "共享磁盘挂载检查";
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkResult = new CheckItemResult();
        try {
            boolean needCheck = false;
            List<String> needCheckServices = new ArrayList<>();
            needCheckServices.add("front");
            needCheckServices.add("doc");
            needCheckServices.add("ecode-serverless");
            for (String needCheckService : needCheckServices) {
                // Bash runs the pipe; the grep process itself appears in the listing, which is why
                // lines containing "grep" are ignored.
                String[] execCommand = {"/bin/bash", "-c", "ps -ef | grep " + needCheckService};
                Process process = Runtime.getRuntime().exec(execCommand);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.contains("grep") && line.contains(needCheckService)) {
                            needCheck = true;
                            break;
                        } else {
                            // Once an earlier service has set needCheck, reading stops after the
                            // first line of each later listing.
                            if (needCheck) {
                                break;
                            }
                        }
                    }
                } finally {
                    // destroy sits in finally, so the ps process is ended even if reading throws.
                    process.destroy();
                }
            }
            if (!needCheck) {
                checkResult.setPassed(true);
                return checkResult;
            }
            FileSystem fileSystem = FileSystems.getDefault();
            Iterator<FileStore> fileStoreIterator = fileSystem.getFileStores().iterator();
            boolean passed = false;
            while (fileStoreIterator.hasNext()) {
                FileStore fileStore = fileStoreIterator.next();
                if (fileStore.getTotalSpace() == 0) {
                    continue;
                }
                String name = fileStore.name();
                // Shared mounts are recognised by store name alone; a name holding four dotted
                // numbers from 0 to 255, or three dotted labels ending in two or more letters,
                // matches.
                if (containsIpOrDomain(name)) {
                    passed = true;
                }
            }
            checkResult.setPassed(passed);
            if (!passed) {
                checkResult.setMsg("未检测到服务器上有共享磁盘");
            }
        } catch (Exception e) {
            checkResult.setPassed(false);
            checkResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkResult;
    }

    /**
     * Compiles both patterns on every call. The IP pattern needs four dotted octets, each 0 to
     * 255, within word boundaries; the domain pattern needs two labels plus a final alphabetic
     * label. Returns true if either pattern matches anywhere in input.
     */
    public static boolean containsIpOrDomain(String input) {
        Pattern ipPattern = Pattern.compile("\\b((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
        Pattern domainPattern = Pattern.compile("\\b[a-zA-Z0-9-]+\\.[a-zA-Z0-9-]+\\.[a-zA-Z]{2,}\\b");
        return ipPattern.matcher(input).find() || domainPattern.matcher(input).find();
    }
}
