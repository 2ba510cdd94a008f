/*
 * Groups four Tomcat check items under the checker code "tomcat". The list is filled once in a
 * static block and shared by every instance. No parameters are exposed, so callers get null from
 * checkParams().
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.tomcat.TomcatCacheCheckItem;
import com.zalmevel.inspector.core.checkitem.item.tomcat.TomcatMaxPostSizeCheckItem;
import com.zalmevel.inspector.core.checkitem.item.tomcat.TomcatOpenTooManyFileCheckItem;
import com.zalmevel.inspector.core.checkitem.item.tomcat.TomcatShutdownCheckItem;

import java.util.ArrayList;
import java.util.List;

public class TomcatChecker implements Checker {

    /**
     * Static, so one list serves every TomcatChecker; the insertion order is the order callers
     * receive.
     */
    private static final List<CheckItem> checkItems = new ArrayList<>();

    static {
        checkItems.add(new TomcatMaxPostSizeCheckItem());
        checkItems.add(new TomcatCacheCheckItem());
        checkItems.add(new TomcatOpenTooManyFileCheckItem());
        checkItems.add(new TomcatShutdownCheckItem());
    }


    @Override
    public String checkerCode() {
        return "tomcat";
    }

    @Override
    public String checkerName() {
        return "Tomcat巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // The shared list is returned directly, so a caller's edits affect all later calls.
        return checkItems;
    }

    @Override
    public List<CheckParam> checkParams() {
        // Null rather than an empty list, so callers must guard against it.
        return null;
    }
}
