/*
 * Serves one book's details from local storage and stores fresh details received as JSON.
 * loadLocal turns stored Details into the Result JSON built by toBookJson. onResult parses a
 * Result<BookDetail>, maps its BookInfo field by field into Details and saves it stamped with the
 * current cache version.
 */
package com.evronia.readfree.sync;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.Result;

public class BookSyncTask extends BaseSyncTask {

    /**
     * Key for every store lookup in both methods.
     */
    private long bookId;

    public BookSyncTask(long bookId) {
        this.bookId = bookId;
    }

    @Override
    public String loadLocal(boolean cacheValid) {
        // 如果图书存在则读取本地缓存
        Details details = ReadDataStore.getInstance().loadDetails(bookId);
        if (details != null) {
            return toBookJson(details);
        }
        return null;
    }

    @Override
    public void onResult(String json) {
        // parseResult gives null for unparsable JSON; nothing is saved unless isDataNull is false
        // and both data and bookInfo are non-null.
        Result<BookDetail> result = parseResult(new TypeToken<Result<BookDetail>>() {}, json);
        if (!Result.isDataNull(result)) {
            BookDetail bookDetail = result.data;
            if (bookDetail != null) {
                BookDetail.BookInfo info = bookDetail.bookInfo;
                if (info != null) {
                    // Arguments are positional, so any change to the Details constructor must be
                    // mirrored in this call.
                    Details details = new Details(
                            info.id, info.name, info.author, info.type, info.cover,
                            info.orgName, info.orgUrl, info.desc, info.resSection, info.freeSections,
                            info.priceInfoJson, info.words, info.readers, info.allPrice,
                            info.wordsPrice, info.state, info.contentState, info.payType, info.commentCount,
                            info.isBuy, info.sort, info.refId, info.freeEndTime, info.freeTarget,
                            info.version, info.sections, info.activityType, info.tags);
                    // resList is carried over separately because the constructor does not take it.
                    details.setResList(info.resList);
                    // 保存图书详情
                    ReadDataStore.getInstance().saveDetailsWithId(details, getCacheVersion());
                    // 更新本地阅读记录及书架中的书籍封面
                    History history = ReadDataStore.getInstance().loadHistory(bookId);
                    if (history != null) {
                        history.setBookCover(info.cover);
                        ReadDataStore.getInstance().deleteHistory(history);
                    }
                    BookStack bookStack = ReadDataStore.getInstance().loadBookStack(bookId);
                    if (bookStack != null) {
                        bookStack.setBookCover(info.cover);
                        ReadDataStore.getInstance().deleteBookStack(bookStack);
                    }
                }
            }
        }
    }
}
