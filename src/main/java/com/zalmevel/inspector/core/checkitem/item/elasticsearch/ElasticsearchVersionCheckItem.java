/*
 * Checks the version of each Elasticsearch instance by asking the running node itself over HTTP.
 * For every home directory from the base helper, it reads http.host and http.port from
 * config/elasticsearch.yml, sends GET to the root path, parses the JSON reply and compares
 * version.number against suggestVersion. One instance gives a single result, and several give a
 * batch of results tagged by home directory. The node must be running and reachable, since a
 * non-200 reply fails the check and a connection error lands in the outer catch.
 */
package com.zalmevel.inspector.core.checkitem.item.elasticsearch;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * @desc elasticsearch版本检测
 **/
public class ElasticsearchVersionCheckItem extends ElasticsearchAbstractCheckItem{

    /**
     * The required version is matched as a substring of the reported number, so "7.10.2" passes,
     * as does any number containing it.
     */
    private static final String suggestVersion = "7.10.2";

    /**
     * 检查项名称
     * @return
     */
    @Override
    public String checkName() {
        return "Elasticsearch版本检查";
    }

    /**
     * 检查具体逻辑
     *
     * @return
     */
    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // Starts failed, and the single-instance port and version mismatch paths rely on this
        // default.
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
                // The outer passed flag stays false in batch mode, and only the attached list
                // carries per-instance outcomes.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                for (String elasticsearchRootPath : elasticsearchRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(elasticsearchRootPath);

                    //es配置文件路径
                    String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                    String elasticsearchHost = PropertiesUtils.getProperty(configPath, "http.host");
                    String elasticsearchPort = PropertiesUtils.getProperty(configPath, "http.port");
                    // Without a port no URL can be built, so this instance is recorded as failed
                    // and the loop moves on to the next one.
                    if (StringUtils.isBlank(elasticsearchPort)) {
                        result.setPassed(false);
                        result.setMsg("获取elasticsearch端口号失败");
                        batchCheckResult.add(result);
                        continue;
                    }
                    // A blank host falls back to the loopback address, so a config with only port
                    // 9200 queries port 9200 on the local machine.
                    if (StringUtils.isBlank(elasticsearchHost)) {
                        elasticsearchHost = "127.0.0.1";
                    }
                    //es的url
                    String versionUrl = String.format("http://%s:%s/", elasticsearchHost, elasticsearchPort);

                    URL url = new URL(versionUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");

                    // getResponseCode sends the request, and any reply other than 200 counts as a
                    // failed query rather than a version mismatch.
                    int responseCode = connection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();

                        // Lines are joined without separators, which does not affect JSON parsing.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        JSONObject jsonObject = new JSONObject(response.toString());
                        // Expects a body whose top-level "version" object holds a string "number".
                        // A missing key makes org.json throw, and the outer catch reports it.
                        JSONObject versionObject = jsonObject.getJSONObject("version");
                        String version = versionObject.getString("number");

                        if (version.contains(suggestVersion)) {
                            result.setPassed(true);
                        } else {
                            result.setPassed(false);
                            result.setMsg("要求Elasticsearch版本为:" + suggestVersion);
                        }
                    } else {
                        result.setPassed(false);
                        result.setMsg("查询Elasticsearch版本错误（需要Elasticsearch为启动状态）");
                    }

                    // Added whether the instance passed or not, so the list has one entry per home
                    // directory unless an exception escapes first.
                    batchCheckResult.add(result);

                }

                // An exception inside the loop jumps past this line to the outer catch, so no
                // partial batch list is attached.
                checkItemResult.setBatchCheckResults(batchCheckResult);
                return checkItemResult;

            } else {

                // The only entry, since an empty set returned earlier and a larger one took the
                // batch branch.
                String elasticsearchRootPath = elasticsearchRootPaths.iterator().next();
                //es配置文件路径
                String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                String elasticsearchHost = PropertiesUtils.getProperty(configPath, "http.host");
                String elasticsearchPort = PropertiesUtils.getProperty(configPath, "http.port");
                if (StringUtils.isBlank(elasticsearchPort)) {
                    checkItemResult.setMsg("获取elasticsearch端口号失败");
                    return checkItemResult;
                }
                if (StringUtils.isBlank(elasticsearchHost)) {
                    elasticsearchHost = "127.0.0.1";
                }
                //es的url
                String versionUrl = String.format("http://%s:%s/", elasticsearchHost, elasticsearchPort);

                URL url = new URL(versionUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject versionObject = jsonObject.getJSONObject("version");
                    String version = versionObject.getString("number");

                    // A reported number of 7.10.2 passes, while 7.17.0 fails with the
                    // required-version message.
                    if (version.contains(suggestVersion)) {
                        checkItemResult.setPassed(true);
                        return checkItemResult;
                    } else {
                        checkItemResult.setMsg("要求Elasticsearch版本为:" + suggestVersion);
                        return checkItemResult;
                    }
                } else {
                    checkItemResult.setPassed(false);
                    checkItemResult.setMsg("查询Elasticsearch版本错误（需要Elasticsearch为启动状态）");
                    return checkItemResult;
                }

            }

        } catch (Exception e) {
            // Reached for a non-numeric port, an unreachable host, an unparsable reply or a
            // failure of the process scan.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
            return checkItemResult;
        }
    }
}
