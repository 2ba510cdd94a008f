/*
 * Declares a checker with code "redis" that reports no check items and returns null for its
 * parameters.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.ArrayList;
import java.util.List;

public class RedisChecker implements Checker {

    private static final List<CheckItem> checkItems = new ArrayList<>();

    @Override
    public String checkerCode() {
        return "redis";
    }

    @Override
    public String checkerName() {
        return "Redis巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // A fresh empty list on each call, so adding to it changes nothing for later callers.
        return new ArrayList<>();
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }
}
