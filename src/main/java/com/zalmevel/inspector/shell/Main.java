/*
 * Program entry point: ignores arguments and runs every registered checker once.
 */
package com.zalmevel.inspector.shell;

import com.zalmevel.inspector.shell.cmd.InspectCmd;

public class Main {

    public static void main(String[] args) {

        InspectCmd inspectCmd = new InspectCmd();
        inspectCmd.start();
    }
}
