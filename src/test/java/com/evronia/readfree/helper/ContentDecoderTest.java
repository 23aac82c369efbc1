/*
 * Downloads one chapter from the stub server with ChapterDownloadTask, then checks that
 * ContentDecoder reads the saved file back as the server's text, with each <br> turned into CRLF
 * and a final CRLF added.
 */
package com.evronia.readfree.helper;

import static org.junit.Assert.assertEquals;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.download.wrapper.ChapterDownloadTask;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.DownloadResult;
import com.google.gson.JsonParser;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContentDecoderTest extends AppTestBase {

    @Test
    public void aDownloadedChapterDecodesToTheServersText() throws Exception {
        Chapters chapter = new Chapters(1001002, "第二章 风起", 0, 0, 2, 0, 1, 2, 1001);
        AtomicReference<DownloadResult> result = new AtomicReference<>();
        ChapterDownloadTask task = new ChapterDownloadTask(RuntimeEnvironment.getApplication(), chapter,
                (c, r, info) -> result.set(r), false, null);

        // The task runs on a thread of its own; the callback stores the result, and idleUntil
        // waits for it while the main looper runs.
        new Thread(task).start();
        idleUntil(() -> result.get() != null);

        assertEquals(DownloadResult.RESULT_SUCCEED, result.get());
        // The expected text comes from the stub's data file: under key "1001" (the book id), entry
        // 1 holds the second chapter, and its element 1 is the body.
        String text = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data/chapters.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("1001").get(1).getAsJsonArray().get(1).getAsString();
        // The file is read from the download dir at bookId/index.txt, which here is 1001/2.txt.
        assertEquals(text.replace("<br>", "\r\n") + "\r\n",
                ContentDecoder.getInstance().decode(StoragePaths.getReaderDownloadDir() + "1001/2.txt"));
    }
}
