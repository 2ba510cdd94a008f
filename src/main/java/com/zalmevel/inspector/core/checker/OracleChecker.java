/*
 * Declares a checker with code "oracle" that supplies no check items and no parameters.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.ArrayList;
import java.util.List;

public class OracleChecker implements Checker {
    @Override
    public String checkerCode() {
        return "oracle";
    }

    @Override
    public String checkerName() {
        return "Oracle巡检";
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
