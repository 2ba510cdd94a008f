/*
 * Gives Nginx check items a shared base that finds the install root of each running Nginx master
 * process. It runs `ps -ef | grep nginx` through bash and parses each output line. Subclasses call
 * getNginxRootPaths and run their own checks against the returned directories. checkParams returns
 * null, so these items declare no parameters.
 */
package com.zalmevel.inspector.core.checkitem.item.nginx;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NginxAbstractCheckItem implements CheckItem {

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }


    /**
     * 返回[/usr/local/nginx]
     */
    protected Set<String> getNginxRootPaths() throws IOException {
        // A HashSet drops duplicates, so several master lines naming the same binary yield one
        // root.
        Set<String> nginxRootPaths = new HashSet<>();
        // 执行命令 ps -ef | grep nginx
        String[] execCommand = new String[]{"/bin/bash", "-c", "ps -ef | grep nginx"};
        Process process = Runtime.getRuntime().exec(execCommand);
        try {
            // 读取输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only master process lines carry the binary path; worker lines and other matches
                // are skipped.
                if (line.contains("master")) {
                    // ps -ef | grep .*nginx 的输出结果样例:
                    // root     18611     1  0 Nov22 ?        00:00:00 nginx: master process /usr/local/nginx/sbin/nginx -c /usr/local/nginx/conf/nginx.conf
                    String regex = "master process (.*?)(?=-c|$)";
                    // The lazy group captures from after 'master process ' up to '-c' or the line
                    // end. For the sample line it yields '/usr/local/nginx/sbin/nginx ', which
                    // trim then cleans.
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        String nginxRootPath = matcher.group(1).trim();
                        // 去除/sbin/nginx
                        nginxRootPath = nginxRootPath.replace("/sbin/nginx", "");
                        nginxRootPaths.add(nginxRootPath);
                    }
                }
            }
        } finally {
            // The finally block destroys the child shell even when reading throws.
            process.destroy();
        }
        return nginxRootPaths;
    }
}
