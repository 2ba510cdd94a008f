/*
 * Checks that each running Nginx build includes two sticky-session modules. For each root found by
 * getNginxRootPaths, it runs '<root>/sbin/nginx -V' and searches the output for both module names.
 * No roots gives a failed result with a message, one root gives a single result, and several roots
 * give a batch with one child per root, tagged with its path. Each missing module is named in the
 * failure message, and any exception becomes a failed result carrying the exception's message.
 */
package com.zalmevel.inspector.core.checkitem.item.nginx;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NginxNgxStickyModuleNgCheckItem extends NginxAbstractCheckItem {

    /**
     * Both names must appear for a pass, and matching is a plain substring search of the command
     * output.
     */
    private static final String needInstallModuleName1 = "nginx-sticky-module-ng";
    private static final String needInstallModuleName2 = "ngx_http_upstream_session_sticky_module";

    @Override
    public String checkName() {
        return "sticky会话保持检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // The result starts as failed, so the single-root branch only has to set passed on
        // success.
        checkItemResult.setPassed(false);

        try {
            Set<String> nginxRootPaths = getNginxRootPaths();
            // /usr/local/nginx
            if (nginxRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到nginx进程，无法获取根目录");
                return checkItemResult;
            } else if (nginxRootPaths.size() > 1) {
                // With several roots the top-level passed flag keeps its initial false, and each
                // child carries its own outcome.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                // 检测到多进程
                for (String nginxRootPath : nginxRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    // The root path is the child's tag, so batch results can be told apart.
                    result.setTag(nginxRootPath);

                    String command = nginxRootPath + "/sbin/nginx -V";
                    // The module names are looked for in whatever text CommandUtils.exec returns
                    // for this command.
                    String commandResult = CommandUtils.exec(command);
                    boolean needInstallModuleName1True = commandResult.contains(needInstallModuleName1);
                    boolean needInstallModuleName2True = commandResult.contains(needInstallModuleName2);
                    if (needInstallModuleName1True && needInstallModuleName2True) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                        // Each missing module is appended in brackets. Example: if only the second
                        // module is found, the message is '需要安装模块：[nginx-sticky-module-ng]'.
                        StringBuilder msg = new StringBuilder("需要安装模块：");
                        if (!needInstallModuleName1True) {
                            msg.append("[").append(needInstallModuleName1).append("]");
                        }
                        if (!needInstallModuleName2True) {
                            msg.append("[").append(needInstallModuleName2).append("]");
                        }
                        result.setMsg(msg.toString());
                    }
                    batchCheckResult.add(result);
                }
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                // There is exactly one root here, so the iterator's first element is that root.
                String nginxRootPath = nginxRootPaths.iterator().next();
                String command = nginxRootPath + "/sbin/nginx -V";
                String commandResult = CommandUtils.exec(command);
                boolean needInstallModuleName1True = commandResult.contains(needInstallModuleName1);
                boolean needInstallModuleName2True = commandResult.contains(needInstallModuleName2);
                if (needInstallModuleName1True && needInstallModuleName2True) {
                    checkItemResult.setPassed(true);
                } else {
                    StringBuilder msg = new StringBuilder("需要安装模块：");
                    if (!needInstallModuleName1True) {
                        msg.append("[").append(needInstallModuleName1).append("]");
                    }
                    if (!needInstallModuleName2True) {
                        msg.append("[").append(needInstallModuleName2).append("]");
                    }
                    checkItemResult.setMsg(msg.toString());
                }
            }
        } catch (Exception e) {
            // Any exception from ps or exec fails the whole check. In the batch case, results
            // gathered before the exception are not attached.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }

        return checkItemResult;
    }

}
