/*
 * Checks that each running Tomcat's conf/server.xml sets maxPostSize to -1 on a Connector element,
 * read with XmlUtils for each root found by getTomcatRootPaths. No roots gives a failed result
 * with a message, one root gives a single pass/fail, and several roots give a batch of children
 * tagged by root path. Any exception becomes a failed result carrying the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ClassName: TomcatMaxPostSizeCheckItem
 */
public class TomcatMaxPostSizeCheckItem extends TomcatAbstractCheckItem {

    @Override
    public String checkName() {
        return "Tomcat文件上传限制检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // The result starts as failed. The single-root branch only flips it to passed, so any
        // value other than -1 leaves it false.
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
                    // Which Connector element the value comes from, when there are several, is
                    // decided by XmlUtils.getAttribute.
                    String maxPostSize = XmlUtils.getAttribute(serverXmlPath, "Connector", "maxPostSize");
                    // The null test comes first, so a missing attribute fails instead of throwing.
                    // '-1' must match exactly, so ' -1' or '-1.0' fails.
                    if (maxPostSize != null && maxPostSize.equals("-1")) {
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
                // No message is set when this single-root check fails.
                String maxPostSize = XmlUtils.getAttribute(serverXmlPath, "Connector", "maxPostSize");
                if (maxPostSize != null && maxPostSize.equals("-1")) {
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
