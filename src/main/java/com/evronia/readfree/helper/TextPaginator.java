/*
 * Splits a chapter into pages for the reader. The body is broken into measured lines by paragraph,
 * the title lines are put in front, and the lines are then packed greedily into pages no taller
 * than pageHeight. Each page also records its first and last character offsets within the chapter.
 */
package com.evronia.readfree.helper;

import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.TextMeasurer;
import com.evronia.readfree.core.TitleLayoutConfig;

import java.util.ArrayList;
import java.util.List;

public class TextPaginator {

    public static List<Page> paginate(String chapterTitle, String bookContent, int pageHeight) {
        // Empty or null content yields no pages, even when there is a title.
        if (TextHelper.isEmptyOrNull(bookContent)) {
            return new ArrayList<>();
        }
        TextMeasurer textConfig = ReaderLayoutConfig.getInstance().getTextConfig();
        List<Line> lines = splitBody(textConfig, bookContent);
        List<Line> titles = splitTitle(ReaderLayoutConfig.getInstance().getTitleConfig(), chapterTitle);
        lines.addAll(0, titles);
        return buildPages(chapterTitle, lines, pageHeight);
    }

    private static List<Page> buildPages(String chapterTitle, List<Line> lines, int pageHeight) {
        List<Page> pages = new ArrayList<>();
        int totalSize = lines.size();
        Page page = null;
        int pageStart = 0;
        for (int i = 0; i < totalSize; i++) {
            Line line = lines.get(i);
            if (page == null) {
                page = new Page();
                page.setTitle(chapterTitle);
                // setWidth is given the page's first character offset. setFontSize later receives
                // its last offset, and the next page starts one past the value read back from
                // getFontSize.
                page.setWidth(pageStart);
                pages.add(page);
            }
            // A line taller than a whole page still gets a page of its own.
            if (page.getLines().isEmpty() || page.getTotalHeight() + line.getHeight() <= pageHeight) {
                page.addLine(line);
                // The final page is closed here, since the loop ends without reaching the overflow
                // branch for it.
                if (i == totalSize - 1) {
                    int pEnd = pageEnd(chapterTitle, page, pageStart);
                    page.setFontSize(pEnd);
                }
            } else {
                int pEnd = pageEnd(chapterTitle, page, pageStart);
                page.setFontSize(pEnd);
                pageStart = page.getFontSize() + 1;
                page = null;
                // The line that did not fit starts the next page.
                i--;
            }
        }
        return pages;
    }


    /**
     * Only the first page, where pageStart is 0, adds the title length. With a 5-char title and
     * 100 chars the end is 0+5+100-1 = 104. The next page starts at 105 and with 80 chars ends at
     * 184. Negative results are clamped to 0.
     */
    private static int pageEnd(String chapterTitle, Page page, int pageStart) {
        int pEnd;
        if (pageStart == 0) {
            pEnd = pageStart + chapterTitle.length() + page.getTotalChars() - 1;
        } else {
            pEnd = pageStart + page.getTotalChars() - 1;
        }
        pEnd = pEnd > 0 ? pEnd : 0;
        return pEnd;
    }


    private static List<Line> splitBody(TextMeasurer config, String string) {
        List<Line> lines = new ArrayList<>();
        // Empty paragraphs, as from "\n\n", produce no lines because the while loop does not run
        // for them.
        String[] paragraphs = string.split("\n");
        for (String paragraph : paragraphs) {
            int paraLength = paragraph.length();
            int paraStart = 0;
            while (paraStart < paraLength) {
                boolean head = paraStart == 0;
                // The result is a length, not an index: the line is paragraph[paraStart,
                // paraStart+paraEnd) and paraStart advances by it.
                int paraEnd = config.findBreakIndex(paragraph, paraStart, paragraph.length(), head);
                StringBuilder str = new StringBuilder();
                str.append(paragraph, paraStart, paraEnd + paraStart);
                TextHelper.trimSpaces(str);
                if (head) {
                    // The indent is added after trimming so that the trim does not remove it.
                    str.insert(0, config.getIndent());
                }
                Line line = new Line(str.toString());
                // Only the piece that reaches the paragraph end gets the paragraph gap. For
                // example, a 30-char paragraph split as 18+12 gives one LINE and then one
                // PARAGRAPH line.
                if (paraEnd + paraStart == paraLength) {
                    line.setType(Line.LineType.PARAGRAPH);
                    line.setHeight(config.getParagraphGap() + config.getGlyphHeight());
                } else {
                    line.setType(Line.LineType.LINE);
                    line.setHeight(config.getLineGap() + config.getGlyphHeight());
                }
                lines.add(line);
                paraStart += paraEnd;
            }
        }
        return lines;
    }

    private static List<Line> splitTitle(TitleLayoutConfig config, String chapterTitle) {
        List<Line> lines = new ArrayList<>();
        int paraLength = chapterTitle.length();
        int paraStart = 0;
        while (paraStart < paraLength) {
            int paraEnd = config.findBreakIndex(chapterTitle, paraStart, chapterTitle.length(), false);
            StringBuilder str = new StringBuilder();
            str.append(chapterTitle, paraStart, paraEnd + paraStart);
            TextHelper.trimSpaces(str);
            Line line = new Line(str.toString());
            line.setType(Line.LineType.TITLE);
            if (paraStart == 0) {
                // The first title line is given the header height from the body text config. Later
                // title lines use the body glyph height plus the title config's line gap.
                line.setHeight(ReaderLayoutConfig.getInstance().getTextConfig().getHeaderHeight());
            } else {
                line.setHeight(ReaderLayoutConfig.getInstance().getTextConfig().getGlyphHeight() + config.getLineGap());
            }
            lines.add(line);
            paraStart += paraEnd;
        }
        return lines;
    }

}
