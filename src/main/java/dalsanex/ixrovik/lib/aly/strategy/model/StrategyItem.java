/*
 * Serializable model for a strategy response: one object wraps a list of StrategyList entries,
 * each a plain bean of mark, name, incDecValue, quantity, type and strategyMagor.
 * StrategyUpdateTask matches entries to stored rows by strategyMark, treats a differing
 * incDecValue as a change, and groups replacements by type.
 */
package dalsanex.ixrovik.lib.aly.strategy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 策略实例
 */
public class StrategyItem implements Serializable {

    /**
     * Fixed, so the serialized form of StrategyItem keeps the same id when the class is recompiled
     * after edits.
     */
    private static final long serialVersionUID = -6135803383414631350L;

    /**
     * May be null or empty; StrategyUpdateTask checks the first response's list for both before
     * iterating.
     */
    public List<StrategyList> strategyList;

    /**
     * One strategy row; the empty constructor with setters fills it field by field, while the full
     * constructor sets every field except id.
     */
    public static class StrategyList implements Serializable {
        /**
         * id
         */
        private int id;

        /**
         * 策略标签
         */
        private String strategyMark;

        /**
         * 描述
         */
        private String name;

        /**
         * 具体策略
         */
        private String incDecValue;

        /**
         *用户分配数量
         */
        private double quantity;

        /**
         * 策略类型
         */
        private int type;

        /*
        策略主版本ID
         */
        private int strategyMagor;

        public StrategyList() {
        }

        /**
         * id is left at 0 here and changes only through setId.
         */
        public StrategyList(String strategyMark, String name, String incDecValue, double quantity, int type, int strategyMagor) {
            super();
            this.strategyMark = strategyMark;
            this.name = name;
            this.incDecValue = incDecValue;
            this.quantity = quantity;
            this.type = type;
            this.strategyMagor = strategyMagor;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStrategyMark() {
            return strategyMark;
        }

        public void setStrategyMark(String strategyMark) {
            this.strategyMark = strategyMark;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIncDecValue() {
            return incDecValue;
        }

        public void setIncDecValue(String incDecValue) {
            this.incDecValue = incDecValue;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStrategyMagor() {
            return strategyMagor;
        }

        public void setStrategyMagor(int strategyMagor) {
            this.strategyMagor = strategyMagor;
        }
    }
}
