package com.syratix.chechengwang.bean;

import java.util.ArrayList;

/**
 * A content block of an article: type is "p", "strong" or "img", value the text or image url.
 */
public class DetailContent {
    private String type;
    private String value;
    private ArrayList<ClickableText> clickableTexts;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<ClickableText> getClickableTexts() {
        return clickableTexts;
    }

    public void setClickableTexts(ArrayList<ClickableText> clickableTexts) {
        this.clickableTexts = clickableTexts;
    }

    /**
     * A car-series name in a paragraph, at startPos to endPos.
     */
    public static class ClickableText {
        private int startPos;
        private int endPos;
        private String text;
        private String carSeriesID;

        public ClickableText(int startPos, int endPos, String text, String carSeriesID) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.text = text;
            this.carSeriesID = carSeriesID;
        }

        public int getStartPos() {
            return startPos;
        }

        public int getEndPos() {
            return endPos;
        }

        public String getText() {
            return text;
        }

        public String getCarSeriesID() {
            return carSeriesID;
        }
    }
}
