package com.zalmevel.inspector.core.checkitem.item.nacos;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NacosVersionCheckItem extends NacosAbstractCheckItem {

    /**
     * Compared as a substring of the reported version, so "2.2.0" passes and "2.1.0" fails.
     */
    private static final String suggestVersion = "2.2.0";

    /**
     * Applied to both connecting and reading, so an unresponsive server can hold up each home for
     * about ten seconds before throwing.
     */
    private static final int timeoutMillis = 5000;

    @Override
    public String checkName() {
        return "Nacos版本检查";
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
                    String nacosPort = PropertiesUtils.getProperty(configPath, "server.port");
                    // The query always targets the local host, whatever address the Nacos server
                    // binds to.
                    String versionUrl = String.format("http://127.0.0.1:%s/nacos/v1/console/server/state", nacosPort);
                    URL url = new URL(versionUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeoutMillis);
                    connection.setReadTimeout(timeoutMillis);
                    // A refused or timed-out connection throws and ends the check for every root.
                    int responseCode = connection.getResponseCode();
                    // Any other status fails only this home, and the loop goes on to the next one.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();
                        // readLine strips line breaks, which leaves the JSON text intact for
                        // parsing.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getString throws when the reply has no "version" key, and that exception
                        // goes to the catch.
                        String version = jsonObject.getString("version");
                        if (version.contains(suggestVersion)) {
                            result.setPassed(true);
                        } else {
                            result.setPassed(false);
                            result.setMsg("要求Nacos版本为:" + suggestVersion);
                        }
                    } else {
                        result.setPassed(false);
                        result.setMsg("查询Nacos版本错误（需要Nacos为启动状态）");
                    }
                    batchCheckResult.add(result);
                }
                // Attached only after every home succeeds in producing a result, so an exception
                // in the loop leaves no per-home results.
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                // A single home is judged on the top result, and its failure message also shows
                // the reported version.
                String nacosRootPath = nacosRootPaths.iterator().next();
                String configPath = nacosRootPath + "/conf/application.properties";
                String nacosPort = PropertiesUtils.getProperty(configPath, "server.port");
                String versionUrl = String.format("http://127.0.0.1:%s/nacos/v1/console/server/state", nacosPort);
                URL url = new URL(versionUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                // Connection failures throw here and are reported through the catch, not through
                // the non-200 branch.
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
                    String version = jsonObject.getString("version");
                    if (version.contains(suggestVersion)) {
                        checkItemResult.setPassed(true);
                    } else {
                        // For a reply with version 2.1.0, this appends "现版本：2.1.0".
                        checkItemResult.setMsg("要求Nacos版本为:" + suggestVersion + ", 现版本：" + version);
                    }
                } else {
                    checkItemResult.setPassed(false);
                    checkItemResult.setMsg("查询Nacos版本错误（需要Nacos为启动状态）");
                }
            }
        } catch (Exception e) {
            // For example, a refused connection ends up as "巡检异常：" followed by the connection
            // error's message.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkItemResult;
    }
}
