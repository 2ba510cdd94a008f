/*
 * Gives Tomcat check items a shared base that finds the catalina.home directory of each running
 * Tomcat JVM. It runs `ps -ef | grep tomcat` in bash and reads the -Dcatalina.home= value from
 * each matching line. Subclasses build config or script paths from the returned roots. checkParams
 * returns null, so no parameters are declared.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TomcatAbstractCheckItem implements CheckItem {

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }


    /**
     * e.g. /usr/local/tomcat2
     */
    protected Set<String> getTomcatRootPaths() throws IOException {
        // A set is used, so several processes sharing one catalina.home give a single root.
        Set<String> tomcatRootPaths = new HashSet<>();
        // 执行命令 ps -ef | grep tomcat
        String[] execCommand = new String[]{"/bin/bash", "-c", "ps -ef | grep tomcat"};
        Process process = Runtime.getRuntime().exec(execCommand);
        try {
            // 读取输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without the system property are skipped, including the grep command's own
                // line.
                if (line.contains("-Dcatalina.home=")) {
                    // ps -ef | grep tomcat 的输出结果样例:
                    // webapp    10598     1  0 2023 ?        07:29:37 /usr/local/java/bin/java -Djava.util.logging.config.file=/usr/local/tomcat/conf/logging.properties -Djava.util.logging.manager=org.apache.juli.ClassLoaderLogManager -Djdk.tls.ephemeralDHKeySize=2048 -Djava.protocol.handler.pkgs=org.apache.catalina.webresources -Dorg.apache.catalina.security.SecurityListener.UMASK=0027 -agentlib:jdwp=transport=dt_socket,suspend=n,address=9799,server=y -Dignore.endorsed.dirs= -classpath /usr/local/tomcat/bin/bootstrap.jar:/usr/local/tomcat/bin/tomcat-juli.jar -Dcatalina.base=/usr/local/tomcat -Dcatalina.home=/usr/local/tomcat -Djava.io.tmpdir=/usr/local/tomcat/temp org.apache.catalina.startup.Bootstrap start
                    int startIndex = line.indexOf("-Dcatalina.home=") + "-Dcatalina.home=".length();
                    // The value ends at the next space. In the sample line, startIndex points just
                    // past '-Dcatalina.home=' and the substring is '/usr/local/tomcat'.
                    int endIndex = line.indexOf(' ', startIndex);
                    // When the property is the last argument, no space follows it, so the value
                    // runs to the end of the line.
                    if (endIndex == -1) {
                        endIndex = line.length(); // 如果在字符串末尾没有找到空格
                    }
                    String rootDirPath = line.substring(startIndex, endIndex).trim();
                    tomcatRootPaths.add(rootDirPath);
                }
            }
        } finally {
            // The finally block destroys the shell process even if reading fails.
            process.destroy();
        }
        return tomcatRootPaths;
    }
}
