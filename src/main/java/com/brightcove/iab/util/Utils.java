/*
 * Holds a static helper that reads a whole input stream as UTF-8 text, line by line. It returns
 * the text, or null on any exception, and closes the reader it wrapped around the stream whenever
 * that reader was created.
 */
package com.brightcove.iab.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Utils {
	private static final String TAG =
			Utils.class.getSimpleName();

    /**
     * @param inputStream a non-null input stream
     * @return A string representation of the input stream
     */
    public static String getContent(InputStream inputStream) {
        String content;

        BufferedReader bufferedReader = null;
        try {
            StringBuilder inputBuffer = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));

            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // Each line gets a trailing newline, so the result ends with one even when the
                // stream did not. CR LF line endings come back as a bare LF, because readLine
                // strips the terminator.
                inputBuffer.append(str + "\n");
            }

            content = inputBuffer.toString();

        } catch (IOException ioExc) {
            content = null;
            Log.wtf(TAG, "Could not access input stream content due to an I/O exception: ", ioExc);
        } catch (Exception exc) {
            content = null;
            // Any other exception, such as the NullPointerException from wrapping a null stream,
            // is logged and also yields null.
            Log.wtf(TAG, "Could not access input stream content due to an unexpected exception: ", exc);
        } finally {
        	try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignoreExc) {
                Log.w(TAG, "Could not close an input stream.  Continuing.");
            }
        }

        return content;
    }

    private Utils() {}
}
