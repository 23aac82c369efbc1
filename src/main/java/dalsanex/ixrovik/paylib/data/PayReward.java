/*
 * Reward lists returned after a payment, holding coupon tickets and red packets with plain
 * getters; isReward reports whether anything was granted.
 */
package dalsanex.ixrovik.paylib.data;

import java.io.Serializable;
import java.util.List;

public class PayReward implements Serializable{
    private static final long serialVersionUID = -7839229078065748623L;

    public List<Red> getReds() {
        return reds;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    /** 点券列表 */
    List<Ticket> tickets;
    /** 红包列表 */
    List<Red> reds;

    /**
     * True when either list is non-null and non-empty; both null or both empty give false.
     */
    public boolean isReward() {
        return (tickets != null && tickets.size() > 0) || (reds != null && reds.size() > 0);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing PayReward; Red
     * below works the same way.
     */
    public class Ticket implements Serializable{
        private static final long serialVersionUID = 6405765487206105420L;

        public long getRuleId() {
            return ruleId;
        }

        public String getDesc() {
            return desc;
        }

        public int getFaceValue() {
            return faceValue;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDeadlineTime() {
            return deadlineTime;
        }

        /** 规则ID */
        long ruleId;
        /** 点券描述 */
        String desc;
        /** 点券面值 */
        int faceValue;
        /** 生效时间 */
        long startTime;
        /** 截止时间 */
        long deadlineTime;
    }

    public class Red implements Serializable {
        private static final long serialVersionUID = 622228406131872388L;

        public String getUrl() {
            return url;
        }

        public int getNum() {
            return num;
        }

        /** 红包领取地址 */
        String url;
        /** 红包数*/
        int num;
    }
}
