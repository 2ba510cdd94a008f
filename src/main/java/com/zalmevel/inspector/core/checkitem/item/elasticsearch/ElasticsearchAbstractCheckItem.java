/*
 * Gives Elasticsearch check items a shared base. It supplies a parameter list and a helper that
 * finds the home directory of each running Elasticsearch process by scanning the process table
 * through bash. Subclasses call the helper first and then build config-file paths from each
 * directory it returns.
 */
package com.zalmevel.inspector.core.checkitem.item.elasticsearch;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc elasticsearch检查项抽象类
 **/
public abstract class ElasticsearchAbstractCheckItem implements CheckItem{

    @Override
    public List<CheckParam> checkParams() {
        // Returns null rather than an empty list for any subclass that does not override it.
        return null;
    }

    /**
     * 获取elasticsearch根目录
     *
     * @return
     * @throws IOException
     */
    protected Set<String> getElasticsearchRootPaths() throws IOException {
        // A set, so two processes that report the same home directory yield one entry.
        Set<String> elasticsearchRootPaths = new HashSet<>();

        // Run a Linux command to get the elasticsearch root paths
        String[] execCommand = {"/bin/bash", "-c", "ps -ef | grep elasticsearch"};
        Process process = Runtime.getRuntime().exec(execCommand);

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // The grep process's own line holds only the search word and not this flag, so it
                // is skipped here.
                if (line.contains("-Des.path.home=")) {
                    int startIndex = line.indexOf("-Des.path.home=") + "-Des.path.home=".length();
                    // Takes the text after the flag up to the next space or the end of the line.
                    // For "... -Des.path.home=/opt/es -Des.path.conf=..." this yields "/opt/es".
                    int endIndex = line.indexOf(' ', startIndex);
                    if (endIndex == -1) {
                        endIndex = line.length();
                    }

                    String rootDirPath = line.substring(startIndex, endIndex).trim();
                    elasticsearchRootPaths.add(rootDirPath);
                }
            }
        } finally {
            process.destroy();
        }

        return elasticsearchRootPaths;
    }
}
