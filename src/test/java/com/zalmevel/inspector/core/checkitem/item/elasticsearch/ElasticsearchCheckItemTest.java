/*
 * Tests the three Elasticsearch check items against the stub server under stubs/, which java
 * starts on a free port written into a temporary elasticsearch.yml. One test runs every item
 * against a config that meets each rule, then against a config with an old version that breaks
 * each rule. Another test gives a running home whose config has no http.port. Every process a test
 * starts is stopped after that test.
 */
package com.zalmevel.inspector.core.checkitem.item.elasticsearch;

import com.zalmevel.inspector.Processes;
import com.zalmevel.inspector.core.checker.ElasticsearchChecker;
import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ElasticsearchCheckItemTest {

    /**
     * Both configs in the first test share these lines, so its two runs differ only in the cors
     * lines, the ml line and the version.
     */
    private static final String XPACK = "xpack.license.self_generated.type: basic\n"
            + "xpack.security.enabled: false\n"
            + "xpack.security.transport.ssl.enabled: false\n"
            + "xpack.security.transport.ssl.verification_mode: certificate\n"
            + "xpack.security.transport.ssl.key: certs/node.key\n"
            + "xpack.security.transport.ssl.certificate: certs/node.crt\n"
            + "xpack.security.transport.ssl.certificate_authorities: certs/ca.crt\n";

    @TempDir
    Path dir;

    /**
     * The failure messages are matched by position, so the items must keep the order version,
     * cors, xpack, the same order the report in MainTest shows.
     */
    private final List<CheckItem> items = new ElasticsearchChecker().checkItems();

    @AfterEach
    void stop() throws InterruptedException {
        Processes.stopAll();
    }

    /**
     * Builds the java arguments with the home property first, any extra properties next and the
     * source file last, because java takes everything after the source file as program arguments.
     * With one property the array is [-Des.path.home=dir, -Des.version=6.8.23, the
     * ElasticsearchServer.java path].
     */
    private Process start(String config, String... properties) throws Exception {
        int port = Processes.freePort();
        // http.port is written into the file so that the stub and the check items read the same
        // port.
        Processes.write(dir.resolve("config/elasticsearch.yml"), "http.port: " + port + "\n" + config);
        String[] arguments = new String[properties.length + 2];
        arguments[0] = "-Des.path.home=" + dir;
        System.arraycopy(properties, 0, arguments, 1, properties.length);
        arguments[arguments.length - 1] = "stubs/elasticsearch/ElasticsearchServer.java";
        return Processes.stub(port, arguments);
    }

    @Test
    void versionCorsAndXpackPassOnlyWhenEverySettingMeetsTheRule() throws Exception {
        Process elasticsearch = start("http.cors.enabled: true\nhttp.cors.allow-origin: \"*\"\nxpack.ml.enabled: false\n" + XPACK);
        for (CheckItem item : items) {
            CheckItemResult result = item.check();
            assertTrue(result.isPassed(), item.checkName() + ": " + result.getMsg());
        }
        // The first stub is stopped so that only the second node, which has the same home, is
        // running when the breaking config is checked.
        elasticsearch.destroy();
        elasticsearch.waitFor();

        // This config disables cors, enables ml and reports version 6.8.23, so each of the three
        // items must fail with its own message.
        start("http.cors.enabled: false\nhttp.cors.allow-origin: \"*\"\nxpack.ml.enabled: true\n" + XPACK, "-Des.version=6.8.23");
        String[] messages = {"要求Elasticsearch版本为:7.10.2", "请检查elasticsearch配置", "请检查elasticsearch配置"};
        for (int i = 0; i < items.size(); i++) {
            CheckItemResult result = items.get(i).check();
            assertFalse(result.isPassed());
            assertEquals(messages[i], result.getMsg());
        }
    }

    @Test
    void homeWithoutHttpPortFailsTheVersionCheck() throws Exception {
        // The ps line names this home, but its config has no http.port, so the version item finds
        // the process yet cannot get a port.
        Processes.write(dir.resolve("config/elasticsearch.yml"), "cluster.name: inspector\n");
        Processes.fake("java -Des.path.home=" + dir + " org.elasticsearch.bootstrap.Elasticsearch");
        assertEquals("获取elasticsearch端口号失败", items.get(0).check().getMsg());
    }
}
