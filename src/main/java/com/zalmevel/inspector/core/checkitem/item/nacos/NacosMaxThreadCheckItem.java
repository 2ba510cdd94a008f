/*
 * Reads server.tomcat.threads.max from each Nacos home's application.properties and passes when it
 * is at least 1500. A null or blank value fails with the required figure, and a low value fails
 * with both the required and current figures. One home is judged on the top result, while several
 * produce tagged per-home results in a batch list with the top flag left false.
 */
package com.zalmevel.inspector.core.checkitem.item.nacos;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class NacosMaxThreadCheckItem extends NacosAbstractCheckItem {

    /**
     * The bound is inclusive: 1500 passes, and 200 fails with "当前：200" appended.
     */
    private static final Integer suggestMaxThreads = 1500;

    @Override
    public String checkName() {
        return "Nacos最大线程数检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        checkItemResult.setPassed(false);

        try {
            Set<String> nacosRootPaths = getNacosRootPaths();
            if (nacosRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到nacos进程，无法获取根目录");
                return checkItemResult;
            }

            if (nacosRootPaths.size() > 1) {
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();

                for (String nacosRootPath : nacosRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(nacosRootPath);

                    String configPath = nacosRootPath + "/conf/application.properties";
                    // No default is given, so an absent or empty key falls to the blank branch
                    // instead of being parsed.
                    String nacosMaxThreads = PropertiesUtils.getProperty(configPath, "server.tomcat.threads.max");
                    // isNotBlank is false for null, empty and whitespace-only values.
                    if (StringUtils.isNotBlank(nacosMaxThreads)) {
                        // A non-numeric value such as "abc" throws here, and the catch ends the
                        // check for every home, dropping the results gathered so far.
                        Integer nacosMaxThreadsInt = Integer.valueOf(nacosMaxThreads);
                        if (nacosMaxThreadsInt >= suggestMaxThreads) {
                            result.setPassed(true);
                        } else {
                            result.setPassed(false);
                            result.setMsg("Nacos最大线程数需要配置为：" + suggestMaxThreads + ", 当前：" + nacosMaxThreadsInt);
                        }
                    } else {
                        // Set explicitly on each new result, not left to the result's own default.
                        result.setPassed(false);
                        result.setMsg("Nacos最大线程数需要配置为：" + suggestMaxThreads);
                    }
                    batchCheckResult.add(result);
                }
                // Runs only when the loop finishes, because the list is attached after it.
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                // The single-home path puts the verdict and message on the top result.
                String nacosRootPath = nacosRootPaths.iterator().next();
                String configPath = nacosRootPath + "/conf/application.properties";
                String nacosMaxThreads = PropertiesUtils.getProperty(configPath, "server.tomcat.threads.max");
                if (StringUtils.isNotBlank(nacosMaxThreads)) {
                    // A non-numeric value throws here too and is reported through the catch.
                    Integer nacosMaxThreadsInt = Integer.valueOf(nacosMaxThreads);
                    if (nacosMaxThreadsInt >= suggestMaxThreads) {
                        checkItemResult.setPassed(true);
                    } else {
                        checkItemResult.setMsg("Nacos最大线程数需要配置为：" + suggestMaxThreads + ", 当前：" + nacosMaxThreadsInt);
                    }
                } else {
                    // The passed flag keeps its initial false.
                    checkItemResult.setMsg("Nacos最大线程数需要配置为：" + suggestMaxThreads);
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the batch loop, becomes one failed result
            // carrying the exception message.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkItemResult;
    }
}
