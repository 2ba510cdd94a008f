/*
 * Checks the static helper that tells a network share source from a local device. A network source
 * has an IP or a domain before the colon and path, while a local one looks like /dev/sda1.
 */
package com.zalmevel.inspector.core.checkitem.item;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShareDiskMountCheckItemTest {

    @Test
    void sharedDiskNamesCarryAnIpOrADomain() {
        assertTrue(ShareDiskMountCheckItem.containsIpOrDomain("192.168.1.20:/data/share"));
        assertTrue(ShareDiskMountCheckItem.containsIpOrDomain("nas.example.com:/export/docs"));
        assertFalse(ShareDiskMountCheckItem.containsIpOrDomain("/dev/sda1"));
    }
}
