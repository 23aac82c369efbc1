package com.evronia.readfree.helper;

import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.TextMeasurer;
import com.evronia.readfree.core.TitleLayoutConfig;

import java.util.ArrayList;
import java.util.List;

public class TextPaginator {

    public static List<Page> paginate(String chapterTitle, String bookContent, int pageHeight) {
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
                page.a(chapterTitle);
                page.a(pageStart);
                pages.add(page);
            }
            if (page.b() + line.c() <= pageHeight) {
                page.a(line);
                if (i == totalSize - 1) {
                    int pEnd = pageEnd(chapterTitle, page, pageStart);
                    page.b(pEnd);
                }
            } else {
                int pEnd = pageEnd(chapterTitle, page, pageStart);
                page.b(pEnd);
                pageStart = page.d() + 1;
                page = null;
            }
        }
        return pages;
    }


    private static int pageEnd(String chapterTitle, Page page, int pageStart) {
        int pEnd;
        if (pageStart == 0) {
            pEnd = pageStart + chapterTitle.length() + page.f() - 1;
        } else {
            pEnd = pageStart + page.f() - 1;
        }
        pEnd = pEnd > 0 ? pEnd : 0;
        return pEnd;
    }


    private static List<Line> splitBody(TextMeasurer config, String string) {
        List<Line> lines = new ArrayList<>();
        String[] paragraphs = string.split("\n");
        for (String paragraph : paragraphs) {
            int paraLength = paragraph.length();
            int paraStart = 0;
            while (paraStart < paraLength) {
                boolean head = paraStart == 0;
                int paraEnd = config.a(paragraph, paraStart, paragraph.length(), head);
                StringBuilder str = new StringBuilder();
                str.append(paragraph, paraStart, paraEnd + paraStart);
                TextHelper.trimSpaces(str);
                if (head) {
                    str.insert(0, config.a());
                }
                Line line = new Line(str.toString());
                if (paraEnd + paraStart == paraLength) {
                    line.a(Line.LineType.PARAGRAPH);
                    line.a(config.f() + config.d());
                } else {
                    line.a(Line.LineType.LINE);
                    line.a(config.e() + config.d());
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
            int paraEnd = config.a(chapterTitle, paraStart, chapterTitle.length(), false);
            StringBuilder str = new StringBuilder();
            str.append(chapterTitle, paraStart, paraEnd + paraStart);
            TextHelper.trimSpaces(str);
            Line line = new Line(str.toString());
            line.a(Line.LineType.TITLE);
            if (paraStart == 0) {
                line.a(ReaderLayoutConfig.getInstance().getTextConfig().i());
            } else {
                line.a(ReaderLayoutConfig.getInstance().getTextConfig().d() + config.e());
            }
            lines.add(line);
            paraStart += paraEnd;
        }
        return lines;
    }

}
