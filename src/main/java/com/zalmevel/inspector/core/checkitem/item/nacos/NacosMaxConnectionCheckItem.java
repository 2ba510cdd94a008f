/*
 * Reads server.tomcat.max-connections from each Nacos home's application.properties and passes
 * when the value is at least 3000. With one home, the verdict goes on the top result. With
 * several, each home gets a tagged result in a batch list and the top passed flag stays false. An
 * exception during the check, such as a non-numeric value, becomes a single failure message.
 */
package com.zalmevel.inspector.core.checkitem.item.nacos;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NacosMaxConnectionCheckItem extends NacosAbstractCheckItem {

    /**
     * The lower bound is inclusive: 3000 passes and 2999 fails.
     */
    private static final Integer suggestMaxConnections = 3000;

    @Override
    public String checkName() {
        return "Nacos最大链接数数检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // Stays false on every path except the single-root pass.
        checkItemResult.setPassed(false);

        try {
            Set<String> nacosRootPaths = getNacosRootPaths();
            if (nacosRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到nacos进程，无法获取根目录");
                return checkItemResult;
            }

            // The top result only flags the batch; its own passed value is never set to true here.
            if (nacosRootPaths.size() > 1) {
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();

                for (String nacosRootPath : nacosRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(nacosRootPath);

                    // For a home of "/opt/nacos", this is
                    // "/opt/nacos/conf/application.properties".
                    String configPath = nacosRootPath + "/conf/application.properties";
                    String nacosMaxConnections = PropertiesUtils.getProperty(configPath, "server.tomcat.max-connections", "0");
                    // A missing value reads as 0 and fails; a non-numeric value throws here and
                    // aborts every remaining root through the catch, not just this one.
                    Integer nacosMaxConnectionsInt = Integer.valueOf(nacosMaxConnections);
                    if (nacosMaxConnectionsInt >= suggestMaxConnections) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                        result.setMsg("Nacos最大链接数需要配置为：" + suggestMaxConnections);
                    }
                    batchCheckResult.add(result);
                }
                // Set after the loop, so an exception inside the loop leaves no per-root results
                // attached.
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                // A single home is judged on the top result, with no tag.
                String nacosRootPath = nacosRootPaths.iterator().next();
                String configPath = nacosRootPath + "/conf/application.properties";
                String nacosMaxConnections = PropertiesUtils.getProperty(configPath, "server.tomcat.max-connections", "0");
                // As in the batch path, a missing key reads as "0" and fails, while a non-numeric
                // value throws into the catch below.
                Integer nacosMaxConnectionsInt = Integer.valueOf(nacosMaxConnections);
                if (nacosMaxConnectionsInt >= suggestMaxConnections) {
                    checkItemResult.setPassed(true);
                } else {
                    checkItemResult.setMsg("Nacos最大链接数需要配置为：" + suggestMaxConnections);
                }
            }
        } catch (Exception e) {
            // The exception message replaces any earlier message, and the check is reported as
            // failed.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkItemResult;
    }
}
