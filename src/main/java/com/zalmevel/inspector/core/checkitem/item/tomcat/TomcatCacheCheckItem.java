/*
 * Checks each running Tomcat's conf/context.xml for a Resources element with cachingAllowed true
 * and cacheMaxSize 1000000, reading both attributes with XmlUtils. Roots come from
 * getTomcatRootPaths. No roots gives a failed result with a message, one root gives a single
 * pass/fail, and several roots give a batch of children tagged by root path. Any exception turns
 * the whole result into a failure carrying the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ClassName: TomcatCacheCheckItem
 */
public class TomcatCacheCheckItem extends TomcatAbstractCheckItem {

    @Override
    public String checkName() {
        return "Tomcat缓存配置检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // The result starts as passed. The single-root branch always overwrites the flag, so this
        // start value only shows in the batch case, where the top-level flag stays true and the
        // children carry the outcomes.
        checkItemResult.setPassed(true);
        try {
            Set<String> tomcatRootPaths = getTomcatRootPaths();
            if (tomcatRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到tomcat进程，无法获取根目录");
                return checkItemResult;
            } else if (tomcatRootPaths.size() > 1) {
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                // 检测到多进程
                for (String tomcatRootPathStr : tomcatRootPaths) {
                    // 去掉了首尾的空格，没有末尾的/
                    // e.g. /usr/local/tomcat
                    CheckItemResult result = new CheckItemResult();
                    // Each child is tagged with its root path, for example '/usr/local/tomcat'.
                    result.setTag(tomcatRootPathStr);
                    String contextXmlPath = tomcatRootPathStr + "/conf/context.xml";
                    // Both attributes are read by the same element name. A null return fails the
                    // test, because "true".equalsIgnoreCase(null) is false, and does not throw.
                    String cachingAllowed = XmlUtils.getAttribute(contextXmlPath, "Resources", "cachingAllowed");
                    String cacheMaxSize = XmlUtils.getAttribute(contextXmlPath, "Resources", "cacheMaxSize");
                    // Both values are compared as text, case-insensitively. 'TRUE' passes for
                    // cachingAllowed, but a cacheMaxSize of '2000000' or '1000000 ' fails.
                    if ("true".equalsIgnoreCase(cachingAllowed) && "1000000".equalsIgnoreCase(cacheMaxSize)) {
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
                String contextXmlPath = tomcatRootPathStr + "/conf/context.xml";
                // With one root the same two-attribute test decides the top-level flag directly,
                // and no message is set on failure.
                String cachingAllowed = XmlUtils.getAttribute(contextXmlPath, "Resources", "cachingAllowed");
                String cacheMaxSize = XmlUtils.getAttribute(contextXmlPath, "Resources", "cacheMaxSize");
                if ("true".equalsIgnoreCase(cachingAllowed) && "1000000".equalsIgnoreCase(cacheMaxSize)) {
                    checkItemResult.setPassed(true);
                } else {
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
