package com.huawei.deveco.assistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page WebViewActivity shows: its title and address, whether the "disagree" menu is offered,
 * the statement type passed on when the user disagrees, and the page type used to rebuild the
 * address on a configuration change (1 user guide, 2 open source notice, 3 terms, 4 privacy).
 */
public class WebType implements Parcelable {
    public static final Creator<WebType> CREATOR = new Creator<WebType>() {
        @Override
        public WebType createFromParcel(Parcel in) {
            return new WebType(in);
        }

        @Override
        public WebType[] newArray(int size) {
            return new WebType[size];
        }
    };

    public String title;
    public String url;
    public boolean needDisagree;
    public int statementType;
    public int type;

    public WebType() {
    }

    public WebType(Parcel in) {
        title = in.readString();
        url = in.readString();
        needDisagree = in.readByte() != 0;
        statementType = in.readInt();
        type = in.readInt();
    }

    public int getStatementType() {
        return statementType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedDisagree() {
        return needDisagree;
    }

    public void setNeedDisagree(boolean needDisagree) {
        this.needDisagree = needDisagree;
    }

    public void setStatementType(int statementType) {
        this.statementType = statementType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (needDisagree ? 1 : 0));
        dest.writeInt(statementType);
        dest.writeInt(type);
    }
}
