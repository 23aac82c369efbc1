/*
 * Tracks which chapters of one book the user has read and keeps them as one comma-separated string
 * per user and book. Each Section2 is a range of chapter numbers. A complete range is written as
 * "start" or "start-end", and an incomplete chapter as "chapter.a-b_c-d" with its read character
 * Segments. While reading, saveCurrentProgress appends to a single temp preference, and flushTemp
 * later folds that record into the current section, merges neighbouring complete sections and
 * persists the whole set. The singleton shares currentSection, sections, bookId and totalLength
 * between these calls, so startRecording or restoreTemp has to select a section before progress is
 * saved or flushed.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.util.SparseArray;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.evronia.readfree.core.Page;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.model.History;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * 阅读统计：已读完的章节以区间记录（起点-终点），未读完的章节以字符段记录（章节.起点-终点_起点-终点），
 * 阅读中的字符段先存到临时记录，再合并保存到ReadStatistics
 */
public class ReadStatisticsManager {
    private final int defaultThreshold = 3000;
    /**
     * Minimum milliseconds since resetTimer before saveCurrentProgress writes anything.
     * loadThreshold only replaces it with values above 1000.
     */
    private int thresholdValue = 3000;
    private static ReadStatisticsManager instance;
    private Section2 currentSection;
    private TreeSet<Section2> sections;
    /**
     * Set while a flush is running and cleared when it ends, so a second flushTemp returns at once
     * in the meantime.
     */
    private boolean isSaving;
    /**
     * Character count of the current chapter, from updateTotalLength or restored from the temp
     * record. Segments count as complete when they reach this length within 2 characters.
     */
    private long totalLength;
    /**
     * -1 means no book is selected, and persistSections saves nothing while it is negative.
     */
    private long bookId = -1L;

    private long lastTickTime;

    /**
     * Sections are ordered by first chapter number only. A TreeSet therefore treats two sections
     * with the same start as equal and keeps only the one added first.
     */
    private Comparator<Section2> sectionComparator = new Comparator<Section2>() {
        @Override
        public int compare(Section2 o1, Section2 o2) {
            return o1.start - o2.start;
        }
    };

    /**
     * Segments are ordered by start offset. A second segment with an equal start is not added to
     * the set, so later merging never sees it.
     */
    private Comparator<Segment> segmentComparator = new Comparator<Segment>() {
        @Override
        public int compare(Segment o1, Segment o2) {
            return (int) (o1.start - o2.start);
        }
    };

    private ReadStatisticsManager() {
        this.sections = new TreeSet<>(sectionComparator);
    }

    /**
     * Creates the single instance lazily, taking the lock only while none exists yet.
     */
    public static ReadStatisticsManager getInstance() {
        if (instance == null) {
            synchronized (ReadStatisticsManager.class) {
                if (instance == null) {
                    instance = new ReadStatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the saved record for bookId on an io thread, then selects the section that holds
     * chapter start.
     */
    public void startRecording(long bookId, int start) {
        loadAndRecord(true, false, bookId, start);
    }

    /**
     * bookId and the cleared set are changed at once on the caller's thread, but the stored record
     * is read inside the Single. With useAsync the set therefore stays empty until the io thread
     * fills it. needMerge folds pending temp segments into the selected section straight after
     * selection.
     */
    private void loadAndRecord(boolean useAsync, boolean needMerge, long bookId, int start) {
        this.bookId = bookId;
        this.sections.clear();
        Single o = Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> subscriber) throws Exception {

                ReadStatistics readStatistics = ReadDataStore.getInstance().loadReadStatistics(AccountManager.getUserId(), ReadStatisticsManager.this.bookId);
                if (readStatistics != null) {
                    TreeSet<Section2> sectionsTemp = parseSections(readStatistics.getAlreadySections());
                    if (sectionsTemp != null && sectionsTemp.size() > 0) {
                        // Stored sections go into the set cleared above, so selectSection below
                        // can match chapters that were already read.
                        sections.addAll(sectionsTemp);
                    }
                }

                //判断当前是否在记录中
                selectSection(start);
                if (needMerge) {
                    flushTemp(false);
                }
            }
        });
        if (useAsync) {
            // subscribe() without an observer only starts the work; no result is delivered back.
            o.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } else {
            o.subscribe();
        }
    }

    /**
     * Parses the stored form. For example, "1-3,5,7.0-120_300-450" gives complete sections 1–3 and
     * 5 plus an incomplete chapter 7 with segments 0–120 and 300–450. Returns null for empty
     * input, and entries that fail to parse are skipped.
     */
    private TreeSet<Section2> parseSections(String value) {
        if (StringUtils.isNotEmpty(value)) {
            String[] sectionArry = value.split(",");
            if (sectionArry.length > 0) {
                TreeSet<Section2> sectionsTemp = new TreeSet<>(sectionComparator);

                for (String sectionStr : sectionArry) {
                    if (StringUtils.isNotEmpty(sectionStr)) {
                        //判断是否分成Segment处理
                        if (sectionStr.indexOf('.') < 0) {//平常记录
                            parseSingleSection(sectionsTemp, sectionStr);
                        } else {//含有分成Segment处理
                            parseSectionWithParts(sectionsTemp, sectionStr);
                        }
                    }
                }
                return sectionsTemp;
            }
        }
        return null;
    }

    /**
     * A bare number becomes a one-chapter range and "a-b" becomes a range. Parts after a second
     * dash are ignored, so "4-6-8" gives 4–6.
     */
    private void parseSingleSection(TreeSet<Section2> sectionsTemp, String sectionStr) {
        //不含-表示单个章节
        if (sectionStr.indexOf('-') < 0) {
            try {
                int number = Integer.parseInt(sectionStr);
                sectionsTemp.add(new Section2(number, number, true));
            } catch (Exception ex) {
            }
        } else {//起点-终点区间
            String[] parts = sectionStr.split("-");
            if (parts.length > 1) {
                try {
                    sectionsTemp.add(new Section2(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), true));
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Text with nothing after the dot, such as "9.", splits into one part and is dropped. "9.x" is
     * still added as chapter 9 with an empty segment set.
     */
    private void parseSectionWithParts(TreeSet<Section2> sectionsTemp, String sectionStr) {
        String[] sectionParts = sectionStr.split("\\.");
        if (sectionParts.length > 1) {
            try {
                int number = Integer.parseInt(sectionParts[0]);
                Section2 section = new Section2(number, number, false);

                if (StringUtils.isNotEmpty(sectionParts[1])) {
                    if (sectionParts[1].indexOf('_') < 0) {
                        parseSegment(section.segments, sectionParts[1]);
                    } else {
                        String[] segmentStrArray = sectionParts[1].split("_");
                        for (String segmentStr : segmentStrArray) {
                            if (StringUtils.isNotEmpty(segmentStr)) {
                                parseSegment(section.segments, segmentStr);
                            }
                        }
                    }

                }
                sectionsTemp.add(section);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Needs "start-end" with both parts parseable as longs; otherwise nothing is added.
     */
    private void parseSegment(TreeSet<Segment> segments, String segmentStr) {
        String[] segmentParts = segmentStr.split("-");
        if (segmentParts.length > 1) {
            try {
                segments.add(new Segment(Long.parseLong(segmentParts[0]), Long.parseLong(segmentParts[1])));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A run of chapters from start to end. A complete one has no segment set (it stays null),
     * while an incomplete one is a single chapter whose read character ranges are kept in
     * segments.
     */
    class Section2 {
        int start;
        int end;
        boolean complete;
        TreeSet<Segment> segments;

        Section2(int s, int e, boolean c) {
            this.start = s;
            this.end = e;
            this.complete = c;
            if (!complete) {
                this.segments = new TreeSet<Segment>(segmentComparator);
            }
        }
    }

    /**
     * Character offset range within one chapter; mergeSegments joins ranges that overlap or sit
     * one apart.
     */
    class Segment {
        long start;
        long end;

        Segment(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Reads the remote config value as a plain integer. Non-numbers and values of 1000 or below
     * keep the current threshold.
     */
    public void loadThreshold(Context context) {
        String json = AlyFacade.getPreferenceConfig(context, "read_statistics_threshold_value");
        if (StringUtils.isNotEmpty(json)) {
            try {
                int value = Integer.parseInt(json);
                if (value > 1000) {
                    thresholdValue = value;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the interval that saveCurrentProgress compares against thresholdValue.
     */
    public void resetTimer() {
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * Drops the sections held in memory, for example when the account changes. Stored records are
     * not touched.
     */
    public void reset() {
        sections.clear();
        currentSection = null;
        bookId = -1L;
        totalLength = 0;
    }

    /**
     * Sums getTotalChars over the pages, skipping page index 1, and adds the length of the first
     * non-empty title among the counted pages. For example, pages of 1200 and 800 chars with a
     * 10-char title give 2010. A null list keeps the previous total.
     */
    public void updateTotalLength(List<Page> pages) {
        if (pages != null) {
            totalLength = 0L;
            int titleLength = 0;
            for (Page page : pages) {
                if (page.getPageIndex() != 1) {
                    totalLength += page.getTotalChars();
                    if (titleLength == 0) {
                        if (StringUtils.isNotEmpty(page.getTitle())) {
                            titleLength = page.getTitle().length();
                        }
                    }
                }
            }
            totalLength += titleLength;
        }
    }

    /**
     * Picks the first stored section whose range contains start, or adds a new incomplete
     * single-chapter section. With sections 1–3 and 5, start 2 selects 1–3, while start 4 creates
     * and stores section 4.
     */
    public void selectSection(int start) {
        if (sections != null) {
            currentSection = null;
            for (Section2 section : sections) {
                if (start >= section.start) {
                    if (start <= section.end) {
                        currentSection = section;
                        break;
                    }
                }
            }
            if (currentSection == null) {
                currentSection = new Section2(start, start, false);
                sections.add(currentSection);
            }
        }
    }

    /**
     * 实时保存当前进度
     */
    public void saveCurrentProgress(int pageIndex, List<Page> pages) {
        // Only an incomplete current section gathers progress, and only once thresholdValue ms
        // have passed since resetTimer.
        if (currentSection != null && !currentSection.complete) {
            if (System.currentTimeMillis() - lastTickTime > thresholdValue) {
                if (pageIndex >= 0 && pageIndex < pages.size()) {
                    Page page = pages.get(pageIndex);
                    if (page != null) {
                        // The temp record is "bookId_sectionStart_totalLength," followed by
                        // "_"-joined values, each the page width and font size joined by a dash. A
                        // value the record already contains is not appended again.
                        String curValue = page.getWidth() + "-" + page.getFontSize();
                        String tempCache = ReaderPrefs.getString("key_read_statistics_temp", null);
                        if (StringUtils.isEmpty(tempCache)) {
                            ReaderPrefs.putString("key_read_statistics_temp", bookId + "_" + currentSection.start + "_" + totalLength + "," + curValue);
                        } else {
                            if (!tempCache.contains(curValue)) {
                                ReaderPrefs.putString("key_read_statistics_temp", tempCache + "_" + curValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空缓存
     */
    public void flushTemp(boolean useAsync) {
        // Returns while another save runs, or when there is no open incomplete section to fill.
        if (isSaving) {
            return;
        }

        if (currentSection == null || currentSection.complete) {
            return;
        }

        isSaving = true;
        TreeSet<Segment> segments = readTempSegments();
        boolean saveEnd = false;
        if (segments != null && segments.size() > 0) {
            currentSection.segments.addAll(segments);
            // If the merged segments cover the whole chapter, the section becomes complete, drops
            // its segments and may then join neighbouring complete sections.
            if (mergeSegments(totalLength, currentSection.segments)) {
                currentSection.complete = true;
                currentSection.segments = null;

                mergeSections(sections);
            }

            saveEnd = true;
        }

        // Only a flush that found temp segments persists; persistSections clears isSaving
        // afterwards, and the other path clears it here.
        if (saveEnd) {
            persistSections(useAsync, sections);
        } else {
            isSaving = false;
        }

    }

    /**
     * Treats everything after the first comma of the temp record as "_"-separated start-end pairs
     * and clears the record once read. A record without a comma stays in place and yields an empty
     * set.
     */
    private TreeSet<Segment> readTempSegments() {
        TreeSet<Segment> segmentsTemp = new TreeSet<>(segmentComparator);

        String tempCache = ReaderPrefs.getString("key_read_statistics_temp", null);
        if (StringUtils.isNotEmpty(tempCache)) {
            String[] tempVersionArray = tempCache.split(",");
            if (tempVersionArray.length > 1) {
                if (tempVersionArray[1].indexOf('_') < 0) {
                    parseSegment(segmentsTemp, tempVersionArray[1]);
                } else {
                    String[] segmentStrArray = tempVersionArray[1].split("_");
                    for (String segmentStr : segmentStrArray) {
                        parseSegment(segmentsTemp, segmentStr);
                    }
                }
                ReaderPrefs.putString("key_read_statistics_temp", null);
            }
        }
        return segmentsTemp;
    }

    /**
     * Walks segments in start order and folds each into the previous one when it starts at most
     * one past that one's end. For example, 0–100, 101–250 and 400–500 become 0–250 and 400–500.
     * Returns true only when one segment remains that starts at 0 and ends within 2 of totalChars,
     * so a total of 0 or less never counts as complete.
     */
    private boolean mergeSegments(long totalChars, TreeSet<Segment> segments) {
        Segment lastSegment = null;
        Iterator<Segment> it = segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            if (lastSegment == null) {
                lastSegment = segment;
                continue;
            }
            if (segment.start <= lastSegment.end + 1) {//含一个1的误差
                if (lastSegment.end < segment.end) {
                    lastSegment.end = segment.end;
                }
                it.remove();
            } else {
                lastSegment = segment;
            }
        }

        return segments.size() == 1 && totalChars > 0 && lastSegment != null && lastSegment.start == 0 && Math.abs(lastSegment.end - totalChars) < 3;
    }

    /**
     * Joins complete sections whose ranges touch or overlap, so 1–3, 4 and 6 become 1–4 and 6. An
     * incomplete section resets the run, which keeps complete sections on either side of it apart.
     */
    private void mergeSections(TreeSet<Section2> sections) {
        Section2 lastSection = null;
        Iterator<Section2> it = sections.iterator();
        while (it.hasNext()) {
            Section2 section = it.next();
            if (lastSection == null) {
                if (section.complete) {
                    lastSection = section;
                }
            } else {
                if (section.complete) {
                    if (section.start <= lastSection.end + 1) {
                        if (lastSection.end < section.end) {
                            lastSection.end = section.end;
                        }
                        it.remove();
                    } else {
                        lastSection = section;
                    }
                } else {
                    lastSection = null;
                }
            }
        }
    }

    /**
     * Writes the set back in the form parseSections reads and saves it for the current user and
     * bookId. Incomplete sections without segments are left out. Afterwards currentSection is
     * null, so flushTemp returns early until selectSection runs again.
     */
    private void persistSections(final boolean useAsync, final TreeSet<Section2> sections) {
        if (bookId < 0L) {
            isSaving = false;
            return;
        }

        Single o = Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> subscriber) throws Exception {
                StringBuilder sectionStr = new StringBuilder();
                for (Section2 section : sections) {
                    if (section.complete) {
                        sectionStr.append(section.start);
                        if (section.start == section.end) {
                            sectionStr.append(",");
                        } else {
                            sectionStr.append("-").append(section.end).append(",");
                        }
                    } else {
                        if (section.segments.size() > 0) {
                            sectionStr.append(section.start).append(".");
                            for (Segment segment : section.segments) {
                                sectionStr.append(segment.start).append("-").append(segment.end).append("_");
                            }
                            if (section.segments.size() > 0) {
                                sectionStr.deleteCharAt(sectionStr.length() - 1);
                            }
                            sectionStr.append(",");
                        }
                    }
                }

                // Drops the trailing comma; an empty set is saved as an empty string.
                if (sectionStr.length() > 0) {
                    sectionStr.deleteCharAt(sectionStr.length() - 1);
                }

                ReadStatistics readStatistics = new ReadStatistics();
                readStatistics.setUserId(AccountManager.getUserId());
                readStatistics.setBookId(bookId);
                readStatistics.setAlreadySections(sectionStr.toString());

                ReadDataStore.getInstance().saveReadStatistics(readStatistics);

                currentSection = null;
                isSaving = false;
            }
        });
        if (useAsync) {
            o.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } else {
            o.subscribe();
        }
    }

    /**
     * Rebuilds state from a temp record left by an earlier session. The header gives bookId,
     * section start and totalLength, and loadAndRecord then reloads the stored record and merges
     * the pending segments. A header that fails to parse, or has fewer than three parts, leaves
     * the record in place.
     */
    public void restoreTemp(boolean useAsync) {
        String tempCache = ReaderPrefs.getString("key_read_statistics_temp", null);
        if (StringUtils.isNotEmpty(tempCache)) {
            String[] tempVersionArray = tempCache.split(",");
            if (tempVersionArray.length > 1) {
                String[] versionArray = tempVersionArray[0].split("_");
                if (versionArray.length > 1) {
                    try {
                        long bookId = Long.parseLong(versionArray[0]);
                        int start = Integer.parseInt(versionArray[1]);
                        totalLength = Long.parseLong(versionArray[2]);

                        loadAndRecord(useAsync, true, bookId, start);

                        ReaderPrefs.putString("key_read_statistics_temp", null);
                    } catch (Exception ignored) {
                    }
                }

            }
        }
    }

    /**
     * Copies each record of the previous account to the current user id, keeping the book and the
     * section string. The old records are not removed here.
     */
    public void migrateStatistics() {
        long userIdOld = AccountManager.getPreviousUserId();
        if (userIdOld > 0L) {
            List<ReadStatistics> readStatisticsList = ReadDataStore.getInstance().loadReadStatisticsList(userIdOld);
            if (readStatisticsList != null && readStatisticsList.size() > 0) {

                long userIdNew = AccountManager.getUserId();
                for (ReadStatistics r : readStatisticsList) {
                    ReadStatistics readStatistics = new ReadStatistics();
                    readStatistics.setUserId(userIdNew);
                    readStatistics.setBookId(r.getBookId());
                    readStatistics.setAlreadySections(r.getAlreadySections());

                    ReadDataStore.getInstance().saveReadStatistics(readStatistics);
                }
            }
        }
    }

    /**
     * Merges the sections from a history entry with the stored record for that book and saves the
     * result on the calling thread. A history with no parseable sections saves nothing. It sets
     * bookId but does not touch the in-memory sections.
     */
    public void loadFromHistory(History history) {
        if (history != null) {
            bookId = history.getBookId();
            TreeSet<Section2> tempSections = parseSections(history.getAlreadySections());
            if (tempSections != null && tempSections.size() > 0) {
                // 合并历史记录与已保存的统计记录
                ReadStatistics readStatistics = ReadDataStore.getInstance().loadReadStatistics(AccountManager.getUserId(), history.getBookId());
                if (readStatistics != null) {
                    TreeSet<Section2> sectionsTemp = parseSections(readStatistics.getAlreadySections());
                    if (sectionsTemp != null && sectionsTemp.size() > 0) {
                        mergeSectionSets(tempSections, sectionsTemp);
                    }
                }

                mergeSections(tempSections);
                persistSections(false, tempSections);
            }
        }
    }

    /**
     * Adds each section from fromSections whose start is missing in toSections. When both sides
     * hold an incomplete section with the same start, their segments are combined and merged. The
     * total passed is -1, so this step never marks a section complete.
     */
    private void mergeSectionSets(TreeSet<Section2> toSections, TreeSet<Section2> fromSections) {
        SparseArray<Section2> unCompleteMap = new SparseArray<>();
        for (Section2 section : fromSections) {
            if (toSections.contains(section)) {
                if (!section.complete) {
                    unCompleteMap.put(section.start, section);
                }
            } else {
                toSections.add(section);
            }
        }
        if (unCompleteMap.size() > 0) {
            Section2 section2;
            for (Section2 section : toSections) {
                section2 = unCompleteMap.get(section.start);
                if (section2 != null && !section.complete) {
                    section.segments.addAll(section2.segments);
                    mergeSegments(-1L, section.segments);
                }
            }
        }
    }
}
