/*
 * Carries what the two-column comparison shows: guide and total prices for each side, groups of
 * named rows with a left and right value, the config names that only one side has, and both sides'
 * ratings. The top-level fields have setters, so the entity is filled step by step and any part
 * not yet set reads as null. The nested row, difference and rating types take their values in the
 * constructor and have no setters, so each is fixed once built.
 */
package com.syratix.chechengwang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the two-column comparison shows.
 */
public class CompareV2ViewEntity {
    /**
     * The prices are display strings; nothing here formats, parses or checks them.
     */
    private String leftGuidePrice;
    private String leftTotalPrice;
    private String rightGuidePrice;
    private String rightTotalPrice;
    /**
     * Null until setCompareDiffNums is called, so a view bound earlier must handle a missing list.
     */
    private ArrayList<CompareDiffNum> compareDiffNums;
    private CompareDiffString compareDiffString;
    private KoubeiEntity koubeiEntity;

    public String getLeftGuidePrice() {
        return leftGuidePrice;
    }

    public void setLeftGuidePrice(String leftGuidePrice) {
        this.leftGuidePrice = leftGuidePrice;
    }

    public String getLeftTotalPrice() {
        return leftTotalPrice;
    }

    public void setLeftTotalPrice(String leftTotalPrice) {
        this.leftTotalPrice = leftTotalPrice;
    }

    public String getRightGuidePrice() {
        return rightGuidePrice;
    }

    public void setRightGuidePrice(String rightGuidePrice) {
        this.rightGuidePrice = rightGuidePrice;
    }

    public String getRightTotalPrice() {
        return rightTotalPrice;
    }

    public void setRightTotalPrice(String rightTotalPrice) {
        this.rightTotalPrice = rightTotalPrice;
    }

    public ArrayList<CompareDiffNum> getCompareDiffNums() {
        return compareDiffNums;
    }

    public void setCompareDiffNums(ArrayList<CompareDiffNum> compareDiffNums) {
        this.compareDiffNums = compareDiffNums;
    }

    public CompareDiffString getCompareDiffString() {
        return compareDiffString;
    }

    public void setCompareDiffString(CompareDiffString compareDiffString) {
        this.compareDiffString = compareDiffString;
    }

    public KoubeiEntity getKoubeiEntity() {
        return koubeiEntity;
    }

    public void setKoubeiEntity(KoubeiEntity koubeiEntity) {
        this.koubeiEntity = koubeiEntity;
    }

    /**
     * A group of compared values.
     */
    public static class CompareDiffNum {
        private String title;
        /**
         * The rows of this group, each pairing one name with the left and right values as text.
         */
        private ArrayList<CompareDiffNumChild> children;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<CompareDiffNumChild> getChildren() {
            return children;
        }

        public void setChildren(ArrayList<CompareDiffNumChild> children) {
            this.children = children;
        }
    }

    /**
     * One compared value.
     */
    public static class CompareDiffNumChild {
        private String name;
        private String left;
        private String right;

        /**
         * The three values are fixed here; to change a row, build a new CompareDiffNumChild.
         */
        public CompareDiffNumChild(String name, String left, String right) {
            this.name = name;
            this.left = left;
            this.right = right;
        }

        public String getName() {
            return name;
        }

        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }
    }

    /**
     * Config names only one side has.
     */
    public static class CompareDiffString {
        private List<String> leftItems;
        private List<String> rightItems;

        /**
         * Takes ArrayLists but exposes them as List; the getters return these same list objects,
         * so changes made through them show in the entity.
         */
        public CompareDiffString(ArrayList<String> leftItems, ArrayList<String> rightItems) {
            this.leftItems = leftItems;
            this.rightItems = rightItems;
        }

        public List<String> getLeftItems() {
            return leftItems;
        }

        public List<String> getRightItems() {
            return rightItems;
        }
    }

    /**
     * Ratings of both sides; right may be null.
     */
    public static class KoubeiEntity {
        /**
         * The ratings are stored as CompareModelV2.KoubeiBean references rather than copied, so
         * star and scontent come straight from the fetched model.
         */
        private CompareModelV2.KoubeiBean left;
        private CompareModelV2.KoubeiBean right;

        public KoubeiEntity(CompareModelV2.KoubeiBean left, CompareModelV2.KoubeiBean right) {
            this.left = left;
            this.right = right;
        }

        public CompareModelV2.KoubeiBean getLeft() {
            return left;
        }

        public CompareModelV2.KoubeiBean getRight() {
            // Returns the stored reference unchanged, so a null right side reaches the caller as
            // null.
            return right;
        }
    }
}
