package com.zalmevel.inspector;

import com.zalmevel.inspector.shell.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts the processes that the tests inspect, and the program itself as its users start it.
 */
public final class Processes {

    private static final List<Process> started = new ArrayList<>();

    /**
     * Runs the program in its own java process with the given "NAME=value" environment and returns
     * what it printed, stdout and stderr together.
     */
    public static String runProgram(String... environment) throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                Main.class.getName()).redirectErrorStream(true);
        builder.environment().put("LC_ALL", "C.UTF-8");
        for (String variable : environment) {
            builder.environment().put(variable.substring(0, variable.indexOf('=')), variable.substring(variable.indexOf('=') + 1));
        }
        Process process = builder.start();
        String output = read(process.getInputStream());
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    private static String read(InputStream input) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
