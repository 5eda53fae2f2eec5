/*
 * Reads the first line of a text file and parses it as a Double. It returns null when the file is
 * empty, the line is not a number or reading fails, but rethrows FileNotFoundException so callers
 * can tell a missing file apart.
 */
package com.free.privacy.smart.clean.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class FileDoubleReader {

    public static Double readDoubleFromFile(String path) throws FileNotFoundException {
        try {
            File cpuFile = new File(path);
            FileInputStream inputStream = new FileInputStream(cpuFile);
            InputStreamReader isReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isReader);

            String temperature;
            // The finally closes the buffered reader, then the reader and stream it wraps, whether
            // or not readLine throws.
            try {
                temperature = reader.readLine();
            } finally {
                reader.close();
                isReader.close();
                inputStream.close();
            }

            if (temperature == null) {
                return null;
            }

            Double result = null;
            try {
                // Only a plain number parses: "45000" becomes 45000.0 with no scaling, and
                // parseDouble trims surrounding whitespace.
                result = Double.parseDouble(temperature);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            return result;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
