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

        // A missing or unparseable time sorts after every parsed one. Two such times, or two
        // equal ones, compare as 0; otherwise the later time comes first.
        Date time01 = TextUtils.isEmpty(time1) ? null : AppUtil.parseDateTimeOrNull(time1);
        Date time02 = TextUtils.isEmpty(time2) ? null : AppUtil.parseDateTimeOrNull(time2);
        if (time01 == null || time02 == null) {
            return Boolean.compare(time01 == null, time02 == null);
        }
        return time02.compareTo(time01);
    }

}
