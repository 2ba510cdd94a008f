/*
 * Checks the version of each running mongod install by running "<root>/bin/mongod -version" and
 * searching its output for a fixed required version string. With one root, pass or fail is set on
 * the top result. With several roots, each root gets its own result tagged with its path,
 * collected in a batch list, and the top passed flag stays false. Any exception ends the whole
 * check with its message.
 */
package com.zalmevel.inspector.core.checkitem.item.mongodb;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.CommandUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MongodbVersionCheckItem extends MongodbAbstractCheckItem {

    /**
     * Matched as a substring of the command output, so output showing v3.6.23 passes and v4.0.0
     * fails.
     */
    private static final String suggestVersion = "3.6.23";

    @Override
    public String checkName() {
        return "Mongodb版本检查";
    }

    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // Starts as failed, so the early return, the batch path and the version-mismatch branch
        // all leave the top flag false.
        checkItemResult.setPassed(false);
        try {
            Set<String> mongodbRootPaths = getMongodbRootPaths();
            if (mongodbRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到mongodb进程，无法获取根目录");
                return checkItemResult;
            }
            if (mongodbRootPaths.size() > 1) {
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                for (String mongodbRootPath : mongodbRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(mongodbRootPath);
                    // For a root of "/opt/mongodb", this runs "/opt/mongodb/bin/mongod -version".
                    String command = mongodbRootPath + "/bin/mongod -version";
                    String commandResult = CommandUtils.exec(command);
                    if (commandResult.contains(suggestVersion)) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                        result.setMsg("要求版本为:" + suggestVersion);
                    }
                    batchCheckResult.add(result);
                }
                // Attached only after every root is done, so an exception in the loop leaves the
                // batch flag set with no per-root results.
                checkItemResult.setBatchCheckResults(batchCheckResult);
            } else {
                // A single root is reported directly on the top result, with no tag.
                String mongodbRootPath = mongodbRootPaths.iterator().next();
                String command = mongodbRootPath + "/bin/mongod -version";
                String commandResult = CommandUtils.exec(command);
                if (commandResult.contains(suggestVersion)) {
                    checkItemResult.setPassed(true);
                } else {
                    // The passed flag stays false from its initial value.
                    checkItemResult.setMsg("要求版本为:" + suggestVersion);
                }
            }
        } catch (Exception e) {
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }
        return checkItemResult;
    }
}
