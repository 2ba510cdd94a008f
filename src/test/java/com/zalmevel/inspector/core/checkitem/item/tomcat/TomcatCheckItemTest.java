/*
 * Tests the four Tomcat items on homes found from fake ps lines that carry catalina.home. Each
 * home's server.xml, context.xml and startup.sh either meet every rule or break all of them. With
 * one home, the items give single results; with two, they give a batch tagged by home path. The
 * last part runs the whole program to check that a home with missing files gives exception
 * verdicts and that the report still goes on to later checkers.
 */
package com.zalmevel.inspector.core.checkitem.item.tomcat;

import com.zalmevel.inspector.Processes;
import com.zalmevel.inspector.core.checker.TomcatChecker;
import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TomcatCheckItemTest {

    @TempDir
    Path dir;

    private final List<CheckItem> items = new TomcatChecker().checkItems();

    @AfterEach
    void stop() throws InterruptedException {
        Processes.stopAll();
    }

    /**
     * Writes a Tomcat home whose files meet every item's rule, or none of them.
     */
    private static Path home(Path home, boolean meetsRules) throws Exception {
        // The passing form sets shutdown port -1 and maxPostSize -1. The failing form uses port
        // 8005 and leaves out maxPostSize.
        Processes.write(home.resolve("conf/server.xml"), meetsRules
                ? "<Server port=\"-1\" shutdown=\"SHUTDOWN\"><Service name=\"Catalina\"><Connector port=\"8080\" maxPostSize=\"-1\"/></Service></Server>"
                : "<Server port=\"8005\" shutdown=\"SHUTDOWN\"><Service name=\"Catalina\"><Connector port=\"8080\"/></Service></Server>");
        // The cache size is 1000000 in the passing form and 10240 in the failing one.
        Processes.write(home.resolve("conf/context.xml"), "<Context><Resources cachingAllowed=\"true\" cacheMaxSize=\""
                + (meetsRules ? "1000000" : "10240") + "\"/></Context>");
        // Only the passing form raises the open-file limit in startup.sh.
        Processes.write(home.resolve("bin/startup.sh"), (meetsRules ? "ulimit -n 65535\n" : "") + "exec catalina.sh start\n");
        return home;
    }

    private static void run(Path home) throws Exception {
        // The ps line carries -Dcatalina.home, which is how the items find the home.
        Processes.fake("java -Dcatalina.home=" + home + " org.apache.catalina.startup.Bootstrap start");
    }

    @Test
    void oneHomePassesWhenItMeetsEachRuleAndFailsWhenNot() throws Exception {
        // No Tomcat process runs yet, so every item reports that the root directory cannot be
        // found.
        for (CheckItem item : items) {
            assertEquals("未检测到tomcat进程，无法获取根目录", item.check().getMsg());
        }
        Path home = home(dir.resolve("tomcat"), true);
        run(home);
        for (CheckItem item : items) {
            CheckItemResult result = item.check();
            assertTrue(result.isPassed(), item.checkName());
            assertFalse(result.isBatch());
        }
        // The running home's files are rewritten in place, and every item then fails, so the items
        // read the files on each call.
        home(home, false);
        for (CheckItem item : items) {
            assertFalse(item.check().isPassed(), item.checkName());
        }
    }

    @Test
    void twoHomesGiveABatchTaggedWithEachHome() throws Exception {
        Path good = home(dir.resolve("tomcat1"), true);
        Path bad = home(dir.resolve("tomcat2"), false);
        run(good);
        run(bad);
        for (CheckItem item : items) {
            CheckItemResult result = item.check();
            assertTrue(result.isBatch(), item.checkName());
            Map<String, Boolean> passedByHome = new HashMap<>();
            for (CheckItemResult homeResult : result.getBatchCheckResults()) {
                passedByHome.put(homeResult.getTag(), homeResult.isPassed());
            }
            // The map keys are tags, so exactly two distinct home paths must appear.
            assertEquals(2, passedByHome.size());
            assertTrue(passedByHome.get(good.toString()), item.checkName());
            assertFalse(passedByHome.get(bad.toString()), item.checkName());
        }

        // Removing startup.sh and server.xml from the bad home makes items 1, 3 and 4 fail with an
        // inspection exception. context.xml is kept, so item 2 still gives an ordinary verdict.
        Files.delete(bad.resolve("bin/startup.sh"));
        Files.delete(bad.resolve("conf/server.xml"));
        String output = Processes.runProgram();
        assertTrue(output.contains("1. Tomcat文件上传限制检查: 不通过，巡检异常："), output);
        assertTrue(output.contains("3. Tomcat OpenTooManyFile检查: 不通过，巡检异常："), output);
        assertTrue(output.contains("4. 关闭shutdown端口检查: 不通过，巡检异常："), output);
        // The Nacos and Elasticsearch headers and items still appear after the Tomcat exceptions,
        // in order, so one failing item does not stop the report.
        Processes.assertInOrder(output, "3. Tomcat OpenTooManyFile检查", "========== 开始进行Nacos巡检 ==========",
                "========== 开始进行Elasticsearch检查 ==========", "3. Elasticsearch开启xpack安全认证检查");
    }
}
