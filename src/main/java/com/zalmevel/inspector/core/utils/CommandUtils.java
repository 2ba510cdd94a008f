/*
 * Runs a shell command through bash and collects its combined output as text. When the command
 * cannot start or exits with a non-zero code, the output gets an error prefix.
 */
package com.zalmevel.inspector.core.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CommandUtils {

    /**
     * 通过 /bin/bash -c 执行命令，返回标准输出和错误输出（每行以换行结尾）；
     * 命令无法启动或退出码非0时，返回“命令执行错误”加上命令的输出
     */
    public static String exec(String command) {
        StringBuilder output = new StringBuilder();
        try {
            // With stderr merged into stdout, one reader drains both streams, so the child cannot
            // block on a full stderr pipe.
            Process process = new ProcessBuilder("/bin/bash", "-c", command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append("\n");
                }
            }
            // Waiting only after the stream reaches end of file means the output is complete. For
            // example, the command false exits with 1 and returns only the prefix.
            if (process.waitFor() != 0) {
                return "命令执行错误：" + output;
            }
        } catch (Exception e) {
            // Any output gathered before the exception is kept after its message.
            return "命令执行错误：" + e.getMessage() + "\n" + output;
        }
        return output.toString();
    }
}
