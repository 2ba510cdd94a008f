/*
 * Holds the outcome of one inspection item: either a single pass flag with a message, or, when
 * batch is set, a list of per-service results that each carry a tag. Both passed and batch start
 * false, so a result that is never marked counts as a failed single result.
 */
package com.zalmevel.inspector.core.checkitem;

import java.util.List;

/**
 * 巡检项检查结果：单个结果，或者多进程时按服务标记（tag）的批量结果
 */
public class CheckItemResult {

    /**
     * Defaults to false, so a check that never calls setPassed reports failure.
     */
    private boolean passed = false;

    private String msg;

    private String tag;

    /**
     * The tests call getBatchCheckResults only after asserting isBatch, and they key each entry by
     * its tag.
     */
    private boolean batch = false;

    private List<CheckItemResult> batchCheckResults;

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public List<CheckItemResult> getBatchCheckResults() {
        return batchCheckResults;
    }

    public void setBatchCheckResults(List<CheckItemResult> batchCheckResults) {
        this.batchCheckResults = batchCheckResults;
    }
}
