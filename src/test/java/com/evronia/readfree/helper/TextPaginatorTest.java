/*
 * Cuts generated chapters into pages with TextPaginator, using the text measurements from this
 * phone's ReaderLayoutConfig, then flattens the pages back into trimmed strings to compare. Each
 * generated paragraph is short and ends in CRLF, so each one takes a single line, and the page
 * height can be set as a whole number of paragraph heights.
 */
package com.evronia.readfree.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The reader's pagination (jobs-core.md section 6): a chapter's text is cut into lines and the
 * lines into pages of the content height.
 */
public class TextPaginatorTest extends AppTestBase {

    private TextMeasurer text;

    @Before
    public void layoutOfThisPhone() {
        text = ReaderLayoutConfig.getInstance().getTextConfig();
    }

    private static String chapter(int paragraphs) {
        StringBuilder body = new StringBuilder();
        for (int i = 1; i <= paragraphs; i++) {
            body.append("第").append(i).append("段，故事继续往前走。\r\n");
        }
        return body.toString();
    }

    private static List<String> lines(List<Page> pages) {
        List<String> all = new ArrayList<>();
        for (Page page : pages) {
            for (Line line : page.getLines()) {
                // U+3000 spaces and the whitespace around the text are removed, so each line can
                // be compared directly with the source paragraph.
                all.add(line.getText().replace("\u3000", "").trim());
            }
        }
        return all;
    }

    @Test
    public void theLineThatOverflowsAPageOpensTheNextOne() {
        int title = text.getHeaderHeight();
        int paragraph = text.getParagraphGap() + text.getGlyphHeight();
        // the first page holds the title and two paragraphs
        List<Page> pages = TextPaginator.paginate("第一章 初见", chapter(10), title + 2 * paragraph + paragraph / 2);

        assertEquals(3, pages.size());
        List<String> lines = lines(pages);
        assertEquals(11, lines.size());
        assertEquals("第一章 初见", lines.get(0));
        for (int i = 1; i <= 10; i++) {
            assertEquals("第" + i + "段，故事继续往前走。", lines.get(i));
        }
        // each page's characters follow on from the last page's (the reading statistics count them)
        for (int i = 1; i < pages.size(); i++) {
            assertEquals(pages.get(i - 1).getFontSize() + 1, pages.get(i).getWidth());
        }
    }

    @Test(timeout = 20_000)
    public void aTitleTallerThanThePageStillGetsAPageOfItsOwn() {
        // At half the header height not even the title fits, yet the title still takes page 0 and
        // both paragraphs are still placed, giving three pages; the 20 s timeout fails the test
        // rather than letting it hang if pagination never moves past an oversized line.
        List<Page> pages = TextPaginator.paginate("第一章 初见", chapter(2), text.getHeaderHeight() / 2);

        assertEquals(3, pages.size());
        assertEquals(Line.LineType.TITLE, pages.get(0).getLines().get(0).getType());
        assertTrue(lines(pages).contains("第2段，故事继续往前走。"));
    }
}
