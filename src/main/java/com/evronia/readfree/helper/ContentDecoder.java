/*
 * Reads a chapter file, decrypts it and normalises its line breaks into reader text. decode runs
 * three steps in order: load text from a file path, then decrypt it with a key chosen by the
 * text's first four characters, then split on <br> and rejoin non-empty lines with CRLF.
 */
package com.evronia.readfree.helper;

import com.evronia.readfree.callback.Parser;
import com.evronia.readfree.dao.ReadDataStore;

public class ContentDecoder implements Parser {
    private static ContentDecoder instance;

    @Override
    public Object parse(String content) {
        // The argument is treated as a file path, not as raw content.
        return decode(content);
    }

    public static ContentDecoder getInstance() {
        if (instance == null) {
            synchronized (ContentDecoder.class) {
                if (instance == null) {
                    instance = new ContentDecoder();
                }
            }
        }
        return instance;
    }

    public String decode(String filePath) {
        String text = FileUtils.readText(filePath);
        text = decryptContent(text);
        return formatLines(text);
    }

    private String decryptContent(String text) {
        try {
            // Text shorter than four characters throws here and, like any other decryption
            // failure, yields an empty string.
            String start = text.substring(0, 4);
            String key = ReadDataStore.getInstance().loadCacheValue(start);
            String target = text.substring(start.length());
            return DesCipher.decrypt(target, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String formatLines(String text) {
        // Example: "a<br><br>b" splits into a, an empty piece and b; pieces left empty after
        // trimSpaces are dropped.
        String[] lines = text.split("<br>");
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            StringBuilder lineBuilder = new StringBuilder(line);
            TextHelper.trimSpaces(lineBuilder);
            if (!lineBuilder.toString().equals("")) {
                builder.append(lineBuilder);
                builder.append("\r\n");
            }
        }
        TextHelper.trimLeadingNewlines(builder);
        return builder.toString();
    }
}
