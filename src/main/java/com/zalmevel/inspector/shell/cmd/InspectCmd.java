/*
 * Runs each registered inspection checker in a fixed order and prints a numbered, coloured
 * pass/fail line for each of its check items to the console. Batch results are expanded into one
 * line per tagged service.
 */
package com.zalmevel.inspector.shell.cmd;

import com.zalmevel.inspector.core.checker.Checker;
import com.zalmevel.inspector.core.checker.CommonChecker;
import com.zalmevel.inspector.core.checker.ElasticsearchChecker;
import com.zalmevel.inspector.core.checker.MongodbChecker;
import com.zalmevel.inspector.core.checker.NacosChecker;
import com.zalmevel.inspector.core.checker.NginxChecker;
import com.zalmevel.inspector.core.checker.TomcatChecker;
import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.CheckItemResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;

public class InspectCmd {

    /**
     * LinkedHashMap keeps registration order, so start() runs checkers in the order the static
     * block adds them; a duplicate checker code would replace the earlier checker but keep its
     * original position.
     */
    private static final Map<String, Checker> checkerMap = new LinkedHashMap<>();

    private static final String comboCheckerCode = "combo";

    private static final String comboCheckerName = "组合巡检";

    static {
        CommonChecker commonChecker = new CommonChecker();
        checkerMap.put(commonChecker.checkerCode(), commonChecker);

        TomcatChecker tomcatChecker = new TomcatChecker();
        checkerMap.put(tomcatChecker.checkerCode(), tomcatChecker);

        NacosChecker nacosChecker = new NacosChecker();
        checkerMap.put(nacosChecker.checkerCode(), nacosChecker);

        NginxChecker nginxChecker = new NginxChecker();
        checkerMap.put(nginxChecker.checkerCode(), nginxChecker);

        MongodbChecker mongodbChecker = new MongodbChecker();
        checkerMap.put(mongodbChecker.checkerCode(), mongodbChecker);

        ElasticsearchChecker elasticsearchChecker = new ElasticsearchChecker();
        checkerMap.put(elasticsearchChecker.checkerCode(), elasticsearchChecker);
    }

    /**
     * Each checker runs to completion before the next starts, and no results are collected or
     * returned.
     */
    public void start(){
        for (Map.Entry<String, Checker> checkerEntry : checkerMap.entrySet()) {
            Checker checker = checkerEntry.getValue();

            execute(checker);
        }
    }

    /**
     * Each item's check() runs once, and items are numbered from 1 using i + 1. A batch result
     * whose list is null falls through to the single-result branch.
     */
    private void execute(Checker checker) {

        System.out.println("========== 开始进行" + checker.checkerName() + " ==========");
        for (int i = 0; i < checker.checkItems().size(); i++) {
            CheckItemResult checkResult = checker.checkItems().get(i).check();
            // 如果是连续巡检项
            if (checkResult.isBatch() && checkResult.getBatchCheckResults() != null) {
                // 输出巡检项名
                System.out.println(String.format("%d. %s: ", i + 1, checker.checkItems().get(i).checkName()));

                List<CheckItemResult> checkItemResults = checkResult.getBatchCheckResults();
                // Every sub-result is printed under the item heading and labelled with its tag
                // instead of a number.
                for (int j = 0; j < checkItemResults.size(); j++) {
                    CheckItemResult checkItemResult = checkItemResults.get(j);
                    if (checkItemResult.isPassed()) {
                        System.out.print(String.format("服务[%s]: ", checkItemResult.getTag()));
                        output("通过", Ansi.Color.GREEN);
                    }
                    else {
                        // The failing prefix goes to System.err while output() writes the red
                        // verdict to System.out, so redirecting the two streams separately splits
                        // one line across them.
                        System.err.print(String.format("服务[%s]: ", checkItemResult.getTag()));
                        // A null message yields just the failure word; otherwise it is appended
                        // after a Chinese comma.
                        output("不通过" + (checkItemResult.getMsg() == null ? "" : "，" + checkItemResult.getMsg()), Ansi.Color.RED);
                    }
                }
            }
            // 输出结果
            else {
                if (checkResult.isPassed()) {
                    System.out.print(String.format("%d. %s: ", i + 1, checker.checkItems().get(i).checkName()));
                    output("通过", Ansi.Color.GREEN);
                }
                else {
                    System.err.print(String.format("%d. %s: ", i + 1, checker.checkItems().get(i).checkName()));
                    output("不通过" + (checkResult.getMsg() == null ? "" : "，" + checkResult.getMsg()), Ansi.Color.RED);
                }
            }

        }
    }

    /**
     * Wraps each single print in install and uninstall calls, so the standard streams are
     * ANSI-aware only while the coloured text is written and are restored afterwards.
     */
    private static void output(String content, Ansi.Color colour) {
        AnsiConsole.systemInstall();
        System.out.println(Ansi.ansi().fg(colour).a(content));
        AnsiConsole.systemUninstall();
    }
}
