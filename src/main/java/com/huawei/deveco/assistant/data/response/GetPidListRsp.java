/*
 * Pid list response: BaseTapRsp typed with PidListBody, which carries the NFC records, plus paging
 * fields. These are the page number, the page size, the total size, a has-next-page flag and a
 * permission string. Each value is stored as set, and nothing checks that they agree with one
 * another or with the list size.
 */
package com.huawei.deveco.assistant.data.response;

import com.huawei.deveco.assistant.data.module.PidListBody;

public class GetPidListRsp extends BaseTapRsp<PidListBody> {
    public boolean hasNextPage;
    public int pageNum;
    public int pageSize;
    public int totalSize;
    /**
     * Kept as a raw string, and nothing here interprets it.
     */
    public String permission;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPermission() {
        return permission;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
