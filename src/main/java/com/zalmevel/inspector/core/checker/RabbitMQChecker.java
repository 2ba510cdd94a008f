/*
 * Declares a checker with code "rabbitmq" whose item list is always empty and whose parameter list
 * is null.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;

import java.util.ArrayList;
import java.util.List;

/**
 * RabbitMQ巡检
 */
public class RabbitMQChecker implements Checker {

    @Override
    public String checkerCode() {
        return "rabbitmq";
    }

    @Override
    public String checkerName() {
        return "RabbitMQ巡检";
    }

    @Override
    public List<CheckItem> checkItems() {
        // Builds a fresh empty list on each call instead of sharing one.
        return new ArrayList<>();
    }

    @Override
    public List<CheckParam> checkParams() {
        return null;
    }
}
