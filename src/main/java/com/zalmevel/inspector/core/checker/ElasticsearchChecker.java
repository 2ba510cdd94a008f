/*
 * Bundles three Elasticsearch check items under the checker code "elasticsearch". The list is
 * built once in a static block and shared by all instances, and no parameters are exposed.
 */
package com.zalmevel.inspector.core.checker;

import com.zalmevel.inspector.core.checkitem.CheckItem;
import com.zalmevel.inspector.core.checkitem.item.CheckParam;
import com.zalmevel.inspector.core.checkitem.item.elasticsearch.ElasticsearchCorsCheckItem;
import com.zalmevel.inspector.core.checkitem.item.elasticsearch.ElasticsearchVersionCheckItem;
import com.zalmevel.inspector.core.checkitem.item.elasticsearch.ElasticsearchXpackCheckItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Elasticsearch巡检信息
 */
public class ElasticsearchChecker implements Checker {

    private static final List<CheckItem> checkItems = new ArrayList<>();

    static {
        checkItems.add(new ElasticsearchVersionCheckItem());
        checkItems.add(new ElasticsearchCorsCheckItem());
        checkItems.add(new ElasticsearchXpackCheckItem());
    }

    @Override
    public String checkerCode() {
        return "elasticsearch";
    }

    @Override
    public String checkerName() {
        return "Elasticsearch检查";
    }

    @Override
    public List<CheckItem> checkItems() {
        // The shared static list is returned directly, not a copy.
        return checkItems;
    }

    @Override
    public List<CheckParam> checkParams() {
        // Null rather than an empty list, so callers must check for null.
        return null;
    }
}
