/*
 * Finds the install directories of running mongod processes by listing processes through a bash
 * pipeline and keeping the first absolute path on each line that mentions /bin/mongod. Subclasses
 * call getMongodbRootPaths and build binary paths under each root, and checkParams returns null
 * rather than a list.
 */
package com.zalmevel.inspector.core.checkitem.item.mongodb;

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

public abstract class MongodbAbstractCheckItem implements CheckItem {

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }

    protected Set<String> getMongodbRootPaths() throws IOException {
        Set<String> mongodbRootPaths = new HashSet<>();
        // The grep and bash lines of this pipeline show up in the listing too, but neither
        // contains "/bin/mongod", so the filter below drops them.
        String[] execCommand = new String[]{"/bin/bash", "-c", "ps -ef | grep mongodb"};
        Process process = Runtime.getRuntime().exec(execCommand);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("/bin/mongod")) {
                    // 使用正则表达式匹配路径
                    Pattern pathPattern = Pattern.compile("/([^ ]+)");
                    Matcher matcher = pathPattern.matcher(line);
                    if (matcher.find()) {
                        // Group 1 excludes the leading slash. For example, "... ?  00:01:02
                        // /opt/mongodb/bin/mongod --config x" yields "opt/mongodb/bin/mongod",
                        // then "opt/mongodb", and finally "/opt/mongodb".
                        String rootPath = matcher.group(1);
                        // 移除"/bin/mongod"部分以得到根目录路径
                        rootPath = rootPath.replace("/bin/mongod", "").trim();
                        // 确保根路径以"/"开头
                        if (!rootPath.startsWith("/")) {
                            rootPath = "/" + rootPath;
                        }
                        mongodbRootPaths.add(rootPath);
                    }
                }
            }
        } finally {
            // Runs on success and on an IOException while reading, so the shell is ended before
            // returning or rethrowing.
            process.destroy();
        }
        // Several processes under one root collapse to one entry, and the set is empty when no
        // line matches.
        return mongodbRootPaths;
    }
}
