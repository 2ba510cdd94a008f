/*
 * Reads a single key from a Java properties file, opening and parsing the file again on every
 * call. Both overloads share the same failure path: an IOException prints its stack trace and then
 * becomes a RuntimeException. The first overload returns null for an absent key, while the second
 * returns the supplied default.
 */
package com.zalmevel.inspector.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    public static String getProperty(String confPath, String key){
        try (InputStream input = new FileInputStream(confPath)) {
            Properties property = new Properties();
            property.load(input);

            return property.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        throw new RuntimeException("Failed to load properties file");
    }

    public static String getProperty(String confPath, String key, String defaultValue){
        try (InputStream input = new FileInputStream(confPath)) {
            Properties property = new Properties();
            property.load(input);

            return property.getProperty(key, defaultValue);
        } catch (IOException e) {
            e.printStackTrace();
        }

        throw new RuntimeException("Failed to load properties file");
    }
}
