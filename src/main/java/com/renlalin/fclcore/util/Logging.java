/*
 * Holds the one shared logger, named "FCL".
 */
package com.renlalin.fclcore.util;

import java.util.logging.Logger;

public final class Logging {

    public static final Logger LOG = Logger.getLogger("FCL");

    private Logging() {
    }
}
