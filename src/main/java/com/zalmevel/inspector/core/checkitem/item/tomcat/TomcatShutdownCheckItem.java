/*
 * Checks that each running Tomcat's conf/server.xml sets the Server element's port to -1, reading
 * it with XmlUtils for each root found by getTomcatRootPaths. No roots gives a failed result with
 * a message, one root gives a single pass/fail, and several roots give a batch of children tagged
 * by root path. Any exception becomes a failed result carrying the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ClassName: TomcatShutdownCheckItem
 */
public class TomcatShutdownCheckItem extends TomcatAbstractCheckItem {

    @Override
    public String checkName() {
        return "关闭shutdown端口检查";
    }


    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // The result starts as failed, so the single-root branch only has to mark a pass.
        checkItemResult.setPassed(false);
        try {
            Set<String> tomcatRootPaths = getTomcatRootPaths();
            if (tomcatRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到tomcat进程，无法获取根目录");
                return checkItemResult;
            } else if (tomcatRootPaths.size() > 1) {
                // In the batch case the top-level flag keeps its initial false, and the children
                // hold the outcomes.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                // 检测到多进程
                for (String tomcatRootPathStr : tomcatRootPaths) {
                    // 去掉了首尾的空格，没有末尾的/
                    // e.g. /usr/local/tomcat
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(tomcatRootPathStr);
                    String serverXmlPath = tomcatRootPathStr + "/conf/server.xml";
                    // Server 的 port="-1" 表示关闭shutdown端口
                    String shutdownPort = XmlUtils.getAttribute(serverXmlPath, "Server", "port");
                    // The null test comes first, so a missing port attribute fails instead of
                    // throwing. A value such as '8005' fails because only the exact text '-1'
                    // passes.
                    if (shutdownPort != null && shutdownPort.equals("-1")) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                    }
                    batchCheckResult.add(result);
                }
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                String tomcatRootPathStr = tomcatRootPaths.iterator().next();
                // 去掉了首尾的空格，没有末尾的/
                // e.g. /usr/local/tomcat
                String serverXmlPath = tomcatRootPathStr + "/conf/server.xml";
                // With one root the same test applies, and no message is set on failure.
                String shutdownPort = XmlUtils.getAttribute(serverXmlPath, "Server", "port");
                if (shutdownPort != null && shutdownPort.equals("-1")) {
                    checkItemResult.setPassed(true);
                }
            }
        } catch (Exception e) {
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }

        return checkItemResult;
    }
}
