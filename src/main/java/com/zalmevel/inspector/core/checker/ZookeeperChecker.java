/*
 * Declares a checker with code "zookeeper" that supplies no check items and no parameters.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.ArrayList;
import java.util.List;

public class ZookeeperChecker implements Checker {

    @Override
    public String checkerCode() {
        return "zookeeper";
    }

    @Override
    public String checkerName() {
        return "Zookeeper巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // A new empty list on each call, while parameters are returned as null.
        return new ArrayList<>();
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }
}
