/*
 * Tests the Mongodb version check against a stub mongod under stubs/. It first calls the item
 * directly, then runs the whole program with another version set in its environment.
 */
package com.zalmevel.inspector.core.checkitem.item.mongodb;

import com.zalmevel.inspector.Processes;
import com.zalmevel.inspector.core.checker.MongodbChecker;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class MongodbCheckItemTest {

    @AfterEach
    void stop() throws InterruptedException {
        Processes.stopAll();
    }

    @Test
    void versionComesFromTheRunningMongod() throws Exception {
        String mongod = new File("stubs/mongodb/bin/mongod").getAbsolutePath();
        // setsid leaves the stand-in without a terminal, as a mongod daemon runs.
        Processes.start(new ProcessBuilder("setsid", mongod), mongod);
        assertTrue(new MongodbChecker().checkItems().get(0).check().isPassed());

        // The full program runs with MONGOD_VERSION=4.0.28 in its environment, and its first
        // Mongodb line must report failure naming 3.6.23 as the required version.
        String output = Processes.runProgram("MONGOD_VERSION=4.0.28");
        assertTrue(output.contains("1. Mongodb版本检查: 不通过，要求版本为:3.6.23"), output);
    }
}
