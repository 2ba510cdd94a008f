/*
 * Checks that each running Tomcat's bin/startup.sh contains the text 'ulimit -n 65535', reading
 * the whole script for each root found by getTomcatRootPaths. No roots gives a failed result with
 * a message, one root gives a single pass/fail, and several roots give a batch of children tagged
 * by root path. A missing or unreadable script throws, which turns the whole result into a failure
 * carrying the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ClassName: TomcatOpenTooManyFileCheckItem
 */
public class TomcatOpenTooManyFileCheckItem extends TomcatAbstractCheckItem {

    @Override
    public String checkName() {
        return "Tomcat OpenTooManyFile检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // The result starts as passed, and the single-root branch only clears it when the text is
        // absent.
        checkItemResult.setPassed(true);
        try {
            Set<String> tomcatRootPaths = getTomcatRootPaths();
            if (tomcatRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到tomcat进程，无法获取根目录");
                return checkItemResult;
            } else if (tomcatRootPaths.size() > 1) {
                // In the batch case the top-level flag stays true, and each child carries its own
                // outcome.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                // 检测到多进程
                for (String tomcatRootPathStr : tomcatRootPaths) {
                    // 去掉了首尾的空格，没有末尾的/
                    // e.g. /usr/local/tomcat
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(tomcatRootPathStr);
                    String startUpFilePath = tomcatRootPathStr + "/bin/startup.sh";
                    // The bytes are decoded with the platform default charset.
                    String content = new String(Files.readAllBytes(Paths.get(startUpFilePath)));
                    // This is a plain substring test. A different limit or extra spacing, such as
                    // 'ulimit  -n 65535', fails.
                    if (!content.contains("ulimit -n 65535")) {
                        result.setPassed(false);
                    } else {
                        result.setPassed(true);
                    }
                    batchCheckResult.add(result);
                }
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                String tomcatRootPathStr = tomcatRootPaths.iterator().next();
                // 去掉了首尾的空格，没有末尾的/
                // e.g. /usr/local/tomcat
                String startUpFilePath = tomcatRootPathStr + "/bin/startup.sh";
                // With one root, a read failure is caught below and reported as a failed check.
                String content = new String(Files.readAllBytes(Paths.get(startUpFilePath)));
                if (!content.contains("ulimit -n 65535")) {
                    checkItemResult.setPassed(false);
                }
            }
        } catch (Exception e) {
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }

        return checkItemResult;
    }
}
