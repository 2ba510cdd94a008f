/*
 * Collects the Nacos home directories of running processes by listing them through a bash pipeline
 * and extracting the value of the -Dnacos.home= option. Subclasses read
 * "<home>/conf/application.properties" under each returned directory.
 */
package com.zalmevel.inspector.core.checkitem.item.nacos;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NacosAbstractCheckItem implements CheckItem {

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    protected Set<String> getNacosRootPaths() throws IOException {
        Set<String> nacosRootPaths = new HashSet<>();
        String[] execCommand = new String[]{"/bin/bash", "-c", "ps -ef | grep nacos"};
        Process process = Runtime.getRuntime().exec(execCommand);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("-Dnacos.home=")) {
                    // For "java -Dnacos.home=/opt/nacos -jar x", startIndex points just past "="
                    // and endIndex at the following space, giving "/opt/nacos".
                    int startIndex = line.indexOf("-Dnacos.home=") + "-Dnacos.home=".length();
                    int endIndex = line.indexOf(' ', startIndex);
                    if (endIndex == -1) {
                        endIndex = line.length(); // 如果没有找到空格，则到行尾为止
                    }
                    String rootDirPath = line.substring(startIndex, endIndex).trim();
                    // The set keeps one entry per distinct home, even when several processes share
                    // it.
                    nacosRootPaths.add(rootDirPath);
                }
            }
        } finally {
            // Ends the shell whether reading succeeds or throws.
            process.destroy();
        }
        return nacosRootPaths;
    }
}
