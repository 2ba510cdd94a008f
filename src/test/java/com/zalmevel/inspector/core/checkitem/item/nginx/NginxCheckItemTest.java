/*
 * Tests the sticky session check. With no nginx process, it reports that the root directory cannot
 * be found. With a fake master process whose ps line names a home, it reads the configure
 * arguments that the home's sbin/nginx prints and requires both sticky modules among them.
 */
package com.zalmevel.inspector.core.checkitem.item.nginx;

import com.zalmevel.inspector.Processes;
import com.zalmevel.inspector.core.checker.NginxChecker;
import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NginxCheckItemTest {

    @TempDir
    Path dir;

    @AfterEach
    void stop() throws InterruptedException {
        Processes.stopAll();
    }

    /**
     * An sbin/nginx that prints, as nginx -V does, on stderr.
     */
    private static void nginx(Path home, String configureArguments) throws Exception {
        // The script writes its output on stderr, as nginx -V does, and the passing case shows
        // that the check reads stderr.
        Processes.write(home.resolve("sbin/nginx"), "#!/bin/bash\necho 'nginx version: nginx/1.22.1' >&2\necho 'configure arguments: "
                + configureArguments + "' >&2\n").toFile().setExecutable(true);
    }

    @Test
    void stickyModulesMustBothBeBuiltIn() throws Exception {
        // This call comes before any fake process starts, so the item reports that no nginx
        // process was found.
        CheckItem item = new NginxChecker().checkItems().get(0);
        assertEquals("未检测到nginx进程，无法获取根目录", item.check().getMsg());

        Path home = dir.resolve("nginx");
        nginx(home, "--add-module=../nginx-sticky-module-ng --add-module=../ngx_http_upstream_session_sticky_module");
        // The ps line is shaped like an nginx master process, and the check finds the home through
        // the sbin/nginx path in it.
        Processes.fake("nginx: master process " + home + "/sbin/nginx -c " + home + "/conf/nginx.conf");
        assertTrue(item.check().isPassed());

        // The script is rewritten while the fake process keeps running, and the next call sees the
        // new output. The missing module appears in brackets, the way a Java list prints.
        nginx(home, "--add-module=../nginx-sticky-module-ng");
        CheckItemResult result = item.check();
        assertFalse(result.isPassed());
        assertEquals("需要安装模块：[ngx_http_upstream_session_sticky_module]", result.getMsg());
    }
}
