package com.zalmevel.inspector;

import com.zalmevel.inspector.shell.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the processes that the tests inspect, and the program itself as its users start it.
 */
public final class Processes {

    /**
     * Every process that start() launched; stopAll ends them after each test.
     */
    private static final List<Process> started = new ArrayList<>();

    /**
     * Runs the program in its own java process with the given "NAME=value" environment and returns
     * what it printed, stdout and stderr together.
     */
    public static String runProgram(String... environment) throws Exception {
        // Surefire's property holds the test and main classes; java.class.path serves runs outside
        // Maven.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                Main.class.getName()).redirectErrorStream(true);
        // A UTF-8 locale, so the child's default charset matches read's UTF-8 decoding of the
        // Chinese report.
        builder.environment().put("LC_ALL", "C.UTF-8");
        for (String variable : environment) {
            // Split at the first '=', so values may contain '='; an entry without '=' throws.
            builder.environment().put(variable.substring(0, variable.indexOf('=')), variable.substring(variable.indexOf('=') + 1));
        }
        Process process = builder.start();
        String output = read(process.getInputStream());
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /**
     * Each header stands on its own line, and each item line ends in a verdict, in the given order.
     */
    public static void assertInOrder(String output, String... lines) {
        int at = 0;
        for (String line : lines) {
            // Header lines start with '=' and must fill the line; other lines must be followed by
            // ': 通过' or ': 不通过'. Searching from the last match's end enforces the order.
            Matcher matcher = Pattern.compile("(?m)^" + Pattern.quote(line) + (line.startsWith("=") ? "$" : ": (通过|不通过)")).matcher(output);
            assertTrue(matcher.find(at), line + " is missing or out of order in:\n" + output);
            at = matcher.end();
        }
    }

    /**
     * Starts a process whose ps -ef line is the given command line, as a running service shows.
     */
    public static Process fake(String commandLine) throws Exception {
        // exec -a "$0" makes the command line into sleep's argv[0], which ps -ef shows; sleep 120
        // caps its life.
        return start(new ProcessBuilder("bash", "-c", "exec -a \"$0\" sleep 120", commandLine), commandLine);
    }

    /**
     * Starts a process and waits until a line of ps -ef contains the given text.
     */
    public static Process start(ProcessBuilder builder, String shown) throws Exception {
        Process process = builder.redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        started.add(process);
        // Up to 100 polls at 100 ms, about 10 s; on timeout it returns without failing.
        for (int i = 0; i < 100 && !read(new ProcessBuilder("ps", "-ef").start().getInputStream()).contains(shown); i++) {
            Thread.sleep(100);
        }
        return process;
    }

    /**
     * Starts a stand-in from stubs/ with the JDK that runs the tests, and waits until it listens on
     * the port.
     */
    public static Process stub(int port, String... arguments) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(Arrays.asList(arguments));
        // ps -ef is watched for arguments[0], such as a -D home option.
        Process process = start(new ProcessBuilder(command), arguments[0]);
        // Up to 300 connect tries at 100 ms, about 30 s, before giving up.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return process;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException(command + " is not listening on " + port);
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void stopAll() throws InterruptedException {
        for (Process process : started) {
            process.destroy();
            process.waitFor();
        }
        started.clear();
    }

    public static Path write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.write(file, content.getBytes(StandardCharsets.UTF_8));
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
