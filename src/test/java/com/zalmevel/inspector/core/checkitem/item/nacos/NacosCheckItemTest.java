/*
 * Tests the three Nacos items across Nacos homes found from running processes. Each home gets a
 * conf/application.properties with its port, max threads and max connections. The stub under
 * stubs/ answers the version request on that port. With one home running, the items return single
 * results; with three, they return a batch tagged by home path, and a home whose port answers 404
 * fails the version item.
 */
package com.zalmevel.inspector.core.checkitem.item.nacos;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.inspector.Processes;
import com.zalmevel.inspector.core.checker.NacosChecker;
import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NacosCheckItemTest {

    @TempDir
    Path dir;

    private final List<CheckItem> items = new NacosChecker().checkItems();

    @AfterEach
    void stop() throws InterruptedException {
        Processes.stopAll();
    }

    /**
     * The good home uses 2000 and 5000, and the bad home uses 200 and 1000. These sit on either
     * side of the 1500 and 3000 named in the failure messages.
     */
    private Path home(String name, int port, int maxThreads, int maxConnections) throws Exception {
        Path home = dir.resolve(name);
        Processes.write(home.resolve("conf/application.properties"), "server.port=" + port + "\nserver.tomcat.threads.max="
                + maxThreads + "\nserver.tomcat.max-connections=" + maxConnections + "\n");
        return home;
    }

    /**
     * Fails the test unless the result is a batch, then maps each sub-result by its tag, which the
     * assertions expect to be the home path. If a tag were repeated, only the last result for it
     * would be kept.
     */
    private static Map<String, CheckItemResult> byHome(CheckItemResult result) {
        assertTrue(result.isBatch());
        Map<String, CheckItemResult> results = new HashMap<>();
        for (CheckItemResult homeResult : result.getBatchCheckResults()) {
            results.put(homeResult.getTag(), homeResult);
        }
        return results;
    }

    @Test
    void versionThreadsAndConnectionsAreCheckedForEachHome() throws Exception {
        int goodPort = Processes.freePort();
        Path good = home("good", goodPort, 2000, 5000);
        Process goodNacos = Processes.stub(goodPort, "-Dnacos.home=" + good, "stubs/nacos/NacosServer.java");
        // Only the good home is running here, so each item must pass.
        for (CheckItem item : items) {
            CheckItemResult result = item.check();
            assertTrue(result.isPassed(), item.checkName() + ": " + result.getMsg());
        }

        int badPort = Processes.freePort();
        Path bad = home("bad", badPort, 200, 1000);
        // The bad stub reports version 1.4.1, and its home holds the low limits.
        Processes.stub(badPort, "-Dnacos.home=" + bad, "-Dnacos.version=1.4.1", "stubs/nacos/NacosServer.java");
        // A server on the port that answers 404, as a Nacos that is not up yet.
        HttpServer notUp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server has no contexts, so every request, the version query included, gets a 404.
        // Port 0 lets the system choose the port, which is read back on the next line.
        notUp.start();
        Path starting = home("starting", notUp.getAddress().getPort(), 2000, 5000);
        // Only a ps line names this home and no stub serves its port, so the version request
        // reaches the 404 server.
        Process startingNacos = Processes.fake("java -Dnacos.home=" + starting + " com.alibaba.nacos.Nacos");
        try {
            // With several homes, the bad home's version message has no current version, unlike
            // the message given when that home runs alone.
            String[] messages = {"要求Nacos版本为:2.2.0", "Nacos最大线程数需要配置为：1500, 当前：200", "Nacos最大链接数需要配置为：3000"};
            for (int i = 0; i < items.size(); i++) {
                Map<String, CheckItemResult> results = byHome(items.get(i).check());
                // The three entries are the good, bad and starting homes.
                assertEquals(3, results.size());
                assertTrue(results.get(good.toString()).isPassed());
                assertNull(results.get(good.toString()).getMsg());
                assertFalse(results.get(bad.toString()).isPassed());
                assertEquals(messages[i], results.get(bad.toString()).getMsg());
            }
            // Only the version item needs a live server, so only its result for the starting home
            // is checked for the not-started message.
            CheckItemResult notUpResult = byHome(items.get(0).check()).get(starting.toString());
            assertFalse(notUpResult.isPassed());
            assertEquals("查询Nacos版本错误（需要Nacos为启动状态）", notUpResult.getMsg());
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            notUp.stop(0);
        }

        // Once the good and starting homes are stopped, only the bad home runs, so each item
        // returns a single result again, and the version message now adds the current version
        // 1.4.1.
        goodNacos.destroy();
        goodNacos.waitFor();
        startingNacos.destroy();
        startingNacos.waitFor();
        String[] messages = {"要求Nacos版本为:2.2.0, 现版本：1.4.1", "Nacos最大线程数需要配置为：1500, 当前：200", "Nacos最大链接数需要配置为：3000"};
        for (int i = 0; i < items.size(); i++) {
            CheckItemResult result = items.get(i).check();
            assertFalse(result.isPassed());
            assertEquals(messages[i], result.getMsg());
        }
    }
}
