/*
 * Reads a whole text file into one string in the platform's default charset. readLine strips line
 * breaks and none are added back. Any error, including a missing file, yields an empty string.
 */
package com.jalvomex.heartphotoeffects.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class JsonFileManager {

    public static String readJsonFile(String filePath) {
        try {
            FileInputStream fin = new FileInputStream(new File(filePath));
            BufferedReader input = new BufferedReader(new InputStreamReader(fin));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                stringBuilder.append(line);
            }
            fin.close();
            return stringBuilder.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
