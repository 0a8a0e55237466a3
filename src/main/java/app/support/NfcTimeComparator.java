package app.support;

import android.text.TextUtils;

import com.huawei.deveco.assistant.data.module.NFCInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import app.util.AppUtil;

/**
 * 时间排序 越晚时间，排越前
 */
public class NfcTimeComparator<T> implements Comparator<T>, Serializable {
    public static final long serialVersionUID = 6000491631604727349L;

    /**
     * 比较2个时间
     *
     * @param object1 要比较的对象1
     * @param object2 要比较的对象2
     * @return 比较大小
     */
    @Override
    public int compare(T object1, T object2) {
        // A pair that is not two NFCInfo objects compares as equal.
        if (!(object1 instanceof NFCInfo) || !(object2 instanceof NFCInfo)) {
            return 0;
        }
        NFCInfo nfcSnInfo1 = (NFCInfo) object1;
        NFCInfo nfcSnInfo2 = (NFCInfo) object2;
        String time1 = nfcSnInfo1.getCreateTime();
        String time2 = nfcSnInfo2.getCreateTime();

        // Stays false unless both times are non-empty and parse, so missing or unparseable times
        // never count as later.
        boolean isBefore = false;
        if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
            Date time01 = AppUtil.parseDateTimeOrNull(time1);
            Date time02 = AppUtil.parseDateTimeOrNull(time2);
            if (time01 != null && time02 != null) {
                isBefore = time01.after(time02);
            }
        }

        // Returns -1 only when the first time is strictly later, putting newest first. Equal,
        // empty or unparseable times all give 1; two NFCInfo objects never compare as 0.
        return isBefore ? -1 : 1;
    }

}
