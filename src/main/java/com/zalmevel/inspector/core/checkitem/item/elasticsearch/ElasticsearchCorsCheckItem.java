/*
 * Checks the CORS settings in config/elasticsearch.yml for each Elasticsearch home directory found
 * by the base helper. An instance passes only when http.cors.enabled is true in any case and
 * http.cors.allow-origin contains an asterisk. One instance yields a single result, and several
 * yield a batch result holding one result per home directory, tagged with that directory. Any
 * exception, including one from the process scan, turns the whole result into a failure carrying
 * the exception message.
 */
package com.zalmevel.inspector.core.checkitem.item.elasticsearch;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc elasticsearch是否启用跨域检查项
 **/
public class ElasticsearchCorsCheckItem extends ElasticsearchAbstractCheckItem {
    /**
     * 检查项名称
     *
     * @return
     */
    @Override
    public String checkName() {
        return "Elasticsearch跨域开启检查";
    }

    /**
     * 检查具体逻辑
     *
     * @return
     */
    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // Starts failed so that paths which only set a message, such as the single-instance
        // mismatch below, still report failure.
        checkItemResult.setPassed(false);

        try {
            Set<String> elasticsearchRootPaths = getElasticsearchRootPaths();
            if (elasticsearchRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到elasticsearch进程，无法获取根目录");
                return checkItemResult;
            }

            //如果是多个elasticsearch
            if (elasticsearchRootPaths.size() > 1) {
                // In batch mode the outer result's own passed flag stays false, and per-instance
                // outcomes live in the list attached after the loop.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                for (String elasticsearchRootPath : elasticsearchRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    // The tag carries the home directory so each batch entry can be told apart.
                    result.setTag(elasticsearchRootPath);

                    //es配置文件路径
                    String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                    //es跨域配置
                    String elasticsearchCorsEnableConfig = PropertiesUtils.getProperty(configPath, "http.cors.enabled");
                    String elasticsearchAllowOriginConfig = PropertiesUtils.getProperty(configPath, "http.cors.allow-origin");

                    // A missing or blank value counts as disabled.
                    if (StringUtils.isBlank(elasticsearchCorsEnableConfig)) {
                        elasticsearchCorsEnableConfig = "false";
                    }

                    // Blank becomes empty so the contains call below always works on a non-null
                    // string.
                    if (StringUtils.isBlank(elasticsearchAllowOriginConfig)) {
                        elasticsearchAllowOriginConfig = "";
                    }

                    //是否跨域
                    boolean elasticsearchCorsEnable = "true".equalsIgnoreCase(elasticsearchCorsEnableConfig);

                    //是否允许任意域名跨域
                    boolean elasticsearchAllowOriginTrue = elasticsearchAllowOriginConfig.contains("*");

                    // Both must hold. Enabled "TRUE" with allow-origin "*" passes, while enabled
                    // "true" with an origin list holding no asterisk fails with the generic
                    // configuration message.
                    if (elasticsearchCorsEnable&&elasticsearchAllowOriginTrue) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                        result.setMsg("请检查elasticsearch配置");
                    }
                    batchCheckResult.add(result);

                }

                checkItemResult.setBatchCheckResults(batchCheckResult);

            } else {

                // Exactly one entry remains here, because the empty set returned earlier and
                // larger sets took the batch branch.
                String elasticsearchRootPath = elasticsearchRootPaths.iterator().next();

                //es配置文件路径
                String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                //es跨域配置
                String elasticsearchCorsEnableConfig = PropertiesUtils.getProperty(configPath, "http.cors.enabled");

                String elasticsearchAllowOriginConfig = PropertiesUtils.getProperty(configPath, "http.cors.allow-origin");

                if (StringUtils.isBlank(elasticsearchCorsEnableConfig)) {
                    elasticsearchCorsEnableConfig = "false";
                }

                if (StringUtils.isBlank(elasticsearchAllowOriginConfig)) {
                    elasticsearchAllowOriginConfig = "";
                }

                //是否跨域
                boolean elasticsearchCorsEnable = "true".equalsIgnoreCase(elasticsearchCorsEnableConfig);

                //是否允许任意域名跨域
                boolean elasticsearchAllowOriginTrue = elasticsearchAllowOriginConfig.contains("*");

                // The else branch has no setPassed(false), so the failure comes from the initial
                // value set at the top.
                if (elasticsearchCorsEnable&&elasticsearchAllowOriginTrue) {
                    checkItemResult.setPassed(true);
                } else {
                    checkItemResult.setMsg("请检查elasticsearch配置");
                }

            }

        } catch (Exception e) {
            // Covers failures of the ps command, the config reads and anything else in the try
            // block.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }

        return checkItemResult;
    }
}
