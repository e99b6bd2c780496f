/*
 * Holds a mutable, process-wide base URL string that starts out empty.
 */
package net.elrara.eoffice.settings;

public class AppConfig {

    public static String baseUrl = "";

}
